package com.pelronix.game.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Bare dialog without a title bar or window frame, for small SDK prompts.
 */
public class BaseNothingDialog extends Dialog {

    public Context mContext;

    public BaseNothingDialog(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dialogs that show a message override this; the others have none to change.
     */
    public void setMessage(CharSequence message) {
    }
}
