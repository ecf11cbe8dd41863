// Stand-in for the channel SDK's extension calls: functions 103 (enter game) and 104 (exit game) are
// supported and only logged; this channel has no extras config.
package com.quicksdk;

import android.content.Context;
import android.util.Log;

public class Extend {

    private static Extend instance;

    public static Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public boolean isFunctionSupported(int function) {
        return function == 103 || function == 104;
    }

    public void callFunction(Context context, int function) {
        Log.d("QuickSDK", "callFunction " + function);
    }

    public String getExtrasConfig(String key) {
        return null;
    }
}
