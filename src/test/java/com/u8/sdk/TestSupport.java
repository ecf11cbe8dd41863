/*
 * Helpers shared by the tests. They null or replace the static instance fields through reflection,
 * install a listener that records what the game receives, read the logged messages for a tag, and
 * run the tasks due on Robolectric's paused main looper, where the channel classes post their
 * answers.
 */
package com.u8.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Robolectric keeps static singletons from one test to the next: each test starts with fresh ones. */
final class TestSupport {

    static void resetSingletons() throws Exception {
        // Each listed class must declare a static field named "instance", or NoSuchFieldException
        // is thrown. The order does not matter, because each field is only set to null.
        for (Class<?> type : new Class<?>[] {QuickSDKSDK.class, U8SDK.class, QuickSDK.class, Sdk.class, User.class, Payment.class}) {
            setInstance(type, null);
        }
    }

    static void setInstance(Class<?> type, Object value) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        // The receiver is null because the field is static. A non-null value installs a
        // replacement object, as terminateReachesFrameworkWhenChannelThrows does.
        field.set(null, value);
    }

    /** Records what the game's listener receives, in order. */
    static List<String> listen() {
        final List<String> received = new ArrayList<String>();
        U8SDK.getInstance().setListener(new U8SDK.Listener() {
            public void onResult(int code, String msg) { received.add(code + " " + msg); }
            public void onLoginResult(String result) { received.add("login " + result); }
            public void onLogout() { received.add("logout"); }
        });
        return received;
    }

    /** The messages logged under a tag, in order. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept; level and throwable are dropped.
            messages.add(item.msg);
        }
        return messages;
    }

    static void idle() {
        // idle runs only the tasks that are due now. Delayed ones, such as the splash stop, need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
