// Stand-in for the store's in-app billing service: the outcome of a billing call.
package com.lorvoro.PALS.utils.billing;

public class IabResult {
	private final boolean mSuccess;
	private final String mMessage;

	/**
	 * Takes a success flag, unlike the real class, which takes a response code.
	 */
	public IabResult(boolean success, String message) {
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isFailure() {
		return !mSuccess;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
