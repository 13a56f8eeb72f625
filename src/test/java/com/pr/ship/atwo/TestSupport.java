package com.pr.ship.atwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.pr.ship.atwo.ad.AdActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the tests: fresh ad and event state, real videos made by ffmpeg, the phone's
 * player answered by Robolectric's shadows, and waiting for the ffmpeg worker.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Activities of earlier tests stay registered on the default bus, and the ad timers are
     * static: start each test from the app's first state.
     */
    static void resetAppState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AdActivity.lastAdShownTime = 0;
        AdActivity.fullScreenAdAllowed = true;
        AdActivity.pendingAdClass = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * An MP4 video of the test pattern with a tone, made by ffmpeg, in a folder whose name has dots.
     */
    static String makeVideo(String name, int width, int height, int seconds) throws Exception {
        File file = new File(Files.createTempDirectory("com.pr.ship.atwo").toFile(), name);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", "-f", "mp4", file.getPath()).inheritIO().start().waitFor());
        return file.getPath();
    }

    /**
     * ffprobe's figures of the first video stream and the container, e.g. "320,240" for
     * "stream=width,height" or "4.000000" for "format=duration".
     */
    static String probe(String path, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entries, "-of", "csv=p=0", path).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            return reader.readLine();
        }
    }

    static double duration(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /**
     * Answers the VideoView's prepare as the phone's player would for this file.
     */
    static void prepare(VideoView videoView, String path, int durationMs, int width, int height) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        ReflectionHelpers.setField(Shadow.extract(player), "videoWidth", width);
        ReflectionHelpers.setField(Shadow.extract(player), "videoHeight", height);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        idle();
    }
}
