/*
 * Exercises pay requests sent as JSON on platformSDKFromJS, which open a PayActivity once a user
 * is logged in, and the answers on platformSDKToJS, whose code these tests read: 0 paid, 1 failed,
 * 2 cancelled, and 3 after the WeChat page is closed and checked. setUp clears LoginHelper's
 * current user and makes the next PayTask result unpaid before a new Device is built, so no login
 * or paid result carries over. Tracking.EVENTS and EventUtils.EVENTS keep growing, so tests note
 * their sizes before a tap and read new events at those indexes.
 */
package com.norvivik.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelronix.game.activity.PayActivity;
import com.pelronix.game.activity.PayWebActivity;
import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.user.LoginHelper;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** JS pay through MainActivity, PayActivity, the server stand-in and the pay stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Amount and goods name are filled in with String.format; the amount is sent as a JSON string,
     * so a non-numeric value can reach the SDK.
     */
    private static final String PAY = "{\"type\":\"pay\",\"amount\":\"%s\",\"order\":\"g1\",\"GoodsName\":\"%s\","
            + "\"GoodsDes\":\"d\",\"extend\":\"e\",\"callBackUrl\":\"http://cb\"}";
    private Device device;

    @Before
    public void setUp() throws Exception {
        LoginHelper.setCurrentUser(null);
        PayTask.setNextResultPaid(false);
        device = new Device(0, null);
    }

    @After
    public void tearDown() {
        FYGameSDK.recycle();
        device.stop();
    }

    /** Guest login through the LoginDialog; returns the userId sent to JS. */
    private void pay(String amount, String goods) {
        // Formats PAY with the given amount and goods name and sends it on platformSDKFromJS; the
        // order id, extend and callback URL never change.
        device.js("platformSDKFromJS", String.format(PAY, amount, goods));
    }

    private String last() {
        List<String> list = device.sentToJs("platformSDKToJS");
        // With nothing sent yet, an empty string is returned, so lastPayCode fails parsing it as
        // JSON rather than with an index error.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    private int lastPayCode() throws Exception {
        JSONObject m = new JSONObject(last());
        // Checks that the last message answers a pay request before its code is read.
        assertEquals("pay", m.getString("type"));
        return m.getInt("code");
    }

    /**
     * before is the message count taken before the action being waited on.
     */
    private boolean payAnswered(int before) {
        return device.sentToJs("platformSDKToJS").size() > before;
    }

    @Test
    public void payBeforeLoginIsCancelled() throws Exception {
        pay("6", "gold");
        // Without a login the pay is cancelled with code 2 and a login toast, and no PayActivity
        // opens.
        assertEquals(2, lastPayCode());
        assertTrue(device.toasts.contains("FYSDK-请先登录"));
        assertFalse(device.top() instanceof PayActivity);
    }

    @Test
    public void invalidOrderIsCancelledWithItsToast() throws Exception {
        device.guestLogin();
        // An empty goods name is cancelled with its own toast.
        pay("6", "");
        assertEquals(2, lastPayCode());
        assertTrue(device.toasts.contains("FYSDK-商品名称不能为空"));
        assertFalse(device.top() instanceof PayActivity);
    }

    @Test
    public void afterAccountSwitchThePayIsForTheNewUser() throws Exception {
        String first = device.guestLogin();
        device.js("platformSDKFromJS", "{\"type\":\"logout\"}");
        pay("6", "gold");
        // After the logout, pay is refused again until the next guest login.
        assertEquals(2, lastPayCode());
        String second = device.guestLogin();
        // The second guest login is a new account, and its pay opens PayActivity without the
        // user-id-mismatch toast, so the pay goes with the current user.
        assertFalse(first.equals(second));
        pay("6", "gold");
        assertTrue(device.top() instanceof PayActivity);
        assertFalse(device.toasts.contains("FYSDK-用户ID不匹配, 建议退出游戏后重新登录"));
    }

    @Test
    public void nonNumericAmountThrowsInMainActivityAndLeavesPayWorking() throws Exception {
        device.guestLogin();
        int before = device.sentToJs("platformSDKToJS").size();
        // The NumberFormatException comes straight out of the js call, and after pump there is
        // still no answer and no PayActivity.
        assertThrows(NumberFormatException.class, () -> pay("six", "gold"));
        device.pump();
        assertFalse(payAnswered(before) || device.top() instanceof PayActivity);
        // A valid pay after the failure still opens PayActivity.
        pay("6", "gold");
        assertTrue(device.top() instanceof PayActivity);
    }

    @Test
    public void alipayUnpaidFailsAndTellsTheTrackers() throws Exception {
        device.guestLogin();
        pay("6", "gold");
        assertTrue(device.top() instanceof PayActivity);
        // The price is the amount read as a float, with "￥ " in front: "6" shows as "6.0".
        assertEquals("￥ 6.0", ((TextView) device.find("fysdk_tv_pay_price")).getText().toString());
        assertEquals("gold", ((TextView) device.find("fysdk_tv_pay_product_name")).getText().toString());
        int before = device.sentToJs("platformSDKToJS").size();
        int orders = Tracking.EVENTS.size();
        int purchases = EventUtils.EVENTS.size();
        device.tap("fysdk_tv_pay_alipay");
        assertTrue(device.waitFor(() -> payAnswered(before), 10000));
        assertEquals(1, lastPayCode());
        // The order string handed to PayTask carries an out_trade_no field.
        assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no"));
        assertEquals("order", Tracking.EVENTS.get(orders).name);
        // The amount is recorded as a Float, and assertEquals compares with Float.equals, so a
        // Double 6.0 would not match.
        assertEquals(6.0f, Tracking.EVENTS.get(orders).params.get("amount"));
        EventUtils.Event purchase = EventUtils.EVENTS.get(purchases);
        assertEquals("alipay", purchase.params.get("currencyType"));
        assertEquals(false, purchase.params.get("paymentSucceeded"));
        assertFalse(device.top() instanceof PayActivity);
    }

    @Test
    public void alipayPaidSucceeds() throws Exception {
        device.guestLogin();
        pay("6", "gold");
        int before = device.sentToJs("platformSDKToJS").size();
        int purchases = EventUtils.EVENTS.size();
        // Set after PayActivity opens and before the tap, so this pay comes back paid.
        PayTask.setNextResultPaid(true);
        device.tap("fysdk_tv_pay_alipay");
        assertTrue(device.waitFor(() -> payAnswered(before), 10000));
        assertEquals(0, lastPayCode());
        assertEquals(true, EventUtils.EVENTS.get(purchases).params.get("paymentSucceeded"));
    }

    @Test
    public void wechatNotInstalledFails() throws Exception {
        device.guestLogin();
        pay("6", "gold");
        int before = device.sentToJs("platformSDKToJS").size();
        // With nothing on the device that handles the WeChat pay link, the pay fails with code 1
        // and an install toast.
        device.tap("fysdk_tv_pay_wechat");
        assertTrue(device.waitFor(() -> payAnswered(before), 10000));
        assertEquals(1, lastPayCode());
        assertTrue(device.toasts.contains("请先安装微信"));
    }

    @Test
    public void wechatOpensTheH5PageThenChecks() throws Exception {
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "WXPayEntry";
        shadowOf(device.main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://wap/pay?")), wechat);
        device.guestLogin();
        pay("6", "gold");
        int before = device.sentToJs("platformSDKToJS").size();
        device.tap("fysdk_tv_pay_wechat");
        assertTrue(device.waitFor(() -> device.top() instanceof PayWebActivity, 10000));
        String url = shadowOf((WebView) device.find("fysdk_pay_web_webview")).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/wxpay?order="));
        device.tap("fysdk_iv_pay_web_close");
        assertTrue(device.top() instanceof PayActivity);
        // After the web page is closed, no answer comes for 2 seconds; one with code 3 must then
        // arrive within 5 more seconds.
        device.idle(2000);
        assertFalse(payAnswered(before));
        assertTrue(device.waitFor(() -> payAnswered(before), 5000));
        assertEquals(3, lastPayCode());
    }

    @Test
    public void aFailedOrderEndsThePaymentAndAReturnReportsNothing() throws Exception {
        device.guestLogin();
        pay("6", "gold");
        int before = device.sentToJs("platformSDKToJS").size();
        // With the server stopped, order creation fails and its toast is shown.
        device.server.stop();
        device.tap("fysdk_tv_pay_alipay");
        assertTrue(device.waitFor(() -> device.toasts.contains("订单创建失败, 请稍后再试！"), 10000));
        // Leaving and coming back after the failure sends no answer, and PayActivity stays on top.
        device.home();
        device.reopen();
        device.idle(3500);
        assertFalse(payAnswered(before));
        assertTrue(device.top() instanceof PayActivity);
    }

    @Test
    public void aGamesOrderWithoutOptionalFieldsKeepsThemEmpty() throws Exception {
        // The order is built directly with only the required fields, leaving extra and callback
        // URL unset.
        PayOrderInfo order = new PayOrderInfo();
        order.setUserId(device.guestLogin());
        order.setOrder("g2");
        order.setAmount(6);
        order.setGoodsName("gold");
        FYGameSDK.pay(device.main, order);
        device.pump();
        // PayActivity gets the order as the serializable extra "order_info", and the unset fields
        // must stay null rather than become empty strings.
        PayOrderInfo shown = (PayOrderInfo) device.top().getIntent().getSerializableExtra("order_info");
        assertNull(shown.getExtra());
        assertNull(shown.getCallBackUrl());
    }

    @Test
    public void closeOrBackAsksAndConfirmCancels() throws Exception {
        device.guestLogin();
        pay("6", "gold");
        int before = device.sentToJs("platformSDKToJS").size();
        device.tap("fysdk_iv_pay_close");
        // Close opens a confirm dialog, and its positive button keeps the payment going.
        device.tap("fysdk_dialog_normal_positiveButton");
        assertTrue(device.top() instanceof PayActivity);
        // Back opens the same dialog; its negative button sends exactly one answer, code 2, and
        // closes PayActivity.
        device.back();
        assertNotNull(device.find("fysdk_dialog_normal_negativeButton"));
        device.tap("fysdk_dialog_normal_negativeButton");
        assertEquals(before + 1, device.sentToJs("platformSDKToJS").size());
        assertEquals(2, lastPayCode());
        assertFalse(device.top() instanceof PayActivity);
    }
}
