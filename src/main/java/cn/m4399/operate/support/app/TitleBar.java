/*
 * Wraps a view that contains the title bar and sets its title text and back-button listener,
 * finding each view by resource name on every call. A view that is not found is skipped silently,
 * and each setter returns this for chaining.
 */
package cn.m4399.operate.support.app;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * The title bar that a fragment's layout includes (layout m4399_ope_support_title_bar).
 */
public class TitleBar {
    private final View rootView;

    public TitleBar(View rootView) {
        this.rootView = rootView;
    }

    public TitleBar setTitle(String title) {
        final TextView tv = rootView.findViewById(ResUtils.id("m4399_id_tv_title"));
        if (tv != null) {
            tv.setText(title);
        }
        return this;
    }

    public TitleBar setOnBackClickListener(View.OnClickListener listener) {
        final View back = rootView.findViewById(ResUtils.id("m4399_id_tv_title_back"));
        if (back != null) {
            back.setOnClickListener(listener);
        }
        return this;
    }
}
