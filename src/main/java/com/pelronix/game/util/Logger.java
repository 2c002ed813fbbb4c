/*
 * Writes debug and info lines to logcat under one tag; printObject goes through String.valueOf, so
 * null logs as "null".
 */
package com.pelronix.game.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "FYSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void printObject(Object obj) {
        Log.i(TAG, String.valueOf(obj));
    }

    public static void printStdout(String msg) {
        System.out.println(msg);
    }
}
