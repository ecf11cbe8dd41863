// Stand-in for the U8SDK framework that loads this plug-in: it holds the game's activity and the
// plug-in's activity callback, runs work on the main thread and hands results to the game's listener.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.log.Log;

public class U8SDK {

    /** What the game receives from the plug-in. */
    public interface Listener {
        void onResult(int code, String msg);

        void onLoginResult(String result);

        void onLogout();
    }

    private static final String TAG = "U8SDK";
    private static U8SDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity context;
    private ActivityCallbackAdapter activityCallback;
    private Listener listener;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** The game hands in its activity, which becomes the plug-in's context. */
    public void init(Activity activity) {
        context = activity;
    }

    public Activity getContext() {
        return context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    /** The game forwards its activity lifecycle to this callback. */
    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (listener != null) listener.onResult(code, msg);
    }

    public void onLoginResult(String result) {
        Log.d(TAG, "onLoginResult " + result);
        if (listener != null) listener.onLoginResult(result);
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");
        if (listener != null) listener.onLogout();
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Log.d(TAG, "onAppAttachBaseContext");
    }

    public void onAppCreateAll(Application app) {
        Log.d(TAG, "onAppCreateAll");
    }

    public void onAppCreate(Application app) {
        Log.d(TAG, "onAppCreate");
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        Log.d(TAG, "onAppConfigurationChanged");
    }

    public void onTerminate() {
        Log.d(TAG, "onTerminate");
    }
}
