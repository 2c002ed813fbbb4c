/*
 * A two-button message dialog whose title, message and buttons are looked up by resource name in
 * an inflated layout. Either button closes it through SdkManager.dismissNormalDialog. Only the
 * negative button also reports "success" to the optional callback passed to the constructor.
 */
package com.pelronix.game.dialog.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelronix.game.base.BaseNothingDialog;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.util.ResourceUtils;

public class NormalDialog extends BaseNothingDialog implements View.OnClickListener {
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView messageView;
    private TextView tvTitle;
    private View contentView;
    /**
     * May be null; onClick checks it before calling.
     */
    private ActionCallBack callback;

    public NormalDialog(Context context, ActionCallBack callback) {
        super(context);
        this.callback = callback;
    }


    private void initListener() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }


    private void initView() {
        tvTitle = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_dialog_normal_title");
        messageView = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_dialog_normal_message");
        negativeButton = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_dialog_normal_negativeButton");
        positiveButton = (TextView) ResourceUtils.findViewByName(mContext, contentView, "fysdk_dialog_normal_positiveButton");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses first, then reports "success" with null data, so the callback runs after the
        // dismiss call.
        if (id == negativeButton.getId()) {
            SdkManager.getInstance().dismissNormalDialog();
            if (null != callback){
                callback.onActionResult("success",null);
            }
        } else if (id == positiveButton.getId()) {
            // The positive button only dismisses; no callback is made.
            SdkManager.getInstance().dismissNormalDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ResourceUtils.inflateLayout(mContext, "fysdk_dialog_normal");
        // Views are looked up in contentView directly, so they can be found and wired before
        // setContentView attaches the layout.
        initView();
        initListener();
        setContentView(contentView);
    }
}
