package com.tortaro.owlpad.dms.annot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Page implements Comparable<Page>{

	private int pageId;
	private List<FreeHandStroke> freeHandStrokes = new ArrayList<FreeHandStroke>();
	private List<Highlight> highlights = new ArrayList<Highlight>();
	
	public Page() {
		super();
	}
	
	public final int getPageId() {
		return this.pageId;
	}

	/**
	 * Sets the page id.
	 * 
	 * @param pageId
	 *            the pageId to set
	 */
	public final void setPageId(final int pageId) {
		this.pageId = pageId;
	}

	/**
	 * Method used to add a FreeHandStroke into the {@link Page}.
	 * 
	 * @param freeHandStroke
	 *            {@link FreeHandStroke}
	 */
	public final void addFreeHandStroke(final FreeHandStroke freeHandStroke) {
		this.freeHandStrokes.add(freeHandStroke);
	}

	/**
	 * Method used to add a Highlight into the {@link Page}.
	 * 
	 * @param highlight
	 *            {@link Highlight}
	 */
	public final void addHighlight(final Highlight highlight) {

		this.highlights.add(highlight);
	}
	
	/**
	 * Gets an unmodifiable list of {@link FreeHandStroke}.
	 * 
	 * @return unmodifiable {@link List} of {@link FreeHandStroke}
	 */
	public List<FreeHandStroke> getFreeHandStrokes() {
		// Sorts the backing list in place with FreeHandStroke.compareTo on every call, so strokes
		// come back ordered by freeHandId.
		Collections.sort(freeHandStrokes);
		return Collections.unmodifiableList(this.freeHandStrokes);
	}
	
	/**
	 * Gets an unmodifiable list of {@link Highlight}.
	 * 
	 * @return unmodifiable {@link List} of {@link Highlight}
	 */
	public List<Highlight> getHighlights() {
		
		// Highlights are not sorted and keep insertion order.
		return Collections.unmodifiableList(this.highlights);
	}
	

	public int compareTo(Page o) {

		// Orders pages by pageId ascending. FileAnnotation.getPages sorts with this.
		return (this.pageId - o.pageId);
	}
}
