package com.pelronix.game.base;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.callback.function.RequestCallBack;

/**
 * Runs a RequestCallBack's request off the main thread and hands its outcome back on the main
 * thread. A cancelled task reports nothing.
 */
public class RequestTask extends AsyncTask<Void, Void, Object> {

    private final RequestCallBack callBack;

    public RequestTask(Context context, RequestCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        callBack.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return callBack.doInBackground();
        } catch (AppException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof AppException) {
            callBack.onResponse("failed", ((AppException) result).getMessage(), null);
        } else if (result instanceof ResultWrapper) {
            ResultWrapper wrapper = (ResultWrapper) result;
            callBack.onResponse(wrapper.getStatus(), wrapper.getMessage(), wrapper);
        } else {
            // No answer could be read from the server.
            callBack.onResponse("failed", null, null);
        }
    }

    /** Cancels the task; its callback then gets no response. */
    public void onCancel() {
        cancel(true);
    }
}
