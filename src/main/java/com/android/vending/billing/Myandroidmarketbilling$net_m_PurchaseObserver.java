/*
 * Passes billing callbacks back to the owning Myandroidmarketbilling. A billing-supported result
 * is stored in a static flag and, when true, starts a transaction restore. A purchase or an OK
 * response re-reads stored purchases through updatePurchaseState. Refunds are only printed, and
 * restore-finished and user-cancel callbacks do nothing.
 */
package com.android.vending.billing;

import android.os.Handler;

class Myandroidmarketbilling$net_m_PurchaseObserver extends PurchaseObserver {
    final Myandroidmarketbilling market;

    public Myandroidmarketbilling$net_m_PurchaseObserver(Myandroidmarketbilling market, Handler handler) {
        super(market.activity, handler);
        this.market = market;
    }

    @Override
    public final void onBillingSupported(boolean supported) {
        // The static flag is later read by requestPurchase to decide whether to send message 7
        // instead of a request.
        Myandroidmarketbilling.billingSupported = supported;
        if (Myandroidmarketbilling.billingSupported) {
            this.market.billingService.restoreTransactions();
        }
    }

    @Override
    public final void onPurchaseStateChanged(Consts.PurchaseState purchaseState, String orderId) {
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
            this.market.updatePurchaseState();
        } else if (purchaseState == Consts.PurchaseState.REFUNDED) {

            System.out.println("Refunded::" + orderId);
        }
    }

    @Override
    public final void onRestoreFinished() {
    }

    @Override
    public final void onResponseCode(Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {

            // An OK response re-derives the purchased flag from the database.
            this.market.updatePurchaseState();
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {

        }
    }
}
