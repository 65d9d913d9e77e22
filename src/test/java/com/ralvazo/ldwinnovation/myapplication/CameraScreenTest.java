/*
 * Runs MyCameraActivity in Robolectric with native graphics against the StandInCamera that
 * AppTestBase starts before each test. The CanvasSurfaceView shadow gives every SurfaceView a
 * holder whose canvas draws into the static bitmap `screen` and whose posts are counted in
 * `posted`. open() resets both and then builds the activity, and close() tears it down after each
 * test. Each test taps the screen's buttons and then polls with waitUntil until the camera's
 * state, the stored preferences, toasts or dialogs show the expected result.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.app.activity.MyCameraActivity;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen against the stand-in camera: live view, snapshot, recording, modes, battery. */
@Config(shadows = CameraScreenTest.CanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest extends AppTestBase {

    /**
     * Static so that the shadow, which Robolectric creates itself, and the test read the same
     * bitmap; open() replaces it with a fresh 64x36 one.
     */
    static Bitmap screen;
    /**
     * Atomic because posts may come from a drawing thread while the test thread polls the count.
     */
    static final AtomicInteger posted = new AtomicInteger();

    /** Robolectric's surface has no canvas: this one draws on a bitmap and counts the frames posted. */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        /**
         * Only these two holder methods are overridden, and the rest of the holder behaves as
         * FakeSurfaceHolder does.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // Each lock returns a new Canvas over the shared bitmap, so whatever the view
                // draws ends up in `screen`.
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // The canvas is dropped here; the count is the test's only signal that a frame was
                // finished.
                posted.incrementAndGet();
            }
        };

        /**
         * Replaces SurfaceView.getHolder, so the app's views draw through the holder above rather
         * than Robolectric's, which has no canvas.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private ActivityController<MyCameraActivity> controller;

    /**
     * The bitmap and counter are reset before setup(), because setup() takes the activity through
     * create, start and resume, and frames can be posted from then on.
     */
    private MyCameraActivity open() {
        screen = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        posted.set(0);
        controller = Robolectric.buildActivity(MyCameraActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private static <T extends View> T view(MyCameraActivity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Counts only plain files, so the .thumb subfolder is left out; a missing folder makes
     * listFiles return null.
     */
    private static int filesIn(File folder) {
        return folder.listFiles(File::isFile).length;
    }

    @Test
    public void liveFramesFromTheStreamAreDrawn() {
        open();
        // Samples the bitmap only after three posts, so at least one full frame has been drawn.
        waitUntil("three frames", () -> posted.get() >= 3);
        // the stand-in's frames have a blue sky at the top right
        int sky = screen.getPixel(60, 1);
        // (60, 1) is the top-right corner of the 64x36 bitmap; the pixel's hex value is the
        // failure message.
        assertTrue(Integer.toHexString(sky), Color.blue(sky) > 180 && Color.red(sky) < 160);
    }

    @Test
    public void snapshotPutsAPhotoOnTheCardWithTheShutterSound() throws Exception {
        MyCameraActivity a = open();
        view(a, R.id.activity_camera_bottom_photo).performClick();
        waitUntil("a photo on the card", () -> filesIn(photos()) == 1);
        // The sound pool is private to the activity, so it is read by reflection to ask the shadow
        // which resource it played.
        Field snd = MyCameraActivity.class.getDeclaredField("snd");
        snd.setAccessible(true);
        assertTrue(shadowOf((SoundPool) snd.get(a)).wasResourcePlayed(R.raw.snap));
        // No toast at all means the snapshot reported no error.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void recordingStartsAndStopsOnlyAfterConfirming() {
        MyCameraActivity a = open();
        View record = view(a, R.id.activity_camera_bottom_video);
        record.performClick();
        // Both conditions must hold: the camera reports recording and the on-screen indicator is
        // visible.
        waitUntil("recording", () -> camera.isRecording() && view(a, R.id.record_btn).isShown());
        assertEquals(1, SharePreferenceUtils.getValueFromSP(app, "isRecording", 0));

        // A second tap does not stop recording; it opens a confirmation dialog first.
        record.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.affirm_del_folder), shadowOf(ask).getMessage().toString());
        // Half a second of idling with the dialog unanswered shows that the camera keeps recording
        // until the user confirms.
        idle(500);
        assertTrue(camera.isRecording());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming stops the recording, and the stopped clip must show up as exactly one file in
        // the video folder.
        waitUntil("a video on the card", () -> !camera.isRecording() && filesIn(videos()) == 1);
        waitUntil("the indicator off", () -> view(a, R.id.record_btn).getVisibility() == View.GONE);
        assertFalse(ask.isShowing());
        assertEquals(0, SharePreferenceUtils.getValueFromSP(app, "isRecording", 1));
    }

    @Test
    public void modeButtonsSwitchTheCameraMode() {
        MyCameraActivity a = open();
        // rb1 is checked when the screen opens.
        assertTrue(((RadioButton) view(a, R.id.rb1)).isChecked());
        view(a, R.id.rb2).performClick();
        waitUntil("mode 1", () -> camera.getCameraMode() == 1
                && SharePreferenceUtils.getValueFromSP(app, "cameraMode", 0) == 1);
        view(a, R.id.rb3).performClick();
        waitUntil("mode 0", () -> camera.getCameraMode() == 0
                && SharePreferenceUtils.getValueFromSP(app, "cameraMode", 1) == 0);
        assertTrue(view(a, R.id.activity_camera_bottom_photo).isShown());
        assertFalse(view(a, R.id.activity_camera_bottom_video).isShown());

        // a mode-0 tap before the camera answers a mode-1 one sends nothing: mode 1 is what is stored
        view(a, R.id.rb2).performClick();
        view(a, R.id.rb1).performClick();
        waitUntil("mode 1 stored", () -> camera.getCameraMode() == 1
                && SharePreferenceUtils.getValueFromSP(app, "cameraMode", 0) == 1);
    }

    @Test
    public void aModeChangeWhileRecordingAsksToStopAndKeepsTheMode() {
        MyCameraActivity a = open();
        view(a, R.id.activity_camera_bottom_video).performClick();
        waitUntil("recording", () -> SharePreferenceUtils.getValueFromSP(app, "isRecording", 0) == 1);

        // refused: the old button comes back and the camera goes on recording
        view(a, R.id.rb4).performClick();
        // The mode button pressed was rb4, but after declining the dialog rb1 is still the checked
        // one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertTrue(((RadioButton) view(a, R.id.rb1)).isChecked());
        assertTrue(camera.isRecording());

        // accepted: recording stops, no mode command is sent, the old button stays checked
        view(a, R.id.rb2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("recording stopped", () -> !camera.isRecording()
                && SharePreferenceUtils.getValueFromSP(app, "isRecording", 1) == 0);
        assertTrue(((RadioButton) view(a, R.id.rb1)).isChecked());
        // The camera is still in mode 0, so accepting only stopped the recording.
        assertEquals(0, camera.getCameraMode());
    }

    @Test
    public void batteryShowsTheStoredLevelOrCharging() {
        // Stored before open() so the screen reads them while it is created; level 55 with no
        // charging must give "55%" and the power_80_40 image.
        SharePreferenceUtils.putValueToSP(app, "batteryLevel", 55);
        SharePreferenceUtils.putValueToSP(app, "isCharging", 0);
        MyCameraActivity a = open();
        assertEquals("55%", ((TextView) view(a, R.id.power_tv)).getText().toString());
        // Drawables are compared by constant state because getDrawable returns a separate instance
        // each time.
        assertEquals(app.getDrawable(R.drawable.power_80_40).getConstantState(),
                ((ImageView) view(a, R.id.imageView_power)).getDrawable().getConstantState());
        // Closed so that the second open() builds a new activity that reads the changed charging
        // flag.
        close();

        SharePreferenceUtils.putValueToSP(app, "isCharging", 1);
        a = open();
        assertEquals(app.getString(R.string.isCharging), ((TextView) view(a, R.id.power_tv)).getText().toString());
    }

    @Test
    public void cardErrorIsReportedForSnapshotAndRecording() {
        // Each folder is emptied before it is deleted, because File.delete fails on a folder that
        // is not empty; assertTrue checks that each one existed and was removed.
        for (File f : new File[]{new File(photos(), ".thumb"), new File(videos(), ".thumb"), photos(), videos(), card}) {
            assertTrue(f.delete());
        }
        MyCameraActivity a = open();
        view(a, R.id.activity_camera_bottom_photo).performClick();
        waitUntil("the card error", () -> app.getString(R.string.snap_error).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        view(a, R.id.activity_camera_bottom_video).performClick();
        waitUntil("the card error", () -> app.getString(R.string.snap_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the card error the recording indicator stays hidden and the stored flag stays 0.
        assertEquals(View.GONE, view(a, R.id.record_btn).getVisibility());
        assertEquals(0, SharePreferenceUtils.getValueFromSP(app, "isRecording", 0));
    }
}
