/*
 * Direction of a memo fetch, and the sort order fetchAndDisplay reads it in: descending for older
 * pages, ascending for new and initial ones.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.conversations.net.rpc.api.SortOrder;

public enum MemoFetchMode {
	OLD(SortOrder.desc),
	NEW(SortOrder.asc),
	INITIAL(SortOrder.asc);
	
	private final SortOrder sortOrder;
	
	private MemoFetchMode(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public SortOrder getSortOrder() {
		return sortOrder;
	}
	
	public boolean isInitial() {
		return equals(INITIAL);
	}

	public boolean isOld() {
		return equals(OLD);
	}

	public boolean isNew() {
		return equals(NEW);
	}
}
