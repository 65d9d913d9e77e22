/*
 * Tests of the link between the app and the camera: SocketApi connecting and reconnecting, the
 * camera card's navigation, CameraInfoService's status sync and polling, SendPhoneInfoService, and
 * ThreadPoolProcressor. The SocketApi singleton and the "isSocketConnect" and "workStatus"
 * preferences are shared state that persists across taps. For that reason, some tests drop the
 * link or preset a flag before acting. The inherited camera field is closed and restarted on the
 * same card when a test needs the link to break. Background results are awaited with waitUntil or
 * bounded queue polls, not with fixed sleeps.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.app.activity.GuideActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MainActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MyCameraActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MyFileListActivity;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.core.BaseThreadPoolRunnable;
import com.ralvazo.ldwinnovation.myapplication.app.core.ThreadPoolProcressor;
import com.ralvazo.ldwinnovation.myapplication.app.service.CameraInfoService;
import com.ralvazo.ldwinnovation.myapplication.app.service.SendPhoneInfoService;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LinkTest extends AppTestBase {

    /**
     * The card connects before it navigates, so this waits for the started intent instead of
     * reading it at once.
     */
    private String tapCameraCard(MainActivity main) {
        main.findViewById(R.id.fg2_main_rl).performClick();
        return waitForStarted().getComponent().getClassName();
    }

    @Test
    public void cameraCardOpensTheCameraScreenOrTheFileListByTheStoredWorkStatus() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // With no "workStatus" stored, the tap opens MyCameraActivity and leaves the link flag
        // true.
        assertEquals(MyCameraActivity.class.getName(), tapCameraCard(main));
        assertTrue(SharePreferenceUtils.getValueFromSP(app, "isSocketConnect", false));
        // a link left open is reused without a reader and ends in the time-out: drop it first
        SocketApi.getInstance().disConnect();
        // A stored workStatus of 1 sends the same tap to the file list instead.
        SharePreferenceUtils.putValueToSP(app, "workStatus", 1);
        assertEquals(MyFileListActivity.class.getName(), tapCameraCard(main));

        // a link the camera closes is closed here too, so the next tap opens a new one
        camera.close();
        // Waiting for getConnState to turn false proves the app noticed the camera close. The new
        // camera is then started on the same card.
        waitUntil("the link to drop", () -> !SocketApi.getInstance().getConnState());
        camera = StandInCamera.start(card);
        assertEquals(MyFileListActivity.class.getName(), tapCameraCard(main));
    }

    @Test
    public void leavingTheHomeScreenRightAfterConnectingOpensNothing() {
        // setup() leaves the activity resumed. The tap starts the link, and the activity is
        // destroyed as soon as the flag shows it connected.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.fg2_main_rl).performClick();
        waitUntil("the link", () -> SharePreferenceUtils.getValueFromSP(app, "isSocketConnect", false));
        main.pause().stop().destroy();
        // A second of looper time lets any delayed navigation run; none may start an activity on
        // the destroyed screen.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cameraCardOpensTheGuideWhenTheCameraDoesNotAnswer() {
        camera.close();
        camera = null;
        // The flag is preset true, so the false read below proves the failed connect resets it.
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
        assertEquals(GuideActivity.class.getName(), tapCameraCard(launch(MainActivity.class)));
        assertFalse(SharePreferenceUtils.getValueFromSP(app, "isSocketConnect", true));
        assertFalse(SocketApi.getInstance().getConnState());
    }

    @Test
    public void statusSyncSetsTheCameraClockAndStoresItsReplies() throws Exception {
        // put the camera's clock far off first
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + SocketApi.socketName + ":8090/").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"command\":90,\"valueString\":\"2001-01-01 00:00:00\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // 86400000 ms is one day, so the camera clock must now be more than a day behind real
        // time.
        assertTrue(camera.getClock() < System.currentTimeMillis() - 86400000L);

        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
        ServiceController<CameraInfoService> service = Robolectric.buildService(CameraInfoService.class).create();
        // availSize defaults to -1, so a value of at least 0 means the disk info reply has been
        // stored. The other keys are checked once it arrives.
        waitUntil("the disk info", () -> SharePreferenceUtils.getValueFromSP(app, "availSize", -1) >= 0);
        assertEquals("standin-1.0", SharePreferenceUtils.getValueFromSP(app, "version", ""));
        assertEquals("STANDIN-0001", SharePreferenceUtils.getValueFromSP(app, "camera_id", ""));
        // The stored total is in MiB: the card's total bytes shifted right by 20. For example,
        // 8589934592 bytes >> 20 = 8192.
        assertEquals(card.getTotalSpace() >> 20, SharePreferenceUtils.getValueFromSP(app, "totalSize", -1));
        assertEquals("1280x720", SharePreferenceUtils.getValueFromSP(app, "resolution", ""));
        assertEquals(100, SharePreferenceUtils.getValueFromSP(app, "batteryLevel", -1));
        assertEquals(0, SharePreferenceUtils.getValueFromSP(app, "workStatus", -1));
        // A clock within 60 s of now shows that the service set the camera clock back to the
        // phone's time.
        assertTrue(Math.abs(camera.getClock() - System.currentTimeMillis()) < 60000);

        // destroyed, the service polls no more (every 6 s while it runs)
        waitUntil("a status poll", () -> polls() > 0);
        service.destroy();
        // The count is taken just after destroy. A 7 s window spans more than one 6 s interval, so
        // a poll still running would add at least one more entry.
        long polls = polls();
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            // idle(50) keeps the main looper running, and the short sleep lets real time pass for
            // the background threads.
            idle(50);
            Thread.sleep(10);
        }
        assertEquals(polls, polls());
    }

    /**
     * Counts the successful status polls by their log lines under the CameraInfoService tag, as
     * captured by ShadowLog.
     */
    private static long polls() {
        return ShadowLog.getLogsForTag("CameraInfoService").stream()
                .filter(log -> log.msg.startsWith("sendLongTimeCameraInfoBeanCommand onSuccess")).count();
    }

    @Test
    public void statusSyncStoresNothingFromACameraThatDoesNotAnswer() {
        camera.close();
        camera = null;
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
        Robolectric.buildService(CameraInfoService.class).create();
        // Waits for the log line the failed camera info request writes. idle(500) then gives any
        // late write a chance to land before the defaults are checked.
        waitUntil("the camera info request to fail", () -> ShadowLog.getLogsForTag("CameraInfoService").stream()
                .anyMatch(log -> log.msg.startsWith("GET_CAMERA_INFO_FILE")));
        idle(500);
        // Both reads return their defaults, so nothing was stored from the silent camera.
        assertEquals(-1, SharePreferenceUtils.getValueFromSP(app, "batteryLevel", -1));
        assertEquals("none", SharePreferenceUtils.getValueFromSP(app, "version", "none"));
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", false);
    }

    @Test
    public void phoneInfoServiceSendsThePhoneDescriptionOverTheLink() {
        // connect() opens the link before the service is created, so the service has a socket to
        // write to.
        connect();
        Robolectric.buildService(SendPhoneInfoService.class).create();
        waitUntil("the phone info", () -> camera.getPhoneInfo() != null);
        // The camera records the raw text it received; parsed as JSON, it must carry the phone
        // model, the Android release and appVersion "1.0".
        JSONObject info = JSON.parseObject(camera.getPhoneInfo());
        assertEquals(Build.MODEL, info.getString("phoneModel"));
        assertEquals(Build.VERSION.RELEASE, info.getString("androidVersion"));
        assertEquals("1.0", info.getString("appVersion"));
    }

    @Test
    public void socketApiPublicCalls() throws Exception {
        final SocketApi api = SocketApi.getInstance();
        final BlockingQueue<String> chunks = new LinkedBlockingQueue<>();
        // Every chunk the read loop receives is pushed onto this queue, so the test can wait on it
        // with a timeout.
        api.setConnectionListener(chunks::add);
        // connect() blocks in its read loop, so it runs on its own thread; the RuntimeException
        // from the closed socket ends that thread quietly.
        Thread reader = new Thread(() -> {
            try {
                api.connect();
            } catch (RuntimeException closed) {
                // disConnect closes the socket under the read
            }
        });
        reader.start();
        // The first chunk, within 10 s, must contain a "workStatus" key. It is passed as the
        // assertion message, so a failure shows what arrived.
        String first = chunks.poll(10, TimeUnit.SECONDS);
        assertTrue(first, first.contains("\"workStatus\""));
        assertTrue(api.isCont());
        api.sendMessage("{\"a\":1}");
        api.sendAuth("auth");
        // Both writes arrive in order, and the camera records them joined as one string.
        waitUntil("both sends", () -> "{\"a\":1}auth".equals(camera.getPhoneInfo()));
        api.disConnect();
        reader.join(5000);
        // disConnect must end the blocked read within the 5 s join.
        assertFalse(reader.isAlive());

        // a link the camera closes ends the read and is closed, so the next call reads a new one
        Thread again = new Thread(api::connect);
        again.start();
        // The camera then closes the socket, which must end this read without a disConnect call.
        assertTrue(chunks.poll(10, TimeUnit.SECONDS).contains("\"workStatus\""));
        camera.close();
        again.join(5000);
        camera = StandInCamera.start(card);
        again = new Thread(api::connect);
        again.start();
        // The poll returns null after 10 s with no chunk, hence the null check before contains.
        String anew = chunks.poll(10, TimeUnit.SECONDS);
        assertTrue(anew, anew != null && anew.contains("\"workStatus\""));
        api.disConnect();
        again.join(5000);

        // After the reconnects, connect() must leave the singleton reporting connected by both
        // getConnState and isCont.
        connect();
        assertTrue(api.getConnState());
        assertTrue(api.isCont());
    }

    @Test
    public void threadPoolRunsEachRunnableOnAPoolThreadWithItsCallbackAndRefusesWorkAfterClose() throws Exception {
        // A submitted runnable receives the callback passed to submit and reports the state 7
        // through it.
        ThreadPoolProcressor pool = new ThreadPoolProcressor();
        final BlockingQueue<Object[]> states = new LinkedBlockingQueue<>();
        BaseThreadPoolRunnable task = new BaseThreadPoolRunnable() {
            @Override
            public void run() {
                callback.onProcressState(7);
            }
        };
        pool.submit(task, state -> states.add(new Object[]{state, Thread.currentThread()}));
        Object[] got = states.poll(10, TimeUnit.SECONDS);
        assertEquals(7, got[0]);
        // The callback ran on a pool thread, not on the test thread.
        assertNotEquals(Thread.currentThread(), got[1]);
        pool.close();
        try {
            pool.submit(task, state -> { });
            fail("submit after close");
        } catch (NullPointerException expected) {
            // the pool is gone, as close() documents
        }
    }
}
