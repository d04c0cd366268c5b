/*
 * Each constant's name() is its lookup key, so renaming a constant changes which query file it
 * matches.
 */
package com.tortaro.query;

public enum QueryType implements QueryName {
	
	UPDATE_KEYCHAIN_KEY,
	CHECK_RESOLUTION_FOR_DELETE,
	DELETE_ALL_DIG_SIGN_WITH_NON_EXISTING_DOC,
	RETRIEVE_MAX_PROXY_ID,
	LIST_OF_TABLES,
	COUNT_MEETING_SCHED_AGENDA_FILE_RECORDS,
	CHECK_USER_HAS_MULTIPLE_COMPANY,
	RETRIEVE_LATEST_VERSION_DOCUMENT;
	
	@Override
	public String getName() {
		return name();
	}
}
