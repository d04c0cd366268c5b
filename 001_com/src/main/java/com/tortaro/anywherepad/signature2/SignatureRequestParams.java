/*
 * Builds the form values of a signature upload. ESIG and KEY are always set and must be non-null.
 * OFF_DT is set only through ofWithOffset, which SignatureUploader uses to resend a saved
 * signature with its epoch milliseconds.
 */
package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.network.RequestParams;

import java.util.Objects;

/**
 * Parameters of the uploadSignature request.
 */
@SuppressWarnings("javadoc")
public class SignatureRequestParams extends RequestParams {

	public static final String PARAM_ESIG = "ESIG";
	public static final String PARAM_KEY = "KEY";
	public static final String PARAM_OFF_DT = "OFF_DT";
	
	
	/**
	 * @param offlineDateTime if null, no {@link SignatureRequestParams#PARAM_OFF_DT} will be set.
	 */
	private SignatureRequestParams(final String esig, final String key, final String offlineDateTime) {
		
		setValue(PARAM_ESIG, Objects.requireNonNull(esig));
		setValue(PARAM_KEY, Objects.requireNonNull(key));
		
		if (offlineDateTime != null) {
			setValue(PARAM_OFF_DT, offlineDateTime);
		}
	}

	public static SignatureRequestParams ofWithOffset(final String points, final String key, final String offlineDateTime) {
		return new SignatureRequestParams(points, key, Objects.requireNonNull(offlineDateTime));
	}
	
	/**
	 * Leaves OFF_DT out entirely, as used for a signature that is uploaded as soon as it is drawn.
	 */
	public static SignatureRequestParams of(final String points, final String key) {
		return new SignatureRequestParams(points, key, null);
	}
}
