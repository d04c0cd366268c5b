package com.tortaro.owlpad.dms.annot;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A container for the annotated pages of a document.
 * 
 */
public class FileAnnotation {
	
	/** DMS DocId */
	private String documentId;
	
	/**
	 * Raw milliseconds from the sync_date attribute. It stays 0 when the attribute is absent, and
	 * getSyncDate then gives the epoch.
	 */
	private long syncTimeMillis;
	
	/** List of {@link Page} for that are annotated. */
	private List<Page> pages = new ArrayList<Page>();
	
	/**
	 * Constructs an {@link FileAnnotation}.
	 */
	public FileAnnotation() {
		//do nothing...
	}

	/**
	 * Method used to add a {@link Page} into the {@link FileAnnotation}.
	 *
	 * @param page {@link Page}
	 */
	public final void addPage(Page page) {

		this.pages.add(page);
	}

	/**
	 * Gets an unmodifiable list of {@link Page}.
	 *
	 * @return the pages
	 */
	public final List<Page> getPages() {

		// Sorts the backing list in place by pageId on every call, so the view is always in page
		// order.
		Collections.sort(pages);
		// Read-only view, but it still reflects pages added later.
		return Collections.unmodifiableList(this.pages);
	}

	/**
	 * Gets the document id.
	 *
	 * @return the document id
	 */
	public final String getDocumentId() {

		return this.documentId;
	}

	/**
	 * Sets the document id.
	 *
	 * @param documentId the documentId to set
	 */
	public final void setDocumentId(final String documentId) {

		this.documentId = documentId;
	}

	/**
	 * @param syncTimeMillis
	 *            the syncTimeMillis to set
	 */
	public final void setSyncTimeMillis(long syncTimeMillis) {
		this.syncTimeMillis = syncTimeMillis;
	}

	/**
	 * @return the syncTimeMillis
	 */
	public final Timestamp getSyncDate() {
		// A new Timestamp is built on each call.
		return new Timestamp(syncTimeMillis);
	}
	
	
}
