// Stand-in for the channel SDK's application base class.
package com.quicksdk;

import android.app.Application;
import android.util.Log;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("QuickSDK", "QuickSdkApplication.onCreate");
    }
}
