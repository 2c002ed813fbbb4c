/*
 * Hosts an Egret native game runtime and connects it to the FYGameSDK login and payment SDK, Umeng
 * analytics and a reward-video screen. onCreate sets up analytics and ads and configures the
 * engine. It then registers named JS interfaces, starts the runtime, and only after that installs
 * the platform bridge and the SDK callbacks. JS sends JSON on "platformSDKFromJS" with a "type"
 * field, and Java dispatches it to login, logout, pay or the clipboard helpers. Answers go back
 * through backToJs. The isLogout flag and tempUserId are shared by the bridge, the SDK callbacks
 * and pay.
 */
package com.norvivik.kitchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.callback.FYSDKCallBack;
import com.pelronix.game.main.FYGameSDK;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    private EgretNativeAndroid nativeAndroid;
    private ClipboardManager mClipboardManager;
    /**
     * Assigned only in onLoginSuccess, and pay copies it into every order, so an order placed
     * before a successful login carries null.
     */
    private String tempUserId; // 登录成功的userId；
    /**
     * Starts true so the first login request is accepted. It is only ever set to true or false, so
     * the boxed value is never null.
     */
    private Boolean isLogout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, 1, "");
        UMGameAgent.init(this);

        TTAdManagerHolder.init(this);

        // The engine is created before the GL check because the check is made through it; when the
        // check fails, onCreate returns with no content view, interfaces or SDK setup.
        nativeAndroid = new EgretNativeAndroid(this);
        //检测glEs版本
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        //配置引擎设置
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // Fetched before any bridge is registered, so the clipboard helpers, which are reachable
        // only through the bridge, always find it set.
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        /**
         * 设置js调java 以及java 调js
         */
        setExternalInterfaces();

        /*
         * 启动Egret Runtime，参数为游戏入口页面地址
         */
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());
        addFYSDK();


        // The message text is ignored; any call opens the reward video screen, and its outcome
        // returns through onActivityResult.
        nativeAndroid.setExternalInterface("rewardvideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                loadRewardVideo();
            }
        });
    }

    private void addFYSDK() {
        // Each message must be a JSON object with a string "type". Malformed JSON or a missing key
        // throws JSONException, which is logged, and the message is dropped. Unknown types fall
        // through every branch and get no reply. For example,
        // {"type":"setClipboardData","data":"abc"} puts abc on the clipboard.
        nativeAndroid.setExternalInterface("platformSDKFromJS",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.w(TAG,"yjtx java platformSDKFromJS:  "+message);

                try {
                    JSONObject jsonObject =new JSONObject(message);
                    String type = jsonObject.getString("type");
                    if(type.equals("login")){
                        login();
                    }else if(type.equals("logout")){
                        logout();
                    }else if(type.equals("pay")){
                        // All six fields must be present, because getString throws on a missing
                        // key and pay is then never reached. The amount stays a string until pay
                        // parses it.
                        String amount = jsonObject.getString("amount");
                        String order = jsonObject.getString("order");
                        String GoodsName = jsonObject.getString("GoodsName");
                        String GoodsDes = jsonObject.getString("GoodsDes");
                        String extend = jsonObject.getString("extend");
                        String callBackUrl = jsonObject.getString("callBackUrl");
                        pay(amount,order,GoodsName,GoodsDes,extend,callBackUrl);
                    }else if(type.equals("setClipboardData")){
                        String data = jsonObject.getString("data");
                        setClipboardData(data);
                    }else if(type.equals("getClipboardData")){
                        // The reply reuses the request object with "data" added. JS receives
                        // {"type":"getClipboardData","data":"abc"} as the message string of a
                        // code-0 "clipboard" reply.
                        String data =  getClipboardData();
                        try {
                            jsonObject.put("data",data);

                            backToJs(0,"clipboard",jsonObject.toString());
                        } catch (JSONException exception) {
                            Log.w(TAG, "exception reading diskstats cache file", exception);
                        }
                    }
                } catch (JSONException exception) {
                    Log.w(TAG, "exception reading diskstats cache file", exception);
                }
            }
        });

        // Registered before onCreateAndInit is called, so the callbacks are in place when the SDK
        // is initialized.
        FYGameSDK.setSDKCallBack(new FYSDKCallBack() {
            @Override
            public void onLoginSuccess(UserInfo info) {
                // The id is kept for later pay calls. isLogout is left false, as login already
                // cleared it.
                tempUserId = info.getUserId();
                Log.i("MainActivity", "yjtx  java " + "用户唯一标识(单用户永远只有一个，不变)：" + info.getUserId());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", info.getUserId());
                    jsonObject.put("token", info.getToken());
                    backToJs(0, "login", jsonObject.toString());
                } catch (JSONException exception) {
                    Log.w(TAG, "exception reading diskstats cache file", exception);
                }

            }

            @Override
            public void onLoginFail() {
                // Setting the flag back lets the next "login" request from JS through.
                isLogout = true;
                backToJs(1, "login", "登录失败");
            }

            @Override
            public void onLoginCancel() {
                // A cancel neither resets isLogout nor replies to JS. It reopens the SDK login
                // with true, whereas login() passes false.
                FYGameSDK.login(MainActivity.this, true);// 传一个布尔值，登录时可选择自动登录还是拉起一面SDK登录界面。true 为正常拉起登录界面。
            }

            @Override
            public void onLogoutSuccess() {
                // isLogout returns to true here and on a failed login.
                isLogout = true;
                backToJs(0, "logout", "退出登录成功");

            }

            @Override
            public void onPaySuccess() {
                //以服务端回为准
                backToJs(0, "pay", "支付成功，此时支付结果以服务端回调为准");
            }

            @Override
            public void onPayFailed() {
                //以服务端回为准
                backToJs(1, "pay", "支付失败，此时支付结果以服务端回调为准");

            }

            @Override
            public void onPayCancel() {
                //以服务端回为准
                backToJs(2, "pay", "取消支付，此时支付结果以服务端回调为准");
            }

            @Override
            public void onPayChecking() {
                //以服务端回为准
                backToJs(3, "pay", "支付检查中，此时支付结果以服务端回调为准");
            }
        });
        FYGameSDK.onCreateAndInit(this);
    }

    /**
     * Every reply goes out on "platformSDKToJS" as {"code":..,"message":..,"type":..}. A failed
     * login, for example, sends code 1 with type "login", and JS tells replies apart by type.
     */
    private void backToJs(int code, String type, String msg) {
        Log.w(TAG,"yjtx  java " + " back " +type + msg);
        try {
            JSONObject jsonObjectCall = new JSONObject();
            jsonObjectCall.put("code", code);//0 成功 1 失败 2取消 3检查
            jsonObjectCall.put("message", msg);
            jsonObjectCall.put("type", type);
            nativeAndroid.callExternalInterface("platformSDKToJS", jsonObjectCall.toString());
        } catch (JSONException exception) {
            Log.w(TAG, "exception reading diskstats cache file", exception);
        }
    }

    private void login() {
        // Runs only while isLogout is true. The flag turns false right before the SDK call, which
        // may report a failure at once. Later "login" requests are ignored until onLoginFail or
        // onLogoutSuccess sets it back; a cancel reopens the login screen itself.
        if (!isLogout) {
            return;
        }
        isLogout = false;
        FYGameSDK.login(MainActivity.this, false);// 传一个布尔值，登录时可选择自动登录还是拉起一面SDK登录界面。true 为正常拉起登录界面。
    }


    private void logout() {
        // The flag is not changed here; it returns to true only when onLogoutSuccess reports back,
        // so a second logout before that calls the SDK again.
        if (isLogout) { //当前未登录，不执行登出
            return;
        }

        FYGameSDK.logout();
    }

    private void setClipboardData(String cardData) {
        ClipData clipData = ClipData.newPlainText("text", cardData);
        this.mClipboardManager.setPrimaryClip(clipData);
        // The value read back is discarded, so the only effect of this call is its log line.
        this.getClipboardData();
    }

    private String getClipboardData() {
        ClipData clipData = mClipboardManager.getPrimaryClip();
        // 剪贴板为空时返回空字符串
        if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
            return "";
        }
        ClipData.Item item = clipData.getItemAt(0);
        Log.w(TAG, "yjtx  java  getClipboardData 2 " + item.getText().toString());
        return item.getText().toString();
    }

    private void pay(
            String amount,
            String order,
            String goodsName,
            String goodsDes,
            String extend,
            String callBackUrl) {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        // Null when no login has succeeded yet.
        payOrderInfo.setUserId(tempUserId);
        payOrderInfo.setOrder(order);//商户单号，来源于服务端自己生成的订单
        // Parsed as a double, so "6.00" becomes 6.0.
        payOrderInfo.setAmount(Double.parseDouble(amount));
        payOrderInfo.setGoodsName(goodsName);//购买商品
        payOrderInfo.setGoodsDes(goodsDes);//购买商品描述，可不传
        payOrderInfo.setExtra(extend);// 足币充值额外参数，可不传
        payOrderInfo.setCallBackUrl(callBackUrl);//支付成功后回调地址

        FYGameSDK.pay(MainActivity.this, payOrderInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);//友盟
        nativeAndroid.pause();

        FYGameSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);//友盟
        nativeAndroid.resume();

        FYGameSDK.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only opens the exit dialog. Confirming exits the engine, recycles the SDK and
        // finishes. onDestroy then calls FYGameSDK.recycle() again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定退出《幸福厨房》吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    nativeAndroid.exitGame();

                    FYGameSDK.recycle();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            // Returning true consumes Back, so the default handling does not finish the activity;
            // any other key goes to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setExternalInterfaces() {
        /**
         * 设置对外接口。JS 调用 sendToNative 时，将收到的消息回传给 sendToJS。
         */
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                final String callbackMsg = "Native get message: " + message;
                Log.d(TAG, callbackMsg);
                nativeAndroid.callExternalInterface("sendToJS", callbackMsg);
            }
        });
    }

    /**
     * Unlike backToJs, this sends the raw string on any interface name, with no JSON wrapping.
     */
    public void send2JS(String eventType, String msg) {
        nativeAndroid.callExternalInterface(eventType, msg);
    }

    /**
     * Ties the request in loadRewardVideo to the result check in onActivityResult.
     */
    private static final int REQUEST_CODE = 200;

    //加载激励视频
    public void loadRewardVideo() {
        Intent intent = new Intent(this, RewardVideoActivity.class);
        this.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after the exit dialog's confirm, which has already recycled the SDK before
        // finish.
        FYGameSDK.recycle();
    }

    //激励视频返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reward result from this request is forwarded; any other result sends nothing to
        // JS. The "data" extra goes out unchanged on "rewardvideoback".
        if (requestCode == REQUEST_CODE && resultCode == RewardVideoActivity.RESULT_REWARD) {
            String valueString = data.getStringExtra("data");
            Log.e("videoback",valueString);
            send2JS("rewardvideoback", valueString);
        }
    }
}
