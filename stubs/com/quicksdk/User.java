// Stand-in for the channel SDK's sign-in service: login cancels until a caller sets an account.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {

    private static User instance;

    private UserInfo account;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /** The account that the next login signs in, as if the player had entered it. */
    public void setAccount(String uid, String token) {
        account = new UserInfo(uid, token);
    }

    public void login(Activity activity) {
        final UserInfo signedIn = account;
        QuickSDK.answer(new Runnable() {
            @Override
            public void run() {
                if (signedIn == null) {
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                } else {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(signedIn);
                }
            }
        });
    }

    public void logout(Activity activity) {
        QuickSDK.answer(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getLogoutNotifier().onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean createRole) {
        Log.d("QuickSDK", "setGameRoleInfo " + role + " createRole=" + createRole);
    }
}
