/*
 * Lists the outcomes a bulk download can report to its runner.
 */
package com.tortaro.meeting.selection;

public enum BulkDownloadResult {
	SUCCESS,
	PARTIAL_SUCCESS_DUE_TO_MIN_VERSION_REQUIREMENT,
	PARTIAL_SUCCESS,
	FAIL,
	CANCELLED
}
