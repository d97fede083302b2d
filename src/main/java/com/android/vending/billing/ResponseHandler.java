/*
 * Holds one static observer and forwards billing events to it. Each dispatch is dropped while no
 * observer is registered. register and clearObserver are synchronized, but the dispatch methods
 * read the field without locking. purchaseResponse writes the purchase through a new
 * PurchaseDatabase on a new thread, then notifies the observer from that same thread, so purchase
 * callbacks run off the caller's thread.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ResponseHandler {
    static PurchaseObserver observer;

    public static synchronized void register(PurchaseObserver newObserver) {
        // A new registration replaces any earlier observer rather than adding to it.
        observer = newObserver;
    }

    public static void dispatchResponseCode(Consts.ResponseCode responseCode) {
        if (observer != null) {
            observer.onResponseCode(responseCode);
        }
    }

    public static void dispatchBillingSupported(boolean supported) {
        if (observer != null) {
            observer.onBillingSupported(supported);
        }
    }

    // Records the purchase and notifies the observer on a worker thread
    public static void purchaseResponse(final Context context, final Consts.PurchaseState purchaseState, final String productId, final String orderId, final long purchaseTime, final String developerPayload) {
        new Thread(new Runnable() {
            public void run() {
                PurchaseDatabase db = new PurchaseDatabase(context);
                db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
                db.close();
                // The observer is read when the thread runs, after the database write, so the
                // callback can see the stored purchase.
                if (observer != null) {
                    observer.onPurchaseStateChanged(purchaseState, orderId);
                }
            }
        }).start();
    }

    public static void dispatchIntent(PendingIntent pendingIntent, Intent intent) {
        if (observer != null) {
            observer.onIntentReceived(pendingIntent, intent);
        }
    }

    public static synchronized void clearObserver() {
        observer = null;
    }

    public static void dispatchRestoreFinished() {
        if (observer != null) {
            observer.onRestoreFinished();
        }
    }
}
