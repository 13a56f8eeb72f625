/*
 * Screen that lets the user pick a time range on each of two videos and then joins the two ranges
 * into one file. Two VideoViews play one at a time, each with a RangeSeekBar whose millisecond
 * values are stored as start and end seconds. startProcessing runs a chain: ConvertTask reads
 * sizes and trims video 1 on a worker thread, SingleTrimCallback's tasks trim video 2, then
 * joinVideos merges both outputs. Each editor result returns through a listener that posts a task
 * to the UI thread.
 */
package com.pr.ship.atwo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.pr.ship.atwo.App;
import com.pr.ship.atwo.R;
import com.pr.ship.atwo.util.CommonUtils;
import com.pr.ship.atwo.util.IdGenerator;
import com.pr.ship.atwo.util.MediaUtils;
import com.pr.ship.atwo.base.BaseVideoActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import editor.VideoClip;
import editor.VideoEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class JoinerActivity extends BaseVideoActivity {
    /**
     * Created lazily by findViewCached; it maps layout ids to views so repeated lookups skip
     * findViewById.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Range bounds in seconds, written by the range listeners and 0 until a listener fires.
     * ConvertTask reads video 1's pair and trimSingleVideo reads video 2's.
     */
    private float startSeconds1;
    private float endSeconds1;
    private float startSeconds2;
    private float endSeconds2;
    /**
     * Merge output size. readVideoSizes sets it before any editing starts and joinVideos reads it
     * at the end of the chain.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * Last playback position of video 1 in ms, starting at 100. Its progress handler writes it
     * every 50 ms while the video plays, and onResume seeks back to it.
     */
    private int position1 = 100;
    private final Video1ProgressHandler progressHandler1 = new Video1ProgressHandler(this);
    /**
     * Same role for video 2, written by Video2ProgressHandler.
     */
    private int position2 = 100;
    private final Video2ProgressHandler progressHandler2 = new Video2ProgressHandler(this);

    /**
     * Passes each path to CommonUtils.scanFile with the base class's context. The failure tasks
     * and the join-success task reach it through scanFilePair.
     */
    private final void addFilesToMedia(String firstPath, String secondPath) {
        CommonUtils.scanFile(context, firstPath);
        CommonUtils.scanFile(context, secondPath);
    }

    /**
     * Second stage: trims video 2 into a new file under the app's output dir. SingleTrimCallback
     * then carries path (the first trim's output) and this new file on to the merge.
     */
    private final void trimSingleVideo(String path) {
        App app = App.getContext();
        final String out = app.getOutputDir() + "/video_" + IdGenerator.nextId() + ".mp4";
        VideoClip trim = new VideoClip(videoPath2);
        float start = this.startSeconds2;
        // Start plus length again: a video-2 range of 3 s to 8 s gives clip(3, 5).
        trim.clip(start, this.endSeconds2 - start);
        VideoEditor.process(trim, new VideoEditor.OutputOptions(out), new SingleTrimCallback(this, path, out));
    }

    /**
     * Runs on the ConvertTask worker thread, before any editing starts.
     */
    private final void readVideoSizes() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int w1, h1, w2, h2;
        // The retriever is released on success and when a read throws.
        try {
            // One retriever reads both files; the second setDataSource switches it to video 2
            // after video 1's width and height are taken.
            mediaMetadataRetriever.setDataSource(videoPath1);
            String value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // A missing or non-numeric value makes parseInt throw NumberFormatException. The
            // exception leaves the method once the finally block releases the retriever, and the
            // output size is not set.
            w1 = Integer.parseInt(value);
            value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            h1 = Integer.parseInt(value);
            mediaMetadataRetriever.setDataSource(videoPath2);
            value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            w2 = Integer.parseInt(value);
            value = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            h2 = Integer.parseInt(value);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println("w1=" + w1 + ", h1=" + h1);
        System.out.println("w2=" + w2 + ", h2=" + h2);
        // The taller video sets the output size, and equal heights pick video 2. For example,
        // 1280x720 and 1920x1080 give 1920x1080, while 720x1280 and 1920x1080 give 720x1280.
        if (h1 > h2) {
            this.outputWidth = w1;
            this.outputHeight = h1;
        } else {
            this.outputWidth = w2;
            this.outputHeight = h2;
        }

    }

    /**
     * Wires both range bars so their indicator labels and the matching start and end seconds
     * follow the current selection.
     */
    private final void setupRangeSeekBars() {
        ((RangeSeekBar) this.findViewCached(R.id.sb_range_time1)).setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                // Not used - no action needed
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                // Not used - no action needed
            }

            @Override
            public void onRangeChanged(RangeSeekBar seekBar, float min, float max, boolean fromUser) {
                RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(R.id.sb_range_time1);
                rangeBar.getLeftSeekBar().setIndicatorText(MediaUtils.updateTime2((long) min));
                rangeBar.getRightSeekBar().setIndicatorText(MediaUtils.updateTime2((long) max));
                // Bar values are milliseconds, because setRange uses the player's duration.
                // Dividing by 1000 gives seconds: a min of 2500 becomes 2.5.
                JoinerActivity.this.setStartSeconds1(min / 1000f);
                JoinerActivity.this.setEndSeconds1(max / 1000f);
            }
        });
        ((RangeSeekBar) this.findViewCached(R.id.sb_range_time2)).setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                // Not used - no action needed
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {
                // Not used - no action needed
            }

            @Override
            public void onRangeChanged(RangeSeekBar seekBar, float min, float max, boolean fromUser) {
                RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(R.id.sb_range_time2);
                rangeBar.getLeftSeekBar().setIndicatorText(MediaUtils.updateTime2((long) min));
                rangeBar.getRightSeekBar().setIndicatorText(MediaUtils.updateTime2((long) max));
                // Same conversion for video 2; trimSingleVideo reads these seconds later.
                JoinerActivity.this.setStartSeconds2(min / 1000f);
                JoinerActivity.this.setEndSeconds2(max / 1000f);
            }
        });
    }

    /**
     * Loads both videos and wires preparation, looping and the play buttons. Before starting its
     * own video, each button pauses the other video, if it is playing, by clicking that video's
     * button.
     */
    @SuppressLint("SetTextI18n")
    private final void setupVideoPlayers() {
        // the range bar is set up only on the first prepare
        final boolean[] videoPrepared = {false};
        ((VideoView) this.findViewCached(R.id.video_view1)).setVideoPath(this.videoPath1);
        ((VideoView) this.findViewCached(R.id.video_view1)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer it) {
                // The one-element array lets the anonymous listener change a captured flag. Any
                // later prepare event leaves the range and playback as they are.
                if (!videoPrepared[0]) {
                    videoPrepared[0] = true;
                    ((RangeSeekBar) JoinerActivity.this.findViewCached(R.id.sb_range_time1)).setRange(0f, it.getDuration(), 1000f);
                    RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(R.id.sb_range_time1);
                    // Both thumbs span the full duration, so the first selection is the whole
                    // video.
                    rangeBar.setProgress(0f, it.getDuration());
                    ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view1)).start();
                    // Starts the 50 ms polling loop that swaps the button icon and records the
                    // position.
                    JoinerActivity.this.getProgressHandler1().tick();
                }
            }
        });
        ((VideoView) this.findViewCached(R.id.video_view1)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Rewinding and restarting on completion makes the preview loop.
            @Override
            public final void onCompletion(MediaPlayer it) {
                ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view1)).seekTo(0);
                ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view1)).start();
            }
        });
        ((QMUIAlphaImageButton) this.findViewCached(R.id.btn_play1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                VideoView video1 = (VideoView) JoinerActivity.this.findViewCached(R.id.video_view1);
                if (video1.isPlaying()) {
                    ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view1)).pause();
                } else {
                    VideoView video2 = (VideoView) JoinerActivity.this.findViewCached(R.id.video_view2);
                    // Since video 2 is playing, performClick on its button runs that button's
                    // pause branch, and its handler restores the play icon on its next poll.
                    if (video2.isPlaying()) {
                        ((QMUIAlphaImageButton) JoinerActivity.this.findViewCached(R.id.btn_play2)).performClick();
                    }

                    ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view1)).start();
                    JoinerActivity.this.getProgressHandler1().tick();
                }
            }
        });
        final boolean[] videoPrepared2 = {false};
        ((VideoView) this.findViewCached(R.id.video_view2)).setVideoPath(this.videoPath2);
        ((VideoView) this.findViewCached(R.id.video_view2)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer it) {
                // Video 2 is only positioned 100 ms in and given a full-duration range. It is not
                // started and plays only when its button is pressed.
                if (!videoPrepared2[0]) {
                    videoPrepared2[0] = true;
                    ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view2)).seekTo(100);
                    ((RangeSeekBar) JoinerActivity.this.findViewCached(R.id.sb_range_time2)).setRange(0f, it.getDuration(), 1000f);
                    RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(R.id.sb_range_time2);
                    rangeBar.setProgress(0f, it.getDuration());
                }
            }
        });
        ((VideoView) this.findViewCached(R.id.video_view2)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer it) {
                ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view2)).seekTo(0);
                ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view2)).start();
            }
        });
        ((QMUIAlphaImageButton) this.findViewCached(R.id.btn_play2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VideoView video2 = (VideoView) JoinerActivity.this.findViewCached(R.id.video_view2);
                if (video2.isPlaying()) {
                    ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view2)).pause();
                } else {
                    VideoView video1 = (VideoView) JoinerActivity.this.findViewCached(R.id.video_view1);
                    // Mirror of button 1: clicking btn_play1 here pauses video 1 before video 2
                    // starts.
                    if (video1.isPlaying()) {
                        ((QMUIAlphaImageButton) JoinerActivity.this.findViewCached(R.id.btn_play1)).performClick();
                    }

                    ((VideoView) JoinerActivity.this.findViewCached(R.id.video_view2)).start();
                    JoinerActivity.this.getProgressHandler2().tick();
                }
            }
        });
        ((VideoView) this.findViewCached(R.id.video_view1)).requestFocus();
    }

    /**
     * Final stage: merges the two trimmed files, firstPath first, into a new file sized by
     * outputWidth and outputHeight. It hands all three paths to JoinCallback.
     */
    private final void joinVideos(String firstPath, String secondPath) {
        App app = App.getContext();
        final String joinedFile = app.getOutputDir() + "/video_" + IdGenerator.nextId() + ".mp4";
        ArrayList<VideoClip> videos = new ArrayList<>();
        videos.add(new VideoClip(firstPath));
        videos.add(new VideoClip(secondPath));
        VideoEditor.OutputOptions opts = new VideoEditor.OutputOptions(joinedFile);
        opts.setWidth(this.outputWidth);
        opts.setHeight(this.outputHeight);
        VideoEditor.merge(videos, opts, new JoinCallback(this, firstPath, secondPath, joinedFile));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_joiner;
    }

    @Override
    protected void initViews() {
        // isVideoValid comes from BaseVideoActivity. When it is false, no listeners or players are set
        // up, but the containers are still initialised.
        if (this.isVideoValid()) {
            ((QMUIAlphaImageButton) this.findViewCached(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    JoinerActivity.this.finish();
                }
            });
            ((QMUIAlphaImageButton) this.findViewCached(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    JoinerActivity.this.saveVideo();
                }
            });
            this.setupVideoPlayers();
            this.setupRangeSeekBars();
        }

        this.showBottomAds((FrameLayout) this.findViewCached(R.id.layout_container1), (FrameLayout) this.findViewCached(R.id.layout_container2));
    }


    /**
     * Shows the loading indicator, then runs ConvertTask on a new thread, which reads metadata
     * from both files before trimming.
     */
    @Override
    protected void startProcessing() {
        this.showLoading("\u6b63\u5728\u5904\u7406\u62fc\u63a5...");
        new Thread(new ConvertTask(this)).start();
    }

    /**
     * A null from findViewById is stored too, but get then returns null again, so a missing id is
     * looked up on every call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clicking a playing video's button pauses it through the same path as a user tap, so its
        // handler also sees the stop on its next poll.
        VideoView video1 = (VideoView) this.findViewCached(R.id.video_view1);
        if (video1.isPlaying()) {
            ((QMUIAlphaImageButton) this.findViewCached(R.id.btn_play1)).performClick();
        }

        VideoView video2 = (VideoView) this.findViewCached(R.id.video_view2);
        if (video2.isPlaying()) {
            ((QMUIAlphaImageButton) this.findViewCached(R.id.btn_play2)).performClick();
        }

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();
        VideoView video1 = (VideoView) this.findViewCached(R.id.video_view1);
        // Only a video that is not playing is moved. A saved position of 0 is replaced by the 100
        // ms start value before seeking.
        if (!video1.isPlaying()) {
            if (this.position1 == 0) {
                this.position1 = 100;
            }

            ((VideoView) this.findViewCached(R.id.video_view1)).seekTo(this.position1);
        }

        VideoView video2 = (VideoView) this.findViewCached(R.id.video_view2);
        if (!video2.isPlaying()) {
            if (this.position2 == 0) {
                this.position2 = 100;
            }

            ((VideoView) this.findViewCached(R.id.video_view2)).seekTo(this.position2);
        }

    }

    private final void setStartSeconds1(float v) {
        this.startSeconds1 = v;
    }

    private final void setEndSeconds1(float v) {
        this.endSeconds1 = v;
    }

    private final void setStartSeconds2(float v) {
        this.startSeconds2 = v;
    }

    private final void setEndSeconds2(float v) {
        this.endSeconds2 = v;
    }

    /**
     * Static setters let the progress handlers write the private positions from their main-looper
     * callbacks.
     */
    public static final void setPosition1(JoinerActivity activity, int position) {
        activity.position1 = position;
    }

    public static final void setPosition2(JoinerActivity activity, int position) {
        activity.position2 = position;
    }

    private final Video2ProgressHandler getProgressHandler2() {
        return this.progressHandler2;
    }

    private final Video1ProgressHandler getProgressHandler1() {
        return this.progressHandler1;
    }

    /**
     * These static bridges let the task and callback classes, which hold only an activity
     * reference, reach private members and the base class's context.
     */
    public static final void scanFilePair(JoinerActivity activity, String firstPath, String secondPath) {
        activity.addFilesToMedia(firstPath, secondPath);
    }

    public static final void trimSingleVideoFor(JoinerActivity activity, String path) {
        activity.trimSingleVideo(path);
    }

    public static final float getEndSeconds1(JoinerActivity activity) {
        return activity.endSeconds1;
    }

    public static final Context getContextFor(JoinerActivity activity) {
        return activity.context;
    }

    public static final String getVideoPath1(JoinerActivity activity) {
        return activity.videoPath1;
    }

    public static final void readVideoSizesFor(JoinerActivity activity) {
        activity.readVideoSizes();
    }

    public static final float getStartSeconds1(JoinerActivity activity) {
        return activity.startSeconds1;
    }

    public static final void dismissProgressFor(JoinerActivity activity) {
        activity.dismissLoading();
    }

    public static final void joinVideosFor(JoinerActivity activity, String firstPath, String secondPath) {
        activity.joinVideos(firstPath, secondPath);
    }

}
