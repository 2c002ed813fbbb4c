/*
 * Shows a small centred loading dialog. onCreate inflates a layout by resource name and starts the
 * frame animation on the icon's background. show() then forces the window to a fixed square size.
 * setMessage writes into the text view found during onCreate, so it only works once the dialog has
 * been created.
 */
package com.pelronix.game.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronix.game.base.BaseNothingDialog;
import com.pelronix.game.util.DimensionUtils;
import com.pelronix.game.util.ResourceUtils;

public class LoadingDialog extends BaseNothingDialog {
    private ImageView loadingIcon;
    private TextView messageView;
    private View contentView;
    private Context mContext;
    /**
     * Width and height in dp, both 110; show() converts them to pixels through DimensionUtils.
     */
    private final int loadingWidth = 110;
    private final int loadingHeight = 110;


    public LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private void initView() {
        messageView = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_tv_loading_message");
        loadingIcon = (ImageView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_iv_loading");
        // The icon's background must be an AnimationDrawable, or this cast throws
        // ClassCastException; the animation starts here and this class never stops it.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ResourceUtils.inflateLayout(mContext, "fysdk_dialog_loading");
        setContentView(contentView);
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setMessage(CharSequence message){
        // messageView stays null until onCreate has run, so calling this before the dialog is
        // first shown throws NullPointerException.
        messageView.setText(message);
    }
    @Override
    public void show() {
        // Layout attributes are set after super.show() so the fixed size and centring replace
        // whatever the window received while being shown.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = DimensionUtils.dpToPx(mContext,loadingWidth);
        layoutParams.height = DimensionUtils.dpToPx(mContext,loadingHeight);
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }
}
