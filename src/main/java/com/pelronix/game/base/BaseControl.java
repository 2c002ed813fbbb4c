package com.pelronix.game.base;

import android.content.Context;

/**
 * Base of the request tasks: keeps the Context they run in.
 */
public class BaseControl {

    public Context mContext;

    public BaseControl(Context context) {
        this.mContext = context;
    }
}
