/*
 * Resets a forgotten password by phone: the user enters a number, requests a code, then submits
 * the number, code and new password. onCreate inflates the layout. initView then finds the views,
 * hides the password field, creates the two result callbacks and registers every click and cancel
 * listener. onClick routes each view id to a password visibility toggle, a close that dismisses
 * and logs out, requestCode or resetPassword. Leaving by close, cancel or a successful reset ends
 * in the same dismiss-and-logout pair.
 */
package com.pelronix.game.login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronix.game.action.ResetPasswordTask;
import com.pelronix.game.action.SendCodeTask;
import com.pelronix.game.base.BaseDialog;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.ToastUtils;
import com.pelronix.game.widget.OrangeTimeTextView;

public class FindPasswordDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Package-private so FindPasswordCodeCallback can stop this countdown when sending fails.
     */
    OrangeTimeTextView getCodeButton;
    ResetPasswordTask resetRequest;
    private View contentView;
    private EditText accountInput, codeInput, passwordInput;
    private ImageView ivClose, eyeButton;
    private TextView commitButton;
    private SendCodeTask sendCodeRequest;
    private ActionCallBack sendCodeCallback, resetCallback;

    public FindPasswordDialog(Context context) {
        super(context);
        // The back key may cancel the dialog, which fires the CancelCallback registered in
        // initView; touches outside do not cancel it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Validates the number, starts the countdown, cancels any earlier send-code task, then sends;
     * a failed send stops the countdown through FindPasswordCodeCallback.
     */
    private void requestCode() {
        String account = accountInput.getText().toString().trim();
        if (!CommonUtils.isValidPhone(account)) {
            ToastUtils.showToast("请输入正确的手机号", mContext);
            return;
        }
        getCodeButton.startRun();
        if (sendCodeRequest != null) {
            sendCodeRequest.cancelTask();
        }
        sendCodeRequest = new SendCodeTask(mContext);
        sendCodeRequest.sendVerifyCode(account, 3, sendCodeCallback);
    }

    /**
     * Checks number, code and password in that order; the first non-empty error message is shown
     * as a toast and nothing is sent. Only when all checks pass is the loading indicator shown,
     * and FindPasswordResultCallback dismisses it on any result.
     */
    private void resetPassword() {
        String account = accountInput.getText().toString().trim();
        if (!CommonUtils.isValidPhone(account)) {
            ToastUtils.showToast("请输入正确的手机号", mContext);
            return;
        }
        String code = codeInput.getText().toString().trim();
        String errorTip = CommonUtils.validateCode(code);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastUtils.showToast(errorTip, mContext);
            return;
        }
        String password = passwordInput.getText().toString().trim();
        errorTip = CommonUtils.validatePassword(password);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastUtils.showToast(errorTip, mContext);
            return;
        }
        SdkManager.getInstance().showLoading(mContext, "重置中...");
        if (resetRequest != null) {
            resetRequest.cancelTask();
        }
        resetRequest = new ResetPasswordTask(mContext);
        // The arguments go in the order account, password, code, not the order in which the inputs
        // were validated.
        resetRequest.resetPassword(account, password, code, resetCallback);
    }

    private void initView() {
        ivClose = (ImageView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_iv_findpasswd_close");
        accountInput = (EditText) ResourceUtils.findViewByName(mContext, contentView, "fysdk_et_findpasswd_tel");
        codeInput = (EditText) ResourceUtils.findViewByName(mContext, contentView, "fysdk_et_findpasswd_code");
        passwordInput = (EditText) ResourceUtils.findViewByName(mContext, contentView, "fysdk_et_findpasswd_passwd");
        getCodeButton = (OrangeTimeTextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_tv_findpasswd_get_code");
        commitButton = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_tv_findpasswd_commit");
        eyeButton = (ImageView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_iv_findpasswd_eye");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeButton.setImageDrawable(ResourceUtils.getDrawable(mContext, "fysdk_ic_eye_close"));
        // The tag tracks visibility: 0 is hidden and 1 is shown; onClick reads it to decide which
        // way to toggle.
        passwordInput.setTag(0);
        CommonUtils.setNoSpaceFilter(accountInput);
        CommonUtils.setNoSpaceFilter(passwordInput);
        // The callbacks are created here, so they exist before any listener registered below can
        // fire.
        sendCodeCallback = new FindPasswordCodeCallback(this);
        resetCallback = new FindPasswordResultCallback(this);
        ivClose.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        setOnCancelListener(new CancelCallback(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == eyeButton.getId()) {
            // setTag(0) boxes an Integer, so equals(0) matches it; any other tag value takes the
            // else branch and hides the password.
            if (passwordInput.getTag().equals(0)) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeButton.setImageDrawable(ResourceUtils.getDrawable(mContext, "fysdk_ic_eye_open"));
                passwordInput.setTag(1);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageDrawable(ResourceUtils.getDrawable(mContext, "fysdk_ic_eye_close"));
                passwordInput.setTag(0);
            }
            // Moves the cursor to the end of the text after the input type change.
            passwordInput.setSelection(passwordInput.getText().toString().length());
        } else if (id == ivClose.getId()) {
            SdkManager.getInstance().dismissFindPassword();
            LoginHelper.logout(mContext);
        } else if (id == getCodeButton.getId()) {
            requestCode();
        } else if (id == commitButton.getId()) {
            resetPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ResourceUtils.inflateLayout(mContext, "fysdk_dialog_find_passwd");
        setContentView(contentView);
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sendCodeRequest != null) {
            sendCodeRequest.cancelTask();
        }
    }
}
