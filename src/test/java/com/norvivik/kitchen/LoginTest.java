/*
 * Drives the SDK's login screens end to end through Device: JSON requests go in on the
 * platformSDKFromJS channel, views are found and tapped by their resource id names, and replies
 * come back on platformSDKToJS as JSON with type, code and message. Each test gets a new Device in
 * setUp, and tearDown recycles FYGameSDK before stopping it. Many tests first save an account
 * through guest login and a JS logout, because the account dialog fills itself in from the most
 * recent saved user.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.user.UserInfoDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** JS login, guest login, saved accounts, auto login and JS logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * This request opens the login flow, and the SDK answers it on platformSDKToJS.
     */
    private static final String LOGIN = "{\"type\":\"login\"}";
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device(0, null);
    }

    @After
    public void tearDown() {
        // FYGameSDK is used through static calls such as isLogin and getUserInfo, so it is reset
        // here to keep one test's login out of the next.
        FYGameSDK.recycle();
        device.stop();
    }

    private String text(String idName) {
        // The cast and getText need the view to exist, so a missing view ends the test with an
        // exception rather than an assertion failure.
        return ((TextView) device.find(idName)).getText().toString();
    }

    private List<String> toJs() {
        return device.sentToJs("platformSDKToJS");
    }

    /** Waits for the next reply to JS and returns it. */
    private JSONObject reply(int before) throws Exception {
        // before is the number of replies already seen, so the reply at that index is the first
        // new one; the wait gives up after 10 seconds.
        assertTrue(device.waitFor(() -> toJs().size() > before, 10000));
        return new JSONObject(toJs().get(before));
    }

    /** Guest login from the open LoginDialog, then JS logout; returns the saved guest account. */
    private UserInfo guestThenLogout() throws Exception {
        int before = toJs().size();
        device.tap("fysdk_tv_login_radom_account");
        // Code 0 marks a successful login.
        assertEquals(0, reply(before).getInt("code"));
        device.js("platformSDKFromJS", "{\"type\":\"logout\"}");
        // The guest account stays in UserInfoDao after the logout, so later dialogs can fill in
        // its account and password.
        return new UserInfoDao(device.main).getLatestUser();
    }

    @Test
    public void accountLoginValidatesWaitsTwoSecondsAndReportsTheServersAnswer() throws Exception {
        device.js("platformSDKFromJS", LOGIN);
        assertEquals("", text("fysdk_et_login_account"));
        // With an empty account field, tapping login shows the same prompt that
        // validateAccount("") returns.
        device.tap("fysdk_tv_tip_login");
        assertEquals("请输入账号", device.toasts.get(device.toasts.size() - 1));
        UserInfo saved = guestThenLogout();
        device.js("platformSDKFromJS", LOGIN);
        // After the logout, the reopened dialog fills in the last saved account.
        assertEquals(saved.getAccount(), text("fysdk_et_login_account"));

        device.type("fysdk_et_login_passwd", "wrong123");
        device.tap("fysdk_tv_tip_login");
        // A password that passes validation switches to the logging-in view, which shows the
        // account name while the login waits.
        assertEquals(saved.getAccount(), text("fysdk_iv_logging_username"));
        // Tapping switch account during the wait cancels the login: 2.5 seconds later the typed
        // password is still there and no rejection toast has come.
        device.tap("fysdk_tv_logging_switch_account");
        device.idle(2500);
        assertEquals("wrong123", text("fysdk_et_login_passwd"));
        assertFalse(device.toasts.contains("密码错误"));

        device.tap("fysdk_tv_tip_login");
        // Without the switch, the server rejects "wrong123" and its toast appears.
        assertTrue(device.waitFor(() -> device.toasts.contains("密码错误"), 10000));
        // After the rejection the password field holds the saved guest password, so the next tap
        // logs in.
        assertEquals(saved.getPassword(), text("fysdk_et_login_passwd"));
        int before = toJs().size();
        device.tap("fysdk_tv_tip_login");
        JSONObject reply = reply(before);
        assertEquals("login", reply.getString("type"));
        // The reply's message is itself a JSON string, and its userId must be the saved account's.
        assertEquals(saved.getUserId(), new JSONObject(reply.getString("message")).getString("userId"));
        // After a successful login the logging-in view is gone.
        assertNull(device.find("fysdk_tv_logging_switch_account"));
    }

    @Test
    public void withoutNetworkLoginFailsAndTheNextRequestOpensTheDialog() throws Exception {
        // The current network is kept so it can be put back; a null active network makes the
        // device look offline.
        ConnectivityManager connectivity = (ConnectivityManager) device.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.js("platformSDKFromJS", LOGIN);
        // Offline, the request is answered with code 1 and no dialog opens.
        assertEquals(1, reply(0).getInt("code"));
        assertNull(device.find("fysdk_et_login_account"));
        // Once the network is back, the same request opens the dialog, so the failed attempt
        // leaves nothing in its way.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        device.js("platformSDKFromJS", LOGIN);
        assertNotNull(device.find("fysdk_et_login_account"));
    }

    @Test
    public void withADeniedPermissionLoginFailsAndOnceGrantedOpensTheDialog() throws Exception {
        // With READ_PHONE_STATE denied, login is answered with code 1 and a permission toast, and
        // granting it lets the next request open the dialog.
        shadowOf(device.main.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        device.js("platformSDKFromJS", LOGIN);
        assertEquals(1, reply(0).getInt("code"));
        assertTrue(device.toasts.contains("部分必要权限申请未通过，请允许后再行登录"));
        shadowOf(device.main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        device.js("platformSDKFromJS", LOGIN);
        assertNotNull(device.find("fysdk_et_login_account"));
    }

    @Test
    public void accountLoginWithoutAGameCallbackEndsQuietly() throws Exception {
        device.js("platformSDKFromJS", LOGIN);
        UserInfo saved = guestThenLogout();
        device.js("platformSDKFromJS", LOGIN);
        // The game callback is cleared after the dialog opens, and the login must still finish:
        // logged in, same userId, no new toast and the dialog closed.
        CallbackManager.getInstance().setCallBack(null);
        int toasts = device.toasts.size();
        device.tap("fysdk_tv_tip_login");
        assertTrue(device.waitFor(FYGameSDK::isLogin, 10000));
        // A short idle lets the UI work that follows the login flag run before the toasts and the
        // dialog are checked.
        device.idle(200);
        assertEquals(saved.getUserId(), FYGameSDK.getUserInfo().getUserId());
        assertEquals(toasts, device.toasts.size());
        assertNull(device.find("fysdk_et_login_account"));
    }

    @Test
    public void guestLoginRegistersARandomAccountAndLogsIn() throws Exception {
        device.js("platformSDKFromJS", LOGIN);
        device.tap("fysdk_tv_login_radom_account");
        JSONObject reply = reply(0);
        assertEquals(0, reply.getInt("code"));
        UserInfo saved = new UserInfoDao(device.main).getLatestUser();
        // Guest accounts are 10 characters, the length that validateAccount accepts in
        // LoginRulesTest.
        assertEquals(10, saved.getAccount().length());
        assertEquals(saved.getUserId(), new JSONObject(reply.getString("message")).getString("userId"));
        assertEquals(saved.getUserId(), FYGameSDK.getUserInfo().getUserId());
    }

    @Test
    public void savedAccountsDropDownNewestFirstPickAndDeleteAndTheEye() {
        UserInfoDao dao = new UserInfoDao(device.main);
        // Two accounts are saved before the dialog opens, with older1 given the smaller
        // lastLoginTime, so the dialog reads them in time order.
        for (String n : new String[] {"older1", "newer2"}) {
            UserInfo u = new UserInfo();
            u.setAccount(n + "acct");
            u.setPassword(n + "pw");
            u.setLastLoginTime(n.equals("older1") ? "1700000000000" : "1800000000000");
            dao.saveUser(u);
        }
        device.js("platformSDKFromJS", LOGIN);
        assertEquals("newer2acct", text("fysdk_et_login_account"));
        device.tap("fysdk_iv_login_select_account");
        ListView list = (ListView) device.find("fysdk_pop_account_list");
        assertEquals(2, list.getCount());
        assertEquals("newer2acct", ((UserInfo) list.getItemAtPosition(0)).getAccount());
        // Clicking position 1 picks the older account, and pump runs the UI work the click posted.
        list.performItemClick(null, 1, 1);
        device.pump();
        assertEquals("older1acct", text("fysdk_et_login_account"));
        // Picking an account fills in its stored password as well as its name.
        assertEquals("older1pw", text("fysdk_et_login_passwd"));

        TextView password = (TextView) device.find("fysdk_et_login_passwd");
        // The eye switches between visible-password and password input types, so two taps bring
        // back the original type.
        device.tap("fysdk_iv_login_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        device.tap("fysdk_iv_login_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        device.tap("fysdk_iv_login_select_account");
        // The delete icon that find returns here belongs to the newest row, because after the tap
        // only older1acct is left, both in the popup and in the DAO.
        device.tap("fysdk_iv_pop_account_item_delete");
        assertEquals(1, list.getCount());
        assertEquals("older1acct", dao.getLatestUser().getAccount());
        assertEquals(1, dao.getAllUsers().size());
    }

    @Test
    public void cancelReopensLoginThenAutoLoginsTheSavedAccountAfterTwoSeconds() throws Exception {
        device.js("platformSDKFromJS", LOGIN);
        // With no account saved, cancelling the dialog shows it again instead of ending the login.
        device.back();
        device.idle(200);
        assertNotNull("a cancel without saved account shows the login dialog again",
                device.find("fysdk_et_login_account"));
        UserInfo saved = guestThenLogout();
        int before = toJs().size();
        device.js("platformSDKFromJS", LOGIN);
        device.back();
        // Tapping switch account during the saved account's wait sends nothing to JS and opens the
        // account dialog with that account filled in.
        device.tap("fysdk_tv_logging_switch_account");
        device.idle(2500);
        assertEquals(before, toJs().size());
        assertEquals(saved.getAccount(), text("fysdk_et_login_account"));

        // Now that an account is saved, cancelling the dialog goes back to the auto-login view,
        // and after the wait the saved account logs in with code 0.
        device.back();
        assertNotNull(device.find("fysdk_tv_logging_switch_account"));
        JSONObject reply = reply(before);
        assertEquals(0, reply.getInt("code"));
        assertEquals(saved.getUserId(), new JSONObject(reply.getString("message")).getString("userId"));
    }

    @Test
    public void jsLogoutReportsToJsAndRemovesTheFloatButton() throws Exception {
        device.js("platformSDKFromJS", LOGIN);
        device.tap("fysdk_tv_login_radom_account");
        reply(0);
        // A LogoFloatView window exists while the user is logged in.
        assertTrue(device.windows().stream().anyMatch(v -> v.getClass().getSimpleName().equals("LogoFloatView")));
        device.js("platformSDKFromJS", "{\"type\":\"logout\"}");
        // Index 1 is the second reply: the first answered the login, this one answers the logout.
        JSONObject reply = new JSONObject(toJs().get(1));
        assertEquals("logout", reply.getString("type"));
        assertEquals(0, reply.getInt("code"));
        assertFalse(FYGameSDK.isLogin());
        assertFalse(device.windows().stream().anyMatch(v -> v.getClass().getSimpleName().equals("LogoFloatView")));
    }
}
