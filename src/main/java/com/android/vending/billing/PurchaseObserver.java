/*
 * Base for the handlers the billing flow calls: subclasses implement the four abstract callbacks,
 * and onIntentReceived starts the market's checkout from the activity given at construction.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

/**
 * Receives the market's answers through ResponseHandler. onPurchaseStateChanged is called from a
 * worker thread.
 */
public abstract class PurchaseObserver {
    private final Activity activity;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChanged(Consts.PurchaseState purchaseState, String orderId);

    public abstract void onRestoreFinished();

    public abstract void onResponseCode(Consts.ResponseCode responseCode);

    // Starts the market's checkout page
    public void onIntentReceived(PendingIntent pendingIntent, Intent intent) {
        try {
            // Sends the pending intent with the extra intent filled in and no flag changes, since
            // both masks and the extra flags are 0. A send failure is only printed, so the caller
            // learns nothing of it.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            System.out.println("Checkout failed::" + e);
        }
    }
}
