/*
 * Provides a base Dialog whose layout, theme, width and animation come from a DialogBuilder. The
 * constructor resolves the width dimension once. onCreate sets the builder's layout, then calls
 * the subclass's initViews and bindListeners, and the width is pushed to the window again on each
 * focus change. The view helpers look up ids in the dialog and skip any id that isn't present, so
 * one base serves layouts with different sets of views.
 */
package cn.m4399.operate.support.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.ActivityChecker;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StyleConfig;

public abstract class AbsDialog extends Dialog {
    /**
     * Builder holding every setting; subclasses read it in initViews.
     */
    protected DialogBuilder params;
    /**
     * Pixel width resolved from params.widthRes, set only when widthRes is positive.
     */
    private int dialogWidth;

    /**
     * The theme is taken from the builder before the context check. An invalid context makes the
     * constructor return before params and dialogWidth are stored.
     */
    public AbsDialog(Context activity, DialogBuilder builder) {
        super(activity, builder.themeRes);

        if (!ActivityChecker.isValid(activity)) {
            Logger.warn("Activity used to create dialog is invalid");
            return;
        }
        this.params = builder;

        if (builder.widthRes > 0) {
            // getDimensionPixelOffset truncates to an int, so 300.7px becomes 300.
            this.dialogWidth = getContext().getResources().getDimensionPixelOffset(this.params.widthRes);
        }

    }

    protected final void setTextRes(int viewId, int resId) {
        final TextView tv = findViewById(viewId);
        if (tv != null) {
            tv.setText(resId);
        }
    }

    /**
     * Uses INVISIBLE, which keeps the view's space, unlike setVisible, which uses GONE.
     */
    protected final void setInvisible(int viewId, boolean visible) {
        final View target = findViewById(viewId);
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A non-positive widthRes leaves the theme's window width untouched.
     */
    protected final void applyWidth() {
        if (params.widthRes > 0) {
            Window wnd = getWindow();
            if (null != wnd) {
                WindowManager.LayoutParams wl = wnd.getAttributes();
                wl.width = dialogWidth;
                wnd.setAttributes(wl);
            }
        }
    }

    protected abstract void initViews();

    protected abstract void bindListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so the findViewById calls in initViews and bindListeners can
        // reach its views. layoutRes must have been set on the builder.
        setContentView(params.layoutRes);
        initViews();
        bindListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Width is re-applied on every focus change, not only once.
        applyWidth();
    }

    @Override
    public final void setTitle(int resId) {
        setTextRes(ResUtils.id("m4399_id_tv_dialog_title"), resId);
    }

    @Override
    public void show() {
        try {
            Window wnd = getWindow();
            if (null != wnd) {
                // An explicit animationRes wins. Otherwise the StyleConfig dialog animation is
                // used only when widthRes is exactly -1; any other value keeps the theme's
                // animation.
                if (0 != params.animationRes) {
                    wnd.setWindowAnimations(params.animationRes);
                } else if (params.widthRes == -1) {
                    wnd.setWindowAnimations(StyleConfig.animations().dialogAnim);
                }
            }
            super.show();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        setText(ResUtils.id("m4399_id_tv_dialog_title"), title);
    }

    protected final void setText(int viewId, CharSequence text) {
        final TextView tv = findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Inflates the ViewStub with this id in place, if one is present.
     */
    protected final void inflateStub(int viewId) {
        final ViewStub vs = findViewById(viewId);
        if (vs != null) {
            vs.inflate();
        }
    }

    protected void setClickListener(int viewId, View.OnClickListener listener) {
        final View button = findViewById(viewId);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    protected final void setVisible(int viewId, boolean visible) {
        final View target = findViewById(viewId);
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A plain settings holder. A 0 in a resource field means unset, which is how ActionDialog
     * decides whether a title or button exists.
     */
    public static class DialogBuilder {
        /**
         * 对话框宽度的 dimen 资源，示例如 m4399_dialog_width_normal;
         */
        int widthRes;
        String title;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        CharSequence negativeText;
        DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to false, so back presses and outside taps don't cancel the dialog unless this
         * is changed.
         */
        public boolean cancelable = false;
        int layoutRes;
        int themeRes;
        int titleRes;
        int positiveTextRes;
        int negativeTextRes;
        int animationRes;

        /**
         * Starts with the base dialog theme and normal width. layoutRes stays 0 until setLayoutRes
         * is called.
         */
        public DialogBuilder() {
            themeRes = ResUtils.style("m4399.Theme.Dialog.Base");
            widthRes = ResUtils.dimen("m4399_dialog_width_normal");
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setThemeRes(int themeRes) {
            this.themeRes = themeRes;
            return this;
        }

        public DialogBuilder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public DialogBuilder setAnimationRes(int animationRes) {
            this.animationRes = animationRes;
            return this;
        }

        public DialogBuilder setWidthRes(int widthRes) {
            this.widthRes = widthRes;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource and text setters share one listener field per button, so the last call
         * decides the listener. Text and resource are stored separately, and ActionDialog prefers
         * non-empty text.
         */
        public DialogBuilder setPositiveButtonRes(int resId, DialogInterface.OnClickListener listener) {
            positiveTextRes = resId;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public DialogBuilder setNegativeButtonRes(int resId, DialogInterface.OnClickListener listener) {
            negativeTextRes = resId;
            negativeListener = listener;
            return this;
        }

        /**
         * 设置确定按钮的标题
         */
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * 设置取消按钮的标题
         */
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

    }
}
