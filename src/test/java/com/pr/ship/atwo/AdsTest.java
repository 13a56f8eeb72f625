package com.pr.ship.atwo;

import static com.pr.ship.atwo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivel.pickmedialib.MediaPickerActivity;
import com.pr.ship.atwo.activity.ClippingSizeActivity;
import com.pr.ship.atwo.activity.ClippingTimeActivity;
import com.pr.ship.atwo.activity.JoinerActivity;
import com.pr.ship.atwo.activity.MainActivity;
import com.pr.ship.atwo.activity.ToGifActivity;
import com.pr.ship.atwo.activity.VariableSpeedActivity;
import com.pr.ship.atwo.ad.AdActivity;
import com.pr.ship.atwo.ad.AdCloseEvent;
import com.pr.ship.atwo.ad.AdConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts the full-screen ad closes that the ad code posts.
     */
    public static class CloseCounter {
        final List<AdCloseEvent> closes = new ArrayList<>();

        @Subscribe
        public void onClose(AdCloseEvent event) {
            closes.add(event);
        }
    }

    private final CloseCounter counter = new CloseCounter();

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        EventBus.getDefault().register(counter);
    }

    @After
    public void tearDown() {
        AdConfig.adsHidden = false;
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void assertPlainAd(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        assertEquals(1, container.getChildCount());
        assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
    }

    private static boolean tapToolOpensPicker(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recycler_home);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        return MediaPickerActivity.class.getName().equals(
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void plainAdsFillTheAdContainersOfEveryScreen() {
        MainActivity main = start();
        assertPlainAd(main, R.id.fl);
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        assertPlainAd(main, R.id.fl);

        Object[][] screens = {
                {VariableSpeedActivity.class, R.id.fl_container_vs, R.id.fl_ad_vs},
                {JoinerActivity.class, R.id.layout_container1, R.id.layout_container2},
                {ToGifActivity.class, R.id.ad_container, R.id.ad_container_extra},
                {ClippingSizeActivity.class, R.id.fl_container, R.id.fl_container_second},
                {ClippingTimeActivity.class, R.id.fl_container, R.id.fl_container_second}};
        for (Object[] screen : screens) {
            // bottom ads come at most once an hour
            AdActivity.lastAdShownTime = 0;
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            assertPlainAd(activity, (Integer) screen[1]);
            assertPlainAd(activity, (Integer) screen[2]);
        }
    }

    @Test
    public void aToolTapOpensThePickerOnlyThroughTheFullScreenAdsClose() {
        MainActivity main = start();
        assertTrue(tapToolOpensPicker(main));
        assertEquals(1, counter.closes.size());
    }

    @Test
    public void thePickerStillOpensWhenAdsAreHiddenOrNotAllowed() {
        AdConfig.adsHidden = true;
        MainActivity main = start();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl)).getChildCount());
        assertTrue(tapToolOpensPicker(main));
        assertEquals(0, counter.closes.size());

        AdConfig.adsHidden = false;
        AdActivity.fullScreenAdAllowed = false;
        assertTrue(tapToolOpensPicker(main));
        assertEquals(1, counter.closes.size());
    }

    @Test
    public void aPickInTheDislikeDialogEmptiesTheAdsContainer() {
        MainActivity main = start();
        ViewGroup container = main.findViewById(R.id.fl);
        container.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView words = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("不感兴趣", words.getAdapter().getItem(0));
        words.performItemClick(null, 0, 0);
        assertEquals(0, container.getChildCount());
        assertFalse(dialog.isShowing());
    }
}
