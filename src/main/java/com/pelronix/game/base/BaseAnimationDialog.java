package com.pelronix.game.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog shown as a fragment of the given activity. Subclasses build their view in onCreateView,
 * attach their listeners in initListener and detach them in beforeDismiss.
 */
public class BaseAnimationDialog extends DialogFragment {

    public Activity activity;

    public BaseAnimationDialog(Context context) {
        this.activity = (Activity) context;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /** Called once the view exists. */
    public void initListener() {
    }

    /** Called by dismissDialog before the dialog goes away. */
    public void beforeDismiss() {
    }

    public void showDialog() {
        FragmentManager manager = activity.getFragmentManager();
        show(manager, getClass().getSimpleName());
        // Runs the transaction now, so the view exists when this returns.
        manager.executePendingTransactions();
    }

    public void dismissDialog() {
        beforeDismiss();
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layout draws its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
    }
}
