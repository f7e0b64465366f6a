/*
 * Supplies the SDK screens' theme and animation ids, all taken from the platform's own resources.
 * animations() returns one shared object, so a change to its public fields affects every later
 * caller, AppHelper.startActivity included.
 */
package cn.m4399.operate;

public final class StyleConfig {

    public static final class Animations {
        public int enterAnim = android.R.anim.slide_in_left;
        public int exitAnim = android.R.anim.fade_out;
        public int popEnterAnim = android.R.anim.fade_in;
        public int popExitAnim = android.R.anim.slide_out_right;
        public int dialogAnim = android.R.style.Animation_Dialog;
    }

    private static final Animations ANIMATIONS = new Animations();

    public static int theme() {
        return android.R.style.Theme_Light_NoTitleBar;
    }

    public static Animations animations() {
        return ANIMATIONS;
    }
}
