/*
 * Starts MainActivity under Robolectric the way a device would and prints the game address it ends
 * on.
 */
package cn.m4399.operate.samples;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: does what the Android host does for MainActivity (README's start command), not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Sends android.util.Log output to the console.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivityTest shows that nothing is loaded after one second of main-looper time and
        // that two seconds are enough.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WebView webView = (WebView) activity.findViewById(R.id.root_web_view);
        System.out.println("Game URL: " + shadowOf(webView).getLastLoadedUrl());
    }
}
