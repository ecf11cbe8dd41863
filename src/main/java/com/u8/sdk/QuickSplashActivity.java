/*
 * Splash screen that keeps the game behind the privacy prompt. onCreate asks the application to
 * show the prompt early, with no follow-up action. When the splash stops, launching the game is
 * queued behind agreement; it runs at once if the application is not QuickChannelApplication. The
 * game activity is found by class name at runtime, so a missing class only logs the failure and
 * closes the splash.
 */
package com.u8.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class QuickSplashActivity extends QuickSdkSplashActivity {

    private static final String TAG = "U8SDK";
    /**
     * Resolved with Class.forName, so a wrong name fails only at launch and is logged in
     * startGameActivity.
     */
    private static final String GAME_ACTIVITY = "org.cocos2dx.javascript.AppActivity"; //游戏主 Activity 的完整类名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "QuickSplashActivity.onCreate, t=" + SystemClock.uptimeMillis());
        // Launching into a task that already exists brings it to front. The splash then closes at
        // once, and opens no game when its splash stops, so the privacy and splash flow do not run
        // again over the game.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d(TAG, "QuickSplashActivity finished from game.");
            // super.onCreate is still called before finish, because Android requires every
            // Activity.onCreate to call its super method.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        if (getApplication() instanceof QuickChannelApplication) {
            ((QuickChannelApplication) getApplication()).runAfterPrivacyAccepted(this, null);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Log.d(TAG, "QuickSplashActivity.onSplashStop, t=" + SystemClock.uptimeMillis());
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) return;
        if (getApplication() instanceof QuickChannelApplication) {
            ((QuickChannelApplication) getApplication()).runAfterPrivacyAccepted(this, new Runnable() {
                @Override
                public void run() {
                    startGameActivity();
                }
            });
            return;
        }

        startGameActivity();
    }

    private void startGameActivity() {
        try {
            Log.d(TAG, "QuickSplashActivity.startGameActivity: " + GAME_ACTIVITY + ", t=" + SystemClock.uptimeMillis());
            Class<?> mainClass = Class.forName(GAME_ACTIVITY);
            Intent intent = new Intent(QuickSplashActivity.this, mainClass);
            // The no-animation flag and both overridePendingTransition(0, 0) calls suppress the
            // transitions for both the game opening and the splash closing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            overridePendingTransition(0, 0);
        } catch (Throwable t) {
            Log.e(TAG, "start game activity failed: " + GAME_ACTIVITY, t);
            finish();
        }
    }
}
