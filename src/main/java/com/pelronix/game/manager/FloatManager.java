/*
 * Shows and removes the SDK's floating logo as a system overlay window. One singleton builds the
 * window layout once. show then checks overlay permission, detaches any earlier views and adds one
 * LogoFloatView through the application's WindowManager. The static floatState records that
 * showing was requested (1), so showIfLoggedIn can bring the logo back later, and isFloatShowing
 * reports whether it is really attached. Every added view is kept in a list, so
 * removeAllFloatViews can detach them in one pass.
 */
package com.pelronix.game.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelronix.game.base.DraggableFloatView;
import com.pelronix.game.floatview.LogoFloatView;
import com.pelronix.game.main.FYGameSDK;
import com.pelronix.game.user.LoginHelper;
import com.pelronix.game.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatManager {
    private static FloatManager instance;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager mWindowManager;
    private LogoFloatView floatView;
    private List<DraggableFloatView> views = new ArrayList<>();
     /**
      * Stays -1 until show is first called, which sets it to 1; nothing here sets it back.
      */
     public static int floatState = -1;


    public static FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    private FloatManager() {
        initLayoutParams();
    }

    private void initLayoutParams() {
        // Wrap-content size, not focusable so key input keeps going to the game, with a
        // translucent pixel format.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        // On API 26 and up, TYPE_PHONE is not accepted for app overlays, so
        // TYPE_APPLICATION_OVERLAY is used there.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Anchors the view to the left edge, centred vertically; x and y offsets count from that
        // point.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }


    public void showIfLoggedIn(Context context) {
        // Re-shows only when a user is logged in and an earlier show call has set floatState to 1.
        if (FYGameSDK.isLogin() && floatState == 1) {
            show(context);
        }
    }
    public void show(Context context) {
        // Set before the permission check, so a call that returns early still marks the logo as
        // wanted for showIfLoggedIn.
        floatState = 1;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // From API 23 an overlay needs the user's grant. Without it, the settings page
                // opens only while the SDK's request flag is unset, and the method returns without
                // adding a view.
                if (!Settings.canDrawOverlays(context)) {
                    if (!FYGameSDK.isIsRequestFloatPermission()) {
                        FYGameSDK.setIsRequestFloatPermission(true);
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                        // An Activity opens settings for a result with request code 1895. Any
                        // other context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1895);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        ToastUtils.showToast("请开启悬浮窗权限", context);
                    }
                    return;
                }
            } catch (Exception e) {
                // Errors from the permission check or the settings page are logged, and the view is
                // not shown without permission.
                e.printStackTrace();
                return;
            }
        }
        // Detaching earlier views also nulls floatView, so the branch below builds a fresh logo on
        // every call that gets this far.
        removeAllFloatViews();
        if (LoginHelper.getUserInfo() == null) {
            return;
        }
        if (floatView == null) {
            floatView = new LogoFloatView(context);
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // getParent stays null until the view is added, which guards against adding the same view
        // twice.
        if (floatView.getParent() == null) {
            floatView.setParams(layoutParams);
            mWindowManager.addView(floatView, layoutParams);
            views.add(floatView);
        }
    }

    public void removeFloatView(DraggableFloatView draggableFloatView) {
        if (draggableFloatView.getParent() != null) {
            // Only attached views are removed, because removeView on a detached view throws.
            mWindowManager.removeView(draggableFloatView);
        }
    }

    public void removeAllFloatViews() {
        for (DraggableFloatView view : views) {
            if (view != null) {
                removeFloatView(view);
            }
        }
        views.clear();
        floatView = null;
    }

    public boolean isFloatShowing() {
        boolean result = false;
        // isAttachedToWindow exists only from API 19, so on older systems this always returns
        // false.
        if (FYGameSDK.isLogin() && floatState == 1 && Build.VERSION.SDK_INT >= 19) {
            if (floatView != null) {
                result = floatView.isAttachedToWindow();
            }
        }
        return result;
    }
}
