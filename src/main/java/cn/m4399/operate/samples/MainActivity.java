/*
 * Hosts a web game in a WebView and signs the player in through the OperateCenter SDK. onCreate
 * configures and starts the SDK first, then builds the layout. The SDK's init, login, logout and
 * account-switch callbacks each end in either another login attempt or loadGame, which opens the
 * game page with the user's state and uid as query parameters. The page calls back through a
 * JavaScript object named "android": its pay and logout calls move to the UI thread to start a
 * recharge or force an exit. Back presses go through the SDK's quit check instead of finishing
 * directly.
 */
package cn.m4399.operate.samples;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

public class MainActivity extends Activity {
    private static String TAG = "MainActivity";
    private ImageView gameBgImageView;
    private Activity activity;

    /**
     * Passed to setSupportExcess in the SDK config built by initSDK.
     */
    private static final boolean GAME_SUPPORT_EXCESS = true;
    // 游戏KEY

    private String GAME_KEY = "YOUR_GAME_KEY";

    // 游戏朝向 0 横屏 1 竖屏
    private int GAME_ORIENTATION = 0;

    // 用户state，作为token传给游戏页面
    private String state;
    // 用户id
    private String uid;


    // 游戏的webview
    private WebView webView;

    /**
     * Holds the singleton from OperateCenter.getInstance, assigned in initSDK. Every later SDK
     * call goes through it, and destroySDK sets it back to null.
     */
    private OperateCenter mOpeCenter = null;

    public MainActivity() {
        super();
        activity = this;
    }

