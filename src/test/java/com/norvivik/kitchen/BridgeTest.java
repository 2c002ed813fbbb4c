/*
 * Drives MainActivity through the Device harness under Robolectric and checks what reaches the JS
 * side and the SDKs. It covers clipboard replies keyed by request id, reward results going to
 * rewardvideoback, the exit prompt on Back, and the pause and resume hooks of both analytics
 * agents, the engine and the float button.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;

import com.pelronix.game.manager.FloatManager;
import com.pelronix.game.user.LoginHelper;
import com.ss.android.common.applog.TeaAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/** Clipboard, reward video, exit on back and the pause/resume hooks, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device(0, null);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so each test gets a fresh device.
        device.stop();
    }

    @Test
    public void clipboardSetThenGetAnswersTheRequestWithData() throws Exception {
        // This read comes before any set, so its reply carries an empty data string.
        device.js("platformSDKFromJS", "{\"type\":\"getClipboardData\",\"id\":7}");
        device.js("platformSDKFromJS", "{\"type\":\"setClipboardData\",\"data\":\"abc\"}");
        ClipboardManager clipboard = (ClipboardManager) device.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        device.js("platformSDKFromJS", "{\"type\":\"getClipboardData\",\"id\":8}");
        // Each reply embeds the request JSON with data added as an escaped string in message,
        // under type clipboard and in request order, so JS can match replies by id.
        assertEquals(Arrays.asList(
                "{\"code\":0,\"message\":\"{\\\"type\\\":\\\"getClipboardData\\\",\\\"id\\\":7,\\\"data\\\":\\\"\\\"}\",\"type\":\"clipboard\"}",
                "{\"code\":0,\"message\":\"{\\\"type\\\":\\\"getClipboardData\\\",\\\"id\\\":8,\\\"data\\\":\\\"abc\\\"}\",\"type\":\"clipboard\"}"),
                device.sentToJs("platformSDKToJS"));
    }

    @Test
    public void rewardVideoForwardsOnlyResult101Data() {
        // The expected payload carries RewardVideoActivity's reward name and amount, with the
        // check passed.
        device.js("rewardvideo", "");
        assertEquals(Arrays.asList("{\"rewardVerify\":true,\"rewardName\":\"金币\",\"rewardAmount\":10}"),
                device.sentToJs("rewardvideoback"));
        // A cancelled result on another request code must not be forwarded, so the count stays at
        // one.
        ReflectionHelpers.callInstanceMethod(device.main, "onActivityResult", ClassParameter.from(int.class, 200),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(android.content.Intent.class, null));
        assertEquals(1, device.sentToJs("rewardvideoback").size());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        EgretNativeAndroid egret = EgretNativeAndroid.getCurrent();
        // Back opens the exit prompt; button2, its negative button, only closes it.
        device.back();
        device.tap("button2");
        assertFalse(device.main.isFinishing());
        assertFalse(egret.isExited());
        // A quick press: the key's up reaches the game before the dialog takes focus.
        device.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Even after queued work runs, the activity is alive: the quick press only reopened the
        // prompt, which button2 then closes.
        device.pump();
        assertFalse(device.main.isFinishing());
        device.tap("button2");
        // Logging in first shows that confirming the exit also clears the user info.
        device.guestLogin();
        device.back();
        // button1, the positive button, exits the engine and destroys the activity.
        device.tap("button1");
        assertTrue(egret.isExited());
        assertTrue(device.main.isDestroyed());
        assertTrue(LoginHelper.getUserInfo() == null);
    }

    @Test
    public void pauseAndResumeReachAnalyticsEngineAndFloatButton() throws Exception {
        device.guestLogin();
        assertTrue(FloatManager.getInstance().isFloatShowing());
        // Counts are compared with the values read before each step, so only this one pause and
        // one resume are counted.
        int umPause = UMGameAgent.pauseCount, umResume = UMGameAgent.resumeCount;
        int teaPause = TeaAgent.pauseCount, teaResume = TeaAgent.resumeCount;
        // Home must pause both agents and the engine and take the float button down; reopening
        // must undo each of these.
        device.home();
        assertEquals(umPause + 1, UMGameAgent.pauseCount);
        assertEquals(teaPause + 1, TeaAgent.pauseCount);
        assertTrue(EgretNativeAndroid.getCurrent().isPaused());
        assertFalse(FloatManager.getInstance().isFloatShowing());
        device.reopen();
        assertEquals(umResume + 1, UMGameAgent.resumeCount);
        assertEquals(teaResume + 1, TeaAgent.resumeCount);
        assertFalse(EgretNativeAndroid.getCurrent().isPaused());
        assertTrue(FloatManager.getInstance().isFloatShowing());
    }
}
