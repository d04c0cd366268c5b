/*
 * Immutable outcome of an offline account sync: either a list of user profiles or an error, never
 * both.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import java.util.List;
import java.util.Objects;

public class SynchOfflineAccountsResult {

	private final ErrorResponse error;
	private final List<UserProfile> items;
	/**
	 * Chosen by the constructor and never changed; it decides which getter may be called.
	 */
	private final boolean success;
	
	private SynchOfflineAccountsResult(List<UserProfile> items) {
		// Successful results reject a null list with NullPointerException.
		this.items = Objects.requireNonNull(items);
		this.success = true;
		
		this.error = null;
	}
	
	private SynchOfflineAccountsResult(ErrorResponse error) {
		this.error = error;
		this.success = false;
		
		this.items = null;
	}
	
	public ErrorResponse getError() {
		if (success) {
			// Reading the wrong half throws IllegalStateException, so callers check isSuccess
			// first.
			throw new IllegalStateException("Unexpected error retrieval when result is a success.");
		}
		
		return error;
	}
	
	public List<UserProfile> getItems() {
		if (!success) {
			throw new IllegalStateException("Unexpected item retrieval when result is a failure.");
		}
		
		return items;
	}
	
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Package-private factories, so only code in this package creates results.
	 */
	static final SynchOfflineAccountsResult ofItems(List<UserProfile> items) {
		return new SynchOfflineAccountsResult(items);
	}
	
	static final SynchOfflineAccountsResult ofError(ErrorResponse error) {
		return new SynchOfflineAccountsResult(error);
	}
}
