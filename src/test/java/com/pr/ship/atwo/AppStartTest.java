/*
 * Boots the app the way a launcher would and checks the home screen from end to end. The launcher
 * intent is read from the package manager, MainActivity is built with it, and the main looper is
 * drained so that setup work has run. A recursive walk then gathers the visible text, the drawn
 * window is saved as a PNG, and a tap on the settings tab is checked against the top bar title.
 * Native graphics mode makes the decor view really render pixels into the bitmap.
 */
package com.pr.ship.atwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.pr.ship.atwo.activity.MainActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, also the README's launcher run: starts MainActivity from the launcher intent, prints
 * the home screen's visible texts and writes a screenshot to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheHomeToolsThenTheSettingsTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher entry, so the next assertion
        // fails if a different activity becomes the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Passing the launch intent means the activity sees the same intent as on a real start;
        // setup() runs it through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the messages posted during setup, so that views and adapters are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();

        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Home screen texts: " + texts);
        // containsAll ignores order and extra texts, so it passes as long as the five tool labels
        // and the two tab labels are all visible.
        assertTrue(texts.containsAll(Arrays.asList("视频变速", "视频拼接", "视频转GIF", "视频尺寸裁剪", "视频时长裁剪", "首页", "我的")));

        // Sized from the laid-out decor view; createBitmap throws on a zero width or height, so
        // this depends on setup having measured the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        // The mkdirs result is ignored because the folder already exists on a second run.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect; compress returns
            // false if encoding fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());

        // A second idle lets the tab switch and the title change finish before the top bar is
        // read.
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QMUITopBarLayout topBar = activity.findViewById(R.id.top_bar);
        assertEquals("我的", topBar.getTopBar().getTitle().toString());
    }

    /**
     * Depth-first and in child order; an invisible view skips its whole subtree, and any TextView
     * subclass, such as a Button, adds its text and is not descended into.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
