/*
 * Two static int codes for screen orientation, landscape 1 and portrait 2.
 */
package com.pelronix.game.bean;

/**
 * 屏幕显示方向
 */
public class ScreenType {

	public static int SCREEN_LAND = 1;
	public static int SCREEN_PORT = 2;
}
