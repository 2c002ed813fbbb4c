/*
 * Shows a "logging in" screen that cannot be cancelled, with the username, a running loading
 * animation and a switch-account link whose listener the caller supplies.
 */
package com.pelronix.game.login;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronix.game.base.BaseDialog;
import com.pelronix.game.util.ResourceUtils;

/** 登录中界面  */
public class LoggingDialog extends BaseDialog {

    public LoggingDialog(Context context,String username,View.OnClickListener l) {
        super(context);
        // Neither the back key nor a touch outside closes it, so the caller's listener on the
        // switch-account text is the exit the dialog itself offers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        switchAccountListener=l;
        this.username=username;
    }

    private View contentView;

    private ImageView loadingIcon;
    private TextView usernameText;
    private TextView switchAccountText;
    private View.OnClickListener switchAccountListener;
    private String username;

    private void initView() {
        usernameText = (TextView) ResourceUtils.findViewByName(mContext,contentView,"fysdk_iv_logging_username");
        switchAccountText=(TextView)ResourceUtils.findViewByName(mContext, contentView,"fysdk_tv_logging_switch_account");
        loadingIcon = (ImageView)ResourceUtils.findViewByName(mContext, contentView,"fysdk_iv_logging_loading");
        // The loading icon's background in the layout must be an AnimationDrawable; any other
        // drawable makes this cast throw.
        AnimationDrawable animationDrawable=(AnimationDrawable)loadingIcon.getBackground();
        animationDrawable.start();
        usernameText.setText(username);
        switchAccountText.setOnClickListener(switchAccountListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated in onCreate, so the view lookups and the animation start run when the dialog is
        // first created, not in the constructor.
        contentView= ResourceUtils.inflateLayout(mContext,"fysdk_dialog_logining");
        setContentView(contentView);
        initView();
    }
}
