/*
 * Runs on the UI thread when the second trim fails. It hides the loading indicator, scans the
 * first trim's output and the intended second output, and shows a failure toast.
 */
package com.pr.ship.atwo.activity;

import android.widget.Toast;

final class SingleTrimFailureTask implements Runnable {
    final SingleTrimCallback callback;

    SingleTrimFailureTask(SingleTrimCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JoinerActivity.dismissProgressFor(this.callback.activity);
        JoinerActivity.scanFilePair(this.callback.activity, this.callback.sourcePath, this.callback.outputPath);
        Toast.makeText(this.callback.activity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }
}
