/*
 * When the account popup closes, the account selector icon is reset to the down arrow to match the
 * closed popup.
 */
package com.pelronix.game.login;

import android.widget.PopupWindow;

import com.pelronix.game.util.ResourceUtils;

/**
 * PopupWindow消失时重置箭头状态
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	final LoginDialog outer;

	PopupDismissListener(LoginDialog dialog) {
		this.outer = dialog;
	}

	public void onDismiss() {
		this.outer.accountSelector.setImageDrawable(ResourceUtils.getDrawable(this.outer.activity, "fysdk_ic_down"));
	}
}
