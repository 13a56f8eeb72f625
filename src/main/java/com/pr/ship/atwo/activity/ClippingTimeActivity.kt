/*
 * Lets the user pick a start and an end time on a range bar below a looping video and saves that
 * segment as a new file. When the player is first prepared, the range bar is set to span 0 to the
 * duration in milliseconds and the duration texts are filled in. Dragging the handles stores
 * startTime and endTime in seconds. The save button refuses an unset or untouched range before
 * calling saveVideo, and startProcessing passes a VideoClip cut to that span to VideoEditor. A
 * main-looper handler refreshes the progress text and records the position that onResume seeks
 * back to.
 */
package com.pr.ship.atwo.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.pr.ship.atwo.App
import com.pr.ship.atwo.R
import com.pr.ship.atwo.util.IdGenerator
import com.pr.ship.atwo.util.MediaUtils
import com.pr.ship.atwo.base.BaseVideoActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import editor.VideoClip
import editor.VideoEditor

class ClippingTimeActivity : BaseVideoActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_clipping_time
    }

    /**
     * The title is set before the validity check, so it shows even when the rest of the screen is
     * left unwired.
     */
    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "时长裁剪"
        if (isVideoValid()) {
            findViewById<QMUIAlphaImageButton>(R.id.btn_back).setOnClickListener {
                finish()
            }
            findViewById<QMUIAlphaImageButton>(R.id.btn_save).setOnClickListener(View.OnClickListener {
                // Both times still at their initial 0 means the range listener never stored a
                // selection, so saving is refused.
                if (startTime == 0F && endTime == 0F) {
                    Toast.makeText(this@ClippingTimeActivity, "裁剪错误！", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                } else if (startTime == 0F && endTime == findViewById<VideoView>(R.id.video_view).duration / 1000F) {
                    Toast.makeText(this@ClippingTimeActivity, "没有裁剪，无需保存！", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                saveVideo()
            })
            initVideoPlayer()
            initRangeBar()
        }
        showBottomAds(findViewById<FrameLayout>(R.id.fl_container), findViewById<FrameLayout>(R.id.fl_container_second))
    }

    override fun startProcessing() {
        showLoading("正在处理裁剪...")
        val app = App.getContext()
        val videoFolderPath = app.getOutputDir()
        // The output is named video_<new id> and keeps the source file's extension, or takes ".mp4"
        // when its name has none.
        val videoOutputPath = "$videoFolderPath/video_" + IdGenerator.nextId() + "." + videoPath1!!.substringAfterLast('/').substringAfterLast('.', "mp4")
        val video = VideoClip(videoPath1)
        // clip takes a start and a length in seconds. For example, handles at 2000 and 7500 ms
        // give a start of 2.0 and a length of 5.5.
        video.clip(startTime, endTime - startTime)
        VideoEditor.process(video, VideoEditor.OutputOptions(videoOutputPath), createSaveListener(videoOutputPath))
    }

    // Refreshes the play button and the progress text every 50 ms while the video plays
    private inner class ClippingTimeProgressHandler : Handler(Looper.getMainLooper()) {
        /**
         * tickRunnable calls sendTick again, so each delayed tick becomes a fresh message.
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
         * While the video plays, each message schedules the next tick 50 ms later; the first tick
         * that finds playback stopped ends the loop and shows the play icon.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_pause)
                currentPosition = findViewById<VideoView>(R.id.video_view).currentPosition
                findViewById<TextView>(R.id.tv_time).text = MediaUtils.updateTime2(currentPosition.toLong()) + "/" + durationText
                postDelayed(tickRunnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_play)
            }
        }
    }

    /**
     * startTime and endTime are in seconds and are written only by the range listener.
     */
    private var startTime = 0f
    private var endTime = 0f
    private var currentPosition: Int = 0
    private var durationText: String = "00:00"
    private val progressHandler = ClippingTimeProgressHandler()

    private fun initRangeBar() {
        findViewById<RangeSeekBar>(R.id.sb_range_time).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(seekBar: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // The handle indicators show the raw millisecond values, formatted by updateTime2.
                findViewById<RangeSeekBar>(R.id.sb_range_time).leftSeekBar.setIndicatorText(MediaUtils.updateTime2(leftValue.toLong()))
                findViewById<RangeSeekBar>(R.id.sb_range_time).rightSeekBar.setIndicatorText(MediaUtils.updateTime2(rightValue.toLong()))
                // Range values are in milliseconds; clipping works in seconds
                startTime = leftValue / 1000
                endTime = rightValue / 1000
                // getClipDurationText receives the end value before the start value, both as whole
                // milliseconds.
                findViewById<TextView>(R.id.tv_clipping_time).text = MediaUtils.getClipDurationText("调整后时长：", rightValue.toInt(), leftValue.toInt())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initVideoPlayer() {
        // isFirst is captured by the listener, so the range bar is set up on the first prepare
        // only and a later prepare does not reset the user's selection.
        var isFirst = false
        findViewById<VideoView>(R.id.video_view).setVideoPath(videoPath1)
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { m ->
            if (!isFirst) {
                isFirst = true
                durationText = MediaUtils.updateTime2(m.duration.toLong())
                findViewById<TextView>(R.id.tv_time).text = "00:00/$durationText"
                findViewById<TextView>(R.id.tv_clipping_time).text = "调整后时长：$durationText"
                // setProgress puts the handles at both ends, so the starting selection is the
                // whole video, which the save check treats as nothing to cut.
                findViewById<RangeSeekBar>(R.id.sb_range_time).setRange(0f, m.duration.toFloat(), 1000f)
                findViewById<RangeSeekBar>(R.id.sb_range_time).setProgress(0f, m.duration.toFloat())
                findViewById<VideoView>(R.id.video_view).start()
                progressHandler.sendTick()
            }
        }
        // Seeking to 0 and starting again makes playback loop.
        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            findViewById<VideoView>(R.id.video_view).seekTo(0)
            findViewById<VideoView>(R.id.video_view).start()
        }
        // Toggles playback. Starting again also restarts the tick loop that the pause ended.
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
        // The player was paused by onPause, so this restores the position stored by the last tick.
        if(!findViewById<VideoView>(R.id.video_view).isPlaying){
            findViewById<VideoView>(R.id.video_view).seekTo(currentPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        // The pause goes through the play button's click handler, so the pending tick switches the
        // icon to play.
        if(findViewById<VideoView>(R.id.video_view).isPlaying){
            findViewById<QMUIAlphaImageButton>(R.id.btn_play).performClick()
        }
    }
}
