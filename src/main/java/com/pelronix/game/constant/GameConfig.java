/*
 * Holds app-wide settings in mutable public static fields; defaults are landscape screen, SDK
 * enabled, full screen off and an empty server address.
 */
package com.pelronix.game.constant;

import com.pelronix.game.bean.ScreenType;

/**
 * app基本配置
 */
public class GameConfig {

	public static int screenOrientation = ScreenType.SCREEN_LAND; //屏幕类型（默认横屏）
	public static boolean sdkEnabled = true;

	public static String APP_ID = null; // 应用ID
	public static String appKey = null;
	public static String appSecret = null;
	public static String PACKAGE_NAME = "null"; // 应用包名
	public static String gameName = null; // 游戏名称
	public static boolean fullScreen = false; // 是否全屏
	public static String serverUrl = ""; // 服务器地址

}
