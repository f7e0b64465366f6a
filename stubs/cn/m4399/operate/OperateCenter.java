/*
 * Stand-in for the game platform SDK's client (account, payment and phone binding). The real one is a sign-in and
 * billing service and is not rebuilt: this one signs a local account in, never takes a payment and binds no phone.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * In this stub, login makes a local user with a fixed uid and a fresh random token and reports
 * success right away, recharge always reports an unpaid failure, and the phone check and bind
 * always report no phone, where the platform SDK's client signs in, takes payments and binds
 * phones through its service.
 */
public class OperateCenter {
    private static final String TAG = "OperateCenter";
    private static final String LOCAL_UID = "1000001";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_UNPAID = 1;
    private static final int PHONE_UNBOUND = 0;
    private static OperateCenter instance;

    private OnInitGloabListener initListener;
    private User user;

    public interface OnInitGloabListener {
        void onInitFinished(boolean is_login, User user);

        void onUserAccountLogout(boolean has_logout);

        void onSwitchUserAccountFinished(boolean login, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean is_success, int who, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean is_success, int who, String what);
    }

    public interface OnCheckPhoneBindStateListener {
        void onCheckPhoneBindState(int bind_state, String phone);
    }

    public interface OnPhoneBindResultListener {
        void onPhoneBindResult(int bind_state, String phone);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean is_shouldquit);
    }

    public static synchronized OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public void setConfig(OperateCenterConfig config) {
        ResUtils.init(config.context);
    }

    public void init(Context context, final OnInitGloabListener listener) {
        initListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(isLogin(), user);
            }
        });
    }

    public boolean isLogin() {
        return user != null;
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        user = new User(LOCAL_UID, UUID.randomUUID().toString());
        Log.i(TAG, "signed in " + user.getUid());
        listener.onLoginFinished(true, CODE_SUCCESS, user);
    }

    public void logout() {
        user = null;
        Log.i(TAG, "signed out");
        if (initListener != null) {
            initListener.onUserAccountLogout(true);
        }
    }

    public void recharge(Activity activity, int money, String orderId, String goodName,
                         OnRechargeFinishedListener listener) {
        Log.i(TAG, "recharge of " + money + " for " + goodName + ", order " + orderId + ": unpaid");
        listener.onRechargeFinished(false, CODE_UNPAID, "unpaid");
    }

    public void checkBindPhoneState(OnCheckPhoneBindStateListener listener) {
        Log.i(TAG, "bind state of " + (isLogin() ? user.getUid() : "nobody") + ": no phone");
        listener.onCheckPhoneBindState(PHONE_UNBOUND, "");
    }

    public void bindPhone(Activity activity, OnPhoneBindResultListener listener) {
        Log.i(TAG, "bind phone: no phone bound");
        listener.onPhoneBindResult(PHONE_UNBOUND, "");
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        listener.onQuitGame(true);
    }
}
