package com.ralvazo.ldwinnovation.myapplication;

import com.ralvazo.ldwinnovation.myapplication.app.activity.BootActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.MainActivity;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    @Test
    public void splashClearsTheLinkFlagsAndOpensHomeAfterThreeSeconds() {
        SharePreferenceUtils.putValueToSP(app, "isSocketConnect", true);
        BootActivity boot = launch(BootActivity.class);
        idle(2900);
        assertFalse(boot.isFinishing());
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(boot.isFinishing());
        assertFalse(SharePreferenceUtils.getValueFromSP(app, "isSocketConnect", true));
    }
}
