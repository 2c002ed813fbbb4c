/*
 * Owns the SDK's dialogs (login, register, find-password, bind-phone, loading, logging and message
 * dialogs) through one lazily created instance. Each kind has at most one tracked reference.
 * Find-password, loading and logging reuse their dialog on show, while the others dismiss the old
 * dialog and build a new one; every dismiss method closes its dialog and nulls the field. Dismiss
 * listeners call back into the matching dismiss method, so a dialog the user closes is forgotten
 * as well. dismissAll runs every dismiss method to close everything at once.
 */
package com.pelronix.game.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.dialog.LoadingDialog;
import com.pelronix.game.dialog.account.BindPhoneDialog;
import com.pelronix.game.dialog.account.NormalDialog;
import com.pelronix.game.login.AccountRegisterDialog;
import com.pelronix.game.login.FindPasswordDialog;
import com.pelronix.game.login.LoginDialog;
import com.pelronix.game.login.LoggingDialog;
import com.pelronix.game.login.PhoneRegisterDialog;
import com.pelronix.game.login.RegisterSuccessDialog;

public class SdkManager {
    private static SdkManager instance;
    /**
     * Static, unlike the other dialog fields; because the manager is a singleton, there is still
     * only one tracked message dialog per process.
     */
    private static NormalDialog normalDialog;
    private FindPasswordDialog findPasswordDialog;
    private BindPhoneDialog bindPhoneDialog;

    private LoggingDialog loggingDialog;
    private LoadingDialog loadingDialog;

    private LoginDialog loginDialog;
    private RegisterSuccessDialog registerSuccessDialog;


