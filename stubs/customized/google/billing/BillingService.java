/*
 * Stand-in for the store's billing service (Google Play in-app billing);
 * not the real one. There is no store here, so it answers every request
 * itself, through ResponseHandler and the registered observer's Handler:
 * - checkBillingSupported(): true, and onBillingSupported(true);
 * - requestPurchase(sku, payload): true (the request is taken), and the
 *   answer RESULT_USER_CANCELED: nothing is paid, it never reports
 *   PURCHASED, so nothing is credited;
 * - restoreTransactions(): true, and RESULT_OK with nothing bought.
 */
package customized.google.billing;

import android.content.Context;

public class BillingService {
	/**
	 * A purchase request: the item's SKU and the developer payload.
	 */
	public static class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId, String developerPayload) {
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}
	}

	/**
	 * A request to restore the user's earlier purchases.
	 */
	public static class RestoreTransactions {
		public RestoreTransactions() {
		}
	}

	public BillingService() {
	}

	/** The stand-in answers by itself and needs no context. */
	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.responseCodeReceived(
				new RequestPurchase(productId, developerPayload),
				Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(),
				Consts.ResponseCode.RESULT_OK);
		return true;
	}

	/** Nothing is bound to the stand-in. */
	public void unbind() {
	}
}
