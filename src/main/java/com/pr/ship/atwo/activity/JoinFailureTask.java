/*
 * Runs on the UI thread after a failed merge. It hides the loading indicator, scans both trimmed
 * input files and shows a short failure toast, and the activity stays open.
 */
package com.pr.ship.atwo.activity;

import android.widget.Toast;

final class JoinFailureTask implements Runnable {
    final JoinCallback callback;

    JoinFailureTask(JoinCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JoinerActivity.dismissProgressFor(this.callback.activity);
        JoinerActivity.scanFilePair(this.callback.activity, this.callback.firstPath, this.callback.secondPath);
        Toast.makeText(this.callback.activity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }
}
