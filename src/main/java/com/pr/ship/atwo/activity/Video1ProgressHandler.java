/*
 * Main-looper handler that keeps polling video 1 while it plays. Each tick() sends message 0, and
 * handleMessage then checks isPlaying(). While playing, it shows the pause icon, stores the
 * current position through setPosition1 and re-posts tickRunnable after 50 ms, which calls tick()
 * again.
 */
package com.pr.ship.atwo.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.VideoView;

import com.pr.ship.atwo.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

// refreshes the play button of video 1 and remembers its position while it plays
final class Video1ProgressHandler extends Handler {
    private final Runnable tickRunnable;
    private final JoinerActivity joiner;

    Video1ProgressHandler(JoinerActivity joiner) {
        super(Looper.getMainLooper());
        this.joiner = joiner;
        this.tickRunnable = new Runnable() {
            @Override
            public final void run() {
                Video1ProgressHandler.this.tick();
            }
        };
    }

    public final void tick() {
        this.sendEmptyMessage(0);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        VideoView videoView1 = (VideoView) joiner.findViewCached(R.id.video_view1);

        if (videoView1.isPlaying()) {
            ((QMUIAlphaImageButton) joiner.findViewCached(R.id.btn_play1)).setImageResource(R.drawable.ic_pause);
            JoinerActivity.setPosition1(joiner, videoView1.getCurrentPosition());
            // The loop re-arms only while the video plays, so it ends on the first poll after a
            // pause and the play icon comes back. One second of playback gives about 20 position
            // updates.
            this.postDelayed(tickRunnable, 50L);
        } else {
            ((QMUIAlphaImageButton) joiner.findViewCached(R.id.btn_play1)).setImageResource(R.drawable.ic_play);
        }

    }
}
