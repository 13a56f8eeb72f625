/*
 * Checks the settings tab of MainActivity and the screens it opens: the agreement and policy
 * pages, feedback, the personalised-ads toggle and the list of saved videos. Each test resets
 * shared app state first. The helpers open the settings tab on a fresh MainActivity, tap an entry
 * and then build the activity named by the started intent, so that its own views can be read.
 * Toast text, started intents and drawable resource ids are read through Robolectric shadows.
 */
package com.pr.ship.atwo;

import static com.pr.ship.atwo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.ship.atwo.activity.FeedbackActivity;
import com.pr.ship.atwo.activity.MainActivity;
import com.pr.ship.atwo.activity.MyVideoActivity;
import com.pr.ship.atwo.activity.PreviewVideoActivity;
import com.pr.ship.atwo.activity.PrivacyActivity;
import com.pr.ship.atwo.ad.PersonalizedAdConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        TestSupport.resetAppState();
    }

    private static MainActivity openSettingsTab() {
        // A new MainActivity on every call, so a second call reads stored state rather than
        // reusing the first screen's views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        return main;
    }

    /**
     * Taps the entry and starts the screen that it asked for.
     */
    private static Activity tapAndOpen(MainActivity main, int entryId, Class<? extends Activity> expected) {
        main.findViewById(entryId).performClick();
        idle();
        // This pops the recorded intent, and building the expected activity from it gives that
        // screen exactly the extras the tap supplied.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsEntriesOpenTheAgreementThePolicyAndFeedback() {
        MainActivity main = openSettingsTab();
        Activity agreement = tapAndOpen(main, R.id.qib_service, PrivacyActivity.class);
        assertEquals("用户协议", text(agreement, R.id.tv_title));
        // Compared with the string resource itself, so the check keeps passing when the agreement
        // text is edited.
        assertEquals(main.getString(R.string.user_agreement_text), text(agreement, R.id.tv_content));
        Activity policy = tapAndOpen(main, R.id.qib_private, PrivacyActivity.class);
        assertEquals("隐私政策", text(policy, R.id.tv_title));
        assertEquals(main.getString(R.string.privacy_policy_text), text(policy, R.id.tv_content));
        // Feedback is only checked to open here; its behaviour is tested below.
        tapAndOpen(main, R.id.qib_tool, FeedbackActivity.class);
    }

    @Test
    public void personalisationToggleFlipsIconToastAndTheStoredValue() {
        MainActivity main = openSettingsTab();
        ImageView toggle = main.findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The toggle starts on and shows the drawable with this raw resource id; after a tap it
        // must show the other id.
        assertEquals(0x7f0c0031, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        idle();
        // One tap both turns personalised ads off in PersonalizedAdConfig and shows a toast.
        assertFalse(PersonalizedAdConfig.isPersonalizedEnabled());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(0x7f0c0030, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // a new settings screen reads the stored value
        ImageView again = openSettingsTab().findViewById(R.id.qib_user_notice);
        assertEquals(0x7f0c0030, shadowOf(again.getDrawable()).getCreatedFromResId());
        // Tapping the new screen's toggle turns personalised ads back on.
        again.performClick();
        idle();
        assertTrue(PersonalizedAdConfig.isPersonalizedEnabled());
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyTextAndThanksForText() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // No idle is needed here: the toast and finishing both happen inside the click.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("多一些转场效果");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void myVideosListsTheOutputFilesNewestFirstAndOpensOne() throws Exception {
        // The files are written straight into the app's output folder, the folder the saved-videos
        // screen lists.
        File dir = new File(App.getContext().getOutputDir());
        File older = new File(dir, "video_1.mp4");
        File newer = new File(dir, "video_2.mp4");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        // Modification times are set explicitly so the order does not depend on write timing;
        // setLastModified returns false if the file system refuses.
        assertTrue(older.setLastModified(1_000_000L) && newer.setLastModified(2_000_000L));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Activity myVideos = tapAndOpen(main, R.id.qib_me, MyVideoActivity.class);
        ListView list = myVideos.findViewById(R.id.list_video);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter holds bare file names, newest first: video_2.mp4 at 2,000,000 ms before
        // video_1.mp4 at 1,000,000 ms.
        assertEquals("video_2.mp4", list.getAdapter().getItem(0));
        assertEquals("video_1.mp4", list.getAdapter().getItem(1));

        // Tapping row 1 must open the preview with the full path of the older file, not just its
        // name.
        list.performItemClick(null, 1, 1);
        Intent preview = shadowOf(myVideos).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(older.getPath(), preview.getStringExtra("path"));
    }
}
