/*
 * Fills a standard action dialog layout from the builder. It sets the title, inflates the negative
 * and positive buttons from stubs when present, and then adds either a divider or single-button
 * styling before applying the builder width. Subclasses still supply bindListeners.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

public abstract class ActionDialog extends AbsDialog {

    public ActionDialog(Activity activity, DialogBuilder builder) {
        super(activity, builder);
    }

    /**
     * A button exists when it has non-empty text or a positive string resource id.
     */
    private boolean hasContent(CharSequence text, int res) {
        return !TextUtils.isEmpty(text) || res > 0;
    }

    @Override
    protected void initViews() {
        setCancelable(params.cancelable);

        // Both can apply, but titleRes is set second, so it wins when both are given.
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.titleRes > 0) {
            setTitle(params.titleRes);
        }

        boolean hasNegativeButton = hasContent(params.negativeText, params.negativeTextRes);
        boolean hasPositiveButton = hasContent(params.positiveText, params.positiveTextRes);

        if (hasNegativeButton) {
            inflateStub(ResUtils.id("m4399_id_stub_negative_container"));
            // Non-empty text takes precedence over the resource id.
            if (TextUtils.isEmpty(params.negativeText)) {
                setTextRes(ResUtils.id("m4399_id_tv_negative"), params.negativeTextRes);
            } else {
                setText(ResUtils.id("m4399_id_tv_negative"), params.negativeText);
            }
            if (params.negativeListener != null) {
                bindButtonClick(ResUtils.id("m4399_id_tv_negative"),
                        DialogInterface.BUTTON_NEGATIVE,
                        params.negativeListener);
            }
        }

        if (hasPositiveButton) {
            inflateStub(ResUtils.id("m4399_id_stub_positive_container"));
            if (TextUtils.isEmpty(params.positiveText)) {
                setTextRes(ResUtils.id("m4399_id_tv_positive"), params.positiveTextRes);
            } else {
                setText(ResUtils.id("m4399_id_tv_positive"), params.positiveText);
            }
            if (params.positiveListener != null) {
                bindButtonClick(ResUtils.id("m4399_id_tv_positive"),
                        DialogInterface.BUTTON_POSITIVE,
                        params.positiveListener);
            }
        }

        // A single button gets the single-button background. A lone negative button also switches
        // to the primary color.
        if (hasNegativeButton && hasPositiveButton) {
            // 如果确定和取消都有，才需要加入 左/右按钮间距
            inflateStub(ResUtils.id("m4399_id_stub_vertical_divider"));
        } else if (hasNegativeButton) {
            final TextView negative = findViewById(ResUtils.id("m4399_id_tv_negative"));
            negative.setTextColor(ResUtils.getColor(ResUtils.color("m4399_color_primary")));
            negative.setBackgroundResource(ResUtils.drawable("m4399_ope_support_dialog_btn_single_bg"));
        } else if (hasPositiveButton) {
            findViewById(ResUtils.id("m4399_id_tv_positive"))
                    .setBackgroundResource(ResUtils.drawable("m4399_ope_support_dialog_btn_single_bg"));
        }

        applyWidth();
    }

    /**
     * The wrapper passes this dialog and the BUTTON_NEGATIVE or BUTTON_POSITIVE constant to the
     * listener but never dismisses; closing is up to the listener.
     */
    protected void bindButtonClick(int viewId, final int which, final DialogInterface.OnClickListener listener) {
        final View button = findViewById(viewId);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(ActionDialog.this, which);
                }
            });
        }
    }

}
