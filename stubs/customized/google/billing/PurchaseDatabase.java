/*
 * Stand-in for the store's billing service (Google Play in-app billing);
 * not the real one. It keeps no purchases, since the stand-in
 * BillingService never reports anything bought; close() only forgets
 * the context.
 */
package customized.google.billing;

import android.content.Context;

public class PurchaseDatabase {
	private Context mContext;

	public PurchaseDatabase(Context context) {
		mContext = context;
	}

	public void close() {
		mContext = null;
	}
}
