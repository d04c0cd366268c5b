/*
 * Immutable range of memo numbers in one conversation to fetch, tagged with the fetch mode that
 * chose it. Equality covers only the conversation ID, start and end, so a completion report built
 * from received memo numbers matches a queued range whatever its mode.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.utils.Named;

class MemoDownloadParams implements Named<MemoDownloadParams> {

	private final String convId;
	private final int memoStart;
	private final int memoEnd;
	private final MemoFetchMode fetchMode;

	MemoDownloadParams(
			String convId, 
			int memoStart, 
			int memoEnd) {
		// Defaults to NEW, the mode MemoManager.handleMemoNotifications uses for its completion
		// reports.
		this(convId, memoStart, memoEnd, MemoFetchMode.NEW);
	}
	
	MemoDownloadParams(
			String convId, 
			int memoStart, 
			int memoEnd, 
			MemoFetchMode fetchMode) {
		this.convId = convId;
		this.memoStart = memoStart;
		this.memoEnd = memoEnd;
		this.fetchMode = fetchMode;
	}

	@Override
	public String getName() {
		return convId;
	}

	String getConversationId() {
		return convId;
	}

	int getMemoStart() {
		return memoStart;
	}

	int getMemoEnd() {
		return memoEnd;
	}

	MemoFetchMode getFetchMode() {
		return fetchMode;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((convId == null) ? 0 : convId.hashCode());
		result = prime * result + memoEnd;
		result = prime * result + memoStart;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MemoDownloadParams other = (MemoDownloadParams) obj;
		if (convId == null) {
			if (other.convId != null)
				return false;
		} else if (!convId.equals(other.convId))
			return false;
		if (memoEnd != other.memoEnd)
			return false;
		if (memoStart != other.memoStart)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MemoDownloadParams [convId=" + convId + ", memoStart="
				+ memoStart + ", memoEnd=" + memoEnd + "]";
	}
	
	/**
	 * Orders ranges by ascending start: 11 against 31 gives 11 - 31 = -20, so the range starting
	 * at 11 comes first.
	 */
	public int compareStart(MemoDownloadParams o) {
		return memoStart - o.memoStart;
	}

	@Override
	public int compareTo(MemoDownloadParams o) {
		return compareStart(o);
	}

}
