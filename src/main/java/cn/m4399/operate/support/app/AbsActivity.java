/*
 * Provides a generic fragment host configured entirely by Intent extras. ActivityBuilder writes
 * the layout, theme, entry fragment class name and an argument bundle, and onCreate reads them
 * back. It creates the entry fragment by reflection, hands it the bundle and places it in the
 * m4399_fragment_container view, and later screens arrive through replaceFragment. finish and
 * onBackPressed consult the hosted AbsFragment instances so they can run cleanup or consume the
 * back press.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.m4399.operate.ActivityChecker;
import cn.m4399.operate.AppHelper;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Reflection;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StyleConfig;

import java.io.Serializable;
import java.util.List;

public abstract class AbsActivity extends FragmentActivity {


    /**
     * 类型为 合法的 layout id 的整型值
     */
    public static final String KEY_ACTIVITY_LAYOUT = "AbsActivity.KEY_ACTIVITY_LAYOUT";
    /**
     * 类型为 合法的 Activity 主题的整型值
     */
    public static final String KEY_ACTIVITY_THEME = "AbsActivity.KEY_ACTIVITY_THEME";
    /**
     * 类型为 继承自AbsFragment 的已存在的类名的字符串
     */
    public static final String KEY_ENTRY_FRAGMENT = "AbsActivity.KEY_ENTRY_FRAGMENT";
    /**
     * 类型为 不能为空的 bundle
     */
    public static final String KEY_PASSTHROUGH_ARGS = "AbsActivity.KEY_PASSTHROUGH_ARGS";

    /**
     * Layout to inflate, defaulting to m4399_ope_support_activity when no extra is given. It must
     * contain a view with id m4399_fragment_container.
     */
    private int layoutRes;
    protected String entryFragment;
    private Bundle passthroughArgs;

    public static ActivityBuilder builder(Activity from, Class<? extends AbsActivity> jumpTo) {
        return new ActivityBuilder(from, jumpTo);
    }

    /**
     * Returns false only when there is no Intent. Missing extras fall back to the default layout
     * or stay null; ActivityBuilder.start always supplies the args bundle.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            layoutRes = intent.getIntExtra(KEY_ACTIVITY_LAYOUT, ResUtils.layout("m4399_ope_support_activity"));
            entryFragment = intent.getStringExtra(KEY_ENTRY_FRAGMENT);
            passthroughArgs = intent.getBundleExtra(KEY_PASSTHROUGH_ARGS);
            return true;
        }
        return false;
    }

    /**
     * Shows the broken-state message and calls super.finish directly, bypassing this class's
     * finish. No fragment onFinish runs and no pop animation is set.
     */
    protected void finishWithBrokenState() {
        AppHelper.showMessage(ResUtils.getString(ResUtils.string("m4399_error_broken_state")));
        super.finish();
    }

    @Override
    public void finish() {
        // Notifies at most one fragment: the first AbsFragment that is visible, or the only
        // fragment when the manager holds exactly one, even if it isn't visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AbsFragment
                    && (fragment.isVisible() || fragments.size() == 1)) {
                ((AbsFragment) fragment).onFinish();
                break;
            }
        }

        super.finish();

        StyleConfig.Animations anim = StyleConfig.animations();
        // The pop animations are set right after super.finish, which is where Android takes
        // overridePendingTransition for a finishing activity.
        overridePendingTransition(anim.popEnterAnim, anim.popExitAnim);
    }

    @Override
    public void onBackPressed() {
        // The first visible AbsFragment whose interceptBack returns true stops default handling.
        // Otherwise the normal back stack or finish runs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AbsFragment && fragment.isVisible() &&
                    ((AbsFragment) fragment).interceptBack())
                return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!readIntentExtras()) {
            finishWithBrokenState();
            return;
        }

        Logger.debug("%s, %s", entryFragment, passthroughArgs.toString());
        // A null result ends the activity before any theme or layout is set.
        Fragment fragment = Reflection.instantiate(entryFragment, Fragment.class);
        if (fragment != null) {
            fragment.setArguments(passthroughArgs);
        } else {
            finishWithBrokenState();
            return;
        }

        // The theme is set before setContentView so the layout inflates with it.
        // StyleConfig.theme() is the fallback.
        setTheme(getIntent().getIntExtra(KEY_ACTIVITY_THEME, StyleConfig.theme()));
        setContentView(layoutRes);

        // Runs only on a fresh start. After recreation the fragment manager restores its own
        // fragments, and this replace would swap the restored one for a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .replace(ResUtils.id("m4399_fragment_container"), fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Uses the StyleConfig animations and the fragment class name as the back-stack entry name.
     * commitAllowingStateLoss avoids an IllegalStateException after state is saved, but the change
     * may then be lost on restore.
     */
    public final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        StyleConfig.Animations anim = StyleConfig.animations();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(anim.enterAnim, anim.exitAnim, anim.popEnterAnim, anim.popExitAnim);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.replace(ResUtils.id("m4399_fragment_container"), fragment).commitAllowingStateLoss();
    }

    /**
     * Collects extras on an Intent for the target class, and fragment args in a separate Bundle
     * that start attaches under KEY_PASSTHROUGH_ARGS.
     */
    public static final class ActivityBuilder {
        private Intent intent;
        private Activity activity;
        private Bundle args;

        ActivityBuilder(Activity from, Class<? extends AbsActivity> jumpTo) {
            this.activity = from;
            this.args = new Bundle();
            this.intent = new Intent(from, jumpTo);
        }

        public ActivityBuilder setLayout(int layout) {
            intent.putExtra(KEY_ACTIVITY_LAYOUT, layout);
            return this;
        }

        public ActivityBuilder setTheme(int themeResId) {
            intent.putExtra(KEY_ACTIVITY_THEME, themeResId);
            return this;
        }

        public ActivityBuilder setEntryFragment(Class<? extends AbsFragment> entryFragment) {
            intent.putExtra(KEY_ENTRY_FRAGMENT, entryFragment.getName());
            return this;
        }

        public ActivityBuilder putString(String key, String val) {
            args.putString(key, val);
            return this;
        }

        /**
         * A null Integer throws NullPointerException when it is unboxed.
         */
        public ActivityBuilder putInt(String key, Integer val) {
            args.putInt(key, val);
            return this;
        }

        public ActivityBuilder putBoolean(String key, Boolean val) {
            args.putBoolean(key, val);
            return this;
        }

        public ActivityBuilder putSerializable(String key, Serializable obj) {
            args.putSerializable(key, obj);
            return this;
        }

        /**
         * Replaces the bundle, so put* values added earlier are dropped, while later put* calls
         * write into the given bundle.
         */
        public ActivityBuilder setArguments(Bundle args) {
            this.args = args;
            return this;
        }

        /**
         * Does nothing when the source activity fails ActivityChecker.isValid.
         */
        public void start() {
            if (ActivityChecker.isValid(activity)) {
                intent.putExtra(KEY_PASSTHROUGH_ARGS, args);
                AppHelper.startActivity(activity, intent);
            }
        }
    }

}
