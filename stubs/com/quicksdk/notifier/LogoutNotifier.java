// Stand-in for the channel SDK's callback type.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String extra);
}
