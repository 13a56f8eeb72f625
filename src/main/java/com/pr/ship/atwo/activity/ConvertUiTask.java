/*
 * Starts the editor on the UI thread for the prepared video-1 clip, writing to outputPath. The
 * ConvertCallback it creates reads task and outputPath back when the trim ends.
 */
package com.pr.ship.atwo.activity;

import editor.VideoClip;
import editor.VideoEditor;

final class ConvertUiTask implements Runnable {
    final ConvertTask task;
    final VideoClip trimmer;
    final String outputPath;

    ConvertUiTask(ConvertTask task, VideoClip trimmer, String outputPath) {
        this.task = task;
        this.trimmer = trimmer;
        this.outputPath = outputPath;
    }

    @Override
    public final void run() {
        VideoEditor.process(this.trimmer, new VideoEditor.OutputOptions(this.outputPath), new ConvertCallback(this));
    }
}
