/*
 * Forwards each overridden activity callback from ActivityCallbackAdapter to the QuickSDKSDK
 * singleton method with the same name and arguments, without any logic of its own. Back presses
 * are the one exception: they are logged and turned into an exit call rather than forwarded as a
 * back event.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.u8.sdk.log.Log;

public class QuickSDKActivityCallbackAdapter extends ActivityCallbackAdapter {
	@Override
	public void onCreate() {
		QuickSDKSDK.getInstance().onCreate();
	}

	@Override
	public void onBackPressed(){
		Log.d("QUICKSDK", "onBackPressed");
		// The back press is not passed on as onBackPressed; it always calls QuickSDKSDK's exit
		// instead.
		QuickSDKSDK.getInstance().exit();
	}

	@Override
	public void onResume() {
		QuickSDKSDK.getInstance().onResume();
	}

	@Override
	public void onPause() {
		QuickSDKSDK.getInstance().onPause();
	}

	@Override
	public void onStart() {
		QuickSDKSDK.getInstance().onStart();
	}

	@Override
	public void onStop() {
		QuickSDKSDK.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		QuickSDKSDK.getInstance().onDestroy();
	}

	@Override
	public void onRestart() {
		QuickSDKSDK.getInstance().onRestart();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		QuickSDKSDK.getInstance().onNewIntent(newIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes pass through unchanged, so QuickSDKSDK must filter for its own
		// request codes.
		QuickSDKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		QuickSDKSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
		QuickSDKSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Only the new base context is passed; the adapter does not wrap or replace it.
		QuickSDKSDK.getInstance().attachBaseContext(newBase);
	}
}
