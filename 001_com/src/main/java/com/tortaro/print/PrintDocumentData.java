/*
 * Holds the fields of one print request: the document id and name, the first page index, the page
 * count and the annotation types to include.
 */
package com.tortaro.print;

import java.util.List;

public class PrintDocumentData {

	private final String id;
	private final String documentName;
	private final int initialPageNo;
	private final int noOfPages;
	private final int endPageNo;
	/**
	 * The list is stored as passed, without a copy, so later changes the caller makes to it show
	 * up here.
	 */
	private final List<AnnotationType> includedAnnotTypes;

	public PrintDocumentData(final String id, final String documentName, final int initialPageNo, final int noOfPage,
			final List<AnnotationType> includedAnnotationTypes) {
		super();
		this.id = id;
		this.documentName = documentName;
		this.initialPageNo = initialPageNo;
		this.noOfPages = noOfPage;
		// The end is one past the last page: first page 4 with 3 pages gives 7, covering pages 4,
		// 5 and 6.
		this.endPageNo = initialPageNo + noOfPage;
		this.includedAnnotTypes = includedAnnotationTypes;
	}

	public String getId() {
		return id;
	}

	public String getDocumentName() {
		return documentName;
	}

	public int getInitialPageNo() {
		return initialPageNo;
	}

	public int getNoOfPages() {
		return noOfPages;
	}

	public int getEndPageNo() {
		return endPageNo;
	}

	public List<AnnotationType> getIncludedAnnotTypes() {
		return includedAnnotTypes;
	}

	@Override
	public String toString() {
		return "PrintDocumentData [id=" + id + ", documentName=" + documentName + ", initialPageNo=" + initialPageNo
				+ ", noOfPages=" + noOfPages + ", endPageNo=" + endPageNo + ", includedAnnotTypes="
				+ includedAnnotTypes + "]";
	}

}
