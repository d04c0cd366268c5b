package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import java.util.Objects;

/**
 *
 * Indicates the result of a signature upload. The {@link #getItem()}
 * will return the returned item, and will throw an {@link IllegalStateException} if the upload failed.
 *
 */
public class SignatureUploadResult {

	private final ErrorResponse error;
	private final SignatureXml item;
	private final boolean success;

	/**
	 * A success must carry a non-null item.
	 */
	private SignatureUploadResult(final SignatureXml item) {

		this.success = true;
		this.error = null;
		this.item = Objects.requireNonNull(item);
	}

	/**
	 * The error may be null when the error body could not be parsed.
	 */
	private SignatureUploadResult(final ErrorResponse error) {

		this.success = false;
		this.item = null;
		this.error = error;
	}

	/**
	 * Only one accessor is valid per result. Check isSuccess first, because the other accessor
	 * throws IllegalStateException.
	 */
	public ErrorResponse getError() {
		if (success)
			throw new IllegalStateException("Unexpected error retrieval when result is a success.");
		return error;
	}

	public SignatureXml getItem() {
		if (!success)
			throw new IllegalStateException("Unexpected item retrieval when result is a failure.");
		return item;
	}

	public boolean isSuccess() {
		return success;
	}

	final static SignatureUploadResult ofSuccess(final SignatureXml item) {
		return new SignatureUploadResult(item);
	}

	final static SignatureUploadResult ofFailure(final ErrorResponse error) {
		return new SignatureUploadResult(error);
	}
}
