/*
 * Drives the SDK's draggable floating logo and its small account menu. createView reads the screen
 * width, inflates and binds the layout, and starts a hide countdown of hideDelay milliseconds.
 * When the countdown ends, HideTimerTask sends message 1 to handler, and AutoHideHandler docks the
 * logo at an edge. A press restores the normal look and cancels the countdown. Releasing the view
 * snaps it to the nearer edge and starts the countdown again. hideState, expanded, screenWidth and
 * the bound views are package-visible so that AutoHideHandler and ToggleClickListener can read and
 * change them, and detaching the view cancels any pending timer.
 */
package com.pelronix.game.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronix.game.base.DraggableFloatView;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.SystemUtils;

import java.util.Timer;

/**
 * 悬浮按钮
 */
public class LogoFloatView extends DraggableFloatView implements View.OnClickListener {

    /**
     * At most one countdown is pending, because each path that starts or stops a countdown
     * replaces or clears this field first.
     */
    public Timer hideTimer;
    /**
     * Delay in milliseconds before the logo docks itself. createView sets it to 5000 before
     * bindViews, because bindViews starts the first countdown.
     */
    public long hideDelay;

    public LogoFloatView(Context context) {
        super(context);
        // Passing the application context itself throws here, before any view is created.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("LogoFloatView of Context can't be ApplicationContext!!!");
        }
    }

    // 悬浮按钮 相对当前屏幕 0:正常显示 1:贴左边隐藏 2:贴右边隐藏
    int hideState = 0;
    // 扩展 状态(显示功能按钮视图)
    boolean expanded = false;

    // 屏幕宽度;
    int screenWidth;

    /**
     * Its alpha drops to 0.6 when the logo docks and returns to 1 on the next press.
     */
    RelativeLayout contentLayout;
    View floatRoot;
    ImageView logoImage;
    private View handView;
    private TextView switchAccountText;
    private TextView bindAccountText;


    /**
     * The Handler binds to the Looper of the thread that builds this view. Messages sent from the
     * Timer thread therefore run on that thread, not on the Timer thread.
     */
    Handler handler = new AutoHideHandler(this);

    //auto hide
    private void scheduleHide() {
        // Cancels any earlier countdown so it cannot dock the view after a newer one starts. A new
        // Timer is needed each time because a cancelled java.util.Timer rejects further schedules.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new HideTimerTask(this, hideTimer), hideDelay);
    }

    private void bindViews(View root) {
        logoImage = (ImageView) ResourceUtils.findViewByName(activity, root, "fysdk_iv_float_view");
        handView = ResourceUtils.findViewByName(activity, root, "fysdk_layout_handview");
        switchAccountText = (TextView) ResourceUtils.findViewByName(activity, root, "fysdk_tv_switch_account");
        bindAccountText = (TextView) ResourceUtils.findViewByName(activity, root, "fysdk_tv_bind_account");
        contentLayout = (RelativeLayout) ResourceUtils.findViewByName(activity, root, "fysdk_layout_content");

        // Puts the view in its starting state (fully opaque, menu hidden, logo shown) before the
        // first countdown.
        contentLayout.setVisibility(VISIBLE);
        contentLayout.setAlpha(1f);
        handView.setVisibility(GONE);
        logoImage.setVisibility(VISIBLE);

        scheduleHide();
    }

    private void initListener() {
        switchAccountText.setOnClickListener(this);
        bindAccountText.setOnClickListener(this);

        // The toggle listener goes into the inherited clickListener field and is not set on a
        // child view.
        clickListener = new ToggleClickListener(this);
    }

    @Override
    public View createView() {
        hideDelay = 5000;
        if (activity instanceof Activity) {
            screenWidth = ((Activity) activity).getWindow().getWindowManager().getDefaultDisplay().getWidth();
        }
        // Falls back when the context is not an Activity or reported a width of 0. An Application
        // context uses its resource display metrics, and any other context is resolved to its
        // Activity to read the window metrics.
        if (screenWidth <= 0) {
            DisplayMetrics dm = null;
            if (activity instanceof Application) {
                dm = activity.getApplicationContext().getResources().getDisplayMetrics();
            } else {
                dm = new DisplayMetrics();
                SystemUtils.findActivity(activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            screenWidth = dm.widthPixels;
        }
        floatRoot = ResourceUtils.inflateLayout(activity, "fysdk_floatview");
        bindViews(floatRoot);
        initListener();
        return floatRoot;
    }


    @Override
    public void onDragEnd() {
        super.onDragEnd();
        FYGameSDK.isLogin();
    }


    /**
     * 有点击事件发生出现修改透明度等
     */
    @Override
    protected void onPressDown() {
        super.onPressDown();
        // Any press brings the logo back to normal and stops the countdown, so the view cannot
        // dock while it is being dragged.
        hideState = 0;
        contentLayout.setAlpha(1);
        logoImage.setBackgroundDrawable(ResourceUtils.getDrawable(activity, "fysdk_ic_float"));
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    @Override
    public void onTouchEnd() {
        super.onTouchEnd();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Snaps to the nearer side. With screenWidth 1080, x 541 goes to 1080 and x 540 goes to 0.
        if (location[0] > screenWidth / 2) {
            setPositionX(screenWidth);
        } else {
            setPositionX(0);
        }
        //再次调用隐藏功能
        scheduleHide();
    }

    @Override
    protected void updatePosition() {
        super.updatePosition();
        getParent();
    }


    public void expand() {
        handView.setVisibility(VISIBLE);
        expanded = true;
    }

    public void collapse() {
        handView.setVisibility(GONE);
        expanded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the bind-phone entry only for user types "1" or "2" with no telephone. This is
        // checked again on every attach.
        if (LoginHelper.getUserInfo() != null && ("1".equals(LoginHelper.getUserInfo().getType()) || "2".equals(LoginHelper.getUserInfo().getType())) && TextUtils.isEmpty(LoginHelper.getUserInfo().getTelephone())) {
            bindAccountText.setVisibility(VISIBLE);
        } else {
            bindAccountText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Tells the menu entries apart by comparing against the ids of the two text views.
        if (id == switchAccountText.getId()) {//切换帐号
            FYGameSDK.logout();
        } else if (id == bindAccountText.getId()) {//手机号绑定
            SdkManager.getInstance().showBindPhone(activity);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending countdown so no hide message is posted after the view leaves the window.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}
