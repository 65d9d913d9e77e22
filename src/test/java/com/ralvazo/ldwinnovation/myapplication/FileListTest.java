/*
 * Runs MyFileListActivity against the StandInCamera. Each test writes photo files with chosen
 * modification times into the card's photo folder, opens the list, and checks the four date
 * groups, their counts and grids against what is left on the card. Before every test the camera
 * clock is set over HTTP, which makes the groups fall on known days. open() launches the screen
 * and waits for it to load. Later steps use tap(), which clicks and idles 100 ms, and
 * waitForCamera(), which polls until the latest dialog closes. Several tests close the camera and
 * start it again to check failed pages and deletes.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.app.activity.MainActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MyCameraActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MyFileListActivity;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Camera files: date groups and counts, paging, edit-mode delete, back to shooting. */
public class FileListTest extends AppTestBase {

    /**
     * Set by open() or by launch() inside a test, and read by view(), text() and tap().
     */
    private MyFileListActivity list;

    /** The camera's clock on Friday 2024-05-17 at noon, so that each of the four groups can hold files. */
    @Before
    public void setCameraClock() throws Exception {
        // Posts to the camera's host on port 8090 and fails the test unless the reply is 200; it
        // is called again whenever a test starts a new camera.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + SocketApi.socketName + ":8090/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"command\":90,\"valueString\":\"2024-05-17 12:00:00\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void listsTheFourGroupsWithCountsOpensOneDeletesItsPicksAndGoesBackToShooting() throws Exception {
        // With the camera clock at the 17th, these dates fall in today (2 files), yesterday (1),
        // this week (3, on the 14th) and older (4). Only yesterday's photo gets a thumbnail.
        photos("2024-05-17 10:00:00", 2, false);
        photos("2024-05-16 10:00:00", 1, true);
        String[] week = photos("2024-05-14 10:00:00", 3, false);
        photos("2024-05-01 10:00:00", 4, false);
        open();
        assertArrayEquals(new String[]{"(2)", "(1)", "(3)", "(4)"}, new String[]{text(R.id.file_today_num_tv),
                text(R.id.file_yesterday_num_tv), text(R.id.file_week_num_tv), text(R.id.file_more_num_tv)});
        assertEquals(View.VISIBLE, view(R.id.recyclerview_vertical0).getVisibility());
        // Opening the list sets the camera's work status to 1; going back to shooting sets it to 0
        // again below.
        assertEquals(1, camera.getWorkStatus());

        tap(R.id.file_yesterday_ll);
        assertEquals(View.GONE, view(R.id.recyclerview_vertical0).getVisibility());
        final RecyclerView yesterday = view(R.id.recyclerview_vertical1);
        assertEquals(View.VISIBLE, yesterday.getVisibility());
        assertEquals(1, yesterday.getAdapter().getItemCount());
        // the cell's picture becomes the camera's 160x90 thumbnail in place of the square loading image
        waitUntil("the thumbnail", () -> {
            Drawable d = ((ImageView) yesterday.getChildAt(0).findViewById(R.id.fg_bg_iv)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > ((BitmapDrawable) d).getBitmap().getHeight();
        });

        tap(R.id.file_week_ll);
        // Enters edit mode, picks the first two cells of the week grid and deletes them, so that
        // group goes from 3 to 1.
        tap(R.id.fg_list_del_img);
        RecyclerView grid = view(R.id.recyclerview_vertical2);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        tap(R.id.week_laji_iv);
        waitForCamera();
        assertEquals("(1)", text(R.id.file_week_num_tv));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(new File(photos(), week[0]).exists() || new File(photos(), week[1]).exists());
        // 2 + 1 + 1 + 4 = 8 files are left on the card outside .thumb.
        assertEquals(8, cardFiles().length);

        tap(R.id.fg_list_iv_rl);
        assertEquals(MyCameraActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals(0, camera.getWorkStatus());
        assertEquals(0, (int) SharePreferenceUtils.getValueFromSP(app, "workStatus", 1));
    }

    /** Pages of 20 come in on scroll until the camera leaves the group out; over 100 picks go in two requests. */
    @Test
    public void pagesInOnScrollUntilTheLastPageAndDeletesOver100PicksInBatches() throws Exception {
        // 115 photos in today: the grid starts with 15 and each scroll to the end adds a page of
        // 20, giving 35, 55, 75, 95 and 115.
        photos("2024-05-17 11:00:00", 115, false);
        open();
        RecyclerView grid = view(R.id.recyclerview_vertical0);
        assertEquals(15, grid.getAdapter().getItemCount());
        for (int expected : new int[]{35, 55, 75, 95, 115}) {
            grid.scrollBy(0, 100000);
            waitUntil("a page of " + expected, () -> grid.getAdapter().getItemCount() == expected);
        }
        // One more scroll past the last page adds nothing and shows the "last" toast.
        grid.scrollBy(0, 100000);
        waitUntil("the last page", () -> app.getString(R.string.the_last).equals(ShadowToast.getTextOfLatestToast()));
        waitForCamera();
        assertEquals(115, grid.getAdapter().getItemCount());
        assertEquals("(115)", text(R.id.file_today_num_tv));

        tap(R.id.fg_list_del_img);
        // Ticking the group box picks all 115, which is more than 100, so the delete goes out in
        // two requests. Once it is done the card, the grid and the count text are all empty.
        tap(R.id.today_cb);
        tap(R.id.today_laji_iv);
        waitForCamera();
        assertEquals(0, cardFiles().length);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("", text(R.id.file_today_num_tv));
    }

    /** A page that fails (the camera went away) is asked for again on the next scroll to the end. */
    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        photos("2024-05-17 11:00:00", 35, false);
        open();
        RecyclerView grid = view(R.id.recyclerview_vertical0);
        // With the camera gone the page request fails; after 600 ms of idling and the dialog
        // closing, the grid still holds its first 15.
        camera.close();
        grid.scrollBy(0, 100000);
        idle(600);
        waitForCamera();
        assertEquals(15, grid.getAdapter().getItemCount());

        camera = StandInCamera.start(card);
        setCameraClock();
        // Scrolling up a little first lets the next scroll reach the end again and ask for the
        // page once more.
        grid.scrollBy(0, -200);
        grid.scrollBy(0, 100000);
        waitUntil("the page", () -> grid.getAdapter().getItemCount() == 35);
    }

    /** A pick taken back after select-all stays taken back when the grid is drawn again. */
    @Test
    public void aPickTakenBackAfterSelectAllStaysOffWhenTheGridIsDrawnAgain() throws Exception {
        String[] today = photos("2024-05-17 11:00:00", 3, false);
        open();
        RecyclerView grid = view(R.id.recyclerview_vertical0);
        tap(R.id.fg_list_del_img);
        tap(R.id.today_cb);
        // Takes back the first pick after select-all. The edit mode is then closed and opened
        // again before the delete, so only today[0], the newest photo, is left.
        grid.getChildAt(0).performClick();
        tap(R.id.fg_list_close_iv);
        tap(R.id.fg_list_del_img);
        tap(R.id.today_laji_iv);
        waitForCamera();
        assertArrayEquals(new String[]{today[0]}, cardFiles());
    }

    /** A delete that fails (the camera went away) leaves grid and count alone and does not skew the next one. */
    @Test
    public void aCameraThatGoesAwayFailsTheDeleteButNotTheCountAndSendsBackHome() throws Exception {
        photos("2024-05-17 11:00:00", 5, false);
        open();
        RecyclerView grid = view(R.id.recyclerview_vertical0);
        tap(R.id.fg_list_del_img);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // The camera closes after the picks are made, so the delete fails and the toast appears
        // while the count and grid stay at 5.
        camera.close();
        tap(R.id.today_laji_iv);
        waitForCamera();
        assertEquals(app.getString(R.string.operationDElFile), ShadowToast.getTextOfLatestToast());
        assertEquals("(5)", text(R.id.file_today_num_tv));
        assertEquals(5, grid.getAdapter().getItemCount());

        camera = StandInCamera.start(card);
        // Tapping delete again with a new camera deletes the same two picks that were kept, giving
        // 3.
        tap(R.id.today_laji_iv);
        waitForCamera();
        assertEquals("(3)", text(R.id.file_today_num_tv));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, cardFiles().length);

        camera.close();
        // Null so that stopCamera does not close it a second time.
        camera = null;
        // With the camera gone and the connected flag set, going back to shooting goes to
        // MainActivity instead, shows the error toast and clears the flag.
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
        tap(R.id.fg_list_iv_rl);
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.operationFile), ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreferenceUtils.getValueFromSP(app, "isSocketConnect", true));
    }

    /** Opened while recording with no card in the camera: stopping answers -157 and the card error shows. */
    @Test
    public void stoppingTheRecordingOnACardErrorShowsTheCardError() throws Exception {
        camera.close();
        // A camera started with no card folder; the stored isRecording flag makes the list screen
        // ask to stop recording when it opens.
        camera = StandInCamera.start(null);
        SharePreferenceUtils.putValueToSP(app, "isRecording", 1);
        list = launch(MyFileListActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the card error", () -> app.getString(R.string.snap_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prompt.isShowing());
        // The card error leaves the stored flag at 1.
        assertEquals(1, (int) SharePreferenceUtils.getValueFromSP(app, "isRecording", 0));
    }

    /** Writes n photos taken one second apart back from the given camera time, newest first. */
    private String[] photos(String time, int n, boolean thumbs) throws Exception {
        // Parsed in the default time zone, the same zone in which the file names are formatted
        // below.
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            // Photo i is i seconds older than the given time, so names[0] is the newest.
            long at = t - i * 1000L;
            names[i] = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(at) + ".jpg";
            File f = new File(photos(), names[i]);
            // Three bytes are enough for a file entry; the modification time set below is what
            // places it in a date group.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            f.setLastModified(at);
            if (thumbs) {
                // A 160x90 thumbnail under the same name in .thumb, wider than it is tall, which
                // the thumbnail wait in the first test checks for.
                ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "jpg", new File(photos(), ".thumb/" + names[i]));
            }
        }
        return names;
    }

    private String[] cardFiles() {
        // Leaves out names starting with a dot, such as the .thumb folder.
        return photos().list((dir, name) -> !name.startsWith("."));
    }

    private void open() {
        list = launch(MyFileListActivity.class);
        // idle(0) runs the tasks already posted, so the loading dialog exists before the wait
        // starts.
        idle(0);
        waitForCamera();
    }

    /** Waits for the screen's loading dialog to close. */
    private void waitForCamera() {
        // Every request the screen makes shows a dialog, so the latest one closing means the
        // camera has answered.
        waitUntil("the camera's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private <T extends View> T view(int id) {
        return list.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        // Lets the click's posted work run for 100 ms on the main looper.
        idle(100);
    }
}
