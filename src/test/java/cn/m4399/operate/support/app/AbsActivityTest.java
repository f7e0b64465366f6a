/*
 * Checks AbsActivity and AbsFragment under Robolectric. A builder starts the host with an entry
 * fragment, arguments, title and theme. A missing or invalid entry shows an error toast and
 * finishes the host. A replaced fragment is undone by back unless it intercepts back, and
 * finishing notifies only the visible fragment. start turns the builder's intent into a running
 * Host, and shown flushes pending fragment transactions before reading the container.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StyleConfig;
import cn.m4399.operate.samples.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {

    public static class Host extends AbsActivity {
    }

    public static class Screen extends AbsFragment {
        boolean finished;
        boolean intercept;

        @Override
        protected int getLayoutId() {
            // The title bar layout alone serves as the fragment's layout, so initTitleBar finds
            // its title and back views.
            return ResUtils.layout("m4399_ope_support_title_bar");
        }

        @Override
        protected void initViews() {
            initTitleBar();
        }

        @Override
        public void onFinish() {
            // Records the call so a test can tell which fragment was told of the finish.
            finished = true;
        }

        @Override
        public boolean interceptBack() {
            return intercept;
        }
    }

    public static class BrokenScreen extends Screen {
        @Override
        protected boolean isStateValid() {
            // Reports an invalid state, so the host takes its broken-state path even though an
            // entry fragment is set.
            return false;
        }
    }

    private Activity from;

    @Before
    public void setUp() {
        // Stores the application context for ResUtils; every ResUtils lookup below depends on it,
        // so it must come first.
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication()).build());
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Host start(AbsActivity.ActivityBuilder builder) {
        // Under Robolectric, start only records the intent on the sending activity's shadow; that
        // intent is then used to build and set up Host directly.
        builder.start();
        return Robolectric.buildActivity(Host.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static Screen shown(Host host) {
        // Fragment commits are deferred, so they are executed first; otherwise the container could
        // still hold the old fragment.
        host.getSupportFragmentManager().executePendingTransactions();
        return (Screen) host.getSupportFragmentManager().findFragmentById(ResUtils.id("m4399_fragment_container"));
    }

    private static String title(Host host) {
        return shown(host).<TextView>findView(ResUtils.id("m4399_id_tv_title")).getText().toString();
    }

    @Test
    public void opensEntryFragmentWithArgumentsAndBackCloses() {
        Host host = start(AbsActivity.builder(from, Host.class).setEntryFragment(Screen.class)
                .putString(AbsFragment.KEY_FRAGMENT_TITLE, "Shop").putInt("level", 3).putBoolean("vip", true));
        Screen screen = shown(host);
        assertEquals(3, screen.getArguments().getInt("level"));
        assertTrue(screen.getArguments().getBoolean("vip"));
        assertEquals("Shop", title(host));
        assertEquals(StyleConfig.theme(), host.getThemeResId());

        // With only the entry fragment present, its back button finishes the host.
        screen.findView(ResUtils.id("m4399_id_tv_title_back")).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void titleFromStringResourceAndThemeFromBuilder() {
        // Here the title is a string resource id rather than text, and the explicit theme replaces
        // StyleConfig's default.
        Host host = start(AbsActivity.builder(from, Host.class).setEntryFragment(Screen.class)
                .setTheme(android.R.style.Theme_Holo).putInt(AbsFragment.KEY_FRAGMENT_TITLE, R.string.app_name));
        assertEquals("Game", title(host));
        assertEquals(android.R.style.Theme_Holo, host.getThemeResId());
    }

    @Test
    public void brokenStateShowsMessageAndFinishes() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.m4399_error_broken_state);
        Host noEntry = start(AbsActivity.builder(from, Host.class));
        assertTrue(noEntry.isFinishing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        // Cleared so that the second check can't pass on the first case's toast.
        ShadowToast.reset();
        Host invalid = start(AbsActivity.builder(from, Host.class).setEntryFragment(BrokenScreen.class));
        assertTrue(invalid.isFinishing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replacedFragmentGoesBackUnlessItInterceptsBackAndFinishTellsVisibleOne() {
        Host host = start(AbsActivity.builder(from, Host.class).setEntryFragment(Screen.class));
        Screen entry = shown(host);
        Screen next = (Screen) AbsFragment.newInstance(Screen.class, new Bundle());
        next.intercept = true;
        // With true as the second argument, the replacement can be undone by back, as the second
        // back press shows.
        host.replaceFragment(next, true);
        assertSame(next, shown(host));

        // While next intercepts back, the press leaves it shown.
        host.onBackPressed();
        assertSame(next, shown(host));

        next.intercept = false;
        host.onBackPressed();
        assertSame(entry, shown(host));
        assertFalse(host.isFinishing());
        // newInstance gives null for the base AbsFragment class itself.
        assertNull(AbsFragment.newInstance(AbsFragment.class, new Bundle()));

        // Only entry, the visible fragment, gets onFinish; next was already popped.
        host.finish();
        assertTrue(entry.finished);
        assertFalse(next.finished);
    }
}
