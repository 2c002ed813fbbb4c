/*
 * Each test starts a fresh Device in setUp and stops it in tearDown, so every test begins from an
 * app that has just started. The first test checks what that start leaves behind: the SDK is
 * initialized, a home-key receiver exists, and the platformSDKFromJS interface accepts a call. The
 * second sends a JS message and reads what comes back on sendToJS.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.monitor.HomeKeyReceiver;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start and the JS echo, through MainActivity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device(0, null);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void startInitsTheSdkAndRegistersTheJsInterfaces() {
        assertTrue(FYGameSDK.isInited());
        assertTrue(HomeKeyReceiver.getExistingInstance() != null);
        assertTrue(EgretNativeAndroid.getCurrent().fromJs("platformSDKFromJS", "{}"));
    }

    @Test
    public void sendToNativeEchoesToSendToJs() {
        device.js("sendToNative", "hi");
        assertEquals(Arrays.asList("Native get message: hi"), device.sentToJs("sendToJS"));
    }
}
