/*
 * Root object that DocumentDigester builds for a "document" element. It holds the id, a sync time
 * in epoch milliseconds and the pages in parse order.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.marker.Marker;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Document2 implements Marker {

	private String documentId;
	private long syncTimeMillis;
	private List<Page> pages;
	{
		this.pages = new ArrayList<>();
	}

	public final void addPage(Page page) {
		this.pages.add(page);
	}

	/**
	 * {@code unmodifiable}
	 * @return pages
	 */
	public final List<Page> getPages() {
		// The sort by page id reorders the backing list in place on every call. The returned view
		// cannot be modified.
		Collections.sort(this.pages);
		return Collections.unmodifiableList(this.pages);
	}

	public final String getDocumentId() {
		return documentId;
	}

	public final void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public final void setSyncTimeMillis(long syncTimeMillis) {
		this.syncTimeMillis = syncTimeMillis;
	}

	public final Timestamp getSyncDate() {
		// An unset sync time of 0 gives the epoch start.
		return new Timestamp(this.syncTimeMillis);
	}
}
