/*
 * GridView for pay options that expands to show every item, leaving scrolling to the ScrollView
 * around it.
 */
package com.pelronix.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *  解决GridView与ScrollView冲突问题
 */
public class PayGridview extends GridView{

	public PayGridview(Context context) {
		super(context);
	}

	public PayGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PayGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE shifted right by two fits the spec's size bits. AT_MOST makes the grid as tall
		// as all of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
