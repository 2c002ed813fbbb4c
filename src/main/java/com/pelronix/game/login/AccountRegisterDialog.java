/*
 * Shows the username and password registration form, prefilled with random values, and submits it
 * through an AccountTask. onCreateView inflates the layout, binds the views in initView and then
 * builds the callback. onClick routes each clickable view to one action: help and agreement pages,
 * the password visibility toggle, submission, switching to phone registration, or logging out.
 * Inputs are checked locally before any request is sent. Each submission cancels the previous
 * task, and AccountRegisterCallback opens the success screen when the newest one succeeds.
 */
package com.pelronix.game.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronix.game.base.BaseAnimationDialog;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.manager.PayManager;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.action.AccountTask;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.RandomUtil;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.ToastUtils;

/** 用户名密码注册界面 */
public class  AccountRegisterDialog extends BaseAnimationDialog implements View.OnClickListener {

    public AccountRegisterDialog(Context context) {
        super(context);
    }

    /** 回调接口  */
    private ActionCallBack registerCallback;
    /**
     * Runs in onCreateView right after initView; submitRegister hands this callback to every
     * AccountTask it starts.
     */
    private void initCallbacks() {
        registerCallback = new AccountRegisterCallback(this);
    }

    private TextView helpText;
    private View contentView;
    private EditText accountInput;
    private EditText passwordInput;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView registerButton;
    private TextView telTipText;
    private TextView loginTipText;
    private ImageView eyeButton;
    /**
     * The registration request most recently started, kept so a new submission or onDestroy can
     * cancel it; null until the first valid submission.
     */
    private AccountTask registerTask;


    /** 提交注册数据  */
    private void submitRegister() {
        // Checks run in order account, password, agreement; the first failure shows its message as
        // a toast and returns before any loading indicator or request is started.
        String account = accountInput.getText().toString().trim();
        String errorTip = CommonUtils.validateAccount(account);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastUtils.showToast(errorTip, activity);
            return;
        }
        String password = passwordInput.getText().toString().trim();
        errorTip = CommonUtils.validatePassword(password);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastUtils.showToast(errorTip, activity);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast("请同意用户服务注册协议和隐私策略", activity);
            return;
        }
        // AccountRegisterCallback hides this loading indicator when the result arrives.
        SdkManager.getInstance().showLoading(activity, "注册中...");
        // Cancelling the old task before replacing it keeps a repeat tap from leaving two
        // registrations pending.
        if (registerTask != null)
            registerTask.cancelTask();
        registerTask = new AccountTask(activity);
        registerTask.register(account, password, true, registerCallback);
    }

    private void initView() {
        // Views are looked up by resource name inside contentView, which onCreateView assigns
        // before calling this.
        helpText=(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_help");
        accountInput = (EditText)ResourceUtils.findViewByName(activity, contentView,"fysdk_et_reg_account");
        passwordInput = (EditText)ResourceUtils.findViewByName(activity, contentView,"fysdk_et_reg_passwd");
        agreeCheckBox=(CheckBox)ResourceUtils.findViewByName(activity, contentView,"fysdk_cb_reg");
        agreementText = (TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_agreement");
        registerButton=(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg");
        telTipText =(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_tip_tel");
        loginTipText =(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_tip_login");
        eyeButton =(ImageView) ResourceUtils.findViewByName(activity, contentView,"fysdk_iv_reg_eye");
        // The password starts hidden, matching the closed-eye icon and the tag value 0 set below.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeButton.setImageDrawable(ResourceUtils.getDrawable(activity,"fysdk_ic_eye_close"));
        //密码修改方式
        passwordInput.setTag(0);
        //  设置不可输入空格
        CommonUtils.setNoSpaceFilter(accountInput);
        CommonUtils.setNoSpaceFilter(passwordInput);
        // 将用户名和密码设置为随机字符串
        accountInput.setText(RandomUtil.randomString(10));
        passwordInput.setText(RandomUtil.randomString(8));
    }

    @Override
    public void beforeDismiss() {
        // Mirrors initListener one for one, detaching this dialog from each view it registered on.
        agreementText.setOnClickListener(null);
        registerButton.setOnClickListener(null);
        telTipText.setOnClickListener(null);
        loginTipText.setOnClickListener(null);
        helpText.setOnClickListener(null);
        eyeButton.setOnClickListener(null);
    }

    @Override
    public void initListener() {
        // All six clickable views share this dialog as listener, and onClick tells them apart by
        // view id.
        agreementText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        telTipText.setOnClickListener(this);
        loginTipText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with the back key, closes the form through SdkManager and logs
        // out, the same as the login tip link.
        super.onCancel(dialog);
        SdkManager.getInstance().dismissAccountRegister();
        LoginHelper.logout(activity);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Each branch returns after its action, so one click runs at most one of them; an id
        // matching none does nothing.
        if(id==helpText.getId()){
            String url="https://sdk.example/games/helpme.html";
            PayManager.startHelpActivity(activity, url, "帮助");
            return;
        }
        // The unboxing below relies on initView having stored an Integer in the password field's
        // tag; a null tag would throw.
        if(id==eyeButton.getId()){
            //status:0 = close;status:1 = open
            int status =
                    (Integer) passwordInput.getTag();
            //切换成打开状态
            if (status==0) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeButton.setImageDrawable(ResourceUtils.getDrawable(activity,"fysdk_ic_eye_open"));
                //当前状态是关闭，下面代码执行后，将变成打开状态
                passwordInput.setTag(1);
            }else{
                //切换成关闭状态
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageDrawable(ResourceUtils.getDrawable(activity,"fysdk_ic_eye_close"));
                //同理，当前状态是打开，下面代码执行后，将变成关闭状态
                passwordInput.setTag(0);
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character; an 8-character password leaves it at index 8.
            passwordInput.setSelection(passwordInput.getText().toString().length());
            return;
        }
        if(id==agreementText.getId()){
            String url="https://sdk.example/games/protocol.html";
            PayManager.startHelpActivity(activity, url, "用户注册协议");
            return;
        }
        if(id==registerButton.getId()){
            submitRegister();
            return;
        }
        if(id==telTipText.getId()){
            // The account form is closed before the phone form opens, so the two are not shown
            // together.
            SdkManager.getInstance().dismissAccountRegister();
            SdkManager.getInstance().showPhoneRegister(activity);
            return;
        }
        if(id==loginTipText.getId()){
            SdkManager.getInstance().dismissAccountRegister();
            // Logs out after closing, the same exit as cancelling the dialog.
            LoginHelper.logout(activity);
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initView looks views up inside it.
        contentView= ResourceUtils.inflateLayout(activity, "fysdk_dialog_reg_nomal");
        initView();
        initCallbacks();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any registration still pending when the dialog is destroyed.
        if(registerTask!=null){registerTask.cancelTask();}
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
