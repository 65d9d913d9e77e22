/*
 * Opens a camera photo and video by file name in PhotoActivity and VideoActivityNew, then checks
 * what the camera records after each command. These records are the playback file path and the
 * play state. Files are written into the camera's photo and video folders, reached through the
 * inherited photos() and videos(). The tap helper waits for each command's loading dialog to
 * close, so the camera has replied before its state is read. Saved copies land under the app's
 * files directory and are compared by length with the camera's file.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.app.activity.PhotoActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.VideoActivityNew;
import com.ralvazo.ldwinnovation.myapplication.app.widget.CustomSoSHintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A camera photo and video opened as the file list opens them: playback commands and saving to the phone. */
public class PlaybackTest extends AppTestBase {

    /**
     * Only these bare names travel in the intents; the camera is asked for them under
     * /mnt/extsd/photo/ or /mnt/extsd/video/.
     */
    private static final String PHOTO = "IMG_20240101_120000.jpg";
    private static final String VIDEO = "VID_20240101_120000.mp4";

    /** The phone's download folder: Robolectric's external storage is not mounted, so it is under the app's files. */
    private File cache(String name) {
        return new File(app.getFilesDir(), "HOOTCAMERA/cache/" + name);
    }

    private static File jpeg(File f) throws Exception {
        // A 160x120 JPEG. The photo test checks the width 160, and the video tests reuse the file
        // because only its length matters for a download.
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Taps a view and waits for the loading dialog it shows to close on the camera's reply. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // The dialog is read right after the click, so it is the loading dialog that click opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the reply", () -> !loading.isShowing());
    }

    private VideoActivityNew openVideo() {
        VideoActivityNew a = launch(VideoActivityNew.class, new Intent(app, VideoActivityNew.class).putExtra("videofile", VIDEO));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Both conditions must hold: the loading dialog has closed and the camera reports
        // "playing".
        waitUntil("playback", () -> !loading.isShowing() && "playing".equals(camera.getPlayState()));
        assertEquals("/mnt/extsd/video/" + VIDEO, camera.getPlaybackFile());
        return a;
    }

    @Test
    public void photoIsOpenedShownSavedAndClosed() throws Exception {
        File photo = jpeg(new File(photos(), PHOTO));
        PhotoActivity a = launch(PhotoActivity.class, new Intent(app, PhotoActivity.class).putExtra("photofile", PHOTO));
        // The camera must record the photo's full camera path as its playback file.
        waitUntil("430", () -> ("/mnt/extsd/photo/" + PHOTO).equals(camera.getPlaybackFile()));
        ImageView shown = a.findViewById(R.id.activity_photo_iv);
        // The decoded bitmap width must match the 160 pixels written above.
        waitUntil("the photo", () -> shown.getDrawable() instanceof BitmapDrawable
                && shown.getDrawable().getIntrinsicWidth() == 160);

        a.findViewById(R.id.activity_photo_save_btn).performClick();
        waitUntil("the saved copy", () -> app.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        // The saved copy has the same length as the camera file. A second save only shows the
        // file-exists toast.
        assertEquals(photo.length(), cache(PHOTO).length());
        a.findViewById(R.id.activity_photo_save_btn).performClick();
        assertEquals(app.getString(R.string.file_is_exists), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.activity_photo_back_ll).performClick();
        // Going back must clear the camera's playback file and finish the page.
        waitUntil("431 and the page closed", () -> camera.getPlaybackFile() == null && a.isFinishing());
    }

    @Test
    public void videoControlsDriveThePlayback() throws Exception {
        jpeg(new File(videos(), VIDEO));
        VideoActivityNew a = openVideo();
        // The first pause tap pauses playback. Fast-forward while paused only shows a toast and
        // opens no dialog, so it is clicked directly, not through tap.
        tap(a, R.id.video_pause);
        assertEquals("paused", camera.getPlayState());
        // fast-forward and rewind need the video playing
        a.findViewById(R.id.video_go_iv).performClick();
        assertEquals(app.getString(R.string.please_stop_player), ShadowToast.getTextOfLatestToast());
        tap(a, R.id.video_pause);
        assertEquals("playing", camera.getPlayState());
        // The forward button toggles between "forward" and "playing", while the back button sets
        // "rewind".
        tap(a, R.id.video_go_iv);
        assertEquals("forward", camera.getPlayState());
        tap(a, R.id.video_go_iv);
        assertEquals("playing", camera.getPlayState());
        tap(a, R.id.video_back_iv);
        assertEquals("rewind", camera.getPlayState());
        a.findViewById(R.id.ac_video_back_ll).performClick();
        // Leaving the page must set the camera state to "closed" and finish the activity.
        waitUntil("431 and the page closed", () -> "closed".equals(camera.getPlayState()) && a.isFinishing());
    }

    @Test
    public void videoDownloadPausesShowsProgressAndSaves() throws Exception {
        File video = jpeg(new File(videos(), VIDEO));
        VideoActivityNew a = openVideo();
        a.findViewById(R.id.video_download).performClick();
        // A download first pauses playback and then opens a CustomSoSHintDialog that shows
        // progress.
        waitUntil("the download dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomSoSHintDialog);
        assertEquals("paused", camera.getPlayState());
        Dialog down = ShadowDialog.getLatestDialog();
        // The download is done once the dialog has closed and the copy has the same length as the
        // camera file.
        waitUntil("the download", () -> !down.isShowing() && cache(VIDEO).length() == video.length());
        idle(200);
        // After a short idle, the dialog's final progress text reads "100%" beside the completion
        // message.
        assertEquals("100%", ((TextView) down.findViewById(R.id.down_num_tv)).getText().toString());
        assertEquals(app.getString(R.string.down_complite), ((TextView) down.findViewById(R.id.down_complite_tv)).getText().toString());

        a.findViewById(R.id.video_download).performClick();
        // A second download of the same file is refused with the file-exists toast.
        assertEquals(app.getString(R.string.file_is_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoLargerThanTheFreeSpaceIsRefused() throws Exception {
        try (RandomAccessFile huge = new RandomAccessFile(new File(videos(), VIDEO), "rw")) {
            // sparse: as long as the phone's free space plus 1 GB, taking no room on the disk
            huge.setLength(app.getFilesDir().getUsableSpace() + (1L << 30));
        }
        VideoActivityNew a = openVideo();
        a.findViewById(R.id.video_download).performClick();
        // A file larger than the phone's free space is refused with the card-size toast. The
        // dialog closes, and no copy appears in the cache folder.
        waitUntil("the refusal", () -> app.getString(R.string.card_size_error).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cache(VIDEO).exists());
        // Deletes any ".tmp" file of the refused download; deleteIfExists works whether or not one
        // was left.
        Files.deleteIfExists(cache(VIDEO + ".tmp").toPath());
    }
}
