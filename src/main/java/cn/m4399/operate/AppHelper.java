/*
 * Small UI helpers: a short toast through the application context that ResUtils keeps, so ResUtils
 * must be initialized first, and activity starts that use StyleConfig's enter and exit animations.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public final class AppHelper {

    public static void showMessage(String message) {
        Toast.makeText(ResUtils.context, message, Toast.LENGTH_SHORT).show();
    }

    public static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
        StyleConfig.Animations anim = StyleConfig.animations();
        from.overridePendingTransition(anim.enterAnim, anim.exitAnim);
    }
}
