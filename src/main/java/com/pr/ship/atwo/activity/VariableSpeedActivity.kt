/*
 * Previews a video in a looping player and lets the user pick a playback speed from a five-item
 * wheel. On save, it passes the source path, a new output path and the chosen speed to
 * VideoEditor.changeSpeed. The prepared listener starts playback and the first tick.
 * ProgressHandler then reposts itself every 50 ms while the video plays, which keeps
 * currentPosition and the time label up to date, and it stops posting once playback halts.
 * onResume seeks back to currentPosition after onPause has paused the video through the play
 * button.
 */
package com.pr.ship.atwo.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.pr.ship.atwo.App
import com.pr.ship.atwo.R
import com.pr.ship.atwo.base.BaseVideoActivity
import com.pr.ship.atwo.util.IdGenerator
import com.pr.ship.atwo.util.MediaUtils
import editor.VideoEditor
import kotlinx.android.synthetic.main.activity_variable_speed.*

class VariableSpeedActivity : BaseVideoActivity() {

    private val progressHandler = ProgressHandler()
    // This is the last position in milliseconds seen by a tick, and onResume uses it to restore
    // the frame.
    private var currentPosition = 0
    private var playbackSpeed = 1.0f
    private var durationText = "00:00"

    // Refreshes the play button and the elapsed time every 50 ms while the video plays
    inner class ProgressHandler() : Handler(Looper.getMainLooper()) {
        /**
         * One shared runnable sends every delayed tick through sendTick.
         */
        private val tickRunnable = Runnable { sendTick() }

        fun sendTick() {
            sendEmptyMessage(0)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                btn_play_vs.setImageResource(R.drawable.ic_pause)
                currentPosition = video_view.currentPosition
                tv_time.text = "${MediaUtils.updateTime2(currentPosition.toLong())}/${durationText}"
                // The handler reposts only while the video plays, so pausing ends the loop, and
                // pressing play sends a new tick to start it again.
                postDelayed(tickRunnable, 50)
            } else btn_play_vs.setImageResource(R.drawable.ic_play)
        }
    }

    override fun getLayoutId() = R.layout.activity_variable_speed

    override fun initViews() {
        if (isVideoValid()) {
            btn_close_vs.setOnClickListener { finish() }
            btn_save_vs.setOnClickListener {
                // The speed is 1.0 at wheel index 2, and also at any index the mapping does not
                // list, so nothing is saved then.
                if (playbackSpeed == 1.0f) Toast.makeText(
                    this@VariableSpeedActivity,
                    "没有变速，无需保存！", Toast.LENGTH_SHORT
                ).show()
                else saveVideo()
            }

            initVideoPlayer()

            initSpeedWheel()
        }
        showBottomAds(fl_container_vs, fl_ad_vs)
    }

    private fun initSpeedWheel() {
        wheel_view_speed.setItems(listOf("1/4", "1/2", "1", "2", "4"))
        wheel_view_speed.selectIndex(2)
        wheel_view_speed.setOnWheelItemSelectedListener {
            // Each wheel index maps to the factor in its label. For example, index 1 ("1/2") gives
            // 0.5, and index 4 ("4") gives 4.
            playbackSpeed = when (it) {
                0 -> 0.25f
                1 -> 0.5f
                2 -> 1f
                3 -> 2f
                4 -> 4f
                else -> 1f
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initVideoPlayer() {
        video_view.setVideoPath(videoPath1)

        // This flag limits the duration setup and the first tick to the first time the prepared
        // listener fires.
        var prepared = false
        video_view.setOnPreparedListener {
            if (!prepared) {
                durationText = MediaUtils.updateTime2(it.duration.toLong())
                tv_time.text = "00:00/${durationText}"
                prepared = true
                video_view.start()
                progressHandler.sendTick()
            }
        }

        // The preview restarts from the beginning when it ends, so it plays in a loop.
        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }

        btn_play_vs.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                progressHandler.sendTick()
            }
        }
    }

    override fun startProcessing() {
        showLoading("正在处理变速...")

        val outputDir = App.getContext().getOutputDir()
        val name = "/video_" + IdGenerator.nextId()
        // For example, "/a/clip.mp4" gives ".mp4", so the output is "<outputDir>/video_<id>.mp4".
        // A file name with no dot, such as "/a.b/clip", gives ".mp4" too.
        val suffix = "." + videoPath1.substringAfterLast('/').substringAfterLast('.', "mp4")
        val outputPath = "$outputDir$name$suffix"

        VideoEditor.changeSpeed(videoPath1, outputPath, playbackSpeed, VideoEditor.SpeedTarget.ALL, createSaveListener(outputPath))
    }

    override fun onPause() {
        super.onPause()
        // Clicking the button runs its listener, which pauses the video.
        if (video_view.isPlaying) btn_play_vs.performClick()
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The video seeks only when it is paused, which puts it back at the last ticked position.
        if (!video_view.isPlaying) video_view.seekTo(currentPosition)
    }
}
