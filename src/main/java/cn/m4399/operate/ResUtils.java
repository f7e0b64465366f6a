/*
 * Looks up resource ids by name and type in the app's package at run time, and reads strings and
 * colors through them. Every method uses the static context that init stores, so init must run
 * before any lookup or it fails with a NullPointerException. In these tests,
 * OperateCenter.setConfig is what calls init.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package.
 */
public final class ResUtils {
    static Context context;

    static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * getIdentifier gives 0 when no resource of that name and type exists, so a misspelled name
     * yields 0 rather than an error.
     */
    private static int identifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int string(String name) {
        return identifier(name, "string");
    }

    public static int style(String name) {
        return identifier(name, "style");
    }

    public static int dimen(String name) {
        return identifier(name, "dimen");
    }

    public static int color(String name) {
        return identifier(name, "color");
    }

    public static int drawable(String name) {
        return identifier(name, "drawable");
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }
}
