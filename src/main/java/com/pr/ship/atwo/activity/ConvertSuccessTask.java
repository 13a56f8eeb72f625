/*
 * Runs on the UI thread after the first trim succeeds, starting the second-video trim with the
 * first trim's output path.
 */
package com.pr.ship.atwo.activity;

final class ConvertSuccessTask implements Runnable {
    final ConvertCallback callback;

    ConvertSuccessTask(ConvertCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JoinerActivity.trimSingleVideoFor(this.callback.uiTask.task.activity, this.callback.uiTask.outputPath);
    }
}
