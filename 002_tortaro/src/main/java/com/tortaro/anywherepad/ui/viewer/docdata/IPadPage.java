package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;

import java.awt.Image;
import java.util.List;

/**
 * Common part for all document part pages
 *
 */
public interface IPadPage {
	/**
	 * Return page number
	 * @return int - page number
	 */
	public int getPageNo();

	/**
	 * Getter of the page image
	 * @return Image
	 */
	public Image getPageImage();

	/**
	 * Getter for page width
	 * @return int - page width
	 */
	public int getWidth();

	/**
	 * Getter for page height
	 * @return int - page height
	 */
	public int getHeight();

	/**
	 * Retrieve the aspect ratio of this page. Will be from width and height
	 * @return float - aspect ratio of this page
	 */
	public float getAspectRatio();

	/**
	 * Retrieve the document that this page belongs to
	 * @return IPadDocument - the parent document
	 */
	public IPadDocument getParent();

	/**
	 * Retrieve the ID of the document that this page belongs to
	 * @return String - document ID
	 */
	public String getDocumentId();

	/**
	 * Retrieve the name of the document that this page belongs to
	 * @return String - document name
	 */
	public String getDocumentName();

	/**
	 * Check if this page can be annotated. Flow using annotations should check this
	 * before allowing editing of annotations. More fine tune settings can be done on annotation level.
	 * @return true if this page can be annotated, false otherwise
	 */
	public boolean canBeAnnotated();
	
	/**
	 * Link annotations found on this page.
	 */
	public List<PageLinkAnnotation> getLinks();

	/*
	 * Methods for rendering images
	 */

	/**
	 * @return Image - page image
	 */
	public Image getPageImage(int pageCtr);

	/**
	 * @return Image - page image rendered at given size
	 */
	public Image getPageImage(int width, int height, boolean fitxWidth);

	/**
	 * @return Image - page image rendered at given resolution
	 */
	public Image getPageImage(Resolution resolution);

	/**
	 * Renders the next page.
	 */
	public void renderNextPage(int resolutionX, Resolution resolution);

	/*
	 * Thumbnail functionality
	 */

	/**
	 * @return Image - page thumbnail
	 */
	public Image getThumbImage();
}
