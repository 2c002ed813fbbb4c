/*
 * Shows the account and password of a new registration. While it builds, it saves a screenshot of
 * its own content to the device and shows whether the save worked. The go-game text hands off
 * through GoGameClickListener.
 */
package com.pelronix.game.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronix.game.base.BaseAnimationDialog;
import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.util.ImageSaver;
import com.pelronix.game.util.ResourceUtils;

/** 注册成功界面  */
public class RegisterSuccessDialog extends BaseAnimationDialog {

    public RegisterSuccessDialog(Context context, UserInfo info) {
        super(context);
        // Not cancellable, so the back key does not close it.
        setCancelable(false);
        userInfo= info;
    }

    /**
     * Package-private so GoGameClickListener can read the user id and token.
     */
    UserInfo userInfo;

    private View contentView;
    private TextView accountText;
    private TextView passwordText;
    private TextView saveResultText;
    private Bitmap bitmap;
    private TextView goGameText;


    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        // When this runs from onCreateView the view has not yet been placed by its caller. It is
        // measured with UNSPECIFIED specs to its natural size and laid out at the origin before
        // the cache is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // May return null, for example when the measured size is zero; saveScreenshot treats null
        // as failure.
        return view.getDrawingCache();
    }

    /** 保存页面截图到本地 */
    private boolean saveScreenshot() {
        bitmap = captureView(contentView);
        if (bitmap == null) {
            return false;
        }
        // Bitmap.setHasAlpha exists only from API level 12, hence the version check.
        if (Build.VERSION.SDK_INT>=12) {
            bitmap.setHasAlpha(false);
        }
        bitmap.prepareToDraw();
        ImageSaver.saveBitmapAndScan(activity, bitmap);
        // The bitmap is the view's own drawing cache: turning the cache off lets the view recycle it.
        contentView.setDrawingCacheEnabled(false);
        bitmap = null;
        return true;
    }

    private void initView() {
        accountText = (TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_success_account");
        passwordText = (TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_success_passwd");
        saveResultText = (TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_success_save_pic_fail");
        goGameText=(TextView)ResourceUtils.findViewByName(activity, contentView,"fysdk_tv_reg_success_go_game");
        accountText.setText(userInfo.getAccount());
        passwordText.setText(userInfo.getPassword());
        goGameText.setOnClickListener(new GoGameClickListener(this));
        // The screenshot is taken here, after the text fields are filled, so the saved image
        // includes the account and password.
        if (saveScreenshot()){
            saveResultText.setText("截图保存成功");
        }else {
            saveResultText.setText("截图保存失败，您可以选择手动截屏");
        }
    }
    @Override
    public void showDialog() {
        super.showDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        contentView=ResourceUtils.inflateLayout(activity, "fysdk_dialog_reg_success");
        initView();
        return contentView;

    }

}
