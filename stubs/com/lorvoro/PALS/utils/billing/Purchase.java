// Stand-in for the store's in-app billing service: one owned item.
package com.lorvoro.PALS.utils.billing;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	/**
	 * Takes the sku and payload directly, while the real class parses them from the store's
	 * purchase JSON.
	 */
	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
