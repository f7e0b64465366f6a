package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

public final class ActivityChecker {

    /**
     * An activity that can still show windows: one that is not finishing.
     */
    public static boolean isValid(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
