/*
 * Stand-in for the view properties that the Kotlin Android Extensions plugin generates for
 * activity_variable_speed (the plugin can't be loaded by Maven's Kotlin 2 compiler).
 */
package kotlinx.android.synthetic.main.activity_variable_speed

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.pr.ship.atwo.R
import com.pr.ship.atwo.widget.WheelView

val Activity.video_view: VideoView get() = findViewById(R.id.video_view)
val Activity.btn_play_vs: ImageView get() = findViewById(R.id.btn_play_vs)
val Activity.btn_close_vs: View get() = findViewById(R.id.btn_close_vs)
val Activity.btn_save_vs: View get() = findViewById(R.id.btn_save_vs)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.wheel_view_speed: WheelView get() = findViewById(R.id.wheel_view_speed)
val Activity.fl_container_vs: FrameLayout get() = findViewById(R.id.fl_container_vs)
val Activity.fl_ad_vs: FrameLayout get() = findViewById(R.id.fl_ad_vs)
