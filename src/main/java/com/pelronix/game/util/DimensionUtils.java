/*
 * Converts dp to whole pixels by the display density, rounding half up: 10 dp at density 1.5 gives
 * (int) 15.5, which is 15.
 */
package com.pelronix.game.util;

import android.content.Context;

public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
