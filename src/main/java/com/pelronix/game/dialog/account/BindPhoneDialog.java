/*
 * Lets a user bind a phone number: they enter a number, request a verification code, then submit
 * the number and code. onClick dispatches by view id to requestCode or bindPhone. Each of these
 * validates input, replaces any running task held in its field and passes the result to
 * SendCodeCallback or BindResultCallback. Attaching the window shows the floating view through
 * FloatManager. Detaching cancels both tasks and removes all floating views.
 */
package com.pelronix.game.dialog.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronix.game.action.BindPhoneTask;
import com.pelronix.game.action.SendCodeTask;
import com.pelronix.game.base.BaseNothingDialog;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.FloatManager;
import com.pelronix.game.manager.PayManager;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.ToastUtils;
import com.pelronix.game.widget.TimeTextView;

public class BindPhoneDialog extends BaseNothingDialog implements View.OnClickListener {
    private View contentView;
    private EditText accountInput, codeInput;
    private TextView commitButton, helpButton;
    /**
     * Package-private so SendCodeCallback can stop the countdown when sending the code fails.
     */
    TimeTextView getCodeButton;
    private SendCodeTask sendCodeRequest;
    private ActionCallBack sendCodeCallback, bindCallback;
    private BindPhoneTask bindRequest;


    public BindPhoneDialog(Context context) {
        super(context);
    }

    private void initCallbacks() {
        sendCodeCallback = new SendCodeCallback(this);

        bindCallback = new BindResultCallback(this);
    }

    /**
     * Validates the trimmed number first; an invalid number shows a toast and neither starts the
     * countdown nor sends a request. The countdown starts before the request, and a failed send
     * stops it through SendCodeCallback.
     */
    private void requestCode() {
        String account = accountInput.getText().toString().trim();
        if (!CommonUtils.isValidPhone(account)) {
            ToastUtils.showToast("请输入正确的手机号", mContext);
            return;
        }
        getCodeButton.startRun();
        // Cancels any earlier send-code task before replacing it, so the field holds only the
        // latest request.
        if (sendCodeRequest != null) {
            sendCodeRequest.cancelTask();
        }
        sendCodeRequest = new SendCodeTask(mContext);
        // The value 2 is passed as given; FindPasswordDialog passes 3 to the same call.
        sendCodeRequest.sendVerifyCode(account, 2, sendCodeCallback);

    }

    /**
     * Checks the number, then the code via CommonUtils.validateCode, which returns a non-empty
     * message on error. The first failing check shows its message and returns before any loading
     * indicator or task is started.
     */
    private void bindPhone() {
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
        // BindResultCallback closes this loading indicator whatever the result.
        SdkManager.getInstance().showLoading(mContext, "绑定中...");
        if (bindRequest != null) {
            bindRequest.cancelTask();
        }
        bindRequest = new BindPhoneTask(mContext);
        bindRequest.bindPhone(account, code, bindCallback);
    }

    private void initView() {
        helpButton = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_tv_bindphone_help");
        accountInput = (EditText) ResourceUtils.findViewByName(mContext, contentView, "fysdk_et_bindphone_account");
        codeInput = (EditText) ResourceUtils.findViewByName(mContext, contentView, "fysdk_et_bindphone_code");
        getCodeButton = (TimeTextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_iv_bindphone_get_code");
        commitButton = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_tv_bindphone_commit");
        CommonUtils.setNoSpaceFilter(accountInput);
        CommonUtils.setNoSpaceFilter(codeInput);
    }

    public void initListener() {
        getCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FloatManager.getInstance().showIfLoggedIn(mContext);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == helpButton.getId()) {
            // Casts mContext to Activity, so this dialog must be built with an Activity context or
            // a help click throws ClassCastException.
            PayManager.startHelpActivity((Activity) mContext, "https://sdk.example/games/helpme.html",
                    "帮助");
        } else if (id == getCodeButton.getId()) {
            requestCode();
        } else if (id == commitButton.getId()) {
            bindPhone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView looks views up in contentView, initListener needs those views,
        // and the callbacks must exist before the first click can start a task.
        contentView = ResourceUtils.inflateLayout(mContext, "fysdk_dialog_bind");
        setContentView(contentView);
        initView();
        initListener();
        initCallbacks();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels any pending bind and send-code tasks, then removes all floating views, undoing
        // the show in onAttachedToWindow.
        super.onDetachedFromWindow();
        if (bindRequest != null) {
            bindRequest.cancelTask();
        }
        if (sendCodeRequest != null) {
            sendCodeRequest.cancelTask();
        }
        FloatManager.getInstance().removeAllFloatViews();
    }
}
