/*
 * GridView that lays out all of its rows at full height instead of scrolling itself, so it can sit
 * inside a ScrollView that does the scrolling.
 */
package com.pelronix.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *  解决GridView与ScrollView冲突问题
 */
public class NoScrollGridview extends GridView{

	public NoScrollGridview(Context context) {
		super(context);
	}
	
	public NoScrollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoScrollGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NoScrollGridview(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size that still fits. With AT_MOST the grid grows as tall as its children need.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
