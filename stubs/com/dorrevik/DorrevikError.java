// Stand-in for the Dorrevik sign-in and payment SDK: an error code and message.
package com.dorrevik;

public class DorrevikError {

	private final int mErrorCode;
	private final String mErrorMessage;

	public DorrevikError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
