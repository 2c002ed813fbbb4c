/*
 * Checks network state, validates login and payment input, and strips spaces from text fields.
 * Each validate method runs its checks in a fixed order and returns the first failing message, or
 * an empty string when all pass, so callers test for emptiness rather than null; isValidPhone
 * answers with a boolean instead.
 */
package com.pelronix.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelronix.game.bean.PayOrderInfo;

import java.util.Arrays;

/**
 * 网络检查、输入校验和订单校验。校验方法返回空字符串表示通过，否则返回提示文字。
 */
public class CommonUtils {

    /** 账号：6-20位字母或数字（随机账号和手机号都符合） */
    private static final String ACCOUNT_REGEX = "[A-Za-z0-9]{6,20}";
    /** 密码：6-20位字母或数字（手机注册密码为验证码加手机号后两位） */
    private static final String PASSWORD_REGEX = "[A-Za-z0-9]{6,20}";
    /** 验证码：4-6位数字 */
    private static final String CODE_REGEX = "\\d{4,6}";
    /** 手机号：1开头的11位数字 */
    private static final String PHONE_REGEX = "1\\d{10}";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can give null here, which is reported as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so this short-circuits to false.
        return info != null && info.isConnected();
    }

    public static String validateAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "请输入账号";
        }
        // matches needs the whole string to fit, so "abc123!" fails on the "!" and "abc12" fails
        // for having only five characters.
        if (!account.matches(ACCOUNT_REGEX)) {
            return "账号须为6-20位字母或数字";
        }
        return "";
    }

    public static String validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "请输入密码";
        }
        if (!password.matches(PASSWORD_REGEX)) {
            return "密码须为6-20位字母或数字";
        }
        return "";
    }

    public static String validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        if (!code.matches(CODE_REGEX)) {
            return "请输入正确的验证码";
        }
        return "";
    }

    /**
     * A null phone is false; the pattern accepts only 1 followed by exactly ten digits, so a
     * leading "+86" fails.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches(PHONE_REGEX);
    }

    public static String validatePayOrder(PayOrderInfo info) {
        if (info == null) {
            return "FYSDK-订单信息不能为空";
        }
        // The null check on info comes first, so the getters below never run on null.
        if (TextUtils.isEmpty(info.getUserId())) {
            return "FYSDK-用户ID不能为空";
        }
        if (TextUtils.isEmpty(info.getOrder())) {
            return "FYSDK-订单号不能为空";
        }
        // Zero and negative amounts both fail.
        if (info.getAmount() <= 0) {
            return "FYSDK-支付金额必须大于0";
        }
        if (TextUtils.isEmpty(info.getGoodsName())) {
            return "FYSDK-商品名称不能为空";
        }
        return "";
    }

    /** 在输入框已有的过滤器后追加一个去掉空格的过滤器 */
    public static void setNoSpaceFilter(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                if (text.indexOf(' ') < 0) {
                    // Returning null keeps the typed or pasted text as it is.
                    return null;
                }
                // Pasting "ab c" inserts "abc" instead.
                return text.replace(" ", "");
            }
        };
        InputFilter[] old = editText.getFilters();
        // Copying keeps any existing filters, such as a length limit, and puts this one last.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }
}
