/*
 * Builds signed form requests for the game's account and payment calls and turns the replies into
 * ResultWrapper objects. Each request method first adds the app id through addAppId, then its own
 * fields, then a "sign" entry that buildSignature computes over every pair already in the list.
 * The list and the headers from buildHeaders go to HttpHelper, and parseJson maps the returned
 * body onto the caller's type. The bind-phone and pay calls also read an "authorization" response
 * header and write that token into the LoginHelper user and into the latest stored user.
 */
package com.pelronix.game.net;

import android.content.Context;
import android.text.TextUtils;

import com.pelronix.game.base.AppException;
import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.constant.GameConfig;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.util.CryptoUtils;
import com.pelronix.game.util.Logger;
import com.pelronix.game.util.SystemUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求配置
 */
public class ApiClient {


    /**
     * Registers an account by phone number with its SMS code; a fixed "type" of "3" is sent, and
     * the password goes out only after CryptoUtils.encode.
     */
    public static ResultWrapper requestPhoneRegister(final Type type,
                                                     final String userName,
                                                     final String password,
                                                     final String code,
                                                     final Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("telephone", userName));
        pairs.add(new BasicNameValuePair("type", "3"));
        pairs.add(new BasicNameValuePair("password", CryptoUtils.encode(password)));
        // The signature must be added last. buildSignature sorts the list in place and reads every
        // pair present, so a pair added after this line would not be covered. The body is posted
        // in sorted order with "sign" at the end.
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));
        // A transport failure surfaces as AppException after three attempts of up to 15000 ms
        // each.
        return (ResultWrapper) HttpHelper.parseJson(HttpHelper.postWithRetry("", pairs,buildHeaders(context)), type);
    }

    /**
     * Logs in with the account and the encoded password; unlike requestLoginWithType, no "type"
     * field is sent, so none is signed.
     */
    public static ResultWrapper requestLogin(final Type type,
                                             final String userName,
                                             final String password,
                                             final Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("account", userName));
        pairs.add(new BasicNameValuePair("password", CryptoUtils.encode(password)));
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));

        return (ResultWrapper) HttpHelper.parseJson(HttpHelper.postWithRetry("", pairs,buildHeaders(context)), type);
    }


    /**
     * Same as requestLogin, but loginType is sent as a decimal string under "type". In name order
     * it comes after "password", so it is the last signed field.
     */
    public static ResultWrapper requestLoginWithType(final Type type,
                                                     final String userName,
                                                     final String password,
                                                     final int loginType,
                                                     final Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("account", userName));
        pairs.add(new BasicNameValuePair("type", String.valueOf(loginType)));
        pairs.add(new BasicNameValuePair("password", CryptoUtils.encode(password)));
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));

        return (ResultWrapper) HttpHelper.parseJson(HttpHelper.postWithRetry("", pairs,buildHeaders(context)), type);
    }

    /**
     * Asks the server to send an SMS code to the number, with codeType choosing the purpose.
     */
    public static ResultWrapper requestSmsCode(final Type type,
                                               final String userName,
                                               final int codeType,
                                               final Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("telephone", userName));
        // Only 1, 2 and 3 map to a purpose (register, bindphone, forgot). Any other value sends no
        // "type" pair, and the signature then covers just the app id and the telephone.
        if (codeType == 1) {
            pairs.add(new BasicNameValuePair("type", "register"));
        } else if (codeType == 2) {
            pairs.add(new BasicNameValuePair("type", "bindphone"));
        } else if (codeType == 3) {
            pairs.add(new BasicNameValuePair("type", "forgot"));
        }
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));
        return (ResultWrapper) HttpHelper.parseJson(HttpHelper.postWithRetry("", pairs,buildHeaders(context)), type);
    }

    /**
     * Binds a phone number using its SMS code. It posts through postWithRetryForHeaders so the
     * response headers can be checked for a refreshed token.
     */
    public static ResultWrapper requestBindPhone(final Type type,
                                                  final String telephone,
                                                  final String code,
                                                  final Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("telephone", telephone));
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));
        HashMap<String, String> retMap = HttpHelper.postWithRetryForHeaders("", pairs,buildHeaders(context));

        // The body is parsed before the token is handled, so the parsed result is returned even if
        // the token update below fails.
        ResultWrapper wrapper = (ResultWrapper) HttpHelper.parseJson(retMap.get("entity"), type);
        // 响应头带有新 token 时，更新当前用户和本地保存的同一账号
        if (retMap.containsKey("authorization")) {
            try {
                // Without a logged-in user nothing is updated, even when the server sent a token.
                if (LoginHelper.getUserInfo() != null) {
                    LoginHelper.getUserInfo().setToken(retMap.get("authorization"));
                    UserInfoDao userInfoDao = new UserInfoDao(context);
                    UserInfo dbUserInfo = userInfoDao.getLatestUser();
                    // The saved record is only rewritten when the most recent stored user has the
                    // same account as the session user; otherwise only the in-memory token
                    // changes.
                    if (dbUserInfo.getAccount().equals(LoginHelper.getUserInfo().getAccount())) {
                        dbUserInfo.setToken(retMap.get("authorization"));
                        userInfoDao.saveUser(dbUserInfo);
                    }
                    userInfoDao.close();
                }
            } catch (Exception e) {
                // Any failure during the token update is printed and ignored, so the bind result
                // still reaches the caller.
                e.printStackTrace();
            }

        }
        return wrapper;
    }

    /**
     * Resets the phone account's password with the SMS code; the new password is encoded as in
     * login and registration and sent as "newpassword".
     */
    public static ResultWrapper requestResetPassword(final Type type,
                                                     final String telephone,
                                                     final String newpwd,
                                                     final String code,
                                                     final Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("telephone", telephone));
        pairs.add(new BasicNameValuePair("newpassword", CryptoUtils.encode(newpwd)));
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));
        return (ResultWrapper) HttpHelper.parseJson(HttpHelper.postWithRetry("", pairs,buildHeaders(context)), type);
    }

    /**
     * Creates a payment for the order with the chosen payType. The amount is sent as
     * String.valueOf of the order amount. Empty order fields stay in the posted list but are left
     * out of the signature.
     */
    public static ResultWrapper requestPay(final Type type, PayOrderInfo orderInfo, String payType, Context context) throws AppException {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        addAppId(pairs);
        pairs.add(new BasicNameValuePair("order_sn", orderInfo.getOrder()));
        pairs.add(new BasicNameValuePair("pay_amount", String.valueOf(orderInfo.getAmount())));
        pairs.add(new BasicNameValuePair("extra_info", orderInfo.getExtra()));
        pairs.add(new BasicNameValuePair("redirect_uri", orderInfo.getCallBackUrl()));
        pairs.add(new BasicNameValuePair("pay_type", payType));
        pairs.add(new BasicNameValuePair("goods_name", orderInfo.getGoodsName()));
        pairs.add(new BasicNameValuePair("goods_des", orderInfo.getGoodsDes()));
        pairs.add(new BasicNameValuePair("sign", buildSignature(pairs, GameConfig.appKey)));

        // The token refresh below works as in requestBindPhone: the header value replaces the
        // session token and, for the same account, the token of the latest saved user.
        HashMap<String, String> retMap = HttpHelper.postWithRetryForHeaders("", pairs, buildHeaders(context));
        ResultWrapper wrapper = (ResultWrapper) HttpHelper.parseJson(retMap.get("entity"), type);
        // 响应头带有新 token 时，更新当前用户和本地保存的同一账号
        if (retMap.containsKey("authorization")) {
            try {
                if (LoginHelper.getUserInfo() != null) {
                    LoginHelper.getUserInfo().setToken(retMap.get("authorization"));
                    UserInfoDao userInfoDao = new UserInfoDao(context);
                    UserInfo dbUserInfo = userInfoDao.getLatestUser();
                    if (dbUserInfo.getAccount().equals(LoginHelper.getUserInfo().getAccount())) {
                        dbUserInfo.setToken(retMap.get("authorization"));
                        userInfoDao.saveUser(dbUserInfo);
                    }
                    userInfoDao.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return wrapper;
    }

    /**
     * Builds the headers for one request: a fixed XMLHttpRequest marker, a client version, a
     * platform value, the device IMEI when SystemUtils returns a non-empty one, and the session
     * token as Authorization.
     */
    public static ArrayList<BasicHeader> buildHeaders(Context context) {
        ArrayList<BasicHeader> headers = new ArrayList<>();
        headers.add(new BasicHeader("X-Requested-With", "XMLHttpRequest"));
        headers.add(new BasicHeader("version", "1.0.0"));
        headers.add(new BasicHeader("", "Android"));
        String imei = SystemUtils.getIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            headers.add(new BasicHeader("imei", imei));
        }
        // Before login there is no Authorization header. Every request method rebuilds the
        // headers, so a token refreshed by bind-phone or pay is sent on the next call.
        if (LoginHelper.getUserInfo() != null) {
            headers.add(new BasicHeader("Authorization", LoginHelper.getUserInfo().getToken()));
        }
        return headers;
    }

    /**
     * Joins the pairs with non-empty values as name=value in name order, separated by "&". It then
     * appends the secret with no separator and encodes the result with CryptoUtils. For example,
     * game_appid=A, account=u and password=p sort to "account=u&game_appid=A&password=p", and that
     * text followed by the secret is what gets encoded.
     */
    public static String buildSignature(ArrayList<NameValuePair> pairs, String secret) {
        // The caller's own list is sorted here, which is why the posted body also comes out in
        // name order.
        Collections.sort(pairs, new ParamNameComparator());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            NameValuePair entry = pairs.get(i);
            // Null or empty values are skipped, so such a pair is still posted but does not count
            // toward the signature.
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            builder.append(entry.getName() + "=" + entry.getValue());
            if (i < pairs.size() - 1) {
                builder.append("&");
            }
        }
        String content = builder.toString() + secret;
        String signature = CryptoUtils.encode(content);
        Logger.printStdout("" + signature);
        return signature;
    }

    /**
     * Every request method calls this first; the id comes from GameConfig and is signed like any
     * other field.
     */
    public static void addAppId(ArrayList<NameValuePair> pairs) {
        pairs.add(new BasicNameValuePair("game_appid", GameConfig.APP_ID));
    }

}
