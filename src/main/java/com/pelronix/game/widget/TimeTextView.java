/*
 * Countdown button driven by posting itself to its own message queue once a second. startRun
 * disables it and runs the first tick right away. run counts down, showing remainingSeconds
 * followed by loadingText, and calls stopRun at zero, which restores the end styling,
 * loadingOverText and the enabled state. Its defaults use the fysdk_background_input_right
 * background with dark text.
 */
package com.pelronix.game.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelronix.game.util.ResourceUtils;

/**
 * 自定义倒计时TextView
 */
public class TimeTextView extends TextView implements Runnable {

	private Context mContext;

	private Drawable runDrawable = null;//计时中背景

	private Drawable endDrawable = null;//计时结束后背景

	private int runTextColor = 0;//计时中字体颜色

	private int endTextColor = 0;//计时结束后字体颜色

	private long remainingSeconds = 60;//倒计时的时间

	private boolean run = false;

	/**
	 * Set on the first startRun and never cleared in this class.
	 */
	private boolean isRequestCode = false;
	/**
	 * 是否刷新view
	 **/
	public boolean isRefreshCanvas = true;

	private String loadingText = "s";//加载时的text
	private String loadingOverText = "重新获取";//加载结束后的text

	public TimeTextView(Context context) {
		super(context);
		this.mContext = context;
		setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_input_right"));
		setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_black_1a1a1a")));
	}

	public TimeTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_input_right"));
		setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_black_1a1a1a")));
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_input_right"));
		setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_black_1a1a1a")));
	}

	/**
	 * Restyles on each tick only when isRefreshCanvas is true. It needs both runTextColor and
	 * runDrawable, and otherwise falls back to the fysdk_black_3d3c3c text color, which differs
	 * from the 1a1a1a used before and after the run.
	 */
	private void computeTime() {
		if (isRefreshCanvas) {
			if (runTextColor != 0 && runDrawable != null) {
				setTextColor(runTextColor);
				setBackgroundDrawable(runDrawable);
			} else {
				setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_input_right"));
				setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_black_3d3c3c")));
			}
		}
		// The count drops before it is shown, so a 60-second run starts by showing 59.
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
	 * 设置运行结束后的背景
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
		// stopRun puts this back to 60, so call it before every startRun that needs another length.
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
			// The custom end look applies only when both endTextColor and endDrawable are set, and
			// otherwise falls back to the default background and 1a1a1a text.
			if (endTextColor != 0 && endDrawable != null) {
				setTextColor(endTextColor);
				setBackgroundDrawable(endDrawable);
			} else {
				setBackgroundDrawable(ResourceUtils.getDrawable(mContext, "fysdk_background_input_right"));
				setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "fysdk_black_1a1a1a")));
			}
		}
		remainingSeconds = 60;
		run = false;
		setText(loadingOverText);
		setEnabled(true);
	}

}
