package com.tortaro.anywherepad.ui.viewer.docdata;

import java.awt.Dimension;

/**
 * Partial implementation of IPadPage
 *
 */
public abstract class AbstractPadPage implements IPadPage {

	private int pageNo;
	private IPadDocument parentDocument;

	/**
	 * Constructor
	 * @param pageNo - number of this page
	 * @param parentDocument - the parent, where the page lives
	 */
	protected AbstractPadPage(int pageNo, IPadDocument parentDocument) {
		this.pageNo = pageNo;
		this.parentDocument = parentDocument;
	}

	/**
	 * Set the number of page
	 * @param pageNo - new page number
	 */
	protected void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/*
	 *  Getters
	 */

	@Override
	public int getPageNo() {
		return pageNo;
	}

	@Override
	public float getAspectRatio() {
		// Both sides are cast to float so the division keeps its fraction, e.g. 800 / 600 gives
		// 1.333 rather than 1; a height of 0 gives Infinity or NaN, not an exception.
		return (float) getWidth() / (float) getHeight();
	}

	public Dimension getDimension() {
		// A new Dimension is built on each call, so callers may change it freely.
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public IPadDocument getParent() {
		return parentDocument;
	}

	@Override
	public String getDocumentId() {
		// Needs a non-null parent document, or this throws NullPointerException.
		return getParent().getDocumentId();
	}

	@Override
	public String getDocumentName() {
		return getParent().getDocumentName();
	}
}
