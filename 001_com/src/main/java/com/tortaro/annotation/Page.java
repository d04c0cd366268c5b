/*
 * One page of a document: its id plus lists of strokes, highlights, signatures and text boxes,
 * appended by DocumentDigester's set-next rules in parse order. The getters return read-only
 * views. Pages compare by id, which is how Document2 sorts them.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Page implements Marker, Comparable {

	private int pageId;

	private List<FreeHandStroke> freeHandStrokes;
	{
		this.freeHandStrokes = new ArrayList<>();
	}
	private List<Highlight> highlights;
	{
		this.highlights = new ArrayList<>();
	}
	private List<Signature> signatures;
	{
		this.signatures = new ArrayList<>();
	}
	private List<TextBox> textBoxes;
	{
		this.textBoxes = new ArrayList<>();
	}

	public final int getPageId() {
		return this.pageId;
	}

	public final void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public final void addFreeHandStroke(FreeHandStroke stroke) {
		this.freeHandStrokes.add(stroke);
	}

	public final void addHighlight(Highlight highlight) {
		this.highlights.add(highlight);
	}

	public final void addSignature(Signature sig) {
		this.signatures.add(sig);
	}

	public final void addTextBox(TextBox tb) {
		this.textBoxes.add(tb);
	}

	/**
	 * {@code unmodifiable}
	 * @return strokes
	 */
	public List<FreeHandStroke> getFreeHandStrokes() {
		// Sorts the backing list in place by stroke id on every call. The other lists keep
		// insertion order.
		Collections.sort(this.freeHandStrokes);
		return Collections.unmodifiableList(this.freeHandStrokes);
	}

	/**
	 * {@code unmodifiable}
	 * @return highlights
	 */
	public List<Highlight> getHighlights() {
		return Collections.unmodifiableList(this.highlights);
	}

	/**
	 * {@code unmodifiable}
	 * @return signatures
	 */
	public List<Signature> getSignatures() {
		return Collections.unmodifiableList(this.signatures);
	}

	/**
	 * {@code unmodifiable}
	 * @return text boxes
	 */
	public List<TextBox> getTextBoxes() {
		return Collections.unmodifiableList(this.textBoxes);
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException when compared with anything that is not a Page.
		return this.comparePageId((Page)another);
	}	
	
	public int comparePageId(Page another) {
		// The sign gives the order. For example, pages 3 and 5 give -2, so page 3 sorts first.
		return this.pageId - another.pageId;
	}
}
