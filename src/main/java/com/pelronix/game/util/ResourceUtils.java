/*
 * Looks up resources by name at run time through getIdentifier in the context's own package, then
 * finds, inflates or loads them.
 */
package com.pelronix.game.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称查找资源（context.getPackageName() 下的 id、layout、drawable、color）。
 */
public class ResourceUtils {

    /**
     * A name with no resource gives 0: findViewByName then returns null, while inflateLayout and
     * getDrawable throw Resources.NotFoundException.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findViewByName(Context context, View root, String name) {
        return root.findViewById(getId(context, name, "id"));
    }

    public static View inflateLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(getId(context, name, "layout"), null);
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getId(context, name, "drawable"));
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }
}
