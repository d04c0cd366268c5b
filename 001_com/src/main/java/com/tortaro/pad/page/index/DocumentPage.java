/*
 * Holds a document id and a non-negative page number as an immutable value. Equality and hashing
 * use both fields, so instances can serve as map or set keys.
 */
package com.tortaro.pad.page.index;

import java.util.Objects;

/**
 * Identifies a page within a document.
 */
public class DocumentPage {
	private final String document;
	private final int page;
	
	/**
	 * Rejects a null document with a NullPointerException and a negative page with an
	 * IllegalArgumentException, so every constructed instance has a document and a page of 0 or
	 * more.
	 */
	public DocumentPage(String document, int page) {
		this.document = Objects.requireNonNull(document);
		this.page = checkPageNo(page);
	}

	private int checkPageNo(int page) {
		if(page < 0){
			throw new IllegalArgumentException("Document page no must not be a negative number.");
		}
		return page;
	}
	
	public String getDocument() {
		return document;
	}
	public int getPage() {
		return page;
	}
	
	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier combination, so for the same document, pages 3 and 4 give
		// hashes that differ by exactly 1.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((document == null) ? 0 : document.hashCode());
		result = prime * result + page;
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
		DocumentPage other = (DocumentPage) obj;
		if (document == null) {
			if (other.document != null)
				return false;
		} else if (!document.equals(other.document))
			return false;
		if (page != other.page)
			return false;
		return true;
	}
	
	
	
}
