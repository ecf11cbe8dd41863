/*
 * The test has no assertions. It fails only if a step throws, for example when no dialog shows or
 * the splash starts no game, and its output is the printed lines. Channel answers are posted to
 * the main looper, so each call is followed by TestSupport.idle, which lets the result print
 * before the next step. The game activity is built from the intent the splash sent and handed to
 * U8SDK, and the listener prints every result after that.
 */
package com.u8.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: launches the app as a device would, agrees to privacy, lets the splash open the game and
 * then plays the game's part, printing every result the game receives. Run with
 * mvn -B test -Dtest=QuickStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class QuickStartExample {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class, launch).setup().get();
        System.out.println("application: " + splash.getApplication().getClass().getName());
        // Agreeing before the delay ends lets the splash open the game when its delay runs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Null here if the splash started nothing, and the next line would then throw.
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened " + game.getComponent().getClassName());
        U8SDK.getInstance().init(Robolectric.buildActivity(AppActivity.class, game).setup().get());
        // The listener is set before initSDK, so the init result is printed too.
        U8SDK.getInstance().setListener(new U8SDK.Listener() {
            public void onResult(int code, String msg) { System.out.println("result " + code + " " + msg); }
            public void onLoginResult(String result) { System.out.println("login " + result); }
            public void onLogout() { System.out.println("logout"); }
        });

        Map<String, String> config = new HashMap<String, String>();
        config.put("QuickSDK_ProductCode", "10001");
        config.put("QuickSDK_ProductKey", "example-key");
        QuickSDKSDK sdk = QuickSDKSDK.getInstance();
        sdk.initSDK(new SDKParams(config));
        TestSupport.idle();

        // With an account set, login prints a login result instead of a cancel.
        User.getInstance().setAccount("player-1", "token-1");
        sdk.login();
        TestSupport.idle();

        PayParams pay = new PayParams();
        pay.setOrderID("order-1");
        pay.setProductId("gem60");
        pay.setProductName("60 gems");
        pay.setPrice(6);
        pay.setBuyNum(1);
        pay.setRoleId("role-1");
        pay.setServerId("1");
        // The channel answers every order as unpaid unless told otherwise, so this prints the
        // unpaid result with code 11.
        sdk.pay(pay);
        TestSupport.idle();

        UserExtraData role = new UserExtraData();
        // Data type 2 makes the role info go to the channel twice, with createRole true and then
        // false.
        role.setDataType(2);
        role.setRoleID("role-1");
        role.setRoleName("Hero");
        role.setServerID(1);
        sdk.submitExtraData(role);
        TestSupport.idle();

        sdk.logout();
        TestSupport.idle();

        // This channel shows its own exit dialog.
        QuickSDK.getInstance().setIsShowExitDialog(true);
        // With the channel's own dialog, exit is reported through the exit notifier as result 40,
        // and no local dialog appears.
        sdk.exit();
        TestSupport.idle();
    }
}
