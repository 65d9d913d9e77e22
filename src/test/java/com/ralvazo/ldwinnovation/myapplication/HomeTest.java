/*
 * Robolectric tests of the app's entry flow: the timed splash, the home carousel and its cards,
 * the services home starts, the permission round trip, and the about screen. Each test drives
 * activities through the helpers inherited from AppTestBase, such as launch, idle and
 * waitForStarted. Checks then read the shadow queues of started activities and services. Those
 * queues are consumed in order, so each assertion takes the next entry, and a null means nothing
 * more was started.
 */
package com.ralvazo.ldwinnovation.myapplication;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.app.activity.BootActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MainAbout;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MainActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MainFile;
import com.ralvazo.ldwinnovation.myapplication.app.activity.PermissionsActivity;
import com.ralvazo.ldwinnovation.myapplication.app.fragment.FragmentMainCamera;
import com.ralvazo.ldwinnovation.myapplication.app.fragment.FragmentMainLocal;
import com.ralvazo.ldwinnovation.myapplication.app.fragment.FragmentMainaBout;
import com.ralvazo.ldwinnovation.myapplication.app.service.CameraInfoService;
import com.ralvazo.ldwinnovation.myapplication.app.service.SendPhoneInfoService;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void splashClearsTheLinkFlagsAndOpensHomeAfterThreeSeconds() {
        // The flag is stored as true first, so the check at the end can only pass if the splash
        // writes it back as false.
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
        BootActivity boot = launch(BootActivity.class);
        // 2900 ms is just under the three-second delay, so the splash must still be open at this
        // point.
        idle(2900);
        assertFalse(boot.isFinishing());
        // Once the rest of the delay runs inside waitForStarted, the next started intent must
        // target MainActivity, and only then does the splash finish.
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(boot.isFinishing());
        // The read uses a default of true, so a missing key fails too: the splash has to write
        // false explicitly.
        assertFalse(SharePreferenceUtils.getValueFromSP(app, "isSocketConnect", true));
    }

    @Test
    public void carouselStartsOnTheCameraWrapsAtBothEndsAndOpensTheTappedPage() {
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Expected adapter order: five pages with Camera in the middle and copies of About and
        // Local at both ends, so position 0 mirrors 3 and position 4 mirrors 1.
        Class<?>[] pages = {FragmentMainaBout.class, FragmentMainLocal.class, FragmentMainCamera.class,
                FragmentMainaBout.class, FragmentMainLocal.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // The carousel opens on position 2, the camera page.
        assertEquals(2, pager.getCurrentItem());
        // Landing on the end copy at 4 must jump back to its real page at 1, and landing on 0 must
        // jump to 3; idle(60) lets the posted jump run.
        pager.setCurrentItem(4);
        idle(60);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle(60);
        assertEquals(3, pager.getCurrentItem());

        // Each card tap starts its own screen, and waitForStarted takes those intents in the order
        // they were started.
        main.findViewById(R.id.fg0_main_rl).performClick();
        assertEquals(MainAbout.class.getName(), waitForStarted().getComponent().getClassName());
        main.findViewById(R.id.fg1_main_rl).performClick();
        assertEquals(MainFile.class.getName(), waitForStarted().getComponent().getClassName());

        // Back once only warns: a second press calls System.exit
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Only one press is made here, since a second press would end the whole test process.
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeBindsTheStatusAndPhoneInfoServicesOnceAcrossResumes() {
        // setup() runs create, start and resume; the pause and resume that follow trigger a second
        // onResume.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause().resume();
        // Exactly two services are queued, CameraInfoService and then SendPhoneInfoService; the
        // null that follows shows the second resume started nothing more.
        assertEquals(CameraInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SendPhoneInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refusedPermissionsCloseHomeAndGrantedOnesBindThePhoneInfoService() throws Exception {
        // These are the permissions the manifest requests. All of them are denied on the shadow
        // app, so home has to ask for them.
        String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).denyPermissions(wanted);
        // Two rounds run, first denied and then granted, each with a fresh MainActivity.
        for (int result : new int[]{PermissionsActivity.PERMISSIONS_DENIED, PermissionsActivity.PERMISSIONS_GRANTED}) {
            MainActivity main = launch(MainActivity.class);
            // Launching home with permissions missing starts PermissionsActivity at once.
            Intent asked = shadowOf(main).getNextStartedActivity();
            assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());
            PermissionsActivity screen = launch(PermissionsActivity.class, asked);
            String[] missing = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            // Every wanted permission is denied, so the screen asks for all of them.
            assertEquals(wanted.length, missing.length);
            int[] grants = new int[missing.length];
            // one refusal is enough to refuse
            grants[0] = result == PermissionsActivity.PERMISSIONS_DENIED ? PackageManager.PERMISSION_DENIED : 0;
            screen.onRequestPermissionsResult(0, missing, grants);
            assertTrue(screen.isFinishing());
            assertEquals(result, shadowOf(screen).getResultCode());
            // The service queue is cleared here, so the check below sees only services started
            // after home receives the result.
            shadowOf(app).clearStartedServices();
            // The permission screen's result code is delivered back to home as an activity result
            // for the intent home sent.
            shadowOf(main).receiveResult(asked, result, null);
            // A refusal closes home and starts no service; a grant keeps home open and starts
            // SendPhoneInfoService.
            assertEquals(result == PermissionsActivity.PERMISSIONS_DENIED, main.isFinishing());
            Intent bound = shadowOf(app).getNextStartedService();
            assertEquals(result == PermissionsActivity.PERMISSIONS_GRANTED ? SendPhoneInfoService.class.getName() : null,
                    bound == null ? null : bound.getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheAppVersionAndTheCameraVersionOnceKnown() throws Exception {
        // versionName from the installed package info is what the about screen must show.
        String appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        MainAbout about = launch(MainAbout.class);
        assertEquals(appVersion, ((TextView) about.findViewById(R.id.activity_about_center_rl_tv2)).getText().toString());
        // With no camera version stored yet, the field shows some text that is neither empty nor
        // "0".
        String unknown = ((TextView) about.findViewById(R.id.activity_about_center_rl_tv4)).getText().toString();
        assertFalse(unknown.isEmpty() || unknown.equals("0"));
        // Once the "version" key (the one CameraInfoService stores in LinkTest) is set, a fresh
        // about screen shows it.
        SharePreferenceUtils.putValueToSP(app, "version", "standin-1.0");
        about = launch(MainAbout.class);
        assertEquals("standin-1.0", ((TextView) about.findViewById(R.id.activity_about_center_rl_tv4)).getText().toString());
    }
}
