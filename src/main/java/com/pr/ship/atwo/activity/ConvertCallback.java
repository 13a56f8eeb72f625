/*
 * Editor listener for the first-video trim. It posts success and failure to the UI thread as
 * separate tasks, and only prints progress values to standard output.
 */
package com.pr.ship.atwo.activity;

import editor.EditorListener;

public final class ConvertCallback implements EditorListener {
    final ConvertUiTask uiTask;

    ConvertCallback(ConvertUiTask uiTask) {
        this.uiTask = uiTask;
    }

    @Override
    public void onFailure() {
        this.uiTask.task.activity.runOnUiThread(new ConvertFailureTask(this));
    }

    @Override
    public void onProgress(float progress) {
        System.out.println("progress: " + progress);
    }

    @Override
    public void onSuccess() {
        this.uiTask.task.activity.runOnUiThread(new ConvertSuccessTask(this));
    }
}
