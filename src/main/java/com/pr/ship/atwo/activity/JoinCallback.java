/*
 * Editor listener for the final merge of the two trimmed files. It keeps both inputs and the
 * joined output path, so the UI-thread tasks it posts can scan the inputs and, on success, publish
 * the result. Progress is only printed.
 */
package com.pr.ship.atwo.activity;

import editor.EditorListener;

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
        this.activity.runOnUiThread(new JoinFailureTask(this));
    }

    @Override
    public void onProgress(float progress) {
        System.out.println("progress: " + progress);
    }

    @Override
    public void onSuccess() {
        this.activity.runOnUiThread(new JoinSuccessTask(this));
    }
}
