/*
 * Checks ActionDialog's buttons under Robolectric: titles and button texts from strings or
 * resource ids, clicks reported with the dialog button constants, the normal width and
 * cancelability. It also checks the single-button background and primary text color, which stub
 * ids still find views, and that nothing shows for a finishing activity. The test subclass adds no
 * listeners of its own, and record appends each click's which value to clicks so that order can be
 * asserted.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.samples.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

    static class Dialog extends ActionDialog {
        Dialog(Activity activity, DialogBuilder builder) {
            super(activity, builder);
        }

        @Override
        protected void bindListeners() {
        }
    }

    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);
    private Activity activity;

    @Before
    public void setUp() {
        // Needed before any ResUtils lookup, since those lookups use the context that setConfig
        // stores.
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AbsDialog.DialogBuilder builder() {
        // Every dialog here uses the action dialog layout, so the title, button and stub ids
        // resolve.
        return new AbsDialog.DialogBuilder().setLayoutRes(ResUtils.layout("m4399_ope_support_dialog_action"));
    }

    private Dialog show(AbsDialog.DialogBuilder builder) {
        Dialog dialog = new Dialog(activity, builder);
        dialog.show();
        return dialog;
    }

    private static TextView view(Dialog dialog, String id) {
        return (TextView) dialog.findViewById(ResUtils.id(id));
    }

    private static int backgroundOf(View view) {
        // The drawable's shadow gives the resource id it was created from, so backgrounds are
        // compared by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void bothButtonsClickThroughWithDividerAndWidth() {
        Dialog dialog = show(builder().setTitle("Notice").setCancelable(true)
                .setNegativeButton("No", record).setPositiveButton("Yes", record));
        assertEquals("Notice", view(dialog, "m4399_id_tv_dialog_title").getText().toString());
        // With both buttons, the vertical divider stub's id finds nothing; with a lone button it
        // still does.
        assertNull(dialog.findViewById(ResUtils.id("m4399_id_stub_vertical_divider")));
        view(dialog, "m4399_id_tv_negative").performClick();
        view(dialog, "m4399_id_tv_positive").performClick();
        // The clicks arrive in order: the negative button reports BUTTON_NEGATIVE, then the
        // positive one reports BUTTON_POSITIVE.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
        // The window width equals the m4399_dialog_width_normal dimension in pixels.
        assertEquals(activity.getResources().getDimensionPixelOffset(ResUtils.dimen("m4399_dialog_width_normal")),
                dialog.getWindow().getAttributes().width);
        assertTrue(shadowOf(dialog).isCancelable());

        // The same dialog built from resource ids; without setCancelable it is not cancelable.
        Dialog fromRes = show(builder().setTitleRes(R.string.app_name)
                .setNegativeButtonRes(android.R.string.cancel, record).setPositiveButtonRes(android.R.string.ok, record));
        assertEquals("Game", view(fromRes, "m4399_id_tv_dialog_title").getText().toString());
        assertEquals(activity.getString(android.R.string.cancel), view(fromRes, "m4399_id_tv_negative").getText().toString());
        assertEquals(activity.getString(android.R.string.ok), view(fromRes, "m4399_id_tv_positive").getText().toString());
        assertFalse(shadowOf(fromRes).isCancelable());
    }

    @Test
    public void loneButtonGetsSingleBackgroundAndNoDivider() {
        int single = ResUtils.drawable("m4399_ope_support_dialog_btn_single_bg");
        Dialog negative = show(builder().setNegativeButton("Close", record));
        TextView close = view(negative, "m4399_id_tv_negative");
        assertNotNull(negative.findViewById(ResUtils.id("m4399_id_stub_vertical_divider")));
        // A lone negative button gets the primary text color and the single-button background.
        assertEquals(ResUtils.getColor(ResUtils.color("m4399_color_primary")), close.getCurrentTextColor());
        assertEquals(single, backgroundOf(close));

        Dialog positive = show(builder().setPositiveButton("OK", record));
        assertEquals(single, backgroundOf(view(positive, "m4399_id_tv_positive")));
        // The absent negative button leaves no view under its id.
        assertNull(view(positive, "m4399_id_tv_negative"));

        Dialog none = show(builder().setTitle("Info"));
        // With no buttons at all, both button container stub ids still find views.
        assertNotNull(none.findViewById(ResUtils.id("m4399_id_stub_negative_container")));
        assertNotNull(none.findViewById(ResUtils.id("m4399_id_stub_positive_container")));
    }

    @Test
    public void dialogForFinishingActivityIsNotShown() {
        // The activity is finished first, so show() is called for a finishing activity and the
        // dialog stays hidden.
        activity.finish();
        Dialog dialog = show(builder().setTitle("Late"));
        assertFalse(dialog.isShowing());
    }
}
