/*
 * Drives MainActivity under Robolectric against the local OperateCenter and checks the launch
 * screen, the delayed sign-in that loads the game page with a token and uid, and the page's bridge
 * calls for payment, role upload and sign-out. It also checks phone binding and quitting. Each
 * test starts signed out from the setup method, and signIn advances the main looper until the page
 * is loaded. Results are read from the WebView's last loaded URL and from captured log lines.
 */
package cn.m4399.operate.samples;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The quoted prefix is matched literally, so its dots and question mark are not regex syntax;
     * the token is 36 hex-or-dash characters, the length of the UUID string issued at each
     * sign-in.
     */
    private static final String GAME_URL = "\\Qhttp://localhost:8080/index.html?token=\\E[0-9a-f-]{36}&uid=\\w+";

    private MainActivity activity;
    private WebView webView;

    @Before
    public void signedOutLaunch() {
        // the platform keeps its sign-in from an earlier test: sign out with nobody listening
        OperateCenter center = OperateCenter.getInstance();
        // init comes before logout so that logout notifies this empty listener rather than the one
        // an earlier test's MainActivity registered.
        center.init(null, new OperateCenter.OnInitGloabListener() {
            public void onInitFinished(boolean is_login, User user) {
            }

            public void onUserAccountLogout(boolean has_logout) {
            }

            public void onSwitchUserAccountFinished(boolean login, User user) {
            }
        });
        center.logout();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.root_web_view);
    }

    private String gameUrl() {
        // Null until the activity has loaded a page.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void signIn() {
        // Two seconds of looper time cover the activity's delayed sign-in; the URL doubles as the
        // failure message, so a mismatch shows what was loaded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(gameUrl(), gameUrl().matches(GAME_URL));
    }

    // the page's calls arrive on the WebView's bridge thread, not the main one
    private void callPage(final String name, final String... args) throws Exception {
        // run can't throw, so an exception is kept in the array and rethrown on the test thread
        // after join; every public method with the name is invoked, overloads and inherited ones
        // included.
        final Object bridge = shadowOf(webView).getJavascriptInterface("android");
        final Exception[] failure = new Exception[1];
        Thread bridgeThread = new Thread(new Runnable() {
            public void run() {
                try {
                    for (Method method : bridge.getClass().getMethods()) {
                        if (method.getName().equals(name)) {
                            method.setAccessible(true);
                            // The cast spreads args as the call's argument list, so their count
                            // must match the method's parameters or invoke throws.
                            method.invoke(bridge, (Object[]) args);
                        }
                    }
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        // Runs what the bridge posted to the main thread before the test checks any results.
        ShadowLooper.idleMainLooper();
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsBackgroundOfOrientationAndBridge() {
        ImageView background = (ImageView) activity.findViewById(R.id.gameBg);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(R.mipmap.bg_h, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") != null);
    }

    @Test
    public void signsInAfterDelayThenLoadsGame() {
        // After one second nothing is loaded; signIn's further two seconds load the game and hide
        // the background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(gameUrl());

        signIn();
        assertEquals(View.GONE, activity.findViewById(R.id.gameBg).getVisibility());
    }

    @Test
    public void logoutSignsInAgainAndReloadsGame() {
        signIn();
        String first = gameUrl();

        // The new URL is there without idling the looper. Stripping through the last '&' keeps
        // only the uid part, so ...token=X&uid=1000001 becomes uid=1000001: the uid must stay the
        // same while the token changes.
        activity.onLogoutBtnClicked(null);
        assertTrue(gameUrl().matches(GAME_URL));
        assertNotEquals(first, gameUrl());
        assertEquals(first.replaceAll(".*&", ""), gameUrl().replaceAll(".*&", ""));
    }

    @Test
    public void pageAsksRechargeWhichStaysUnpaid() throws Exception {
        signIn();
        // The amount string "6" reaches recharge as 6, which always reports unpaid, and
        // MainActivity then logs its failure line.
        callPage("pay", "gems", "6", "order-1", "", "", "", "gems");

        assertTrue(logged("OperateCenter", "recharge of 6 for gems, order order-1: unpaid"));
        assertTrue(logged("MainActivity", "充值失败---"));
    }

    @Test
    public void pageUploadsAndSignsOut() throws Exception {
        signIn();
        // The upload log line pairs the fourth argument (role) with the second (level).
        callPage("upload", "enterGame", "level", "{}", "role-7", "");
        assertTrue(logged("MainActivity", "upload-->role-7-->level"));

        callPage("logout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号在其他设备上登录,点击确定退出游戏", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void bindPhoneChecksStateThenBinds() {
        signIn();
        // One click runs both the state check and the bind; the uid in the log shows that the user
        // is still signed in.
        activity.onBindPhoneBtnClicked();

        assertTrue(logged("OperateCenter", "bind state of 1000001: no phone"));
        assertTrue(logged("OperateCenter", "bind phone: no phone bound"));
    }

    @Test
    public void backKeyQuitsGame() {
        // No sign-in is needed before quitting; ShadowProcess records the kill instead of ending
        // the test run.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
