/*
 * Drives the register dialogs, password reset and help links through Device; setUp opens the login
 * dialog and taps its register link, so every test starts in the phone register dialog. SMS codes
 * are taken from device.server with lastCode after the sent toast, and a wrong code is whichever
 * of "123456" and "654321" differs from the real one. Each successful registration ends in a login
 * reply on platformSDKToJS, which assertLogin checks.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelronix.game.activity.HelpActivity;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.util.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Register, phone register, find password and the help links, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The number goes through the SMS steps, and LoginRulesTest shows that validateAccount accepts
     * it.
     */
    private static final String PHONE = "13800138000";
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device(0, null);
        device.js("platformSDKFromJS", "{\"type\":\"login\"}");
        device.tap("fysdk_tv_tip_reg"); // LoginDialog -> PhoneRegisterDialog
    }

    @After
    public void tearDown() {
        FYGameSDK.recycle();
        device.stop();
    }

    private String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    private String lastToast() {
        // Returns null when there are no toasts, so calls such as "x".equals(lastToast()) stay
        // safe to make before any toast exists.
        return device.toasts.isEmpty() ? null : device.toasts.get(device.toasts.size() - 1);
    }

    /** Waits for the next message to JS and returns it. */
    private JSONObject nextToJs(int before) throws Exception {
        // Waits up to 10 seconds for a message past before and parses that first new one.
        assertTrue(device.waitFor(() -> device.sentToJs("platformSDKToJS").size() > before, 10000));
        return new JSONObject(device.sentToJs("platformSDKToJS").get(before));
    }

    /** Taps "get code" and returns the code the server sent. */
    private String sendCode(String phoneField, String button) {
        // The wait below ends on any new toast, so a failure toast also ends it and is then caught
        // by the equality check.
        int toasts = device.toasts.size();
        device.type(phoneField, PHONE);
        device.tap(button);
        assertTrue(device.waitFor(() -> device.toasts.size() > toasts, 10000));
        assertEquals("已将验证码发送到您的手机!", lastToast());
        // The code is read from what the server recorded for PHONE, not from the screen.
        return device.server.lastCode(PHONE);
    }

    private void assertLogin(JSONObject sent) throws Exception {
        assertEquals(0, sent.getInt("code"));
        assertEquals("login", sent.getString("type"));
        JSONObject user = new JSONObject(sent.getString("message"));
        // Both userId and token must be 32 characters long.
        assertEquals(32, user.getString("userId").length());
        assertEquals(32, user.getString("token").length());
    }

    /** Registers PHONE with the SMS code; returns the code. */
    private String registerPhone() throws Exception {
        String code = sendCode("fysdk_et_reg_account", "fysdk_iv_reg_get_code");
        device.type("fysdk_et_reg_code", code);
        // The agreement checkbox must be ticked, or register stops at the agreement toast.
        device.tap("fysdk_cb_reg");
        int before = device.sentToJs("platformSDKToJS").size();
        device.tap("fysdk_tv_reg");
        assertLogin(nextToJs(before));
        return code;
    }

    @Test
    public void accountRegisterShowsTheAccountAndGoGameLogsIn() throws Exception {
        // The account register dialog opens with a generated account and password already filled
        // in.
        device.tap("fysdk_tv_reg_tip_tel"); // PhoneRegisterDialog -> AccountRegisterDialog
        String account = text("fysdk_et_reg_account");
        String password = text("fysdk_et_reg_passwd");
        device.tap("fysdk_cb_reg");
        device.tap("fysdk_tv_reg");
        assertTrue(device.waitFor(() -> device.find("fysdk_tv_reg_success_go_game") != null, 10000));
        assertEquals(account, text("fysdk_tv_reg_success_account"));
        assertEquals(password, text("fysdk_tv_reg_success_passwd"));
        // The success dialog must show that the screenshot was saved.
        assertEquals("截图保存成功", text("fysdk_tv_reg_success_save_pic_fail"));
        // external storage is not mounted under Robolectric: ImageSaver writes to the app's files
        String[] saved = new File(device.main.getFilesDir(), Environment.DIRECTORY_PICTURES).list();
        // Exactly one picture must be saved, and its name must start with "account_".
        assertTrue(saved.length == 1 && saved[0].startsWith("account_"));
        // The dialog's view still reads its drawing cache after the screenshot.
        Bitmap cache = ((ViewGroup) device.find("fysdk_tv_reg_success_account").getRootView().findViewById(
                android.R.id.content)).getChildAt(0).getDrawingCache();
        // A null cache passes; only a cache that has been recycled fails.
        assertTrue(cache == null || !cache.isRecycled());
        int before = device.sentToJs("platformSDKToJS").size();
        device.tap("fysdk_tv_reg_success_go_game");
        // Go game closes the success dialog before the login reply is checked.
        assertNull(device.find("fysdk_tv_reg_success_go_game"));
        assertLogin(nextToJs(before));
    }

    @Test
    public void phoneRegisterWithTheSmsCodeLogsIn() throws Exception {
        String code = registerPhone();
        // The register button is gone, so the dialog has closed.
        assertNull(device.find("fysdk_tv_reg"));
        // The password is not made from the code and the phone number that the user typed.
        String password = new UserInfoDao(device.main).getLatestUser().getPassword();
        // The saved password passes the password validator and does not contain the SMS code.
        assertEquals("", CommonUtils.validatePassword(password));
        assertFalse(password.contains(code));
    }

    @Test
    public void registerNeedsTheAgreementAndTheRightCode() throws Exception {
        String code = sendCode("fysdk_et_reg_account", "fysdk_iv_reg_get_code");
        // A code is chosen that always differs from the real one: "654321" when the real code is
        // "123456", else "123456".
        device.type("fysdk_et_reg_code", code.equals("123456") ? "654321" : "123456");
        device.tap("fysdk_tv_reg");
        // The agreement is checked before the code, so its toast comes first.
        assertEquals("请同意用户服务注册协议和隐私策略", lastToast());
        device.tap("fysdk_cb_reg");
        device.tap("fysdk_tv_reg");
        assertTrue(device.waitFor(() -> "验证码错误".equals(lastToast()), 10000));
        // After the wrong-code toast the dialog stays open and nothing has been sent to JS.
        device.idle(100);
        assertNotNull(device.find("fysdk_tv_reg"));
        assertTrue(device.sentToJs("platformSDKToJS").isEmpty());
    }

    @Test
    public void findPasswordResetsAndTheNewPasswordLogsIn() throws Exception {
        registerPhone();
        // The phone account is saved; logging out and asking to log in again reopens the login
        // dialog.
        device.js("platformSDKFromJS", "{\"type\":\"logout\"}");
        device.js("platformSDKFromJS", "{\"type\":\"login\"}");
        device.tap("fysdk_tv_login_find_passwd");
        String code = sendCode("fysdk_et_findpasswd_tel", "fysdk_tv_findpasswd_get_code");
        device.type("fysdk_et_findpasswd_code", code.equals("123456") ? "654321" : "123456");
        device.type("fysdk_et_findpasswd_passwd", "newpass88");
        device.tap("fysdk_tv_findpasswd_commit");
        // A wrong code is refused first, and the real code is then entered into the same dialog.
        assertTrue(device.waitFor(() -> "验证码错误".equals(lastToast()), 10000));
        device.type("fysdk_et_findpasswd_code", code);
        device.tap("fysdk_tv_findpasswd_commit");
        // A reset brings back the login dialog with PHONE filled in, and the new password logs in.
        assertTrue(device.waitFor(() -> device.find("fysdk_et_login_account") != null, 10000));
        assertEquals("密码重置成功!", lastToast());
        assertEquals(PHONE, text("fysdk_et_login_account"));
        device.type("fysdk_et_login_passwd", "newpass88");
        int before = device.sentToJs("platformSDKToJS").size();
        device.tap("fysdk_tv_tip_login");
        assertLogin(nextToJs(before));
    }

    @Test
    public void agreementAndHelpLinksOpenHelpActivityAndCloseFinishesIt() {
        device.tap("fysdk_tv_reg_agreement");
        assertTrue(device.top() instanceof HelpActivity);
        // HelpActivity uses the pay web page's title and WebView ids, and it loads a fixed URL.
        assertEquals("用户注册协议", text("fysdk_tv_pay_web_title"));
        assertEquals("https://sdk.example/games/protocol.html",
                shadowOf((WebView) device.find("fysdk_pay_web_webview")).getLastLoadedUrl());
        // Close finishes HelpActivity, so the main activity is on top again with the register
        // dialog still shown.
        device.tap("fysdk_iv_pay_web_close");
        assertEquals(device.main, device.top());
        assertNotNull(device.find("fysdk_tv_reg_agreement"));
        device.tap("fysdk_tv_reg_help"); // the same help page as the login dialog's
        assertEquals("帮助", text("fysdk_tv_pay_web_title"));
        assertEquals("https://sdk.example/games/helpme.html",
                shadowOf((WebView) device.find("fysdk_pay_web_webview")).getLastLoadedUrl());
    }
}
