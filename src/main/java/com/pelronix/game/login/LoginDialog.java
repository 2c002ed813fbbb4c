/*
 * Login screen with account and password fields, a drop-down of saved accounts, a random-account
 * login and links to find-password, phone register and help. onCreateView inflates the layout and
 * runs initView, then initData, which loads saved users into a list shown in a popup. initListener
 * and beforeDismiss set and clear the same eight listeners. A manual login validates input, swaps
 * this dialog for a logging screen and schedules a TimerMessageTask holding a LoginTaskHandler to
 * run two seconds later. Cancelling notifies the host's login callback, and onDestroy cancels any
 * pending login or random-account task.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelronix.game.action.AccountTask;
import com.pelronix.game.action.LoginTask;
import com.pelronix.game.adapter.UserAccountAdapter;
import com.pelronix.game.base.BaseAnimationDialog;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.user.UserInfoDao;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.manager.PayManager;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.util.CommonUtils;
import com.pelronix.game.util.DimensionUtils;
import com.pelronix.game.util.RandomUtil;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;

public class LoginDialog extends BaseAnimationDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Package-private so helper classes in this package, built with this dialog, can reach them.
     */
    ActionCallBack autoLoginCallback;
    LoginTask loginRequest;
    ImageView accountSelector;
    private View contentView, popupView;
    private EditText accountInput, passwordInput;
    private LinearLayout accountLayout;
    private TextView randomAccountButton, registerButton, loginButton, findPasswordButton, helpButton;
    private ImageView eyeButton;
    private PopupWindow accountPopup;
    private ListView accountList;
    private ArrayList<UserInfo> accounts;
    private UserAccountAdapter accountAdapter;
    private ActionCallBack guestLoginCallback;
    private AccountTask guestLoginRequest;
    /**
     * Prefill values from the constructor, written into the inputs by initView.
     */
    private String account, initialPassword;

    public LoginDialog(Context context, String account, String password) {
        super(context);
        this.account = account;
        initialPassword = password;
    }

    /**
     * Registers a new account with a random 10-character name and 8-character password, passing
     * true as the third argument; the result goes to guestLoginCallback. The loading indicator is
     * shown before any earlier task is cancelled and replaced.
     */
    private void guestLogin() {
        SdkManager.getInstance().showLoading(activity, "登录中...");
        String account = RandomUtil.randomString(10);
        String password = RandomUtil.randomString(8);
        if (guestLoginRequest != null) {
            guestLoginRequest.cancelTask();
        }
        guestLoginRequest = new AccountTask(activity);
        guestLoginRequest.register(account, password, true, guestLoginCallback);
    }

    private void showAccountPopup() {
        // The popup is built once: its width is taken from accountLayout at the first opening and
        // kept for later ones, and its height is fixed at 102 dp.
        if (accountPopup == null) {
            accountPopup = new PopupWindow(popupView, accountLayout.getWidth(),
                    DimensionUtils.dpToPx(activity, 102), true);
            // Focusable and outside-touchable with a background set, so a tap outside the popup
            // dismisses it.
            accountPopup.setOutsideTouchable(true);
            accountPopup.setBackgroundDrawable(ResourceUtils.getDrawable(activity,
                    "fysdk_background_transparent"));
            accountPopup.setFocusable(true);
        }
        // A new PopupDismissListener is attached on every opening.
        accountPopup.setOnDismissListener(new PopupDismissListener(this));
        accountPopup.showAsDropDown(accountLayout, 0, 0);
        // Refreshes the list from the shared accounts list each time the popup opens.
        accountAdapter.notifyDataSetChanged();
    }

    private void dismissAccountPopup() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * Validates the account, then the password; the first error is shown as a toast and the dialog
     * stays. On success this dialog is dismissed and a logging screen is shown, whose cancel
     * listener holds the same Timer and credentials as the scheduled task.
     */
    private void login() {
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
        LoginTaskHandler handler = new LoginTaskHandler(this, account, password);
        Timer timer = new Timer();

        CancelClickListener cancelListener = new CancelClickListener(this,
                timer, account, password);
        SdkManager.getInstance().dismissLogin();
        SdkManager.getInstance().showLogging(activity, account, cancelListener);
        TimerMessageTask task = new TimerMessageTask(this, handler);
        // java.util.Timer runs TimerMessageTask once, on its own background thread, 2000 ms after
        // scheduling.
        timer.schedule(task, 2000);
    }

    private void initData() {
        // Reads all saved users and closes the DAO at once; the adapter and onItemClick both index
        // this same list.
        UserInfoDao dao = new UserInfoDao(activity);
        accounts = dao.getAllUsers();
        dao.close();
        accountAdapter = new UserAccountAdapter(activity, accounts);
        accountList.setAdapter(accountAdapter);
        // autoLoginCallback is an AutoLoginCallback, while guestLoginCallback is a LoginCallback;
        // both are built with this dialog.
        autoLoginCallback = new AutoLoginCallback(this);

        guestLoginCallback = new LoginCallback(this);
    }

    private void initView() {
        accountInput = (EditText) ResourceUtils.findViewByName(activity, contentView, "fysdk_et_login_account");
        passwordInput = (EditText) ResourceUtils.findViewByName(activity, contentView, "fysdk_et_login_passwd");
        accountSelector = (ImageView) ResourceUtils.findViewByName(activity, contentView,
                "fysdk_iv_login_select_account");
        eyeButton = (ImageView) ResourceUtils.findViewByName(activity, contentView, "fysdk_iv_login_eye");
        randomAccountButton = (TextView) ResourceUtils.findViewByName(activity, contentView,
                "fysdk_tv_login_radom_account");
        findPasswordButton = (TextView) ResourceUtils.findViewByName(activity, contentView,
                "fysdk_tv_login_find_passwd");
        loginButton = (TextView) ResourceUtils.findViewByName(activity, contentView, "fysdk_tv_tip_login");
        registerButton = (TextView) ResourceUtils.findViewByName(activity, contentView, "fysdk_tv_tip_reg");
        helpButton = (TextView) ResourceUtils.findViewByName(activity, contentView, "fysdk_tv_login_help");
        accountLayout = (LinearLayout) ResourceUtils.findViewByName(activity, contentView, "fysdk_layout_account");

        // Starts with the password hidden: tag 0 means hidden and 1 means visible, and onClick
        // flips between them.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeButton.setImageDrawable(ResourceUtils.getDrawable(activity, "fysdk_ic_eye_close"));
        passwordInput.setTag(0);
        accountInput.setText(account);
        passwordInput.setText(initialPassword);
        CommonUtils.setNoSpaceFilter(accountInput);
        CommonUtils.setNoSpaceFilter(passwordInput);

        // The saved-account list lives in a separate popup layout, so it is looked up in popupView
        // rather than contentView.
        popupView = ResourceUtils.inflateLayout(activity, "fysdk_pop_options");
        accountList = (ListView) ResourceUtils.findViewByName(activity, popupView, "fysdk_pop_account_list");
    }

    @Override
    public void beforeDismiss() {
        helpButton.setOnClickListener(null);
        accountSelector.setOnClickListener(null);
        eyeButton.setOnClickListener(null);
        findPasswordButton.setOnClickListener(null);
        randomAccountButton.setOnClickListener(null);
        loginButton.setOnClickListener(null);
        registerButton.setOnClickListener(null);
        accountList.setOnItemClickListener(null);
    }

    @Override
    public void initListener() {
        helpButton.setOnClickListener(this);
        accountSelector.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        randomAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        accountList.setOnItemClickListener(this);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // After the base handling, the host's login callback gets onLoginCancel when one is
        // registered with CallbackManager.
        super.onCancel(dialog);
        if (CallbackManager.getInstance().getCallBack() != null) {
            CallbackManager.getInstance().getCallBack().onLoginCancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == helpButton.getId()) {
            PayManager.startHelpActivity(activity, "https://sdk.example/games/helpme.html",
                    "帮助");
        } else if (id == accountSelector.getId()) {
            // Shows the popup, then swaps the arrow icon to the up image.
            showAccountPopup();
            accountSelector.setImageDrawable(ResourceUtils.getDrawable(activity, "fysdk_ic_up"));
        } else if (id == eyeButton.getId()) {
            // The tag is a boxed Integer, so equals(0) matches the value set in initView; the
            // cursor is then moved to the end after the input type change.
            if (passwordInput.getTag().equals(0)) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeButton.setImageDrawable(ResourceUtils.getDrawable(activity, "fysdk_ic_eye_open"));
                passwordInput.setTag(1);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageDrawable(ResourceUtils.getDrawable(activity, "fysdk_ic_eye_close"));
                passwordInput.setTag(0);
            }
            passwordInput.setSelection(passwordInput.getText().toString().length());

        } else if (id == findPasswordButton.getId()) {
            // The login dialog is dismissed before the find-password dialog is shown; the register
            // branch below does the same before the phone register dialog.
            SdkManager.getInstance().dismissLogin();
            SdkManager.getInstance().showFindPassword(activity);
        } else if (id == randomAccountButton.getId()) {
            guestLogin();
        } else if (id == loginButton.getId()) {
            login();
        } else if (id == registerButton.getId()) {
            SdkManager.getInstance().dismissLogin();
            SdkManager.getInstance().showPhoneRegister(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ResourceUtils.inflateLayout(activity, "fysdk_dialog_login");
        // initView must run before initData, because initData binds the adapter to the accountList
        // that initView finds.
        initView();
        initData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginRequest != null) {
            loginRequest.cancelTask();
        }
        if (guestLoginRequest != null) {
            guestLoginRequest.cancelTask();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dismissLogin runs only when SdkManager.isLoginDialog(this) returns true for this
        // instance.
        if (SdkManager.getInstance().isLoginDialog(this)) {
            SdkManager.getInstance().dismissLogin();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the accounts list the adapter was built on; the saved account and
        // password are copied into the inputs and the popup is closed.
        UserInfo account = accounts.get(position);
        accountInput.setText(account.getAccount());
        passwordInput.setText(account.getPassword());
        dismissAccountPopup();
    }

}
