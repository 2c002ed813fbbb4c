/*
 * Docks the floating logo when its auto-hide message arrives. It first collapses the menu, then
 * reads the view's screen x: near the owner's screenOffset it docks at x 0 with the left-hide
 * icon, and past half the screen width it docks at screenWidth with the right-hide icon, in both
 * cases dimming the content to 0.6.
 */
package com.pelronix.game.floatview;

import android.os.Handler;
import android.os.Message;

import com.pelronix.game.util.ResourceUtils;

class AutoHideHandler extends Handler {
    final LogoFloatView owner;

    AutoHideHandler(LogoFloatView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.collapse();
        int[] location = new int[2];
        owner.getLocationOnScreen(location);
        // With screenWidth 1080 and screenOffset 0, x 8 docks left and x 600 docks right, while x
        // 300 matches neither branch, so the view stays put and hideState is unchanged.
        if (location[0] <= owner.screenOffset + 10) {
            owner.hideState = 1;
            owner.logoImage.setBackgroundDrawable(ResourceUtils.getDrawable(owner.activity, "fysdk_ic_float_hide_left"));
            owner.contentLayout.setAlpha(0.6f);
            owner.setPositionX(0);
        } else if (location[0] > owner.screenWidth / 2) {
            owner.hideState = 2;
            owner.logoImage.setBackgroundDrawable(ResourceUtils.getDrawable(owner.activity, "fysdk_ic_float_hide_right"));
            owner.contentLayout.setAlpha(0.6f);
            owner.setPositionX(owner.screenWidth);
        }
    }
}
