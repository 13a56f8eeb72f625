/*
 * Drives the home grid through the media picker to the five tool screens, capturing started
 * intents with Robolectric shadows and feeding results back by hand. A small ContentProvider under
 * the "media" authority serves a fixed three-row video table, so the picker's MediaStore query
 * returns known rows. setUp resets shared app state, registers that provider and starts
 * MainActivity before each test. The helpers tap a grid cell and read the picker request, then
 * build the picker from that request, tap list rows and press its confirm view. The last test
 * round-trips a MediaItem through a Parcel.
 */
package com.pr.ship.atwo;

import static com.pr.ship.atwo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivel.pickmedialib.MediaPickerActivity;
import com.melrivel.pickmedialib.model.MediaItem;
import com.melrivel.pickmedialib.param.MediaPickerParameter;
import com.pr.ship.atwo.activity.ClippingSizeActivity;
import com.pr.ship.atwo.activity.ClippingTimeActivity;
import com.pr.ship.atwo.activity.JoinerActivity;
import com.pr.ship.atwo.activity.MainActivity;
import com.pr.ship.atwo.activity.ToGifActivity;
import com.pr.ship.atwo.activity.VariableSpeedActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPickerTest {

    /**
     * Stands in for MediaStore: a video table in SQLite, queried with the picker's own columns
     * and order.
     */
    public static class VideoStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens a memory-only database, so each provider instance starts with
            // exactly the three rows below.
            db = SQLiteDatabase.create(null);
            // The column names match MediaStore's video columns, so the picker's projection and
            // sort order work unchanged.
            db.execSQL("CREATE TABLE video (_data TEXT, _display_name TEXT, width INTEGER, height INTEGER,"
                    + " _size INTEGER, duration INTEGER, date_added INTEGER)");
            // The date_added values (100, 300, 200) are out of insertion order, so a sort by date
            // can be told apart from row order.
            Object[][] rows = {{"/sdcard/old.mp4", 100}, {"/sdcard/newest.mp4", 300}, {"/sdcard/middle.mp4", 200}};
            for (Object[] row : rows) {
                // substring(8) strips the eight-character "/sdcard/" prefix, so "/sdcard/old.mp4"
                // gets the display name "old.mp4"; size, duration and dimensions are the same in
                // every row.
                db.execSQL("INSERT INTO video VALUES (?, ?, 320, 240, 2048, 65000, ?)",
                        new Object[]{row[0], ((String) row[0]).substring(8), row[1]});
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored, so every query reads the one table with the caller's projection,
            // selection and sort order.
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing, which keeps the table fixed after onCreate.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        // Registered before MainActivity is built, so any query made during setup already reaches
        // this table.
        Robolectric.setupContentProvider(VideoStore.class, "media");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private ShadowActivity.IntentForResult tapTool(int position) {
        RecyclerView grid = main.findViewById(R.id.recycler_home);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so this
        // needs every tested cell to be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // This pops the recorded request, so each call sees only the start that its own tap
        // caused.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static MediaPickerParameter parameterOf(ShadowActivity.IntentForResult request) {
        assertEquals(MediaPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker's settings travel as one serializable object under the "parameter" extra.
        return (MediaPickerParameter) request.intent.getSerializableExtra("parameter");
    }

    /**
     * Opens the picker of the request, taps the rows and confirms.
     */
    private static Activity pick(ShadowActivity.IntentForResult request, int... rows) {
        // The picker is built from the exact intent MainActivity sent, so it reads the same
        // parameter.
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        // This depends on the picker's layout: the content frame's first child holds the list at
        // index 0 and the confirm view at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        for (int row : rows) {
            // The row is passed as both position and id, and the view is null, so the picker's
            // click handling must not need the row view.
            list.performItemClick(null, row, row);
        }
        root.getChildAt(1).performClick();
        return picker;
    }

    @Test
    public void eachToolGoesThroughTheAdToThePickerWithItsCounts() {
        // Expected counts per grid position: only position 1 needs exactly two videos, and each of
        // the others needs exactly one.
        List<Integer> maxCounts = Arrays.asList(1, 2, 1, 1, 1);
        for (int position = 0; position < 5; position++) {
            MediaPickerParameter parameter = parameterOf(tapTool(position));
            // The request code equals the grid position.
            assertEquals(position, parameter.getRequestCode());
            assertEquals((int) maxCounts.get(position), parameter.getMaxCount());
            assertEquals((int) maxCounts.get(position), parameter.getMinCount());
        }
        // The extra home button starts the same request as grid cell 0.
        main.findViewById(R.id.qib_pc).performClick();
        idle();
        assertEquals(0, parameterOf(shadowOf(main).getNextStartedActivityForResult()).getRequestCode());
    }

    @Test
    public void pickedVideosOpenTheChosenToolWithTheirPaths() {
        // The permission is granted before any picker is built, so each picker reads the
        // provider's rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Class<?>[] screens = {VariableSpeedActivity.class, JoinerActivity.class, ToGifActivity.class,
                ClippingSizeActivity.class, ClippingTimeActivity.class};
        for (int position = 0; position < 5; position++) {
            ShadowActivity.IntentForResult request = tapTool(position);
            // The two-video tool gets rows 0 and 2; every other tool gets row 0.
            Activity picker = position == 1 ? pick(request, 0, 2) : pick(request, 0);
            assertTrue(picker.isFinishing());
            // Hands the picker's result back to MainActivity, as the system would after the picker
            // finishes.
            shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[position].getName(), opened.getComponent().getClassName());
            // newest first
            assertEquals("/sdcard/newest.mp4", opened.getStringExtra("paramsPath1"));
            // Row 0 being newest.mp4 (date 300) and row 2 being old.mp4 (date 100) shows the list
            // is sorted by date_added descending; single-video tools get no second path.
            assertEquals(position == 1 ? "/sdcard/old.mp4" : null, opened.getStringExtra("paramsPath2"));
        }
    }

    @Test
    public void pickerAsksForThePermissionKeepsTheCountsAndBackOpensNothing() {
        ShadowActivity.IntentForResult request = tapTool(1);
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        // Built before the grant, the picker records a request for the video read permission.
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        // One row against a minimum of two keeps the picker open, and a toast states the minimum.
        Activity tooFew = pick(request, 0);
        assertFalse(tooFew.isFinishing());
        assertEquals("请至少选择2个", ShadowToast.getTextOfLatestToast());

        // Three taps against a maximum of two still yield only two items in the result, and the
        // toast states the maximum.
        Activity tooMany = pick(request, 0, 1, 2);
        assertEquals("最多选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(tooMany).getResultIntent().getParcelableArrayListExtra("items").size());

        // Clears earlier starts, so the null check below only sees what the cancelled result
        // causes.
        shadowOf(main).clearNextStartedActivities();
        // A cancelled result with no data must open no tool screen.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mediaItemSurvivesAParcel() {
        MediaItem item = new MediaItem();
        item.setPath("/sdcard/a.mp4");
        item.setName("a.mp4");
        item.setWidth(320);
        item.setDuration(65000);
        item.setDurationText("01:05");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to 0 so that createFromParcel reads from the first written byte.
        parcel.setDataPosition(0);
        MediaItem copy = MediaItem.CREATOR.createFromParcel(parcel);
        assertEquals(item, copy);
        assertEquals(320, copy.getWidth());
        assertEquals("01:05", copy.getDurationText());
        // The date added was never set, so this checks that its default value also survives the
        // parcel.
        assertEquals(item.getDateAdded(), copy.getDateAdded());
    }
}
