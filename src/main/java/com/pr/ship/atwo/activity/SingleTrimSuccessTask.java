/*
 * After the second trim succeeds, merges the first trim's output and the second's, in that order,
 * from the UI thread.
 */
package com.pr.ship.atwo.activity;

final class SingleTrimSuccessTask implements Runnable {
    final SingleTrimCallback callback;

    SingleTrimSuccessTask(SingleTrimCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JoinerActivity.joinVideosFor(this.callback.activity, this.callback.sourcePath, this.callback.outputPath);
    }
}
