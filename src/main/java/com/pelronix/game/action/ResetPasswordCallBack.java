/*
 * Sends a password reset for an account with a new password and verification code, reached through
 * ResetPasswordTask. doInBackground calls ApiClient and turns any exception into an AppException.
 * onResponse shows a success or failure toast and forwards "success" or "failed" to the task
 * callback, always with a null payload.
 */
package com.pelronix.game.action;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelronix.game.net.ApiClient;
import com.pelronix.game.base.AppException;
import com.pelronix.game.callback.function.RequestCallBack;
import com.pelronix.game.util.ToastUtils;

import java.lang.reflect.Type;

class ResetPasswordCallBack implements RequestCallBack{

    final ResetPasswordTask task;

    final String account;

    final String newPassword;

    final String verifyCode;

    ResetPasswordCallBack(ResetPasswordTask task, String account, String newPassword, String verifyCode){
        this.task = task;
        this.account = account;
        this.newPassword = newPassword;
        this.verifyCode = verifyCode;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Object doInBackground() throws AppException {
        try {
            // The raw ResultWrapper type is enough because onResponse never reads the parsed data.
            Type resultType = new ResetPasswordResultType(this).getType();
            return ApiClient.requestResetPassword(resultType, account, newPassword, verifyCode, task.mContext);
        } catch (Exception e) {
            throw new AppException("密码重置失败, 请稍后再试！");
        }
    }

    @Override
    public void onResponse(String code, String message, Object t) {
        if ("success".equals(code)) {
            ToastUtils.showToastWithDuration(task.mContext, "密码重置成功!", Toast.LENGTH_SHORT);
            if (task.callback != null){
                task.callback.onActionResult("success", null);
            }
        } else {
            // A null or empty server message falls back to the fixed reset-failed text.
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToastWithDuration(task.mContext, "密码重置失败, 请稍后再试！", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToastWithDuration(task.mContext, message, Toast.LENGTH_SHORT);
            }

            if (task.callback != null)
                task.callback.onActionResult("failed", null);
        }
    }
}
