// Stand-in for the channel SDK's callback type.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String extra);
}
