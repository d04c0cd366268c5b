package com.tortaro.anywherepad.annotation;

/**
 * Names the page whose annotations a store holds: the document, the page's number within that
 * document's file, and its number in the viewer.
 */
public class AnnotationBase {

	private final String documentId;
	private final int filePageNumber;
	private int pageNumber;

	public AnnotationBase(String documentId, int filePageNumber, int pageNumber) {
		this.documentId = documentId;
		this.filePageNumber = filePageNumber;
		this.pageNumber = pageNumber;
	}

	public String getDocumentId() {
		return documentId;
	}

	public int getFilePageNumber() {
		return filePageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
