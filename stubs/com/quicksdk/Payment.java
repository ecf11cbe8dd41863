// Stand-in for the channel SDK's billing service: every order is answered unpaid unless a test's own
// call switches it to paid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static Payment instance;

    private boolean paid;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        Log.d("QuickSDK", "pay " + order + " role " + role);
        final boolean answerPaid = paid;
        QuickSDK.answer(new Runnable() {
            @Override
            public void run() {
                if (answerPaid) {
                    QuickSDK.getInstance().getPayNotifier().onSuccess(order.getCpOrderID(), "order-" + order.getCpOrderID(), order.getExtrasParams());
                } else {
                    QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "unpaid", order.getExtrasParams());
                }
            }
        });
    }
}
