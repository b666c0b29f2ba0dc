/*
 * Stand-in for the store's billing service (Google Play in-app billing);
 * not the real one. The observer gets the stand-in BillingService's answers
 * on its own Handler, as posted by ResponseHandler: billing supported, a
 * purchase request answered as not paid, and an empty restore that succeeds.
 */
package customized.google.billing;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Runs the callback on the observer's handler, as an answer from the
	 * billing service would arrive. Returns false when it could not be posted.
	 */
	boolean post(Runnable callback) {
		if (mHandler == null) {
			return false;
		}
		return mHandler.post(callback);
	}
}