    /**
     * initSDK runs before setContentView and initView, so the SDK is configured and init is
     * requested before any view exists. loadGame, reached from the SDK callbacks, uses
     * gameBgImageView and webView, which only initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSDK();
        setContentView(R.layout.my_activity_main);
        initView();
    }

    /**
     * Chooses the flags by API level. Levels 12 to 18 (above HONEYCOMB, below KITKAT) hide the
     * navigation and status bars. Every other level also adds IMMERSIVE_STICKY, so bars the user
     * swipes in hide again by themselves.
     */
    private void setSystemUiVisibility() {
        int visibility;
        View decorView = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Reads the orientation and game key from string resources, builds the SDK config and starts
     * init. The same listener object also receives the logout and account-switch callbacks, which
     * reuse sdkLogin and loadGame.
     */
    private void initSDK() {
        String ori = getString(R.string.zy_app_orientation);
        GAME_KEY = getString(R.string.GAME_KEY);
        Log.w(TAG, "ori--->" + ori);
        Log.w(TAG, "GAME_KEY--->" + GAME_KEY);

        // 资源中的 "1" 对应横屏(0)，其余对应竖屏(1)
        if (ori.equals("1")) {
            GAME_ORIENTATION = 0;
        } else {
            GAME_ORIENTATION = 1;
        }
        // 初始化
        mOpeCenter = OperateCenter.getInstance();
        Log.w(TAG, "GAME_ORIENTATION-->" + GAME_ORIENTATION);

        // Debug is off, and the key and orientation come from resources. The floating logo uses
        // style four on the left, and excess support comes from GAME_SUPPORT_EXCESS. setConfig is
        // called before init, so init runs with this config.
        OperateCenterConfig config = new OperateCenterConfig.Builder(MainActivity.this)
                .setDebugEnabled(false)// 关闭调试接口
                .setGameKey(GAME_KEY)// 设置游戏KEY
                .setOrientation(GAME_ORIENTATION)//设置横竖屏
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                .setSupportExcess(GAME_SUPPORT_EXCESS).build();
        mOpeCenter.setConfig(config);

        mOpeCenter.init(this, new OperateCenter.OnInitGloabListener() {

            @Override
            // 初始化回调，必须在初始化以后才能调用其它接口
            public void onInitFinished(boolean is_login, User user) {
                Log.w(TAG, "islogin--->" + is_login + "----mOpeCenter.isLogin()-->" + mOpeCenter.isLogin());
                // mOpeCenter.isLogin()是否已经登录
                if (!mOpeCenter.isLogin() || !is_login) {// 未登陆
                    // Login starts when either the callback flag or the SDK's own isLogin is
                    // false. startLogin waits 1.5 s before showing it.
                    startLogin();
                } else {// 登陆成功
                    // 保存用户id

                    uid = user.getUid();
                    // uid and state must be set before loadGame, which returns early on an empty
                    // uid.
                    state = user.getState();
                    //加载游戏
                    loadGame();
                }
            }

            @Override
            public void onUserAccountLogout(boolean has_logout) {
                // After a successful logout, login is asked for again at once, without
                // startLogin's delay.
                if (has_logout) {// 注销成功
                    sdkLogin();
                }
            }

            @Override
            public void onSwitchUserAccountFinished(boolean login, User user) {// 切换帐号回调
                // A failed switch leaves the previous uid, state and loaded page unchanged.
                if (login) {
                    uid = user.getUid();
                    state = user.getState();
                    loadGame();

                }
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView() {
        gameBgImageView = findViewById(R.id.gameBg);
        // Reads the same orientation resource as initSDK, but as an int. "0", which initSDK maps
        // to portrait, shows bg_v, and any other number shows bg_h. A non-numeric value throws
        // NumberFormatException here, while initSDK accepts any string.
        if (Integer.parseInt(getString(R.string.zy_app_orientation)) == 0) {
            gameBgImageView.setImageResource(R.mipmap.bg_v);
        } else {
            gameBgImageView.setImageResource(R.mipmap.bg_h);
        }
        webView = findViewById(R.id.root_web_view);

        // 游戏web对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is process-wide, so remote debugging stays off for
            // every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // 启用 DOM Storage
        webView.getSettings().setDomStorageEnabled(true);

        // 启用js
        webView.getSettings().setJavaScriptEnabled(true);
        // 载入图片资源
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 支持多语言字符集，避免乱码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A fixed 100% text zoom keeps the page layout independent of the system font-size
        // setting.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // With compatibility mode, an https game page may still load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上：混合内容采用兼容模式
            webView.getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // Exposed to page JavaScript as window.android. @JavascriptInterface methods are invoked
        // on a WebView background thread, so pay and logout post their SDK and dialog work with
        // runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void pay(final String goodName, final String money, final String orderId,
                            final String extension, final String cooOrderSerial,
                            final String callbackInfo, final String productName) {
                Log.w(TAG, "goodName--->" + goodName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only money, orderId and goodName reach the SDK. money must be a decimal
                        // integer string such as "6", because Integer.parseInt throws
                        // NumberFormatException on "6.00".
                        mOpeCenter.recharge(MainActivity.this, Integer.parseInt(money), orderId, goodName, new OperateCenter.OnRechargeFinishedListener() {
                            @Override
                            public void onRechargeFinished(boolean is_success, int who, String what) {
                                // The recharge outcome is only logged; nothing is reported back to
                                // the page.
                                if (is_success) {    // 充值成功
                                    Log.w(TAG, "充值成功---");
                                } else { // 充值失败
                                    Log.w(TAG, "充值失败---");
                                }
                            }
                        });
                    }
                });
            }

            @JavascriptInterface
            public void upload(final String type, final String subType, final String param,
                               final String roleId, final String supplyInfo) {
                // Page reports are only logged here; nothing is forwarded to the SDK.
                Log.w(TAG, "upload-->" + roleId + "-->" + subType);
            }

            @JavascriptInterface
            public void logout() {
                Log.w(TAG, "logout--------------->");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        // Not cancelable, so the only way out is the confirm button. It finishes
                        // the activity and then ends the whole process with System.exit(0).
                        builder.setCancelable(false);
                        builder.setTitle("温馨提示");
                        builder.setMessage("您的账号在其他设备上登录,点击确定退出游戏");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        MainActivity.this.finish();
                                        System.exit(0);
                                    }
                                });
                        builder.show();
                    }
                });
            }
        }, "android");
        View decorView = getWindow().getDecorView();
        // 禁止屏幕休眠
        decorView.setKeepScreenOn(true);
        // Runs on every global layout pass and re-applies the hiding flags, so bars the system
        // brings back are hidden again after the next layout.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        setSystemUiVisibility();
                    }
                };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * 开始登陆
     */
    private void startLogin() {
        // 延时登录
        Handler handler = new Handler(getMainLooper());
        // Runs sdkLogin on the main thread 1500 ms after init reports no active login.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sdkLogin();
            }
        }, 1500);
    }


    private void sdkLogin() {
        // Skips the SDK login UI when a session already exists. A failed or cancelled login leaves
        // the page unloaded, and this method makes no retry.
        if (!mOpeCenter.isLogin()) {
            mOpeCenter.login(this, new OperateCenter.OnLoginFinishedListener() {

                @Override
                public void onLoginFinished(boolean is_success, int who, User user) {
                    if (is_success) {// 登陆成功
                        uid = user.getUid();
                        state = user.getState();
                        loadGame();
                    }
                }
            });
        }
    }

    /**
     * 加载游戏
     */
    private void loadGame() {
        // Hides the placeholder image even when the uid check below returns without loading
        // anything.
        gameBgImageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Values are appended without URL encoding. For example, base "X", state "s1" and uid "42"
        // give "X?token=s1&uid=42", and a null state appears as the text "null".
        String gameUrl = getString(R.string.zy_app_url) + "?token=" + state + "&uid=" + uid;
        Log.w(TAG, "url-->" + getString(R.string.zy_app_url));
        webView.loadUrl(gameUrl);
    }


    /**
     * 登出
     */

    private void sdkLogout() {
        mOpeCenter.logout();
    }

    /**
     * 摧毁SDK
     */
    private void destroySDK() {
        // Only drops this activity's reference to the SDK instance.
        if (mOpeCenter != null) {
            mOpeCenter = null;
        }
    }

    public void onServerBtnClicked(View view) {
    }

    /**
     * 注销按钮直接调用注销接口
     */
    public void onLogoutBtnClicked(View view) {
        // The result arrives in onUserAccountLogout, which starts a fresh login.
        mOpeCenter.logout();
    }


    /**
     * 绑定手机事件
     */
    public void onBindPhoneBtnClicked() {
        // 检查绑定状态
        mOpeCenter.checkBindPhoneState(
                new OperateCenter.OnCheckPhoneBindStateListener() {
                    @Override
                    public void onCheckPhoneBindState(int bind_state, String phone) {
                    }
                });
        // 调用绑定手机
        mOpeCenter.bindPhone(this, new OperateCenter.OnPhoneBindResultListener() {

            @Override
            public void onPhoneBindResult(int bind_state, String phone) {
            }
        });
    }

    /**
     * 退出游戏
     */
    public void onQuitGameBtnClicked() {
        // Asks the SDK whether to quit. On yes it drops the SDK reference, finishes and kills the
        // process; on no the activity stays open.
        mOpeCenter.shouldQuitGame(this, new OperateCenter.OnQuitGameListener() {

            @Override
            public void onQuitGame(boolean is_shouldquit) {
                if (is_shouldquit) {
                    destroySDK();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always goes through the SDK quit check.
        onQuitGameBtnClicked();
    }


    private void initSdk() {

    }
}
