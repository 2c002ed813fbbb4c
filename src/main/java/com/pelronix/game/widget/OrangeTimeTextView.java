/*
 * Countdown button that ticks once a second on its own view message queue. startRun disables it
 * and calls run, which shows remainingSeconds plus loadingText and reposts itself until the count
 * reaches zero. stopRun then applies the end styling, shows loadingOverText and enables it again.
 * Its default look uses the fysdk_background_reg_success background with white text.
 */
package com.pelronix.game.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelronix.game.util.ResourceUtils;

public class OrangeTimeTextView extends TextView implements Runnable {

	private Context mContext;

	private Drawable runDrawable = null;

	private Drawable endDrawable = null;

	private int runTextColor = 0;

	private int endTextColor = 0;

	/**
	 * Decremented before each display, so the default of 60 shows "59s" first.
	 */
	private long remainingSeconds = 60;

	private boolean run = false;

	/**
	 * Set on the first startRun and never cleared in this class.
	 */
	private boolean isRequestCode = false;

	public boolean isRefreshCanvas = true;

	private String loadingText = "s";
	private String loadingOverText = "重新获取";

	public OrangeTimeTextView(Context context) {
		super(context);
		this.mContext = context;
		setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_reg_success"));
		setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_white")));
	}

	public OrangeTimeTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_reg_success"));
		setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_white")));
	}

	public OrangeTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_reg_success"));
		setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_white")));
	}

	/**
	 * Applies the run styling only when both runTextColor and runDrawable are set, and otherwise
	 * the defaults. It restyles on every tick while isRefreshCanvas is true.
	 */
	private void computeTime() {
		if (isRefreshCanvas) {
			if (runTextColor != 0 && runDrawable != null) {
				setTextColor(runTextColor);
				setBackgroundDrawable(runDrawable);
			} else {
				setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_reg_success"));
				setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_white")));
			}
		}
		remainingSeconds--;
	}

	public boolean isRequestCode() {
		return isRequestCode;
	}

	public boolean isRun() {
		return run;
	}

	@Override
	public void run() {
		if (run) {
			computeTime();
			if (remainingSeconds != 0) {
				setText(remainingSeconds + loadingText);
				postDelayed(this, 1000);
			} else {
				removeCallbacks(this);
				stopRun();
			}
		} else {
			removeCallbacks(this);
		}
	}

	/**
	 * 设置结束后view的背景
	 * 
	 * @param endDrawable
	 */
	public void setEndDrawable(Drawable endDrawable) {
		this.endDrawable = endDrawable;
	}

	/**
	 * 设置运行结束后的字体颜色
	 * 
	 * @param endTextColor
	 */
	public void setEndTextColor(int endTextColor) {
		this.endTextColor = endTextColor;
	}

	/**
	 * 设置是否刷新view
	 * 
	 * @param isRefreshCanvas
	 */
	public void setIsRefreshCanvas(boolean isRefreshCanvas) {
		this.isRefreshCanvas = isRefreshCanvas;
	}

	public void setLoadingOverText(String loadingOverText) {
		this.loadingOverText = loadingOverText;
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	/**
	 * 设置运行中view的背景
	 * 
	 * @param runDrawable
	 */
	public void setRunDrawable(Drawable runDrawable) {
		this.runDrawable = runDrawable;
	}

	/**
	 * 设置运行时的字体颜色
	 * 
	 * @param runTextColor
	 */
	public void setRunTextColor(int runTextColor) {
		this.runTextColor = runTextColor;
	}

	/**
	 * 从外部设置时间
	 * 
	 * @param sec
	 */
	public void setTimes(long sec) {
		// stopRun restores 60, so set this before each startRun for a different length.
		remainingSeconds = sec;
	}

	/**
	 * 开始执行
	 */
	public void startRun() {
		run = true;
		isRequestCode = true;
		setEnabled(false);
		run();
	}

	/**
	 * 停止执行
	 */
	public void stopRun() {
		if (isRefreshCanvas) {
			// End styling needs both a color and a drawable, else the default white-on-background
			// look is restored.
			if (endTextColor != 0 && endDrawable != null) {
				setTextColor(endTextColor);
				setBackgroundDrawable(endDrawable);
			} else {
				setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_reg_success"));
				setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_white")));
			}
		}
		remainingSeconds = 60;
		run = false;
		setText(loadingOverText);
		setEnabled(true);
	}

}
