/*
 * Lets the user draw a crop rectangle over a playing video and saves a cropped copy of it. A
 * VideoView plays the file with a CropImageView laid over it. When the player is first prepared,
 * the crop view is resized to the video's aspect ratio and the video's pixel size is stored. The
 * ratio group can lock the shape of the crop window. On save, startProcessing turns the crop edges
 * into video pixels and passes a cropped VideoClip to VideoEditor. A main-looper handler refreshes
 * the progress text and records the position that onResume seeks back to.
 */
package com.pr.ship.atwo.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.VideoView
import com.edmodo.cropper.CropImageView
import com.edmodo.cropper.cropwindow.edge.Edge
import com.pr.ship.atwo.App
import com.pr.ship.atwo.R
import com.pr.ship.atwo.util.IdGenerator
import com.pr.ship.atwo.util.MediaUtils
import com.pr.ship.atwo.base.BaseVideoActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import editor.VideoClip
import editor.VideoEditor

class ClippingSizeActivity : BaseVideoActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_clipping_size
    }

    /**
     * The buttons, the player and the ratio group are wired only when isVideoValid() returns true,
     * but the bottom ads are shown in either case.
     */
    override fun initViews() {
        if (isVideoValid()) {
            findViewById<QMUIAlphaImageButton>(R.id.btn_back).setOnClickListener {
                finish()
            }
            findViewById<QMUIAlphaImageButton>(R.id.btn_save).setOnClickListener(View.OnClickListener {
                saveVideo()
            })
            initVideoPlayer()
            initRatioGroup()
        }
        showBottomAds(findViewById<FrameLayout>(R.id.fl_container), findViewById<FrameLayout>(R.id.fl_container_second))
    }

    override fun startProcessing() {
        showLoading("正在处理裁剪...")
        // Map the crop window edges from view coordinates to video pixels
        val left: Float = Edge.LEFT.getCoordinate() * videoWidth / findViewById<CropImageView>(R.id.crop_view).width
        val top: Float = Edge.TOP.getCoordinate() * videoHeight / findViewById<CropImageView>(R.id.crop_view).height
        // Example: with a crop view 540 px wide over a 1080 px video, a left edge at 100 and a
        // right edge at 400 give left 200 and width 800 - 200 = 600 video pixels. Top and height
        // scale the same way by videoHeight over the view height.
        val width: Float = Edge.RIGHT.getCoordinate() * videoWidth / findViewById<CropImageView>(R.id.crop_view).width - left
        val height: Float = Edge.BOTTOM.getCoordinate() * videoHeight / findViewById<CropImageView>(R.id.crop_view).height - top
        val app = App.getContext()
        val videoFolderPath = app.getOutputDir()
        // A source named clip.mov gives the extension "mov", and a name with no dot gives "mp4".
        // The !! throws if videoPath1 is null.
        val videoOutputPath = "$videoFolderPath/video_" + IdGenerator.nextId() + "." + videoPath1!!.substringAfterLast('/').substringAfterLast('.', "mp4")
        val video = VideoClip(videoPath1)
        // crop takes the width and height first, then the left and top offsets, all in video
        // pixels.
        video.crop(width, height, left, top)
        // createSaveListener gets the same path that OutputOptions writes to.
        VideoEditor.process(video, VideoEditor.OutputOptions(videoOutputPath), createSaveListener(videoOutputPath))
    }

    // Refreshes the play button and the progress text every 50 ms while the video plays
    private inner class ClippingSizeProgressHandler : Handler(Looper.getMainLooper()) {
        /**
         * tickRunnable calls sendTick again, so each delayed tick arrives as a new message for
         * handleMessage.
         */
        private val tickRunnable = object : Runnable {
            override fun run() {
                sendTick()
            }
        }

        fun sendTick() {
            sendEmptyMessage(0)
        }

        /**
         * Each message checks the player once. While it plays, the next tick is scheduled 50 ms
         * later, so the loop ends by itself at the first tick after playback stops and leaves the
         * play icon showing.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_pause)
                // currentPosition changes only here, so onResume can restore no position later
                // than the last tick taken during playback.
                currentPosition = findViewById<VideoView>(R.id.video_view).currentPosition
                findViewById<TextView>(R.id.tv_time).text = MediaUtils.updateTime2(currentPosition.toLong()) + "/" + durationText
                postDelayed(tickRunnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_play)
            }
        }
    }

    private fun initRatioGroup() {
        // "Free" unlocks the window shape, and every other button locks it to a width:height pair;
        // 1:1 is given as 10:10, which is the same ratio.
        findViewById<RadioGroup>(R.id.rg_ratio).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_free -> findViewById<CropImageView>(R.id.crop_view).setFixedAspectRatio(false)
                R.id.rb_9_16 -> {
                    findViewById<CropImageView>(R.id.crop_view).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_view).setAspectRatio(9, 16)
                }
                R.id.rb_16_9 -> {
                    findViewById<CropImageView>(R.id.crop_view).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_view).setAspectRatio(16, 9)
                }
                R.id.rb_1_1 -> {
                    findViewById<CropImageView>(R.id.crop_view).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_view).setAspectRatio(10, 10)
                }
                R.id.rb_4_3 -> {
                    findViewById<CropImageView>(R.id.crop_view).setFixedAspectRatio(true)
                    findViewById<CropImageView>(R.id.crop_view).setAspectRatio(4, 3)
                }
            }
        }
    }

    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var currentPosition: Int = 0
    private var durationText: String = "00:00"
    /**
     * The handler is bound to the main looper, so ticks and the view updates they make run on the
     * UI thread.
     */
    private val progressHandler = ClippingSizeProgressHandler()

    @SuppressLint("SetTextI18n")
    private fun initVideoPlayer() {
        // isFirst is captured by the listener, so the setup below runs only on the first prepare;
        // any later prepare of this VideoView keeps the sizes and bitmap already set.
        var isFirst = false
        findViewById<VideoView>(R.id.video_view).setVideoPath(videoPath1)
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { m ->
            if (!isFirst) {
                isFirst = true
                durationText = MediaUtils.updateTime2(m.duration.toLong())
                findViewById<TextView>(R.id.tv_time).text = "00:00/$durationText"
                findViewById<VideoView>(R.id.video_view).start()
                progressHandler.sendTick()
                // startProcessing scales by these values; they stay 0 until the video is prepared.
                videoWidth = m.videoWidth
                videoHeight = m.videoHeight
                // Fit the crop view to the video's aspect ratio inside its current bounds
                findViewById<CropImageView>(R.id.crop_view).layoutParams.let { lp ->
                    val videoScale = videoWidth.toFloat() / videoHeight.toFloat()
                    // Example: a 1000x1000 view and a 1920x1080 video give a scale of 1.78, which
                    // is above 1, so the width stays 1000 and the height becomes 1000 / 1.78 =
                    // 562. A portrait video takes the else branch and keeps the height instead.
                    // This uses the view's measured size at prepare time.
                    if (videoScale > findViewById<CropImageView>(R.id.crop_view).width.toFloat() / findViewById<CropImageView>(R.id.crop_view).height.toFloat()) {
                        lp.width = findViewById<CropImageView>(R.id.crop_view).width
                        lp.height = (findViewById<CropImageView>(R.id.crop_view).width.toFloat() / videoScale).toInt()
                    } else {
                        lp.width = (videoScale * findViewById<CropImageView>(R.id.crop_view).height).toInt()
                        lp.height = findViewById<CropImageView>(R.id.crop_view).height
                    }
                    findViewById<CropImageView>(R.id.crop_view).layoutParams = lp
                    // The blank bitmap matches the resized view, so the crop window's edges span
                    // the view's own width and height, which startProcessing divides by.
                    findViewById<CropImageView>(R.id.crop_view).setImageBitmap(Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888))
                }
            }
        }
        // Seeking to 0 and starting again makes playback loop when it reaches the end.
        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            findViewById<VideoView>(R.id.video_view).seekTo(0)
            findViewById<VideoView>(R.id.video_view).start()
        }
        // Toggles playback. Starting again also restarts the tick loop, which ended after the
        // pause.
        findViewById<QMUIAlphaImageButton>(R.id.btn_play).setOnClickListener(View.OnClickListener {
            if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                findViewById<VideoView>(R.id.video_view).pause()
            } else {
                findViewById<VideoView>(R.id.video_view).start()
                progressHandler.sendTick()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The player was paused by onPause, so this returns it to the position the last tick
        // stored.
        if(!findViewById<VideoView>(R.id.video_view).isPlaying){
            findViewById<VideoView>(R.id.video_view).seekTo(currentPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        // The pause goes through the play button's click handler, so it runs the same path as a
        // tap, and the pending tick then switches the icon to play.
        if(findViewById<VideoView>(R.id.video_view).isPlaying){
            findViewById<QMUIAlphaImageButton>(R.id.btn_play).performClick()
        }
    }
}
