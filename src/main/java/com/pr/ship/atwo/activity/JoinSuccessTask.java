/*
 * Last step of the chain, on the UI thread. It hides loading, scans both trimmed inputs, saves the
 * joined file to the gallery and confirms with a toast. It then opens the preview for the joined
 * file and closes this activity.
 */
package com.pr.ship.atwo.activity;

import android.widget.Toast;

import com.pr.ship.atwo.util.CommonUtils;

final class JoinSuccessTask implements Runnable {
    final JoinCallback callback;

    JoinSuccessTask(JoinCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JoinerActivity.dismissProgressFor(this.callback.activity);
        JoinerActivity.scanFilePair(this.callback.activity, this.callback.firstPath, this.callback.secondPath);
        CommonUtils.saveToGallery(this.callback.activity, this.callback.joinedPath);
        Toast.makeText(JoinerActivity.getContextFor(this.callback.activity), "保存成功~", Toast.LENGTH_SHORT).show();
        PreviewVideoActivity.launcher.start(this.callback.activity, this.callback.joinedPath);
        this.callback.activity.finish();
    }
}
