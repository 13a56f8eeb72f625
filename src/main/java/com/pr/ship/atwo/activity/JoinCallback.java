package com.pr.ship.atwo.activity;

import editor.EditorListener;

/**
 * Receives the result of the merge. firstPath and secondPath are the trimmed intermediates, not
 * the user's source videos, and joinedPath is the merged output. Follow-ups run on the UI thread.
 */
public final class JoinCallback implements EditorListener {
    final JoinerActivity activity;
    final String firstPath;
    final String secondPath;
    final String joinedPath;

    JoinCallback(JoinerActivity activity, String firstPath, String secondPath, String joinedPath) {
        this.activity = activity;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
        this.joinedPath = joinedPath;
    }

    @Override
    public void onFailure() {
        Runnable failure = new JoinFailureTask(this);
        this.activity.runOnUiThread(failure);
    }

    @Override
    public void onProgress(float progress) {
        String msg = "progress: " + progress;
        System.out.println(msg);
    }

    @Override
    public void onSuccess() {
        Runnable success = new JoinSuccessTask(this);
        this.activity.runOnUiThread(success);
    }
}
