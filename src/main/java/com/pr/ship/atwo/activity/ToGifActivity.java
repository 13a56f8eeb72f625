/*
 * Plays the chosen video, lets the user pick a time range on a range seek bar and converts that
 * range into a GIF with VideoEditor. initViews wires the buttons, then initVideoPlayer and
 * initRangeSeekBar. The first prepare callback fills in the duration, sets the seek bar bounds in
 * milliseconds and starts playback and the progress loop. Range changes store the clip bounds in
 * seconds, and startProcessing turns them into the conversion command. Views are looked up through
 * findViewCached, and the playback position saved by the progress loop is restored in onResume.
 */
package com.pr.ship.atwo.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.pr.ship.atwo.App;
import com.pr.ship.atwo.R;
import com.pr.ship.atwo.base.BaseVideoActivity;
import com.pr.ship.atwo.util.IdGenerator;
import com.pr.ship.atwo.util.MediaUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import editor.VideoEditor;

import java.util.HashMap;

public final class ToGifActivity extends BaseVideoActivity {

    /**
     * Formatted total duration, shown after the slash in the time label; it stays "00:00" until
     * the first prepare callback.
     */
    private String durationText = "00:00";
    /**
     * Clip bounds in seconds; both start at 0 and are written only by the range listener, then
     * read by startProcessing.
     */
    private float clipStartSeconds;
    private float clipEndSeconds;

    /**
     * Last playback position in milliseconds sampled by the progress loop; onResume seeks back to
     * it.
     */
    private int currentPosition;
    private final PlaybackHandler progressHandler = new PlaybackHandler();

    // 播放时每50ms刷新一次进度
    private class PlaybackHandler extends Handler {
        /**
         * Re-enters tick so that each 50 ms step of the loop goes through handleMessage again and
         * rechecks the playing state.
         */
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public final void run() {
                tick();
            }
        };

