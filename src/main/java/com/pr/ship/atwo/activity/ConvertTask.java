/*
 * Worker-thread start of the join chain. It reads both videos' sizes, names the first trim's
 * output file and builds a clip of video 1 over its selected range. It then hands that clip to the
 * UI thread, where ConvertUiTask starts the editor.
 */
package com.pr.ship.atwo.activity;

import com.pr.ship.atwo.App;
import com.pr.ship.atwo.util.IdGenerator;

import editor.VideoClip;

// trims the first video; on success the second one is trimmed, then both are joined
final class ConvertTask implements Runnable {
    final JoinerActivity activity;

    ConvertTask(JoinerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        JoinerActivity.readVideoSizesFor(this.activity);
        App app = App.getContext();
        final String output = app.getOutputDir() + "/video_" + IdGenerator.nextId() + ".mp4";
        VideoClip trim = new VideoClip(JoinerActivity.getVideoPath1(this.activity));
        float start = JoinerActivity.getStartSeconds1(this.activity);
        // The second argument is a length, not an end time: a range of 2.5 s to 10 s gives
        // clip(2.5, 7.5).
        trim.clip(start, JoinerActivity.getEndSeconds1(this.activity) - JoinerActivity.getStartSeconds1(this.activity));
        this.activity.runOnUiThread(new ConvertUiTask(this, trim, output));
    }
}
