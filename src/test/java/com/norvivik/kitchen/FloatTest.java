package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelronix.game.floatview.LogoFloatView;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.monitor.FloatWindowMonitor;
import com.pelronix.game.monitor.HomeKeyReceiver;
import com.pelronix.game.user.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/** The float button after a login, its menu, bind phone, pause/resume, Home and FloatWindowMonitor. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    private static final String LOGOUT = "{\"code\":0,\"message\":\"退出登录成功\",\"type\":\"logout\"}";
    private Device device;
    private final Set<Thread> oldMonitors = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        oldMonitors.addAll(monitors());
        // A new Application each test: let the start register the Home receiver with it.
        ReflectionHelpers.setStaticField(HomeKeyReceiver.class, "instance", null);
        device = new Device(0, null);
    }

    @After
    public void tearDown() throws Exception {
        FYGameSDK.recycle();
        device.stop();
    }

    private Set<Thread> monitors() {
        Set<Thread> set = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FloatWindowMonitor && t.isAlive() && !oldMonitors.contains(t)) {
                set.add(t);
            }
        }
        return set;
    }

    private LogoFloatView login() throws Exception {
        device.guestLogin();
        return floatView();
    }

    private LogoFloatView floatView() {
        for (View v : device.windows()) {
            if (v instanceof LogoFloatView) {
                return (LogoFloatView) v;
            }
        }
        return null;
    }

    private static int x(View v) {
        return ((WindowManager.LayoutParams) v.getLayoutParams()).x;
    }

    private static float alpha(LogoFloatView v) {
        return v.findViewById(v.getResources().getIdentifier("fysdk_layout_content", "id",
                v.getContext().getPackageName())).getAlpha();
    }

    /** Drags the button from fromX to toX; returns its window x before the finger is lifted. */
    private int drag(View v, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 120, 0));
        device.pump();
        int moved = x(v);
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 120, 0));
        device.pump();
        return moved;
    }

    @Test
    public void showsAtTheLeftEdgeAfterLoginAndRunsTheMonitor() throws Exception {
        LogoFloatView view = login();
        assertNotNull(view);
        assertEquals(0, x(view));
        assertEquals(Gravity.LEFT, ((WindowManager.LayoutParams) view.getLayoutParams()).gravity
                & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(device.waitFor(() -> monitors().size() == 1, 3000));
    }

    @Test
    public void dragMovesAndSnapsToTheNearerEdge() throws Exception {
        LogoFloatView view = login();
        int width = device.main.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(240, drag(view, 10, 250));
        assertEquals(width, x(view));
        assertEquals(width - 180, drag(view, 330, 150));
        assertEquals(0, x(view));
    }

    @Test
    public void docksAfterFiveSecondsUntouched() throws Exception {
        LogoFloatView view = login();
        device.idle(3000);
        device.tap("fysdk_iv_float_view");
        assertNotNull(device.find("fysdk_tv_switch_account"));
        device.idle(3500);
        assertEquals(1f, alpha(view), 0);
        assertTrue(device.waitFor(() -> alpha(view) == 0.6f, 3000));
        assertNull(device.find("fysdk_tv_switch_account"));
        assertEquals(0, x(view));
    }

    @Test
    public void tapTogglesTheMenuAndSwitchAccountLogsOut() throws Exception {
        login();
        device.tap("fysdk_iv_float_view");
        assertNotNull(device.find("fysdk_tv_switch_account"));
        device.tap("fysdk_iv_float_view");
        assertNull(device.find("fysdk_tv_switch_account"));
        device.tap("fysdk_iv_float_view");
        device.tap("fysdk_tv_switch_account");
        assertTrue(device.sentToJs("platformSDKToJS").contains(LOGOUT));
        assertNull(floatView());
        // Logged out before the monitor was due to start: none may start.
        device.idle(1500);
        assertTrue(monitors().isEmpty());
    }

    @Test
    public void bindPhoneSetsTheTelephoneAndClosesTheDialog() throws Exception {
        login();
        device.tap("fysdk_iv_float_view");
        device.tap("fysdk_tv_bind_account");
        device.type("fysdk_et_bindphone_account", "1380013");
        device.tap("fysdk_iv_bindphone_get_code");
        assertTrue(device.toasts.contains("请输入正确的手机号"));
        device.type("fysdk_et_bindphone_account", "13800138000");
        device.tap("fysdk_iv_bindphone_get_code");
        assertTrue(device.waitFor(() -> device.server.lastCode("13800138000") != null, 5000));
        device.type("fysdk_et_bindphone_code", device.server.lastCode("13800138000"));
        device.tap("fysdk_tv_bindphone_commit");
        assertTrue(device.waitFor(() -> device.toasts.contains("绑定成功!"), 5000));
        assertEquals("13800138000", LoginHelper.getUserInfo().getTelephone());
        assertNull(device.find("fysdk_et_bindphone_account"));
        // The monitor brings the button back, now without "bind phone".
        assertTrue(device.waitFor(() -> floatView() != null, 3000));
        device.tap("fysdk_iv_float_view");
        assertNotNull(device.find("fysdk_tv_switch_account"));
        assertNull(device.find("fysdk_tv_bind_account"));
    }

    @Test
    public void homeAndPauseHideItResumeShowsItLogoutStopsTheMonitor() throws Exception {
        login();
        assertTrue(device.waitFor(() -> monitors().size() == 1, 3000));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        device.pump();
        assertNull(floatView());
        assertTrue(device.waitFor(() -> floatView() != null, 3000));
        device.home();
        device.idle(1500);
        assertNull(floatView());
        device.reopen();
        assertNotNull(floatView());
        device.js("platformSDKFromJS", "{\"type\":\"logout\"}");
        assertTrue(device.sentToJs("platformSDKToJS").contains(LOGOUT));
        assertNull(floatView());
        assertTrue(device.waitFor(() -> monitors().isEmpty(), 3000));
    }

    @Test
    public void withoutOverlayPermissionAndNoSettingsPageTheButtonStaysOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        login();
        assertNull(floatView());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsAreAskedForOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        login();
        assertNull(floatView());
        assertEquals(1, device.systemIntents.size());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, device.systemIntents.get(0).getAction());
        assertTrue(device.toasts.contains("请开启悬浮窗权限"));
        device.home();
        device.reopen();
        device.idle(1500);
        assertEquals(1, device.systemIntents.size());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(device.waitFor(() -> floatView() != null, 3000));
    }
}
