/*
 * An immutable link region on a page: its bounds plus where the link leads, which may be a page
 * number, a target document, a file name or a mix of these. Every constructor ends in the
 * seven-argument one and leaves unspecified targets null. The getters only read the stored values.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.annotation;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;

import java.awt.Rectangle;

import org.apache.commons.lang.StringUtils;

/**
 * PageLinkAnnotations are type of {@link PageAnnotation} that target specific places or resource on the PDF pages.
 */
public class PageLinkAnnotation extends PageAnnotation {
	
	/** Bounds of the LinkAnnotation */
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	
	/** The page number that target the LinkAnnotation */
	private final int targetPageNo;
	
	/** The document that contains the pages which the LinkAnnotation targets. */
	private final IPadDocument targetDocument;
	
	/**
	 * File name of an external target; it is null when the link names only a page or a document.
	 */
	private final String filename;
	
	/**
	 * With neither a document nor a file name, hasSpecifiedTargetSource returns false for this
	 * link.
	 */
	public PageLinkAnnotation(int x, int y, int width, int height, int targetPageNo) {
		this(x, y, width, height, targetPageNo, (IPadDocument) null, (String) null);
	}	
	
	public PageLinkAnnotation(int x, int y, int width, int height, int targetPageNo, IPadDocument targetDoc) {
		this(x, y, width, height, targetPageNo, (IPadDocument) targetDoc, (String) null);
	}
	
	public PageLinkAnnotation(int x, int y, int width, int height, int targetPageNo, String filename) {
		this(x, y, width, height, targetPageNo, (IPadDocument) null, (String) filename);
	}
	
	public PageLinkAnnotation(int x, int y, int width, int height, int targetPageNo, IPadDocument targetDoc, String filename) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.targetPageNo = targetPageNo;
		this.targetDocument = targetDoc;
		this.filename = filename;
	}
	
	/**
	 * Copies the rectangle's four fields, so later changes to rect do not move the link. A null
	 * rect throws.
	 */
	public PageLinkAnnotation(Rectangle rect, int targetPageNo, String filename) {
		this(rect.x, rect.y, rect.width, rect.height, targetPageNo, filename);
	}
	
	public PageLinkAnnotation(Rectangle rect, int targetPageNo, IPadDocument targetDoc) {
		this(rect.x, rect.y, rect.width, rect.height, targetPageNo, targetDoc);
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	/**
	 * Returns a new Rectangle on every call, so callers may change the result without affecting
	 * this annotation.
	 */
	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}		
	
	public int getTargetPageNo() {
		return targetPageNo;
	}
	
	public IPadDocument getTargetDocument() {
		return targetDocument;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public boolean hasSpecifiedTargetSource() {
		// isNotEmpty is false for both null and "", so a blank file name with no document counts
		// as no target source.
		return (targetDocument != null || StringUtils.isNotEmpty(filename));		
	}
}
