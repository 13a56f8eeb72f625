/*
 * Runs each tool screen on real videos. TestSupport makes MP4 clips with ffmpeg and answers the
 * VideoView's prepare through Robolectric's MediaPlayer shadow, and ffprobe checks what the save
 * produced. The usual path is: open with the path extras, prepare the player, set the tool's
 * control, tap save, then await the screen finishing and check the toast and the preview intent.
 * Refusal and failure cases check toasts instead. The last test drives pause, resume and
 * completion through the activity controller.
 */
package com.pr.ship.atwo;

import static com.pr.ship.atwo.TestSupport.await;
import static com.pr.ship.atwo.TestSupport.duration;
import static com.pr.ship.atwo.TestSupport.idle;
import static com.pr.ship.atwo.TestSupport.makeVideo;
import static com.pr.ship.atwo.TestSupport.prepare;
import static com.pr.ship.atwo.TestSupport.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.jaygoo.widget.RangeSeekBar;
import com.pr.ship.atwo.activity.ClippingSizeActivity;
import com.pr.ship.atwo.activity.ClippingTimeActivity;
import com.pr.ship.atwo.activity.JoinerActivity;
import com.pr.ship.atwo.activity.PreviewVideoActivity;
import com.pr.ship.atwo.activity.ToGifActivity;
import com.pr.ship.atwo.activity.VariableSpeedActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * The toast shown when processing fails; matched whole because await polls for it.
     */
    private static final String FAILED = "处理失败，可能格式不支持或已处理过！";

    @Before
    public void setUp() {
        TestSupport.resetAppState();
    }

    private static <T extends Activity> T open(Class<T> screen, String path1, String path2) {
        // paramsPath1 and paramsPath2 are the extras the home flow sends; single-video screens get
        // null as the second.
        Intent intent = new Intent().putExtra("paramsPath1", path1).putExtra("paramsPath2", path2);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps save, waits for ffmpeg and returns the path that the preview was opened with.
     */
    private static String saveAndGetPreviewPath(Activity activity, int saveId) throws Exception {
        activity.findViewById(saveId).performClick();
        // await polls isFinishing and drains the main looper every 50 ms for up to a minute, so
        // work posted back from the background processing can finish the screen.
        await(activity::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // A successful save also starts the preview with the output path.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra("path");
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Every event is at two thirds of the view's height, and the steps are 10 ms apart, with
        // one midway move between down and the final move.
        float y = view.getHeight() * 2 / 3f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void variableSpeedSavesAtTheWheelsSpeedAndThePreviewPlaysIt() throws Exception {
        // a name with no suffix in a folder with dots still gives an ".mp4" output
        String input = makeVideo("clip", 320, 240, 4);
        VariableSpeedActivity activity = open(VariableSpeedActivity.class, input, null);
        prepare(activity.findViewById(R.id.video_view), input, 4000, 320, 240);
        ViewGroup wheel = activity.findViewById(R.id.wheel_view_speed);
        // Child 3 of the wheel is labelled "2"; clicking it picks that speed, so a 4 s clip should
        // come out at about 2 s.
        assertEquals("2", ((TextView) wheel.getChildAt(3)).getText().toString());
        wheel.getChildAt(3).performClick();

        String output = saveAndGetPreviewPath(activity, R.id.btn_save_vs);
        // The output is named video_<something>.mp4 inside the app's output folder.
        assertTrue(output.startsWith(App.getContext().getOutputDir() + "/video_") && output.endsWith(".mp4"));
        assertEquals(2.0, duration(output), 0.25);

        Intent intent = new Intent().putExtra("path", output);
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        assertEquals(output, shadowOf((VideoView) preview.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void variableSpeedRefusesSpeedOneAndReportsAFailingInput() throws Exception {
        // A .mp4 file holding plain text, so the processing step fails on it.
        File notAVideo = new File(Files.createTempDirectory("in").toFile(), "broken.mp4");
        Files.write(notAVideo.toPath(), "not a video".getBytes());
        VariableSpeedActivity activity = open(VariableSpeedActivity.class, notAVideo.getPath(), null);
        // At the default speed, save refuses before any processing starts.
        activity.findViewById(R.id.btn_save_vs).performClick();
        assertEquals("没有变速，无需保存！", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) activity.findViewById(R.id.wheel_view_speed)).getChildAt(4).performClick();
        // After another wheel entry is picked, save really processes the broken file, fails, and
        // the screen stays open.
        activity.findViewById(R.id.btn_save_vs).performClick();
        await(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void joinerJoinsBothRangesAtTheTallerVideosSize() throws Exception {
        String first = makeVideo("first.mp4", 320, 240, 4);
        String second = makeVideo("second.mp4", 160, 120, 3);
        // The metadata retriever shadow knows nothing about these files, so each video's width and
        // height are registered by hand.
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(second, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(second, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        JoinerActivity activity = open(JoinerActivity.class, first, second);
        prepare(activity.findViewById(R.id.video_view1), first, 4000, 320, 240);
        prepare(activity.findViewById(R.id.video_view2), second, 3000, 160, 120);
        ((RangeSeekBar) activity.findViewById(R.id.sb_range_time1)).setProgress(1000, 3000);

        // Only the first range is narrowed, to 1000–3000 ms: 2 s of the first video plus the whole
        // 3 s second gives about 5 s, at the taller video's 320x240.
        String output = saveAndGetPreviewPath(activity, R.id.btn_confirm);
        assertEquals("320,240", probe(output, "stream=width,height"));
        assertEquals(5.0, duration(output), 0.3);
    }

    @Test
    public void toGifWritesTheRangeAsAGif() throws Exception {
        String input = makeVideo("my clip.mp4", 320, 240, 3);
        ToGifActivity activity = open(ToGifActivity.class, input, null);
        prepare(activity.findViewById(R.id.video_view), input, 3000, 320, 240);
        activity.findViewById(R.id.btn_confirm).performClick();
        await(activity::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // GIF saving finishes the screen without opening the preview.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The GIF is not passed in an intent, so it is found in the output folder by the pattern
        // img_<digits>.gif; exactly one must match.
        File[] gifs = new File(App.getContext().getOutputDir()).listFiles((dir, name) -> name.matches("img_\\d+\\.gif"));
        assertEquals(1, gifs.length);
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(gifs[0])) {
            assertEquals(4, in.read(header));
        }
        // Every GIF file begins with the ASCII bytes GIF8, as in GIF87a or GIF89a.
        assertEquals("GIF8", new String(header, "US-ASCII"));
        // With the range untouched, the GIF should last the whole 3 s clip.
        assertEquals(3.0, duration(gifs[0].getPath()), 0.3);
    }

    @Test
    public void cropSavesTheCropWindowsPartOfTheFrame() throws Exception {
        String input = makeVideo("clip", 320, 240, 2);
        ClippingSizeActivity activity = open(ClippingSizeActivity.class, input, null);
        prepare(activity.findViewById(R.id.video_view), input, 2000, 320, 240);
        // Choosing 1:1 resizes the crop window; idle lets that change settle before the edges are
        // read.
        activity.findViewById(R.id.rb_1_1).performClick();
        idle();
        View cropView = activity.findViewById(R.id.crop_view);
        // Maps the window's view pixels to video pixels, then & ~1 rounds down to even; e.g. a 200
        // px window on a 400 px wide view gives 200*320/400 = 160.
        int expectedWidth = (int) ((Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()) * 320 / cropView.getWidth()) & ~1;
        int expectedHeight = (int) ((Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate()) * 240 / cropView.getHeight()) & ~1;
        assertTrue(expectedWidth > 0 && expectedWidth < 320);

        String output = saveAndGetPreviewPath(activity, R.id.btn_save);
        assertEquals(expectedWidth + "," + expectedHeight, probe(output, "stream=width,height"));
        // A 1:1 window must give width and height within 2 pixels of each other.
        assertEquals(expectedWidth, expectedHeight, 2);
    }

    @Test
    public void trimSavesTheDraggedRangeKeptTheMinimumIntervalApart() throws Exception {
        String input = makeVideo("clip", 320, 240, 4);
        ClippingTimeActivity activity = open(ClippingTimeActivity.class, input, null);
        prepare(activity.findViewById(R.id.video_view), input, 4000, 320, 240);
        RangeSeekBar bar = activity.findViewById(R.id.sb_range_time);
        assertTrue(bar.getWidth() > 0);
        // the left thumb dragged past the right one stops 1000 ms before it
        drag(bar, bar.getHeight() / 6f, bar.getWidth());
        // The left thumb's label is read by reflection; with a 4000 ms clip and the right thumb at
        // the end, the left thumb stops at 3000 ms, hence 00:03 and a kept length of one second.
        assertEquals("00:03", ReflectionHelpers.getField(bar.getLeftSeekBar(), "text"));
        assertEquals("调整后时长：00:01", ((TextView) activity.findViewById(R.id.tv_clipping_time)).getText().toString());

        String output = saveAndGetPreviewPath(activity, R.id.btn_save);
        // The saved clip must be 1 s long, within 0.2 s.
        assertEquals(1.0, duration(output), 0.2);
    }

    @Test
    public void trimRefusesBeforeARangeAndForTheWholeRange() throws Exception {
        String input = makeVideo("in.mp4", 320, 240, 2);
        ClippingTimeActivity activity = open(ClippingTimeActivity.class, input, null);
        // Before the player is prepared, save refuses with an error toast.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("裁剪错误！", ShadowToast.getTextOfLatestToast());

        VideoView videoView = activity.findViewById(R.id.video_view);
        prepare(videoView, input, 2000, 320, 240);
        // The shadow's duration is set to the full 2000 ms, so the untouched range covers the
        // whole video and there is nothing to cut.
        shadowOf(videoView).setDuration(2000);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("没有裁剪，无需保存！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playerShowsPauseWhilePlayingLoopsAndSeeksBackOnResume() throws Exception {
        String input = makeVideo("in.mp4", 160, 120, 2);
        ActivityController<ClippingTimeActivity> controller =
                Robolectric.buildActivity(ClippingTimeActivity.class, new Intent().putExtra("paramsPath1", input)).setup();
        ClippingTimeActivity activity = controller.get();
        VideoView videoView = activity.findViewById(R.id.video_view);
        prepare(videoView, input, 2000, 160, 120);
        ImageView play = activity.findViewById(R.id.btn_play);
        // Preparing starts playback, and the button shows the pause icon.
        assertTrue(videoView.isPlaying());
        assertEquals(R.mipmap.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        videoView.seekTo(1500);
        // Advances the main looper clock by 60 ms so that delayed posts run before pausing.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertFalse(videoView.isPlaying());
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Seeking to 0 while paused shows that resume restores the position held at pause, 1500
        // ms.
        videoView.seekTo(0);
        controller.resume();
        assertEquals(1500, videoView.getCurrentPosition());

        // Completion seeks back to 0 and keeps playing, so the clip loops.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(videoView.isPlaying());
        assertEquals(0, videoView.getCurrentPosition());
    }
}
