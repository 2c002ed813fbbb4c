/*
 * Splits a request into setup, background work that may throw AppException, and response handling.
 */
package com.pelronix.game.callback.function;

import com.pelronix.game.base.AppException;

/**
 * 请求回调
 */
public interface RequestCallBack {

    void onPreExecute();

    Object doInBackground() throws AppException;

    void onResponse(String retCode, String details, Object result);

}
