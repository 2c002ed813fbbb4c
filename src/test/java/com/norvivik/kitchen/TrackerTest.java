/*
 * These tests check what ThirdPartyTracker reports to the two stubbed trackers, EventUtils and
 * Tracking, which record events into static lists. The reports come from one scripted session:
 * role submits, a guest login, a JS logout and login, then an Alipay pay. The session runs once
 * with the setup the Device start leaves and once after both switches are read as false from a
 * substituted fysdk_game.info. A third test gives FYGameSDK an activity whose info file holds only
 * AppId, GameName, FullScreen and ScreenType, and expects init to fail with a toast.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.pelronix.game.bean.RoleInfo;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.tracking.ThirdPartyTracker;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Role level and tracker reports by their switches, and a fysdk_game.info without a key. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private Device device;

    /** An activity whose resources serve the assets set in {@link #resources}. */
    public static class OtherInfoActivity extends Activity {
        /**
         * This field is static so a test can set it before Robolectric builds the activity. It
         * stays set for later tests, but only this activity class reads it.
         */
        static Resources resources;

        @Override
        public Resources getResources() {
            return resources;
        }
    }

    @Before
    public void setUp() throws Exception {
        device = new Device(0, null);
        // Both stub event lists are static and outlive a test, so they are emptied before each
        // run; otherwise the size checks would count events from earlier tests.
        EventUtils.EVENTS.clear();
        Tracking.EVENTS.clear();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** Resources whose only asset is fysdk_game.info with this text (an AssetManager over a small zip). */
    private Resources withInfo(String info) throws Exception {
        // The temp zip is laid out like an APK. AssetManager finds fysdk_game.info under the
        // assets/ prefix of a path added to it.
        File zip = File.createTempFile("info", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/fysdk_game.info"));
            out.write(info.getBytes(StandardCharsets.UTF_8));
        }
        // The AssetManager is created through reflection. getConstructor finds only a public
        // no-argument constructor and throws if there is none.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        assets.addAssetPath(zip.getPath());
        // Display metrics and configuration come from the running main activity, so the new
        // Resources differ from the app's only in their assets.
        Resources base = device.main.getResources();
        return new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
    }

    private static RoleInfo role(String userId, int submitType) {
        RoleInfo role = new RoleInfo();
        role.setUserId(userId);
        role.setPlayId("p1");
        role.setPlayName("cook");
        role.setServerId("s1");
        role.setServerName("one");
        role.setLevel(5);
        role.setSubmitType(submitType);
        return role;
    }

    /** Roles before login and after a guest login, a JS logout and account login, then an Alipay pay. */
    private String playSession() throws Exception {
        // This role is submitted while nobody is logged in, with a user id that is not the one the
        // guest login will give.
        FYGameSDK.submitUserGameRole(device.main, role("u0", 1));
        device.guestLogin();
        String userId = FYGameSDK.getUserInfo().getUserId();
        FYGameSDK.submitUserGameRole(device.main, role(userId, 1));
        FYGameSDK.submitUserGameRole(device.main, role(userId, 3));
        // This submit is for a different user id, with submitType 2, and follows two submits for
        // the logged-in user.
        FYGameSDK.submitUserGameRole(device.main, role("other", 2));
        device.js("platformSDKFromJS", "{\"type\":\"logout\"}");
        device.js("platformSDKFromJS", "{\"type\":\"login\"}");
        device.tap("fysdk_tv_tip_login");
        // Three platformSDKToJS messages must be out before the pay starts; the pay's own message
        // makes the fourth.
        assertTrue(device.waitFor(() -> device.sentToJs("platformSDKToJS").size() == 3, 10000));
        // The JS pay asks for amount 6. The Alipay tap reaches the PayTask stub, which answers
        // unpaid (6001) because nothing here calls setNextResultPaid(true).
        device.js("platformSDKFromJS", "{\"type\":\"pay\",\"amount\":\"6\",\"order\":\"G1\",\"GoodsName\":\"gem\","
                + "\"GoodsDes\":\"d\",\"extend\":\"e\",\"callBackUrl\":\"http://cb\"}");
        device.tap("fysdk_tv_pay_alipay");
        assertTrue(device.waitFor(() -> device.sentToJs("platformSDKToJS").size() == 4, 10000));
        return userId;
    }

    @Test
    public void switchesOnReportRegisterLevelLoginOrderAndPurchase() throws Exception {
        String userId = playSession();
        // Four role submits give a single level event. The purchase carries paymentSucceeded=false
        // because PayTask answered unpaid, and it has paymentPriceInCent 1 and
        // missionRewardGotInGem 6 for the JS amount 6.
        assertEquals("[register {registerType=mobile_account, success=true}, level {level=5}, purchase {missionId=null, "
                + "missionName=gem, missionType=null, paymentPriceInCent=1, currencyType=alipay, paymentType=null, "
                + "paymentSucceeded=false, missionRewardGotInGem=6}]", EventUtils.EVENTS.toString());
        // Tracking holds exactly one register and one login, both with the guest user's id, even
        // though the session logs in again by account after the JS logout.
        assertEquals("[register {accountId=" + userId + "}, login {accountId=" + userId + "}]",
                Tracking.EVENTS.subList(0, 2).toString());
        assertEquals("order", Tracking.EVENTS.get(2).name);
        // The order amount is the float 6.0, equal to the amount 6 sent from JS.
        assertEquals(6.0f, Tracking.EVENTS.get(2).params.get("amount"));
        assertEquals(3, Tracking.EVENTS.size());
    }

    @Test
    public void switchesOffReportNothing() throws Exception {
        Resources off = withInfo("TouTiaoSwitch=false\nTrackSwitch=false\n");
        // The tracker is re-initialized with a context whose resources give an info file that
        // turns both switches off; the rest of the session runs unchanged.
        ThirdPartyTracker.init(new ContextWrapper(device.main) {
            @Override
            public Resources getResources() {
                return off;
            }
        });
        playSession();
        assertTrue(EventUtils.EVENTS.isEmpty());
        assertTrue(Tracking.EVENTS.isEmpty());
    }

    @Test
    public void infoWithoutAKeyFailsTheInit() throws Exception {
        // This must be set before buildActivity, so the built activity serves this file from
        // getResources.
        OtherInfoActivity.resources = withInfo("AppId=1001\nGameName=g\nFullScreen=true\nScreenType=1\n");
        Activity activity = Robolectric.buildActivity(OtherInfoActivity.class).get();
        // Init already succeeded when the Device started; re-initializing with this activity has
        // to clear that state.
        assertTrue(FYGameSDK.isInited());
        FYGameSDK.onCreateAndInit(activity);
        device.pump();
        assertFalse(FYGameSDK.isInited());
        assertEquals("FYSDK-SDK初始化失败，请检查fysdk_game.info配置", device.toasts.get(device.toasts.size() - 1));
    }
}
