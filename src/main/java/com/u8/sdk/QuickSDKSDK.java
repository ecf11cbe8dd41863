/*
 * Bridges a game's U8SDK calls (init, login, pay, logout, exit, role data and Activity lifecycle)
 * onto the QuickSDK singletons, and turns QuickSDK notifier callbacks back into U8SDK onResult and
 * onLoginResult calls. Each public entry point hops to the main thread through runOnMainThread.
 * Login, pay and role submission go through runWhenReady, which queues them until the init success
 * callback flushes the queue, and starts init if needed. Init waits for stored privacy consent:
 * the first run shows the QuickSDK privacy dialog, agreement is saved and then starts init, and
 * rejection ends the process. The flags inited, initCalled and privacyDialogShowing keep init from
 * starting twice and gate lifecycle forwarding.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Process;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Single shared bridge whose flags, keys and pending queue all live in the one instance handed out
 * by getInstance.
 */
public class QuickSDKSDK{

    private static QuickSDKSDK instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static QuickSDKSDK getInstance() {
        if(instance == null){
            instance = new QuickSDKSDK();
        }
        return instance;
    }

    private static final String TAG = "U8SDK";
    /**
     * SharedPreferences file and boolean key that hold the privacy consent; isPrivacyAgreed reads
     * them and savePrivacyAgreement writes them.
     */
    private static final String QUICKSDK_PRIVACY_PREF = "u8_quicksdk_privacy";
    private static final String QUICKSDK_PRIVACY_AGREED_KEY = "privacy_agreed";

    /**
     * Read from the params in initSDK. Both must be non-empty before init can start, and
     * productCode is also copied into the login result JSON.
     */
    private String productCode;
    private String productKey;

    /**
     * Set only by the init success callback; it lets runWhenReady run actions at once and lets
     * logout and exit reach QuickSDK.
     */
    private volatile boolean inited;
    /**
     * Set just before Sdk.init is called and cleared again by the init failure callback, so a
     * later runWhenReady or initSDK can start init once more.
     */
    private volatile boolean initCalled;
    /**
     * Register-once guards so that repeated initSDK calls neither re-register the notifiers nor
     * bind the activity callback again.
     */
    private volatile boolean notifiersReady;
    private volatile boolean activityCallbackBound;
    /**
     * True while the privacy dialog is open, which stops ensureInitStarted from opening a second
     * dialog.
     */
    private volatile boolean privacyDialogShowing;
    /**
     * In-memory copy of the stored consent, package-visible so other code in this package can read
     * it.
     */
    volatile boolean privacyAgreed;

    /**
     * Actions waiting for init to succeed. They are flushed on init success and dropped on init
     * failure, on privacy rejection and in failPendingInit.
     */
    private final List<Runnable> pendingReadyActions = new ArrayList<Runnable>();

