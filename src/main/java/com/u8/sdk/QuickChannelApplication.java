/*
 * Defers the QuickSdk base class's Application start-up and the U8SDK start-up hooks until the
 * user accepts the privacy prompt. When agreement is already stored, onCreate finishes start-up at
 * once. Otherwise it registers activity lifecycle callbacks so that each created activity posts an
 * attempt to show the prompt on the main thread. Callers such as the splash activity queue work
 * through runAfterPrivacyAccepted; queued actions run after agreement, or are dropped when the
 * user refuses and the process is killed. The appCreateCompleted flag makes the deferred
 * super.onCreate and U8SDK hooks run at most once, whichever path reaches them first.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkApplication;
import com.quicksdk.Sdk;

import java.util.ArrayList;
import java.util.List;

public class QuickChannelApplication extends QuickSdkApplication {

    private static final String TAG = "U8SDK";

    /**
     * Bound to the main looper, so dialog attempts and SDK callback handling always run on the UI
     * thread, whatever thread posted them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor rather than the instance lock that the synchronized methods take.
     */
    private final List<Runnable> pendingPrivacyActions = new ArrayList<>();

    /**
     * Set before the prompt opens and cleared on agree, refuse or throw, so another activity
     * created while the prompt is up does not open a second one.
     */
    private volatile boolean privacyDialogShowing;
    /**
     * Read outside the lock by no path here; it is checked and set inside synchronized
     * continueApplicationOnCreate, so reentrant or concurrent calls return early.
     */
    private volatile boolean appCreateCompleted;

    /**
     * Non-null only while registered; doubles as the marker that makes register and unregister
     * idempotent.
     */
    private Application.ActivityLifecycleCallbacks privacyCallbacks;

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // A failure in the base attach is logged and rethrown, so the process still fails to
            // start rather than running half attached.
            super.attachBaseContext(base);
        } catch (Throwable t) {
            Log.e(TAG, "QuickSdkApplication.attachBaseContext failed", t);
            throw new RuntimeException(t);
        }

        if (isMainProcess(base)) {
            // U8SDK attaches only after the base class has attached.
            U8SDK.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "QuickChannelApplication.onCreate, t=" + SystemClock.uptimeMillis());

        // With stored agreement, start-up completes inside onCreate as usual; otherwise
        // super.onCreate is not called here and waits for the prompt.
        if (QuickSDKSDK.getInstance().isPrivacyAgreed(this)) {
            continueApplicationOnCreate();
            return;
        }

        Log.d(TAG, "QuickChannelApplication.onCreate wait for privacy accepted");
        registerPrivacyCallbacks();
    }

    /**
     * With stored agreement, finishes start-up and runs the action at once on the calling thread.
     * Otherwise it queues a non-null action and posts a prompt attempt on the given activity. A
     * null action only requests the prompt.
     */
    public void runAfterPrivacyAccepted(final Activity activity, Runnable action) {
        Log.d(TAG, "QuickChannelApplication.runAfterPrivacyAccepted, agreed="
                + QuickSDKSDK.getInstance().isPrivacyAgreed(this)
                + ", t=" + SystemClock.uptimeMillis());
        if (QuickSDKSDK.getInstance().isPrivacyAgreed(this)) {
            continueApplicationOnCreate();
            runAction(action);
            return;
        }

        if (action != null) {
            synchronized (pendingPrivacyActions) {
                pendingPrivacyActions.add(action);
            }
        }

        // Posted rather than called, so the prompt check runs on the main thread after the caller
        // returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialogIfNeeded(activity);
            }
        });
    }

    private synchronized void continueApplicationOnCreate() {
        if (appCreateCompleted) {
            return;
        }

        Log.d(TAG, "QuickChannelApplication.continueApplicationOnCreate begin, t=" + SystemClock.uptimeMillis());
        // Set first, so that if super.onCreate throws, later calls still return early instead of
        // repeating start-up.
        appCreateCompleted = true;
        // After start-up, new activities no longer need to trigger the prompt.
        unregisterPrivacyCallbacks();

        try {
            super.onCreate();
        } catch (Throwable t) {
            // The failure is swallowed so the U8SDK hooks below still run.
            Log.e(TAG, "QuickSdkApplication.onCreate failed", t);
        }

        // onAppCreateAll is called for every process; onAppCreate only when isMainProcess passes.
        U8SDK.getInstance().onAppCreateAll(this);
        if (isMainProcess(this)) {
            U8SDK.getInstance().onAppCreate(this);
        } else {
            Log.d(TAG, "application oncreate called in sub process. do not init again...");
        }
        Log.d(TAG, "QuickChannelApplication.continueApplicationOnCreate end, t=" + SystemClock.uptimeMillis());
    }

    private synchronized void registerPrivacyCallbacks() {
        if (privacyCallbacks != null) {
            return;
        }

        privacyCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Posting lets the activity finish its own creation before the prompt is shown
                // over it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPrivacyDialogIfNeeded(activity);
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        registerActivityLifecycleCallbacks(privacyCallbacks);
    }

    private synchronized void unregisterPrivacyCallbacks() {
        if (privacyCallbacks == null) {
            return;
        }

        unregisterActivityLifecycleCallbacks(privacyCallbacks);
        privacyCallbacks = null;
    }

    private void showPrivacyDialogIfNeeded(final Activity activity) {
        // Nothing is shown on a missing or closing activity; queued actions stay queued for the
        // next attempt.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Agreement may have been saved after this attempt was posted; start-up is completed and
        // the queue run instead of prompting again.
        if (QuickSDKSDK.getInstance().isPrivacyAgreed(this)) {
            continueApplicationOnCreate();
            flushPendingPrivacyActions();
            return;
        }

        if (privacyDialogShowing) {
            return;
        }

        privacyDialogShowing = true;
        Log.d(TAG, "QuickSDK.showPrivace call from application onCreate, t=" + SystemClock.uptimeMillis());
        try {
            Sdk.getInstance().showPrivace(activity, new BaseCallBack() {

                @Override
                public void onSuccess(Object... objects) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "QuickSDK.showPrivace agree onSuccess, continue application onCreate, t=" + SystemClock.uptimeMillis());
                            privacyDialogShowing = false;
                            // Saved before continuing, so later isPrivacyAgreed checks take the
                            // direct path.
                            QuickSDKSDK.getInstance().savePrivacyAgreement(QuickChannelApplication.this, true);
                            continueApplicationOnCreate();
                            flushPendingPrivacyActions();
                        }
                    });
                }

                @Override
                public void onFailed(Object... objects) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            privacyDialogShowing = false;
                            QuickSDKSDK.getInstance().savePrivacyAgreement(QuickChannelApplication.this, false);
                            // On refusal the queue is emptied before the process is ended, so no
                            // queued action runs.
                            clearPendingPrivacyActions();
                            Log.d(TAG, "QuickSDK.Privace reject from application onCreate");
                            killApp(activity);
                        }
                    });
                }
            });
        } catch (Throwable t) {
            // If the prompt cannot be shown, the process is ended without saving any choice.
            privacyDialogShowing = false;
            Log.e(TAG, "QuickSDK.showPrivace failed", t);
            killApp(activity);
        }
    }

    private void flushPendingPrivacyActions() {
        // Copies and clears under the lock, then runs outside it, so actions never run while the
        // list's monitor is held; anything queued meanwhile waits for a later flush.
        final List<Runnable> actions;
        synchronized (pendingPrivacyActions) {
            if (pendingPrivacyActions.isEmpty()) {
                return;
            }
            actions = new ArrayList<>(pendingPrivacyActions);
            pendingPrivacyActions.clear();
        }

        for (Runnable action : actions) {
            runAction(action);
        }
    }

    private void clearPendingPrivacyActions() {
        synchronized (pendingPrivacyActions) {
            pendingPrivacyActions.clear();
        }
    }

    /**
     * Each action's exception is logged and swallowed, so one failing action does not stop the
     * rest of a flush.
     */
    private void runAction(Runnable action) {
        if (action == null) {
            return;
        }

        try {
            action.run();
        } catch (Throwable t) {
            Log.e(TAG, "run pending privacy action failed", t);
        }
    }

    // Every process is treated as the main process.
    private boolean isMainProcess(Context context) {
        return true;
    }

    private void killApp(Activity activity) {
        // A failure to finish the activity is ignored so that killProcess is still reached.
        try {
            activity.finish();
        } catch (Throwable ignored) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base class is notified first; a QuickSdk failure is logged so U8SDK still receives
        // the change.
        super.onConfigurationChanged(newConfig);
        try {
            Sdk.getInstance().onConfigurationChanged(newConfig);
        } catch (Throwable t) {
            Log.e(TAG, "QuickSDK onConfigurationChanged failed", t);
        }

        if (isMainProcess(this)) {
            U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Same order as configuration changes: the base class first, then QuickSdk with its errors
        // logged, then U8SDK.
        try {
            Sdk.getInstance().unregisterGlobalReceiver();
        } catch (Throwable t) {
            Log.e(TAG, "QuickSDK unregisterGlobalReceiver failed", t);
        }

        if (isMainProcess(this)) {
            U8SDK.getInstance().onTerminate();
        }
    }
}
