package com.android.vending.billing;

import android.content.Context;

/**
 * Stand-in for the Android Market's in-app billing service (billing v2). The market is absent
 * here, so the service answers unpaid: billing is not supported and no request reaches a market.
 * A purchase exists only where a test records one in PurchaseDatabase itself.
 */
public class BillingService {
	private Context context;

	public BillingService() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean checkBillingSupported() {
		ResponseHandler.dispatchBillingSupported(false);
		return false;
	}

	public boolean sendPurchaseRequest(String productId, String developerPayload) {
		return false;
	}

	public boolean restoreTransactions() {
		return false;
	}

	public void unbind() {
		context = null;
	}
}
