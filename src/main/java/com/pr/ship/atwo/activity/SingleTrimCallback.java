/*
 * Editor listener for the second-video trim. sourcePath holds the first trim's output and
 * outputPath the second's. On success both files go to the merge and on failure both are scanned,
 * each through a task posted to the UI thread; progress is only printed.
 */
package com.pr.ship.atwo.activity;

import editor.EditorListener;

public final class SingleTrimCallback implements EditorListener {
    final JoinerActivity activity;
    final String sourcePath;
    final String outputPath;

    SingleTrimCallback(JoinerActivity activity, String sourcePath, String outputPath) {
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    @Override
    public void onFailure() {
        this.activity.runOnUiThread(new SingleTrimFailureTask(this));
    }

    @Override
    public void onProgress(float progress) {
        System.out.println("progress: " + progress);
    }

    @Override
    public void onSuccess() {
        this.activity.runOnUiThread(new SingleTrimSuccessTask(this));
    }
}
