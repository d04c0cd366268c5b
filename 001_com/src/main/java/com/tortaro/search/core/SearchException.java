/*
 * Checked exception for failed searches. SearchQuery.execute declares it, and ElasticSearchQuery
 * throws it for failures that carry no better detail.
 */
package com.tortaro.search.core;

/**
 * Search error related exception.
 *
 */
public class SearchException 
		extends Exception 
{

	/**
	 * A fixed serial version ID keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = -688513791652336688L;

	public SearchException() {
		super();
	}

	public SearchException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public SearchException(String message, Throwable cause) {
		super(message, cause);
	}

	public SearchException(String message) {
		super(message);
	}

	public SearchException(Throwable cause) {
		super(cause);
	}

	
}
