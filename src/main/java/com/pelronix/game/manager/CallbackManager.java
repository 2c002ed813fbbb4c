/*
 * Holds the single SDK callback in a lazily created singleton, so any part of the SDK can fetch
 * the one the game set. getCallBack returns null until setCallBack has been called.
 */
package com.pelronix.game.manager;

import com.pelronix.game.callback.FYSDKCallBack;

public class CallbackManager {
    private static CallbackManager instance;
    private FYSDKCallBack callBack;

    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    private CallbackManager() {

    }

    public void setCallBack(FYSDKCallBack callBack) {
        this.callBack = callBack;
    }

    public FYSDKCallBack getCallBack() {
        return callBack;
    }
}
