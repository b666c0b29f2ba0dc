/*
 * Stand-in for the store's billing service (Google Play in-app billing);
 * not the real one. It keeps no purchases, since the stand-in
 * BillingService never reports anything bought, and close() has nothing
 * to close.
 */
package customized.google.billing;

import android.content.Context;

public class PurchaseDatabase {
	public PurchaseDatabase(Context context) {
	}

	public void close() {
	}
}
