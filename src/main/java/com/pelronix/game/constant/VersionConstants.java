/*
 * Holds the SDK version string as a compile-time constant.
 */
package com.pelronix.game.constant;

public class VersionConstants {

    public final static String SDK_VERSION = "1.0.0";

}