        /**
         * Bound to the main looper so handleMessage may touch views.
         */
        PlaybackHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * The message code is ignored; any message runs one step of the loop.
         */
        public final void tick() {
            sendEmptyMessage(0);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (((VideoView) findViewCached(R.id.video_view)).isPlaying()) {
                ((QMUIAlphaImageButton) findViewCached(R.id.btn_play)).setImageResource(R.mipmap.ic_pause);
                // For example, a position of 12345 ms is formatted by updateTime2 and shown before
                // "/" and durationText.
                currentPosition = ((VideoView) findViewCached(R.id.video_view)).getCurrentPosition();
                TextView tvTime = (TextView) findViewCached(R.id.tv_time);
                tvTime.setText(MediaUtils.updateTime2(currentPosition) + "/" + durationText);
                // Posting the runnable rather than a message keeps exactly one pending step per
                // loop iteration.
                postDelayed(tickRunnable, 50L);
            } else {
                ((QMUIAlphaImageButton) findViewCached(R.id.btn_play)).setImageResource(R.mipmap.ic_play);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The GIF screen reuses the video cutter layout.
        return R.layout.activity_videocutter;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewCached(R.id.tv_title);
        tvTitle.setText("转GIF");
        // Player, range bar and button listeners are set up only for a valid video; the bottom ads
        // are shown either way.
        if (isVideoValid()) {
            ((QMUIAlphaImageButton) findViewCached(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    finish();
                }
            });
            ((QMUIAlphaImageButton) findViewCached(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    saveVideo();
                }
            });
            initVideoPlayer();
            initRangeSeekBar();
        }
        // The first container receives the banner; the extra one receives a second banner only
        // under a nonzero ad strategy.
        showBottomAds((FrameLayout) findViewCached(R.id.ad_container), (FrameLayout) findViewCached(R.id.ad_container_extra));
    }

    /**
     * The one-element array is the mutable flag the anonymous listener can write, so duration,
     * range and autoplay are set up only on the first prepare even if the player prepares again.
     */
    @SuppressLint("SetTextI18n")
    private final void initVideoPlayer() {
        // 只在第一次准备完成时初始化时长和进度条
        final boolean[] prepared = new boolean[]{false};
        ((VideoView) findViewCached(R.id.video_view)).setVideoPath(videoPath1);
        ((VideoView) findViewCached(R.id.video_view)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer it) {
                if (!prepared[0]) {
                    prepared[0] = true;
                    // getDuration is in milliseconds, so the seek bar and its values below are in
                    // milliseconds too.
                    durationText = MediaUtils.updateTime2(it.getDuration());
                    TextView tvTime = (TextView) findViewCached(R.id.tv_time);
                    tvTime.setText("00:00" + "/" + durationText);
                    TextView tvClippingTime = (TextView) findViewCached(R.id.tv_clipping_time);
                    tvClippingTime.setText("调整后时长：" + durationText);
                    ((RangeSeekBar) findViewCached(R.id.sb_range_time)).setRange(0f, it.getDuration(), 1000f);
                    ((RangeSeekBar) findViewCached(R.id.sb_range_time)).setProgress(0f, it.getDuration());
                    ((VideoView) findViewCached(R.id.video_view)).start();
                    // Starts the progress loop together with playback.
                    progressHandler.tick();
                }
            }
        });
        ((VideoView) findViewCached(R.id.video_view)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Loops playback from the start when the video ends.
            @Override
            public final void onCompletion(MediaPlayer it) {
                ((VideoView) findViewCached(R.id.video_view)).seekTo(0);
                ((VideoView) findViewCached(R.id.video_view)).start();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.btn_play)).setOnClickListener(new View.OnClickListener() {
            // Toggles playback; a pause ends the progress loop at its next step, while a start
            // must restart it with tick.
            @Override
            public final void onClick(View it) {
                VideoView videoView = (VideoView) findViewCached(R.id.video_view);
                if (videoView.isPlaying()) {
                    ((VideoView) findViewCached(R.id.video_view)).pause();
                } else {
                    ((VideoView) findViewCached(R.id.video_view)).start();
                    progressHandler.tick();
                }
            }
        });
    }

    private final void initRangeSeekBar() {
        ((RangeSeekBar) findViewCached(R.id.sb_range_time)).setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                RangeSeekBar sbRangeTime = (RangeSeekBar) findViewCached(R.id.sb_range_time);
                sbRangeTime.getLeftSeekBar().setIndicatorText(MediaUtils.updateTime2((long) leftValue));
                sbRangeTime.getRightSeekBar().setIndicatorText(MediaUtils.updateTime2((long) rightValue));
                // 毫秒转换为秒
                clipStartSeconds = leftValue / 1000;
                clipEndSeconds = rightValue / 1000;
                TextView tvClippingTime = (TextView) findViewCached(R.id.tv_clipping_time);
                // The right value is passed before the left one.
                tvClippingTime.setText(MediaUtils.getClipDurationText("调整后时长：", (int) rightValue, (int) leftValue));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
    }

    @Override
    protected void startProcessing() {
        showLoading("正在转GIF...");
        String outputFileName = App.getContext().getOutputDir() + "/img_" + IdGenerator.nextId() + ".gif";
        // "-ss" placed before "-i" seeks the input to the clip start, and "-t" takes the length,
        // not the end; with 2.5 and 7.5 that is "-ss 2.5 -t 5.0". The output is GIF at 10 frames
        // per second, scaled to 320 pixels wide with the height following the aspect ratio.
        VideoEditor.execute(new String[]{"-ss", "" + clipStartSeconds, "-i", videoPath1, "-t", "" + (clipEndSeconds - clipStartSeconds), "-f", "gif", "-b", "2000k", "-r", "10", "-vf", "scale=320:-1", outputFileName}, 0L, createCommandListener(outputFileName));
    }

    /**
     * Created lazily by findViewCached; keys are view ids.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Returns the view from the cache or looks it up once and stores it; a null lookup is stored
     * too, but since get then returns null again, it is looked up anew on the next call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onPause() {
        // Pausing through the play button runs the same toggle path as a user tap, so the progress
        // loop stops and the icon turns to play.
        super.onPause();
        VideoView videoView = (VideoView) findViewCached(R.id.video_view);
        if (videoView.isPlaying()) {
            ((QMUIAlphaImageButton) findViewCached(R.id.btn_play)).performClick();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        VideoView videoView = (VideoView) findViewCached(R.id.video_view);
        // Seeks back to the last sampled position without restarting playback; the user resumes
        // with the play button.
        if (!videoView.isPlaying()) {
            ((VideoView) findViewCached(R.id.video_view)).seekTo(currentPosition);
        }
    }
}
