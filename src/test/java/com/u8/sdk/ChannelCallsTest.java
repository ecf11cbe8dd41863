/*
 * Tests how QuickSDKSDK connects U8SDK to the com.quicksdk channel classes: init, login, switching
 * account, pay, logout, exit, role data and forwarding of the activity lifecycle. The channel
 * classes post their answers to the main looper, so tests call TestSupport.idle before asserting
 * on anything the channel answers. Results reach the listener that TestSupport.listen installs, as
 * "code msg", "login json" or "logout" strings. startGame hands a game activity to U8SDK.
 * startInited also completes init and then clears what was recorded, so later assertions see only
 * the step under test.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {

    /**
     * JUnit builds a new test object for each test, so this reads the QuickSDKSDK that is current
     * when that object is built. tearDown nulls the static field, so the next test gets a new one.
     */
    private final QuickSDKSDK sdk = QuickSDKSDK.getInstance();
    /**
     * Stays null until startGame installs the recording listener.
     */
    private List<String> received;

    // The application is created before each test, so singletons are reset after each one.
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** The game's activity, handed to U8SDK; privacy agreed or not. */
    private Activity startGame(boolean agreed) {
        Activity game;
        if (agreed) {
            sdk.savePrivacyAgreement(RuntimeEnvironment.getApplication(), true);
            game = Robolectric.buildActivity(AppActivity.class).setup().get();
        } else {
            // Left uncreated so that the application's own privacy dialog does not show as well.
            game = Robolectric.buildActivity(AppActivity.class).get();
        }
        // The listener is installed after U8SDK.init. ShadowLog.clear drops the log lines from
        // creating the activity, so logs("QuickSDK") starts empty.
        // initWhenAgreedReportsSuccessAndReplaysLifecycle needs exactly that.
        U8SDK.getInstance().init(game);
        received = TestSupport.listen();
        ShadowLog.clear();
        return game;
    }

    private void initSDK(String code, String key) {
        Map<String, String> config = new HashMap<String, String>();
        config.put("QuickSDK_ProductCode", code);
        config.put("QuickSDK_ProductKey", key);
        // The bridge reads its product code and key from these two keys of SDKParams.
        sdk.initSDK(new SDKParams(config));
    }

    private void startInited() {
        startGame(true);
        initSDK("10001", "key");
        // Runs the init answer that the channel posted, so later results concern only the next
        // call.
        TestSupport.idle();
        received.clear();
        ShadowLog.clear();
    }

    @Test
    public void initWhenAgreedReportsSuccessAndReplaysLifecycle() {
        startGame(true);
        initSDK("10001", "key");
        TestSupport.idle();
        assertEquals(Arrays.asList("1 init success"), received);
        // The activity was already created, started and resumed before init, so after "init 10001"
        // the channel receives those three callbacks in that order.
        assertEquals(Arrays.asList("init 10001", "onCreate", "onStart", "onResume"), TestSupport.logs("QuickSDK"));
        assertTrue(U8SDK.getInstance().getActivityCallback() instanceof QuickSDKActivityCallbackAdapter);
    }

    @Test
    public void initWaitsForPrivacyThenLifecycleIsForwarded() {
        startGame(false);
        initSDK("10001", "key");
        // With no agreement, init waits and any callbacks forwarded now are dropped. Both empty
        // lists show that nothing is logged now and nothing is replayed later.
        TestSupport.idle();
        ActivityCallbackAdapter callback = U8SDK.getInstance().getActivityCallback();
        forwardEveryCallback(callback);
        assertEquals(Collections.emptyList(), TestSupport.logs("QuickSDK"));
        assertEquals(Collections.emptyList(), received);

        // The game activity was never created, so this dialog comes from the bridge's init and not
        // from the application.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("1 init success"), received);

        ShadowLog.clear();
        forwardEveryCallback(callback);
        // After agreement every callback reaches the channel in call order.
        // onRequestPermissionResult arrives under the channel's name onRequestPermissionsResult.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy",
                "onNewIntent", "onActivityResult", "onConfigurationChanged", "onRequestPermissionsResult",
                "attachBaseContext"), TestSupport.logs("QuickSDK"));
    }

    /**
     * Calls each callback once, in the order of the list the test expects.
     */
    private static void forwardEveryCallback(ActivityCallbackAdapter callback) {
        callback.onCreate();
        callback.onStart();
        callback.onResume();
        callback.onPause();
        callback.onStop();
        callback.onRestart();
        callback.onDestroy();
        callback.onNewIntent(new Intent());
        callback.onActivityResult(1, Activity.RESULT_OK, null);
        callback.onConfigurationChanged(new Configuration());
        callback.onRequestPermissionResult(1, new String[0], new int[0]);
        callback.attachBaseContext(Robolectric.buildActivity(AppActivity.class).get());
    }

    @Test
    public void initWithEmptyKeyFailsAndSoDoesLogin() {
        startGame(true);
        initSDK("10001", "");
        sdk.login();
        // The test never idles, so both failure reports are made synchronously: one for init with
        // the empty key, and one for the login that follows a failed init. The message text comes
        // from the bridge, not from the channel.
        assertEquals(Collections.nCopies(2, "2 init failed:QuickSDK productCode/productKey empty"), received);
    }

    @Test
    public void loginBeforeInitRunsAfterInitSuccess() throws Exception {
        startGame(true);
        // With an account set, the channel's login succeeds instead of cancelling.
        User.getInstance().setAccount("p1", "t1");
        initSDK("10001", "key");
        // The login is asked for while the init answer is still posted. It is held, and after idle
        // it runs after "1 init success".
        sdk.login();
        TestSupport.idle();
        assertEquals(2, received.size());
        assertEquals("1 init success", received.get(0));
        // Strips the "login " prefix that the listener adds, leaving the JSON result.
        JSONObject login = new JSONObject(received.get(1).substring("login ".length()));
        assertEquals("p1", login.getString("uid"));
        assertEquals("t1", login.getString("token"));
        assertEquals("10001", login.getString("product_code"));
        // The channel has no extras config, and the test expects the literal text "null" as
        // channel_code.
        assertEquals("null", login.getString("channel_code"));
        assertTrue(TestSupport.logs("QuickSDK").contains("callFunction 103"));
    }

    @Test
    public void failedInitDropsQueuedLogin() {
        startGame(true);
        User.getInstance().setAccount("p1", "t1");
        initSDK("10001", "key");
        sdk.login();
        // The failure is delivered directly, while the channel's success answer is still queued.
        // The result is "2 bad,x" and then "1 init success", with no login result: the queued
        // login was dropped and does not run on the later success.
        QuickSDK.getInstance().getInitNotifier().onFailed("bad", "x");
        TestSupport.idle();
        assertEquals(Arrays.asList("2 bad,x", "1 init success"), received);
    }

    @Test
    public void loginAndSwitchAccountOutcomes() {
        startInited();
        // No account is set, so this login is cancelled: "5 login cancel". Each line below then
        // feeds a notifier directly. A login failure gives "5 net,timeout". A switch success gives
        // "logout" and then a login for p2. A cancel gives "5 switch cancel". A failure whose
        // second part is null gives just "5 net".
        sdk.login();
        TestSupport.idle();
        QuickSDK.getInstance().getLoginNotifier().onFailed("net", "timeout");
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("p2", "t2"));
        QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("net", null);
        assertEquals(Arrays.asList("5 login cancel", "5 net,timeout", "logout",
                "login {\"uid\":\"p2\",\"token\":\"t2\",\"product_code\":\"10001\",\"channel_code\":\"null\"}",
                "5 switch cancel", "5 net"), received);
    }

    @Test
    public void paySendsOrderAndReportsOutcome() {
        startInited();
        PayParams pay = new PayParams();
        pay.setOrderID("o1");
        // A blank product id, a buy count of 0 and the non-numeric server "s12" come out as
        // goodsID=0, count=1 and serverID=0. The amount is price times count: 6 × 1 = 6.0.
        pay.setProductId(" ");
        pay.setPrice(6);
        pay.setBuyNum(0);
        pay.setExtension("ext");
        pay.setServerId("s12");
        sdk.pay(pay);
        TestSupport.idle();
        // Index 0 is the pay call, because startInited cleared the logs.
        String sent = TestSupport.logs("QuickSDK").get(0);
        assertTrue(sent, sent.contains("cpOrderID=o1 goodsID=0 "));
        assertTrue(sent, sent.contains("count=1 price=6.0 amount=6.0 extrasParams=ext"));
        assertTrue(sent, sent.contains("serverID=0 "));

        // The channel answers paid from now on. With buyNum 3 the amount is 6 × 3 = 18.0, and the
        // answer is "10 pay success" where the first order gave "11 unpaid".
        Payment.getInstance().setPaid(true);
        pay.setBuyNum(3);
        sdk.pay(pay);
        TestSupport.idle();
        assertTrue(TestSupport.logs("QuickSDK").get(1).contains("count=3 price=6.0 amount=18.0"));
        QuickSDK.getInstance().getPayNotifier().onCancel("o1");
        // A null order fails at once with "11 QuickSDK param build failed" and no idle is needed.
        // A cancel reported for "o1" gives "33 pay cancel".
        sdk.pay(null);
        assertEquals(Arrays.asList("11 unpaid", "10 pay success", "33 pay cancel", "11 QuickSDK param build failed"), received);
    }

    @Test
    public void logoutIsIgnoredBeforeInit() {
        startGame(true);
        // Before init, logout reports nothing at all.
        sdk.logout();
        TestSupport.idle();
        assertEquals(Collections.emptyList(), received);
    }

    @Test
    public void logoutAfterInit() {
        startInited();
        // Logout success gives "8 logout success". A failure with parts "a" and "b" gives "9 a,b".
        // The logout also makes the channel call function 104.
        sdk.logout();
        TestSupport.idle();
        QuickSDK.getInstance().getLogoutNotifier().onFailed("a", "b");
        TestSupport.idle();
        assertEquals(Arrays.asList("8 logout success", "9 a,b"), received);
        assertTrue(TestSupport.logs("QuickSDK").contains("callFunction 104"));
    }

    @Test
    public void backPressBeforeInitExitsAtOnce() {
        startGame(true);
        // The empty key makes init fail. Clearing drops that failure report, so only the exit is
        // left to check.
        initSDK("10001", "");
        received.clear();
        // Without a completed init, a back press reports "40 exit" at once, without asking the
        // channel.
        U8SDK.getInstance().getActivityCallback().onBackPressed();
        assertEquals(Arrays.asList("40 exit"), received);
    }

    @Test
    public void exitUsesChannelDialogOrLocalConfirm() {
        startInited();
        // When the channel shows its own exit dialog, the bridge calls the channel's exit, whose
        // answer gives "40 exit", and shows no local dialog.
        QuickSDK.getInstance().setIsShowExitDialog(true);
        sdk.exit();
        TestSupport.idle();
        assertEquals(Arrays.asList("exit"), TestSupport.logs("QuickSDK"));
        assertEquals(Arrays.asList("40 exit"), received);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Otherwise a local confirm dialog appears. Pressing its negative button closes it and
        // adds no second "40 exit".
        QuickSDK.getInstance().setIsShowExitDialog(false);
        sdk.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("40 exit"), received);
    }

    @Test
    public void roleDataIsSentOnceOrTwiceWhenCreated() {
        startInited();
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        role.setVip(" ");
        // Data type 2 sends the role twice, first with createRole=true and then with false. The
        // blank vip and the unset balance are sent as 0.
        role.setDataType(2);
        // Seconds, by integer division, to compare with roleCreateTime.
        long before = System.currentTimeMillis() / 1000;
        sdk.submitExtraData(role);
        List<String> sent = roleCalls();
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).endsWith("createRole=true"));
        assertTrue(sent.get(1), sent.get(1).endsWith("createRole=false"));
        assertTrue(sent.get(0), sent.get(0).contains("gameBalance=0 vipLevel=0 "));
        // The regex keeps only the digits after "roleCreateTime=". An unset create time is
        // expected to become the current time in seconds, inside the before/after bounds.
        long createTime = Long.parseLong(sent.get(0).replaceAll(".*roleCreateTime=(\\d+) .*", "$1"));
        assertTrue(createTime >= before && createTime <= System.currentTimeMillis() / 1000);

        ShadowLog.clear();
        role.setDataType(3);
        // Data type 3 sends the role once, with createRole=false, and keeps the given create time
        // of 1234.
        role.setRoleCreateTime(1234);
        sdk.submitExtraData(role);
        sent = roleCalls();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("roleCreateTime=1234 createRole=false"));
    }

    /**
     * Other lines can be logged under "QuickSDK", so only setGameRoleInfo lines are kept, in
     * order.
     */
    private static List<String> roleCalls() {
        List<String> calls = new ArrayList<String>();
        for (String line : TestSupport.logs("QuickSDK")) {
            if (line.startsWith("setGameRoleInfo")) calls.add(line);
        }
        return calls;
    }
}
