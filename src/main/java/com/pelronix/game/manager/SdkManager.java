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

/**
 * Singleton that keeps at most one reference per kind of SDK dialog. Each reference is dropped
 * when that dialog is dismissed.
 */
public class SdkManager {
    private static SdkManager instance;
    private static NormalDialog actionDialog;
    private FindPasswordDialog popupDialog;
    private BindPhoneDialog overlayDialog;

    private LoggingDialog messageDialog;
    private LoadingDialog loadingDialog;

    private LoginDialog infoDialog;
    private RegisterSuccessDialog userDialog;


    private AccountRegisterDialog tipDialog;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }
    private PhoneRegisterDialog noticeDialog;



    private SdkManager() {
    }

    /**
     * Only the overlay and action dialogs are counted. Loading, message, login and register
     * dialogs do not make this true.
     */
    public boolean isAnyShowing() {
        if (isOverlayShowing()) {
            return true;
        }
        if (isActionShowing()) {
            return true;
        }
        return false;
    }

    public void showPopup(Context context) {
        // A dialog still referenced is reused, so it keeps the Context it was first built with.
        if (popupDialog == null) {
            popupDialog = new FindPasswordDialog(context);
        }
        popupDialog.setOnDismissListener(new PopupDismissListener(this));
        popupDialog.show();
    }

    public void dismissPopup() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        // The reference is cleared whether or not the dialog was showing. The next showPopup then
        // builds a fresh one.
        popupDialog = null;
    }

    public boolean isOverlayShowing() {
        if (overlayDialog == null) {
            return false;
        }
        return overlayDialog.isShowing();
    }

    public BindPhoneDialog showOverlay(Context context) {
        // An existing overlay is dismissed and replaced, so only the newest one is tracked.
        if (overlayDialog != null) {
            dismissOverlay();
        }
        overlayDialog = new BindPhoneDialog(context);
        overlayDialog.show();
        // When the user closes the dialog, the listener calls dismissOverlay, which clears the
        // field.
        overlayDialog.setOnDismissListener(new FloatDismissListener(this));
        return overlayDialog;
    }

    public void dismissOverlay() {
        if (overlayDialog != null) {
            overlayDialog.dismiss();
        }
        overlayDialog = null;
    }

    public boolean isActionShowing() {
        if (actionDialog == null) {
            return false;
        }
        return actionDialog.isShowing();
    }

    public NormalDialog showAction(Context context, ActionCallBack callBack) {
        // Same replace-then-show pattern as the overlay. The callback is bound to the new dialog
        // only.
        if (actionDialog != null) {
            dismissAction();
        }
        actionDialog = new NormalDialog(context, callBack);
        actionDialog.show();
        actionDialog.setOnDismissListener(new ActionDismissListener(this));
        return actionDialog;
    }

    public void dismissAction() {
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        actionDialog = null;
    }

    public LoadingDialog showLoading(Context context, CharSequence msg) {
        // Reuses the current loading dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
        loadingDialog.show();
        // A null or empty msg keeps whatever text the dialog already shows.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        return loadingDialog;
    }

    public void showMessage(Context context, String msg, View.OnClickListener listener) {
        if (messageDialog == null) {
            messageDialog = new LoggingDialog(context, msg, listener);
        }
        messageDialog.setOnDismissListener(new MessageDismissListener(this));
        messageDialog.show();
    }

    public void dismissMessage() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    /**
     * Each dismiss method tolerates a null field, so this is safe to call when nothing is shown.
     * Afterwards every tracked reference is null.
     */
    public void dismissAll() {
        dismissLoading();
        dismissInfo();
        dismissMessage();
        dismissNotice();
        dismissTip();
        dismissUser();
        dismissPopup();
        dismissOverlay();
        dismissAction();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void dismissInfo() {
        if (infoDialog != null) {
            // These dialogs are closed through their own dismissDialog, not Dialog.dismiss.
            infoDialog.dismissDialog();
        }
        infoDialog = null;
    }

    public boolean isInfo(LoginDialog dialog) {
        return infoDialog == dialog;
    }

    public void dismissNotice() {
        if (noticeDialog != null) {
            noticeDialog.dismissDialog();
        }
        noticeDialog = null;
    }

    public LoadingDialog showLoadingNotCancelable(Context context, CharSequence msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // Shares the loading field with showLoading. A later showLoading on the same instance does
        // not make it cancelable again; only dismissLoading drops it.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new LoadingCancelDismissListener(this));
        loadingDialog.show();
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        return loadingDialog;
    }

    public LoginDialog showInfo(Context context, String account, String psd) {
        if (infoDialog != null) {
            dismissInfo();
        }
        infoDialog = new LoginDialog(context, account, psd);
        infoDialog.showDialog();
        return infoDialog;
    }

    public PhoneRegisterDialog showNotice(Context context) {
        if (noticeDialog != null) {
            dismissNotice();
        }
        noticeDialog = new PhoneRegisterDialog(context);
        noticeDialog.showDialog();
        return noticeDialog;
    }
        public AccountRegisterDialog showTip(Context context) {
        if (tipDialog != null) {
            dismissTip();
        }
        // A new register dialog is built on every call.
        tipDialog = new AccountRegisterDialog(context);
        tipDialog.showDialog();
        return tipDialog;
    }
        public void dismissTip() {
        if (tipDialog != null) {
            tipDialog.dismissDialog();
        }
        tipDialog = null;
    }

    public RegisterSuccessDialog showUser(Context context, UserInfo user) {
        if (userDialog != null) {
            dismissUser();
        }
        // A new dialog is built for the given user on every call.
        userDialog = new RegisterSuccessDialog(context, user);
        userDialog.showDialog();
        return userDialog;
    }

    public void dismissUser() {
        if (userDialog != null) {
            userDialog.dismissDialog();
        }
        userDialog = null;
    }


}
