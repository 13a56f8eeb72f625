/*
 * Runs on the UI thread when the first trim fails. It hides the loading indicator, passes the
 * intended trim output path to CommonUtils.scanFile and shows a short failure toast.
 */
package com.pr.ship.atwo.activity;

import android.widget.Toast;

import com.pr.ship.atwo.util.CommonUtils;

final class ConvertFailureTask implements Runnable {
    final ConvertCallback callback;

    ConvertFailureTask(ConvertCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JoinerActivity.dismissProgressFor(this.callback.uiTask.task.activity);
        CommonUtils.scanFile(this.callback.uiTask.task.activity, this.callback.uiTask.outputPath);
        Toast.makeText(this.callback.uiTask.task.activity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }
}
