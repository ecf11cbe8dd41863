/*
 * Tests the app's start-up under Robolectric. Launching the splash shows the privacy dialog, and
 * the channel's and the framework's application setup waits until the player agrees. Helpers
 * follow the device sequence: launch the splash as the launcher does, press the dialog's positive
 * button, and move the main looper past the splash delay. Results are read from log lines tagged
 * "QuickSDK" and "U8SDK" through TestSupport.logs, and from the activities the splash starts.
 * Robolectric creates the application before each test, and tearDown clears the static singletons
 * so no instance carries over into the next test.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.quicksdk.Sdk;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // The application is created before each test, so singletons are reset after each one.
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private QuickChannelApplication app() {
        // The cast holds only while Robolectric builds a QuickChannelApplication;
        // launchShowsPrivacyDialogFirst asserts exactly that.
        return (QuickChannelApplication) RuntimeEnvironment.getApplication();
    }

    private QuickSplashActivity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is what a tap on the home-screen icon sends. setup()
        // runs the activity through create, start and resume, so any dialog the splash shows is
        // already up when this returns.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(QuickSplashActivity.class, intent).setup().get();
    }

    private static void agree() {
        // getLatestAlertDialog is null if no dialog was shown, and then this throws a
        // NullPointerException. idle runs the answers that the click posts to the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static void splashEnds() {
        // The splash base class posts onSplashStop 1000 ms after onCreate. Moving the paused
        // looper's clock forward 2 seconds runs that delayed stop and everything else due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void launchShowsPrivacyDialogFirst() {
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof QuickChannelApplication);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The "Agree" label tells the channel's privacy dialog apart from any other dialog.
        assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void createIsHeldBackUntilAgreedThenRunsOnceBeforeQueuedActions() {
        QuickSplashActivity splash = launch();
        final List<String> ran = new ArrayList<String>();
        // Three actions are queued before agreement. The first records whether onAppCreate had
        // already been logged when it runs. The second throws. The third only records. The
        // expected list ["first, created=true", "third"] shows three things: creation runs before
        // the queue, a failing action does not stop the ones after it, and the order is kept.
        app().runAfterPrivacyAccepted(splash, new Runnable() {
            public void run() { ran.add("first, created=" + TestSupport.logs("U8SDK").contains("onAppCreate")); }
        });
        app().runAfterPrivacyAccepted(splash, new Runnable() {
            public void run() { throw new IllegalStateException("action fails"); }
        });
        app().runAfterPrivacyAccepted(splash, new Runnable() {
            public void run() { ran.add("third"); }
        });
        // Opening the game before agreement must not show a second dialog or start either
        // onCreate; the single shown dialog and the absent log lines check this.
        Robolectric.buildActivity(AppActivity.class).setup();
        TestSupport.idle();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertFalse(TestSupport.logs("QuickSDK").contains("QuickSdkApplication.onCreate"));
        assertFalse(TestSupport.logs("U8SDK").contains("onAppCreateAll"));

        agree();
        assertEquals(Arrays.asList("first, created=true", "third"), ran);
        assertTrue(app().getSharedPreferences("u8_quicksdk_privacy", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false));
        // A count of exactly 1 catches a second run, for example one from the dialog's callback
        // and another from the game activity.
        assertEquals(1, Collections.frequency(TestSupport.logs("QuickSDK"), "QuickSdkApplication.onCreate"));
        assertEquals(1, Collections.frequency(TestSupport.logs("U8SDK"), "onAppCreateAll"));
        assertEquals(1, Collections.frequency(TestSupport.logs("U8SDK"), "onAppCreate"));
    }

    @Test
    public void agreedBeforeStartCreatesInOnCreateWithoutDialog() {
        QuickSDKSDK.getInstance().savePrivacyAgreement(app(), true);
        // Robolectric ran onCreate before the agreement was stored, so it is called again to act
        // as a fresh process start with a stored agreement.
        app().onCreate();
        assertTrue(TestSupport.logs("U8SDK").contains("onAppCreate"));

        QuickSplashActivity splash = launch();
        splashEnds();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With agreement stored, the splash shows no dialog and opens AppActivity once its delay
        // ends.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensGameOnlyAfterAgreement() {
        QuickSplashActivity splash = launch();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The first child of the content view is the view the splash base class fills with
        // getBackgroundColor().
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        splashEnds();
        // The splash delay has passed without agreement, so no game is started and the splash
        // stays open and waits.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Agreeing after the delay has expired opens the game at once, without waiting for another
        // delay.
        agree();
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        // The flag is tested with a bit mask because the intent may carry other flags as well.
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashBroughtToFrontFinishesAtOnce() {
        QuickSDKSDK.getInstance().savePrivacyAgreement(app(), true);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch into a task that is already running.
        // create() alone is enough, since the splash is expected to finish without starting the
        // game again.
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class, intent).create().get();
        // Android rejects an onCreate that skips Activity.onCreate, which sets this flag; Robolectric does not check.
        assertTrue(ReflectionHelpers.<Boolean>getField(splash, "mCalled"));
        splashEnds();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void appCallsReachChannelAndFramework() {
        // onAppAttachBaseContext was logged while Robolectric created the application, before the
        // test body ran, so no call is needed here.
        assertTrue(TestSupport.logs("U8SDK").contains("onAppAttachBaseContext"));
        app().onConfigurationChanged(new Configuration());
        assertTrue(TestSupport.logs("QuickSDK").contains("onConfigurationChanged"));
        assertTrue(TestSupport.logs("U8SDK").contains("onAppConfigurationChanged"));
        app().onTerminate();
        assertTrue(TestSupport.logs("QuickSDK").contains("unregisterGlobalReceiver"));
        assertTrue(TestSupport.logs("U8SDK").contains("onTerminate"));
    }

    @Test
    public void terminateReachesFrameworkWhenChannelThrows() throws Exception {
        // The Sdk singleton is replaced with one whose unregisterGlobalReceiver throws. The test
        // passes only if that exception neither escapes onTerminate nor stops the framework's
        // onTerminate.
        TestSupport.setInstance(Sdk.class, new Sdk() {
            @Override
            public void unregisterGlobalReceiver() {
                throw new IllegalStateException("receiver not registered");
            }
        });
        app().onTerminate();
        assertTrue(TestSupport.logs("U8SDK").contains("onTerminate"));
    }
}