    private AccountRegisterDialog accountRegisterDialog;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }
    private PhoneRegisterDialog phoneRegisterDialog;



    private SdkManager() {
    }

    /**
     * Only the bind-phone and normal dialogs are counted. Loading, logging, login and register
     * dialogs do not make this true.
     */
    public boolean isAnyShowing() {
        if (isBindPhoneShowing()) {
            return true;
        }
        if (isNormalDialogShowing()) {
            return true;
        }
        return false;
    }

    public void showFindPassword(Context context) {
        // Reused while the field is set, so a different context passed later is ignored until
        // dismissFindPassword clears it. The listener is attached again on each show.
        if (findPasswordDialog == null) {
            findPasswordDialog = new FindPasswordDialog(context);
        }
        findPasswordDialog.setOnDismissListener(new FindPasswordDismissListener(this));
        findPasswordDialog.show();
    }

    public void dismissFindPassword() {
        if (findPasswordDialog != null && findPasswordDialog.isShowing()) {
            findPasswordDialog.dismiss();
        }
        // The reference is cleared whether or not the dialog was showing. The next
        // showFindPassword then builds a fresh one.
        findPasswordDialog = null;
    }

    public boolean isBindPhoneShowing() {
        if (bindPhoneDialog == null) {
            return false;
        }
        return bindPhoneDialog.isShowing();
    }

    public BindPhoneDialog showBindPhone(Context context) {
        // An existing bind-phone dialog is dismissed and replaced, so only the newest one is
        // tracked.
        if (bindPhoneDialog != null) {
            dismissBindPhone();
        }
        bindPhoneDialog = new BindPhoneDialog(context);
        bindPhoneDialog.show();
        // When the user closes the dialog, the listener calls dismissBindPhone, which clears the
        // field.
        bindPhoneDialog.setOnDismissListener(new BindPhoneDismissListener(this));
        return bindPhoneDialog;
    }

    public void dismissBindPhone() {
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
        bindPhoneDialog = null;
    }

    public boolean isNormalDialogShowing() {
        if (normalDialog == null) {
            return false;
        }
        return normalDialog.isShowing();
    }

    public NormalDialog showNormalDialog(Context context, ActionCallBack callBack) {
        // Same replace-then-show pattern as the bind-phone dialog. The callback is bound to the new
        // dialog only.
        if (normalDialog != null) {
            dismissNormalDialog();
        }
        normalDialog = new NormalDialog(context, callBack);
        normalDialog.show();
        normalDialog.setOnDismissListener(new NormalDialogDismissListener(this));
        return normalDialog;
    }

    public void dismissNormalDialog() {
        if (normalDialog != null) {
            normalDialog.dismiss();
        }
        normalDialog = null;
    }

    public LoadingDialog showLoading(Context context, CharSequence msg) {
        // The same loading dialog is reused across calls. A null or empty msg leaves whatever
        // message was set before.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // Dismissal runs dismissLoading, which nulls the field, so the next showLoading builds a
        // new dialog.
        loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
        loadingDialog.show();
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        return loadingDialog;
    }

    public void showLogging(Context context, String account, View.OnClickListener listener) {
        if (loggingDialog == null) {
            // account and listener are used only when the dialog is first built; while it exists,
            // later arguments are ignored.
            loggingDialog = new LoggingDialog(context, account, listener);
        }
        loggingDialog.setOnDismissListener(new LoggingDismissListener(this));
        loggingDialog.show();
    }

    public void dismissLogging() {
        if (loggingDialog != null && loggingDialog.isShowing()) {
            loggingDialog.dismiss();
        }
        loggingDialog = null;
    }

    public void dismissAll() {
        // Every step tolerates a null field, so calling this when nothing is open does nothing.
        dismissLoading();
        dismissLogin();
        dismissLogging();
        dismissPhoneRegister();
        dismissAccountRegister();
        dismissRegisterSuccess();
        dismissFindPassword();
        dismissBindPhone();
        dismissNormalDialog();
    }

    public void dismissLoading() {
        // The isShowing check skips a dialog that is already closed; the field is cleared either
        // way.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void dismissLogin() {
        if (loginDialog != null) {
            // Login and register dialogs are closed through their own dismissDialog method, not
            // Dialog.dismiss.
            loginDialog.dismissDialog();
        }
        loginDialog = null;
    }

    public boolean isLoginDialog(LoginDialog dialog) {
        // Compares references, so a dialog gets false once showLogin has replaced it or
        // dismissLogin has cleared it.
        return loginDialog == dialog;
    }

    public void dismissPhoneRegister() {
        if (phoneRegisterDialog != null) {
            phoneRegisterDialog.dismissDialog();
        }
        phoneRegisterDialog = null;
    }

    public LoadingDialog showLoadingNotCancelable(Context context, CharSequence msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // Because the loading dialog is shared, it stays non-cancelable if showLoading reuses it
        // later, since showLoading never sets cancelable back. Only dismissLoading dropping the
        // instance ends this.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new LoadingCancelDismissListener(this));
        loadingDialog.show();
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        return loadingDialog;
    }

    public LoginDialog showLogin(Context context, String account, String psd) {
        if (loginDialog != null) {
            // Any earlier login dialog is closed first, so account and psd always go to a newly
            // built dialog.
            dismissLogin();
        }
        loginDialog = new LoginDialog(context, account, psd);
        loginDialog.showDialog();
        return loginDialog;
    }

    public PhoneRegisterDialog showPhoneRegister(Context context) {
        // Same replace-then-show pattern: only the newest phone-register dialog is tracked.
        if (phoneRegisterDialog != null) {
            dismissPhoneRegister();
        }
        phoneRegisterDialog = new PhoneRegisterDialog(context);
        phoneRegisterDialog.showDialog();
        return phoneRegisterDialog;
    }
        public AccountRegisterDialog showAccountRegister(Context context) {
        if (accountRegisterDialog != null) {
            dismissAccountRegister();
        }
        accountRegisterDialog = new AccountRegisterDialog(context);
        accountRegisterDialog.showDialog();
        return accountRegisterDialog;
    }
        public void dismissAccountRegister() {
        if (accountRegisterDialog != null) {
            accountRegisterDialog.dismissDialog();
        }
        accountRegisterDialog = null;
    }

    public RegisterSuccessDialog showRegisterSuccess(Context context, UserInfo user) {
        // The old success dialog is closed, so the new one shows only the given user.
        if (registerSuccessDialog != null) {
            dismissRegisterSuccess();
        }
        registerSuccessDialog = new RegisterSuccessDialog(context, user);
        registerSuccessDialog.showDialog();
        return registerSuccessDialog;
    }

    public void dismissRegisterSuccess() {
        if (registerSuccessDialog != null) {
            registerSuccessDialog.dismissDialog();
        }
        registerSuccessDialog = null;
    }


}
