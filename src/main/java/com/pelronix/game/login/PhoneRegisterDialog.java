/*
 * Shows the phone number registration form: the user requests an SMS code, then submits the number
 * and code through a RegisterTask. onCreateView inflates the layout, binds the views and builds
 * the two callbacks, and onClick routes each clickable view to one action. Requesting a code
 * starts the countdown on getCodeText at once, and SendCodeCallback stops it if the send fails.
 * Each new request cancels the previous one of the same kind, and onDestroy cancels both.
 */
package com.pelronix.game.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronix.game.base.BaseAnimationDialog;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.manager.PayManager;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.action.RegisterTask;
import com.pelronix.game.action.SendCodeTask;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.ToastUtils;
import com.pelronix.game.widget.TimeTextView;

/** 手机号注册界面 */
public class PhoneRegisterDialog extends BaseAnimationDialog implements View.OnClickListener {

    public PhoneRegisterDialog(Context context) {
        super(context);
    }
    private View contentView;
    /** 回调接口  */
    private ActionCallBack sendCodeCallback;
    private ActionCallBack registerCallback;

    /**
     * Runs in onCreateView after initView; requestSmsCode and submitPhoneRegister pass these
     * callbacks to their tasks.
     */
    private void initCallbacks() {
        sendCodeCallback = new SendCodeCallback(this);
        registerCallback = new PhoneRegisterCallback(this);
    }

    private TextView helpText;
    private EditText accountInput;
    private EditText codeInput;
    /**
     * Package-private so SendCodeCallback can stop its countdown when sending a code fails.
     */
    TimeTextView getCodeText;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView registerButton;
    private TextView telTipText;
    private TextView loginTipText;
    /**
     * The latest SMS-code and registration requests, kept so a repeat or onDestroy can cancel
     * them; null until first used.
     */
    private SendCodeTask sendCodeTask;
    private RegisterTask registerTask;


    private void requestSmsCode() {
        String account = accountInput.getText().toString().trim();
        // An invalid number stops here with a toast, before the countdown starts or any request is
        // sent.
        if (!CommonUtils.isValidPhone(account)) {
            ToastUtils.showToast("请输入正确的手机号", activity);
            return;
        }
        // The countdown starts before the request is sent, not when it replies; SendCodeCallback
        // calls stopRun if the reply is not "success".
        getCodeText.startRun();
        if (sendCodeTask != null)
            sendCodeTask.cancelTask();
        sendCodeTask = new SendCodeTask(activity);
        sendCodeTask.sendVerifyCode(account, 1, sendCodeCallback);
    }


    /** 提交注册  */
    private void submitPhoneRegister() {
        // Checks run in order phone, code, agreement; the first failure shows a toast and returns
        // without showing the loading indicator.
        String phone = accountInput.getText().toString().trim();
        if (!CommonUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号", activity);
            return;
        }
        String code = codeInput.getText().toString().trim();
        String errorTip = CommonUtils.validateCode(code);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastUtils.showToast(errorTip, activity);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast("请同意用户服务注册协议和隐私策略", activity);
            return;
        }
        // Reads the same field as phone, so account and phone hold the same trimmed number.
        String account = accountInput.getText().toString().trim();
        // PhoneRegisterCallback hides this loading indicator when the result arrives.
        SdkManager.getInstance().showLoading(activity, "注册中...");
        if (registerTask != null)
            registerTask.cancelTask();
        registerTask= new RegisterTask(activity);
        registerTask.register(account, code, registerCallback);
    }

    private void initView() {
        helpText =(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_help");
        accountInput = (EditText)ResourceUtils.findViewByName(activity, contentView,"fysdk_et_reg_account");
        codeInput = (EditText)ResourceUtils.findViewByName(activity, contentView,"fysdk_et_reg_code");
        getCodeText = (TimeTextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_iv_reg_get_code");
        agreeCheckBox=(CheckBox)ResourceUtils.findViewByName(activity, contentView,"fysdk_cb_reg");
        agreementText = (TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_agreement");
        registerButton=(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg");
        telTipText =(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_tip_tel");
        loginTipText =(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_tip_login");
//  设置不可输入空格
        CommonUtils.setNoSpaceFilter(accountInput);
        CommonUtils.setNoSpaceFilter(codeInput);
    }

    @Override
    public void beforeDismiss() {
        // Detaches this dialog from every view it registered in initListener, and also clears any
        // focus listener on codeInput.
        getCodeText.setOnClickListener(null);
        agreementText.setOnClickListener(null);
        registerButton.setOnClickListener(null);
        telTipText.setOnClickListener(null);
        loginTipText.setOnClickListener(null);
        helpText.setOnClickListener(null);
        codeInput.setOnFocusChangeListener(null);
    }

    @Override
    public void initListener() {
        // All six views share this dialog as click listener, and onClick matches them by id.
        getCodeText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        telTipText.setOnClickListener(this);
        loginTipText.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling closes the form through SdkManager and logs out, like the login tip link.
        SdkManager.getInstance().dismissPhoneRegister();
        LoginHelper.logout(activity);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Each branch returns after its action, so one click triggers at most one of them.
        if(id==helpText.getId()){
            String url="https://sdk.example/games/helpme.html";
            PayManager.startHelpActivity(activity, url, "帮助");
            return;
        }
        if(id==getCodeText.getId()){
            requestSmsCode();
            return;
        }
        if(id==agreementText.getId()){
            String url="https://sdk.example/games/protocol.html";
            PayManager.startHelpActivity(activity, url, "用户注册协议");
            return;
        }
        if(id==registerButton.getId()){
            submitPhoneRegister();
            return;
        }
        if(id==telTipText.getId()){
            // The phone form is closed before the account form opens, so the two are not shown
            // together.
            SdkManager.getInstance().dismissPhoneRegister();
            SdkManager.getInstance().showAccountRegister(activity);
            return;
        }
        if(id==loginTipText.getId()){
            SdkManager.getInstance().dismissPhoneRegister();
            LoginHelper.logout(activity);
            return;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initView searches it, and the callbacks exist before any
        // request can be made.
        contentView= ResourceUtils.inflateLayout(activity, "fysdk_dialog_reg_tel");
        initView();
        initCallbacks();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both pending requests when the dialog is destroyed.
        if(sendCodeTask!=null){sendCodeTask.cancelTask();}
        if(registerTask!=null){registerTask.cancelTask();}
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, not only the ones from the buttons, also goes through
        // SdkManager.dismissPhoneRegister.
        SdkManager.getInstance().dismissPhoneRegister();
    }

}
