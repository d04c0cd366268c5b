package com.tortaro.anywherepad.utils;

/** Categories of errors that can happen during the execution of the application. */
public enum ErrorCategory
{
	/**
	 * Declaration order fixes the ordinal values; reordering changes ordinal() and compareTo
	 * results.
	 */
	GENERAL,

	GENERAL_ERROR,

	NETWORK,

	NETWORK_ERROR
}
