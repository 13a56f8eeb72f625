package com.pr.ship.atwo.activity;

import editor.EditorListener;

/**
 * Receives the result of the first trim. Whichever thread the editor reports on, follow-ups run on
 * the UI thread. Progress is only printed.
 */
public final class ConvertCallback implements EditorListener {
    final ConvertUiTask uiTask;

    ConvertCallback(ConvertUiTask uiTask) {
        this.uiTask = uiTask;
    }

    @Override
    public void onFailure() {
        Runnable failure = new ConvertFailureTask(this);
        this.uiTask.task.activity.runOnUiThread(failure);
    }

    @Override
    public void onProgress(float progress) {
        String msg = "progress: " + progress;
        System.out.println(msg);
    }

    @Override
    public void onSuccess() {
        Runnable success = new ConvertSuccessTask(this);
        this.uiTask.task.activity.runOnUiThread(success);
    }
}
