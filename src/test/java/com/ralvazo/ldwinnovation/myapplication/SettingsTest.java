/*
 * Robolectric tests of the settings screen and its scene-mode and auto-off screens. They tap list
 * rows by position and then check the camera object's state, the stored preferences, the toasts
 * and the files on disk. open() must run before row(), value() or confirm(), because those helpers
 * read the list it stores. The row numbers depend on the order of the screen's adapter: 1 flip, 2
 * watermark, 3 scene, 4 auto-off, 5 time, 7 to 9 the deletes and format, 11 to 13 battery and
 * storage, 15 cache.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.app.activity.FgSetAutoCloseActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.FgSetModeActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MySetActivity;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.widget.PushSlideSwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Set only by open(). Until then it is null, and every row helper would throw.
     */
    private ListView list;

    private void open() {
        list = (ListView) launch(MySetActivity.class).findViewById(R.id.set_list);
    }

    /** The settings row at a position, scrolled into view. */
    private View row(int position) {
        list.setSelection(position);
        idle(100);
        // ListView children are counted from the first visible row, so the position is shifted by
        // it. For example, position 15 with row 9 first on screen is child 6. The idle after
        // setSelection lets the list lay out that row first.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String value(int position) {
        return ((TextView) row(position).findViewById(R.id.set_list_cont)).getText().toString();
    }

    /** Taps a row that asks first and confirms; returns the question. */
    private CharSequence confirm(int position) {
        row(position).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message is read after the positive button is clicked, so it is the question of the
        // dialog that was just answered.
        return shadowOf(ask).getMessage();
    }

    private void waitForToast(int id) {
        // Only a toast whose text equals the string resource ends the wait.
        waitUntil("toast " + app.getString(id), () -> ShadowToast.showedToast(app.getString(id)));
    }

    @Test
    public void rowsShowStoredValuesAndSendFlipWatermarkTimeAndOpenTheirScreens() throws Exception {
        SharePreferenceUtils.putValueToSP(app, "batteryLevel", 80);
        SharePreferenceUtils.putValueToSP(app, "totalSize", 30000);
        SharePreferenceUtils.putValueToSP(app, "availSize", 1200);
        SharePreferenceUtils.putValueToSP(app, "timeWaterMark", 0);
        // put the camera's clock years off, for the time sync to set right
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + SocketApi.socketName + ":8090/").openConnection();
        c.setDoOutput(true);
        // Command 90 sets the camera's clock from valueString, here to a date years in the past.
        c.getOutputStream().write("{\"command\":90,\"valueString\":\"2001-01-01 00:00:00\"}".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        // The clock must be more than a day (86400000 ms) off before the screen opens, so the
        // later check shows that row 5 set it.
        assertTrue(Math.abs(camera.getClock() - System.currentTimeMillis()) > 86400000L);
        open();
        // The values are stored before open(), so they are present when the rows are built. The
        // rows show them with "%" or "MB" added: 80 becomes "80%".
        assertEquals("80%", value(11));
        assertEquals("30000MB", value(12));
        assertEquals("1200MB", value(13));

        View flip = row(1);
        flip.performClick();
        // The switch state is checked at once, before any camera answer.
        assertTrue(((PushSlideSwitchView) flip.findViewById(R.id.set_list_sw)).getSwitchState());
        waitUntil("flip on the camera", () -> camera.getCameraFlip() == 1);
        // The default of 0 means only a stored 1 passes.
        waitUntil("flip stored", () -> SharePreferenceUtils.getValueFromSP(app, "cameraFlip", 0) == 1);
        waitForToast(R.string.operationSuccess);
        row(2).performClick();
        waitUntil("watermark on the camera", () -> camera.getTimeWaterMark() == 1);
        row(5).performClick();
        // Within 5000 ms of the test's own clock counts as set.
        waitUntil("the camera's clock set", () -> Math.abs(camera.getClock() - System.currentTimeMillis()) < 5000);

        row(3).performClick();
        // Rows 3 and 4 open the scene-mode and auto-off screens, which are compared by class name.
        assertEquals(FgSetModeActivity.class.getName(), waitForStarted().getComponent().getClassName());
        row(4).performClick();
        assertEquals(FgSetAutoCloseActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void deleteLastAsksFirstThenDeleteAllAndFormatEmptyTheCard() throws Exception {
        File older = new File(photos(), "IMG_20240101_120000.jpg");
        File newest = new File(videos(), "VID_20240102_120000.mp4");
        assertTrue(older.createNewFile() && newest.createNewFile());
        // Setting the photo a day back makes the video the newest by modification time, so
        // deleting the last file must take the video and leave the photo.
        older.setLastModified(System.currentTimeMillis() - 86400000L);
        open();

        row(7).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.isDelLastFile), shadowOf(ask).getMessage().toString());
        // Checked while the question is still open, before any answer is given.
        assertTrue("nothing goes before the answer", newest.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.delastFileSuccess);
        assertFalse(newest.exists());
        assertTrue(older.exists());

        assertTrue(new File(photos(), "IMG_20240103_120000.jpg").createNewFile());
        confirm(8);
        waitForToast(R.string.delallFileSuccess);
        // Names starting with "." (such as .thumb) are left out of the count.
        assertEquals(0, photos().list((d, n) -> !n.startsWith(".")).length);

        // The file lies outside the media folders, so only a format of the whole card removes it.
        File stray = new File(card, "stray.txt");
        assertTrue(stray.createNewFile());
        confirm(9);
        waitForToast(R.string.FormatCardSuccess);
        assertFalse(stray.exists());
    }

    @Test
    public void cacheSizeIsShownAndClearingEmptiesTheFolderOnce() throws Exception {
        // External storage is reported as mounted, so the cache path below is on that storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = new File(Environment.getExternalStorageDirectory(), "HOOTCAMERA/ldw/cache");
        assertTrue(cache.mkdirs());
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "a.jpg"), "rw")) {
            // 1572864 bytes is 1.5 × 1048576, which row 15 shows as "1.50MB".
            f.setLength(1572864);
        }
        open();
        assertEquals("1.50MB", value(15));

        assertEquals(app.getString(R.string.isCache), confirm(15).toString());
        waitForToast(R.string.del_cache_success);
        String[] left = cache.list();
        assertTrue(left == null || left.length == 0);
        // After clearing, the list keeps its 16 rows and only row 15's value is emptied.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("", value(15));

        // The second clear runs on an empty folder. The toast count taken here lets the test
        // require exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        confirm(15);
        waitUntil("the second clear's answer", () -> ShadowToast.shownToastCount() > toasts);
        // The sleep and idle leave time for any extra toast to show before the exact count is
        // checked.
        Thread.sleep(200);
        idle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.no_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraThatDoesNotAnswerKeepsTheStoredFlipAndClosesTheLoadingDialog() {
        // With the camera closed and set to null, nothing answers, so the flip row must fail.
        camera.close();
        camera = null;
        open();
        row(1).performClick();
        waitForToast(R.string.operationFile);
        // The -1 default comes back, so no flip value was stored.
        assertEquals(-1, SharePreferenceUtils.getValueFromSP(app, "cameraFlip", -1));

        // Cleared so that the first failure toast cannot satisfy the second wait.
        ShadowToast.reset();
        confirm(7);
        // This is the dialog shown after the delete is confirmed. Once the failure toast appears,
        // it must be closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitForToast(R.string.operationFile);
        assertFalse(loading.isShowing());
    }

    @Test
    public void sceneModeSendsEachChoiceEvenBackToTheFirst() {
        // The stored scene is 0. Choosing 1 and then 0 again checks that a choice equal to the
        // stored value is still sent; waiting for 1 first keeps the 0 check from passing on the
        // camera's starting value.
        SharePreferenceUtils.putValueToSP(app, "cameraScen", 0);
        ListView modes = (ListView) launch(FgSetModeActivity.class).findViewById(R.id.fg_set_list);
        idle(100);
        // The id passed is the same as the position.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        waitUntil("scene 1 on the camera", () -> camera.getCameraScen() == 1);
        modes.performItemClick(modes.getChildAt(0), 0, 0);
        waitUntil("scene 0 on the camera", () -> camera.getCameraScen() == 0);
        // The check mark shows only on the row chosen last.
        assertEquals(View.VISIBLE, modes.getChildAt(0).findViewById(R.id.fg_set_item_iv).getVisibility());
        assertEquals(View.GONE, modes.getChildAt(1).findViewById(R.id.fg_set_item_iv).getVisibility());
    }

    @Test
    public void autoPowerOffSendsTheChosenMinutesAndMarksThemNextTime() {
        ListView times = (ListView) launch(FgSetAutoCloseActivity.class).findViewById(R.id.fg_set_list);
        idle(100);
        // Position 4 is the 30-minute choice, as the wait on getAutoOff shows.
        times.performItemClick(times.getChildAt(4), 4, 4);
        waitUntil("30 min on the camera", () -> camera.getAutoOff() == 30);
        // Launched again, so the mark must come from the stored choice.
        times = (ListView) launch(FgSetAutoCloseActivity.class).findViewById(R.id.fg_set_list);
        idle(100);
        assertEquals(View.VISIBLE, times.getChildAt(4).findViewById(R.id.fg_set_item_iv).getVisibility());
        assertEquals(View.GONE, times.getChildAt(0).findViewById(R.id.fg_set_item_iv).getVisibility());
    }
}