    /**
     * The keys are stored on the calling thread, and the rest runs on the main thread. Notifiers
     * are registered before init starts so that the init callback has a listener. Any throw, for
     * example an empty key or a context that is not an Activity, is reported as code 2 with "init
     * failed:" plus the message, or plus toString when the message is null.
     */
    public void initSDK(final SDKParams params){
        Log.d(TAG, "QuickSDKSDK.initSDK called");

        productCode = params.getString("QuickSDK_ProductCode");
        productKey = params.getString("QuickSDK_ProductKey");

        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bindActivityCallbackIfNeeded();
                    setupNotifiersIfNeeded();
                    ensureInitStarted();
                } catch (Throwable t) {
                    Log.e(TAG, "init failed", t);
                    String errMsg = t.getMessage();
                    if (errMsg == null) errMsg = String.valueOf(t);
                    U8SDK.getInstance().onResult(2, "init failed:" + errMsg);
                }
            }
        });
    }

    /**
     * The call is queued until init succeeds. A throw from User.login, or a missing Activity, is
     * reported as code 5; the real outcome arrives later through the LoginNotifier.
     */
    public void login(){
        Log.d(TAG, "QuickSDKSDK.login called");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "QuickSDK.User.login call");
                            User.getInstance().login(requireActivity());
                        } catch (Throwable t) {
                            Log.e(TAG, "login failed", t);
                            String errMsg = t.getMessage();
                            if (errMsg == null) errMsg = String.valueOf(t);
                            U8SDK.getInstance().onResult(5, "login failed:" + errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * The call is queued until init succeeds. The order and the role are both built from the same
     * PayParams, and the outcome arrives later through the PayNotifier.
     */
    public void pay(final PayParams data){
        Log.d(TAG, "QuickSDKSDK.pay called");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OrderInfo orderInfo = buildOrderInfo(data);
                            GameRoleInfo roleInfo = buildGameRoleInfoFromPay(data);
                            // Both builders return null only when data is null.
                            if (orderInfo == null || roleInfo == null) {
                                U8SDK.getInstance().onResult(11, "QuickSDK param build failed");
                                return;
                            }
                            Log.d(TAG, "QuickSDK.Payment.pay call");
                            Payment.getInstance().pay(requireActivity(), orderInfo, roleInfo);
                        } catch (Throwable t) {
                            Log.e(TAG, "pay failed", t);
                            String errMsg = t.getMessage();
                            if (errMsg == null) errMsg = String.valueOf(t);
                            U8SDK.getInstance().onResult(11, "pay failed:" + errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Before init succeeds, the logout is dropped with only a log line: it is not queued and no
     * result is sent.
     */
    public void logout(){
        Log.d(TAG, "QuickSDKSDK.logout called");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!inited){
                    Log.d(TAG, "logout ignored because QuickSDK is not ready");
                    return;
                }
                try {
                    Log.d(TAG, "QuickSDK.User.logout call");
                    User.getInstance().logout(requireActivity());
                } catch (Throwable t) {
                    Log.e(TAG, "logout failed", t);
                    String errMsg = t.getMessage();
                    if (errMsg == null) errMsg = String.valueOf(t);
                    U8SDK.getInstance().onResult(9, "logout failed:" + errMsg);
                }
            }
        });
    }

    /**
     * Before init succeeds, code 40 is sent at once. If QuickSDK shows its own exit dialog,
     * Sdk.exit is called and the ExitNotifier reports the result. Otherwise a local confirmation
     * dialog is shown: confirming calls Sdk.exit and ends the process, and cancelling only closes
     * the dialog and sends no result.
     */
    public void exit(){
        Log.d(TAG, "QuickSDKSDK.exit called");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!inited){
                    U8SDK.getInstance().onResult(40, "exit");
                    return;
                }

                try {
                    Log.d(TAG, "QuickSDK.Sdk.exit call");
                    if (QuickSDK.getInstance().isShowExitDialog()) {
                        Sdk.getInstance().exit(U8SDK.getInstance().getContext());
                    } else {
                        new AlertDialog.Builder(U8SDK.getInstance().getContext()).setTitle("退出")
                                .setMessage("是否退出游戏?")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Sdk.getInstance().exit(U8SDK.getInstance().getContext());
                                                // The process is ended right after Sdk.exit returns.
                                                Process.killProcess(Process.myPid());
                                                System.exit(0);
                                            }
                                        })
                                .setNegativeButton("取消", null).show();
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "exit failed", t);
                    U8SDK.getInstance().onResult(40, "exit");
                }
            }
        });
    }

    /**
     * The call is queued until init succeeds. Nothing is sent when extraData is null, and errors
     * are only logged, never reported as a result code.
     */
    public void submitExtraData(final UserExtraData extraData){
        Log.d(TAG, "QuickSDKSDK.submitExtraData called");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GameRoleInfo roleInfo = buildGameRoleInfoFromExtra(extraData);
                            if (roleInfo == null) return;
                            int dataType = extraData.getDataType();
                            // data type 2 marks role creation
                            boolean createRole = dataType == 2;
                            Log.d(TAG, "QuickSDK.User.setGameRoleInfo call. createRole=" + createRole);
                            User.getInstance().setGameRoleInfo(requireActivity(), roleInfo, createRole);
                            // Role creation sends two calls, first with createRole true and then
                            // with false. For example, dataType 2 sends two calls, while dataType
                            // 3 sends a single call with false.
                            if (createRole) {
                                Log.d(TAG, "QuickSDK.User.setGameRoleInfo call (enter game)");
                                User.getInstance().setGameRoleInfo(requireActivity(), roleInfo, false);
                            }
                        } catch (Throwable t) {
                            Log.e(TAG, "submitExtraData failed", t);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each lifecycle method below is dropped until init has been called, and most also need the
     * U8SDK context to be an Activity. This is why initQuickSdkIfNeeded replays onCreate, onStart
     * and onResume itself.
     */
    void onCreate() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onCreate called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onCreate(act);
        }
    }

    void onResume() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onResume called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onResume(act);
        }
    }

    void onPause() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onPause called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onPause(act);
        }
    }

    void onStart() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onStart called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onStart(act);
        }
    }

    void onStop() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onStop called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onStop(act);
        }
    }

    void onDestroy() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onDestroy called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onDestroy(act);
        }
    }

    void onRestart() {
        if(!shouldDispatchLifecycle()) return;
        Log.d(TAG, "QuickSDKSDK.onRestart called");
        Activity act = safeActivity();
        if (act != null) {
            Sdk.getInstance().onRestart(act);
        }
    }

    /**
     * Needs no Activity; only a null intent is skipped.
     */
    void onNewIntent(Intent intent) {
        if(!shouldDispatchLifecycle()) return;
        if (intent != null) {
            Sdk.getInstance().onNewIntent(intent);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!shouldDispatchLifecycle()) return;
        Activity act = safeActivity();
        if(act != null) {
            Sdk.getInstance().onActivityResult(act, requestCode, resultCode, data);
        }
    }

    void onConfigurationChanged(Configuration newConfig) {
        if(!shouldDispatchLifecycle()) return;
        if (newConfig != null) {
            Sdk.getInstance().onConfigurationChanged(newConfig);
        }
    }

    /**
     * The arrays are forwarded unchecked once init has been called.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(!shouldDispatchLifecycle()) return;
        Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void attachBaseContext(Context newBase) {
        if(!shouldDispatchLifecycle()) return;
        if (newBase != null) {
            Sdk.getInstance().attachBaseContext(newBase);
        }
    }

    /**
     * The flag is set only after a successful bind, so a failed bind is logged and tried again on
     * the next initSDK rather than stopping init.
     */
    private void bindActivityCallbackIfNeeded() {
        if (activityCallbackBound) return;
        try {
            U8SDK.getInstance().setActivityCallback(new QuickSDKActivityCallbackAdapter());
            activityCallbackBound = true;
        } catch (Throwable t) {
            Log.e(TAG, "bind activity callback failed but ignore", t);
        }
    }

    /**
     * The flag is set only after setupNotifiers returns, so a throw inside it leaves registration
     * to be tried again by the next initSDK.
     */
    private void setupNotifiersIfNeeded() {
        if (notifiersReady) return;
        setupNotifiers();
        notifiersReady = true;
    }

    private void setupNotifiers() {
        Log.d(TAG, "QuickSDK setup notifiers");

        // On success both flags are set before the queue is flushed, so a runWhenReady made from a
        // flushed action runs at once instead of queueing again. Code 1 is sent after the flush.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "QuickSDK onInitSuccess callback received");
                initCalled = true;
                inited = true;
                flushPendingReadyActions();
                U8SDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onFailed(String msg, String extra) {
                Log.d(TAG, "QuickSDK onInitFail callback received: " + msg + "," + extra);
                // Clearing initCalled lets the next runWhenReady or initSDK start init again, but
                // the queued actions are dropped, not kept for that retry. The message is msg plus
                // "," and extra when extra is non-empty: msg "net" with extra "" gives "net", with
                // extra "x" gives "net,x", and a null msg gives "" or ",x".
                initCalled = false;
                inited = false;
                clearPendingReadyActions();
                U8SDK.getInstance().onResult(2, (msg == null ? "" : msg) + (extra == null || extra.length() <= 0 ? "" : ("," + extra)));
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // On login success the JSON result goes to onLoginResult first, and then function
                // 103 is posted to the main thread if QuickSDK supports it.
                String loginResult = buildLoginResult(userInfo);
                Log.d(TAG, "QuickSDK onLoginSuccess callback received");
                U8SDK.getInstance().onLoginResult(loginResult);
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // function 103: enter game
                        if (Extend.getInstance().isFunctionSupported(103)) {
                            Extend.getInstance().callFunction(U8SDK.getInstance().getContext(), 103);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "QuickSDK onLoginCancel callback received");
                U8SDK.getInstance().onResult(5, "login cancel");
            }

            @Override
            public void onFailed(String msg, String extra) {
                Log.d(TAG, "QuickSDK onLoginFail callback received: " + msg + "," + extra);
                U8SDK.getInstance().onResult(5, (msg == null ? "" : msg) + (extra == null || extra.length() <= 0 ? "" : ("," + extra)));
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String loginResult = buildLoginResult(userInfo);
                Log.d(TAG, "QuickSDK onSwitchAccountSuccess callback received");
                // onLogout is sent before onLoginResult, so the game sees the old account leave
                // before the new one arrives.
                U8SDK.getInstance().onLogout();
                U8SDK.getInstance().onLoginResult(loginResult);
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Extend.getInstance().isFunctionSupported(103)) {
                            Extend.getInstance().callFunction(U8SDK.getInstance().getContext(), 103);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "QuickSDK onSwitchAccountCancel callback received");
                U8SDK.getInstance().onResult(5, "switch cancel");
            }

            @Override
            public void onFailed(String msg, String extra) {
                Log.d(TAG, "QuickSDK onSwitchAccountFail callback received: " + msg + "," + extra);
                U8SDK.getInstance().onResult(5, (msg == null ? "" : msg) + (extra == null || extra.length() <= 0 ? "" : ("," + extra)));
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "QuickSDK onLogoutSuccess callback received");
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // function 104: exit game
                        if (Extend.getInstance().isFunctionSupported(104)) {
                            Extend.getInstance().callFunction(U8SDK.getInstance().getContext(), 104);
                        }
                    }
                });
                // Code 8 is sent right after function 104 is posted, without waiting for it to
                // run.
                U8SDK.getInstance().onResult(8, "logout success");
            }

            @Override
            public void onFailed(String msg, String extra) {
                Log.d(TAG, "QuickSDK onLogoutFail callback received: " + msg + "," + extra);
                U8SDK.getInstance().onResult(9, (msg == null ? "" : msg) + (extra == null || extra.length() <= 0 ? "" : ("," + extra)));
            }
        });

        // Pay results map to success code 10, cancel code 33 and failure code 11. The failure
        // carries only msg, and the order IDs and extras are logged only.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String orderID, String extrasParams) {
                Log.d(TAG, "QuickSDK onPaySuccess callback received: " + cpOrderID + "," + orderID + "," + extrasParams);
                U8SDK.getInstance().onResult(10, "pay success");
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.d(TAG, "QuickSDK onPayCancel callback received: " + cpOrderID);
                U8SDK.getInstance().onResult(33, "pay cancel");
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String extrasParams) {
                Log.d(TAG, "QuickSDK onPayFail callback received: " + cpOrderID + "," + msg + "," + extrasParams);
                U8SDK.getInstance().onResult(11, msg == null ? "" : msg);
            }
        });

        // Both the success and the failure callback report the same code 40.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "QuickSDK onExitSuccess callback received");
                U8SDK.getInstance().onResult(40, "exit");
            }

            @Override
            public void onFailed(String msg, String extra) {
                Log.d(TAG, "QuickSDK onExitFail callback received: " + msg + "," + extra);
                U8SDK.getInstance().onResult(40, "exit");
            }
        });
    }

    /**
     * When init has succeeded, the action runs at once on the caller's thread, which for every
     * caller here is the main thread. Otherwise it is queued and init is started. If
     * ensureInitStarted returns without starting, because the dialog is open or init was already
     * called, the action waits for the success callback. If it throws, the whole queue is dropped
     * and code 2 is sent. A null action is ignored.
     */
    private void runWhenReady(Runnable action) {
        if (action == null) return;
        if (inited) {
            action.run();
            return;
        }
        pendingReadyActions.add(action);
        try {
            ensureInitStarted();
        } catch (Throwable t) {
            failPendingInit("init failed", t);
        }
    }

    /**
     * Does nothing when init has succeeded, has already been called, or is waiting on the dialog.
     * It throws when the context is not an Activity. Without stored consent it shows the dialog
     * and returns, and init then starts from the dialog's agree callback.
     */
    private void ensureInitStarted() {
        Log.d(TAG,"ensureInitStarted called, initCalled=" + initCalled + ", inited=" + inited + ", privacyDialogShowing=" + privacyDialogShowing);
        if (inited || initCalled || privacyDialogShowing) return;
        // Throws when the product code or key is empty. runWhenReady then drops its queued actions
        // and reports code 2.
        if (productCode == null || productCode.length() == 0 || productKey == null || productKey.length() == 0) {
            throw new IllegalStateException("QuickSDK productCode/productKey empty");
        }
        Activity act = requireActivity();
        if (!isPrivacyAgreed(act)) {
            showPrivacyDialog(act);
            return;
        }
        initQuickSdkIfNeeded();
    }

    /**
     * The flag is raised before the dialog opens. Agreeing clears the flag, saves true and posts
     * init to the main thread, where a throw goes to failPendingInit. Rejecting saves false, drops
     * the queue, finishes the Activity and kills the process.
     */
    private void showPrivacyDialog(final Activity act) {
        privacyDialogShowing = true;
        Log.d(TAG, "QuickSDK.showPrivace call");
        Sdk.getInstance().showPrivace(act, new BaseCallBack() {
            @Override
            public void onSuccess(Object... objects) {
                Log.d(TAG, "QuickSDK.showPrivace agree onSuccess, thread=" + Thread.currentThread().getName());
                privacyDialogShowing = false;
                savePrivacyAgreement(act, true);
                // Init is posted to the main thread rather than run on whatever thread delivers
                // this callback.
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "begin init after privacy accepted, thread=" + Thread.currentThread().getName());
                            initQuickSdkIfNeeded();
                        } catch (Throwable t) {
                            failPendingInit("init failed after privacy accepted", t);
                        }
                    }
                });
            }

            @Override
            public void onFailed(Object... objects) {
                privacyDialogShowing = false;
                savePrivacyAgreement(act, false);
                clearPendingReadyActions();
                Log.d(TAG, "QuickSDK.Privace reject");
                try {
                    act.finish();
                } catch (Throwable ignore) {}
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Repeats the key and Activity checks because the privacy agree path reaches this method
     * without passing through ensureInitStarted. After Sdk.init it feeds the current Activity's
     * onCreate, onStart and onResume to QuickSDK.
     */
    private void initQuickSdkIfNeeded() {
        Log.d(TAG, "initQuickSdkIfNeeded called, initCalled=" + initCalled + ", inited=" + inited);
        if (inited || initCalled) return;
        if (productCode == null || productCode.length() == 0 || productKey == null || productKey.length() == 0) {
            throw new IllegalStateException("QuickSDK productCode/productKey empty");
        }
        Activity act = safeActivity();
        if (act == null) {
            throw new IllegalStateException("activity is null");
        }
        // Set before Sdk.init so that any re-entrant ensureInitStarted returns early. It also
        // opens shouldDispatchLifecycle, so later lifecycle events reach Sdk.
        initCalled = true;
        Log.d(TAG, "QuickSDK.init call");
        Sdk.getInstance().init(U8SDK.getInstance().getContext(), productCode, productKey);
        Sdk.getInstance().onCreate(act);
        //模拟生命周期 主动调用一次
        Log.d(TAG, "Simulate onStart and onResume for QuickSDK");
        Sdk.getInstance().onStart(act);
        Sdk.getInstance().onResume(act);
    }

    /**
     * A cached true returns at once. Otherwise the stored value is read and cached, so a stored
     * false is read again on every call. A null context returns false without touching the cache.
     */
    boolean isPrivacyAgreed(Context context) {
        if (privacyAgreed) return true;
        if (context == null) return false;
        SharedPreferences sp = context.getSharedPreferences(QUICKSDK_PRIVACY_PREF, Context.MODE_PRIVATE);
        privacyAgreed = sp.getBoolean(QUICKSDK_PRIVACY_AGREED_KEY, false);
        return privacyAgreed;
    }

    /**
     * The in-memory value changes even when context is null. commit() writes the preference
     * synchronously before this method returns.
     */
    void savePrivacyAgreement(Context context, boolean agreed) {
        privacyAgreed = agreed;
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(QUICKSDK_PRIVACY_PREF, Context.MODE_PRIVATE);
        sp.edit().putBoolean(QUICKSDK_PRIVACY_AGREED_KEY, agreed).commit();
    }

    /**
     * The queue is copied and cleared before any action is posted, so an action that calls
     * runWhenReady again does not change the list being looped over. Each action is posted on its
     * own, and a failed post is logged and skipped.
     */
    private void flushPendingReadyActions() {
        if(pendingReadyActions.isEmpty()){
            return;
        }
        List<Runnable> actions = new ArrayList<Runnable>(pendingReadyActions);
        pendingReadyActions.clear();
        for (Runnable action : actions) {
            try {
                U8SDK.getInstance().runOnMainThread(action);
            } catch (Throwable t) {
                Log.e(TAG, "run pending action failed", t);
            }
        }
    }

    private void clearPendingReadyActions() {
        pendingReadyActions.clear();
    }

    /**
     * An init that could not start drops the queued actions and reports code 2 with the failure's
     * message.
     */
    private void failPendingInit(String logMessage, Throwable t) {
        Log.e(TAG, logMessage, t);
        clearPendingReadyActions();
        String errMsg = t.getMessage();
        if (errMsg == null) errMsg = String.valueOf(t);
        U8SDK.getInstance().onResult(2, "init failed:" + errMsg);
    }

    /**
     * Lifecycle forwarding starts as soon as init has been called, even before the success
     * callback arrives.
     */
    private boolean shouldDispatchLifecycle() {
        return initCalled || inited;
    }

    /**
     * Throws IllegalStateException when there is no Activity; the callers' catch blocks turn this
     * into their failure codes.
     */
    private Activity requireActivity() {
        Activity act = safeActivity();
        if (act == null) {
            throw new IllegalStateException("activity is null");
        }
        return act;
    }

    /**
     * Returns the U8SDK context only when it is an Activity, and null for any other context.
     */
    private Activity safeActivity() {
        Object ctx = U8SDK.getInstance().getContext();
        if (ctx instanceof Activity) {
            return (Activity) ctx;
        }
        return null;
    }

    /**
     * Builds JSON holding uid and token when each is non-null, product_code when set, and
     * channel_code from the "channel" extras config passed through String.valueOf. For example,
     * uid "u1", token "t" and productCode "p" give
     * {"uid":"u1","token":"t","product_code":"p","channel_code":...}. A null userInfo gives "",
     * and a throw falls back to userInfo's toString.
     */
    private String buildLoginResult(UserInfo userInfo) {
        if (userInfo == null) return "";
        try {
            JSONObject json = new JSONObject();
            if (userInfo.getUID() != null) {
                json.put("uid", userInfo.getUID());
            }
            if (userInfo.getToken() != null) {
                json.put("token", userInfo.getToken());
            }
            if (productCode != null) {
                json.put("product_code", productCode);
            }
            json.put("channel_code", String.valueOf(Extend.getInstance().getExtrasConfig("channel")));
            return json.toString();
        } catch (Throwable e) {
            return String.valueOf(userInfo);
        }
    }

    /**
     * A blank productId becomes "0", and a buyNum of zero or less becomes 1. Amount is price times
     * count: price 6 with buyNum 0 gives amount 6, and price 6 with buyNum 3 gives 18. A null
     * order ID, name, description or extension becomes "".
     */
    private OrderInfo buildOrderInfo(PayParams data) {
        if (data == null) return null;

        OrderInfo order = new OrderInfo();
        order.setCpOrderID(nullToEmpty(data.getOrderID()));

        String goodsId = data.getProductId();
        if (goodsId == null || goodsId.trim().length() == 0) {
            goodsId = "0";
        }
        order.setGoodsID(goodsId);
        order.setGoodsName(nullToEmpty(data.getProductName()));
        order.setGoodsDesc(nullToEmpty(data.getProductDesc()));

        int count = data.getBuyNum() > 0 ? data.getBuyNum() : 1;
        order.setCount(count);
        order.setPrice(data.getPrice());
        order.setAmount(data.getPrice() * count);
        order.setExtrasParams(nullToEmpty(data.getExtension()));
        return order;
    }

    /**
     * Copies the pay role fields into a UserExtraData and reuses the extra builder, so both paths
     * fill GameRoleInfo the same way. A server ID that is not an integer, such as "s1" or null
     * (turned into ""), becomes 0.
     */
    private GameRoleInfo buildGameRoleInfoFromPay(PayParams data) {
        if (data == null) return null;

        UserExtraData extra = new UserExtraData();
        extra.setRoleID(data.getRoleId());
        extra.setRoleName(data.getRoleName());
        extra.setRoleLevel(String.valueOf(data.getRoleLevel()));
        try {
            extra.setServerID(Integer.parseInt(nullToEmpty(data.getServerId())));
        } catch (Throwable ignore) {
            extra.setServerID(0);
        }
        extra.setServerName(data.getServerName());
        extra.setVip(data.getVip());
        extra.setDataType(3);
        return buildGameRoleInfoFromExtra(extra);
    }

    /**
     * Null strings become "", a blank vip becomes "0", and the balance is always "0". A create
     * time of zero or less is replaced by the current epoch seconds (currentTimeMillis divided by
     * 1000). The numeric server ID is turned into a string.
     */
    private GameRoleInfo buildGameRoleInfoFromExtra(UserExtraData data) {
        if (data == null) return null;

        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID(nullToEmpty(data.getRoleID()));
        role.setGameRoleName(nullToEmpty(data.getRoleName()));
        role.setGameUserLevel(nullToEmpty(data.getRoleLevel()));
        role.setServerID(String.valueOf(data.getServerID()));
        role.setServerName(nullToEmpty(data.getServerName()));
        role.setGameBalance("0");
        String vip = data.getVip();
        if (vip == null || vip.trim().isEmpty()) vip = "0";
        role.setVipLevel(vip);

        role.setPartyId(nullToEmpty(data.getPartyID()));
        role.setPartyName(nullToEmpty(data.getPartyName()));
        if (data.getRoleCreateTime() > 0) {
            role.setRoleCreateTime(String.valueOf(data.getRoleCreateTime()));
        } else {
            role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        }

        Log.d("QUICK", "o-roleVipLevel" + data.getVip());
        Log.d("QUICK", "o-roleCreateTime" + data.getRoleCreateTime());

        Log.d("QUICK", "roleVipLevel" + role.getVipLevel());
        Log.d("QUICK", "roleCreateTime" +  role.getRoleCreateTime());

        return role;
    }

    /**
     * Returns the value of the first key that is present and non-empty. Null or empty keys, and
     * keys whose lookup throws, are skipped. Returns "" when data or keys is null, or when no key
     * matches.
     */
    private String getFirstString(SDKParams data, String... keys) {
        if (data == null || keys == null) return "";
        for (String k : keys) {
            if (k == null || k.length() == 0) continue;
            try {
                if (!data.contains(k)) continue;
                String v = data.getString(k);
                if (v != null && v.length() > 0) {
                    return v;
                }
            } catch (Throwable ignore) {
            }
        }
        return "";
    }

    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
