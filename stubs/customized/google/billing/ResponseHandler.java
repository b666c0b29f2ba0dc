/*
 * Stand-in for the store's billing service (Google Play in-app billing);
 * not the real one. It keeps the one registered PurchaseObserver and hands
 * it the stand-in BillingService's answers through the observer's Handler;
 * with no observer registered, an answer is dropped.
 */
package customized.google.billing;

import java.util.function.Consumer;

public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	private ResponseHandler() {
	}

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	private static synchronized PurchaseObserver getObserver() {
		return sPurchaseObserver;
	}

	/** Hands an answer to the registered observer on its Handler. */
	private static void deliver(final Consumer<PurchaseObserver> answer) {
		final PurchaseObserver observer = getObserver();
		if (observer != null) {
			observer.post(new Runnable() {
				@Override
				public void run() {
					answer.accept(observer);
				}
			});
		}
	}

	static void checkBillingSupportedResponse(final boolean supported) {
		deliver(observer -> observer.onBillingSupported(supported));
	}

	static void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		deliver(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}

	static void responseCodeReceived(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		deliver(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
	}
}
