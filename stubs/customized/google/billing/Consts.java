/*
 * Stand-in for the store's billing service (Google Play in-app billing);
 * not the real one. It holds only the states and answer codes that the
 * game's billing code and the stand-in BillingService use.
 */
package customized.google.billing;

public class Consts {

	/**
	 * State of an item as the store would report it.
	 */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;
	}

	/**
	 * Answer codes of the billing service.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR;
	}

	private Consts() {
	}
}
