package com.ralvazo.ldwinnovation.myapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared frame of the app's tests: the stand-in camera runs in-process on 127.0.0.1 (the
 * camera.host setting) with a fresh card folder, the app holds its permissions, and waits are
 * bounded and idle the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected File card;
    protected StandInCamera camera;

    @Before
    public void startCamera() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        card = Files.createTempDirectory("card").toFile();
        camera = StandInCamera.start(card);
    }

    @After
    public void stopCamera() {
        SocketApi.getInstance().disConnect();
        if (camera != null) {
            camera.close();
        }
    }

    /** Idles the main looper (advancing its clock) until the condition holds, at most 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent waitForStarted() {
        final Intent[] started = new Intent[1];
        waitUntil("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the socket link as the camera page does and waits for the camera's first data. */
    protected void connect() {
        final int[] first = {-1};
        SocketApi.getInstance().connect(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (first[0] < 0) first[0] = msg.what;
            }
        });
        waitUntil("the camera's first data", () -> first[0] >= 0);
        assertEquals("data, not a time-out", 1, first[0]);
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
    }

    protected File photos() {
        return new File(card, "photo");
    }

    protected File videos() {
        return new File(card, "video");
    }
}
