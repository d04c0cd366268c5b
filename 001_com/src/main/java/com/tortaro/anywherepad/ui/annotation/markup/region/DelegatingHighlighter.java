/*
 * Region builder that hands span highlighting to a ClippedRegionBuilder, built on a copy of the
 * given selection.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import java.util.List;

import org.eclipse.swt.graphics.Point;

public class DelegatingHighlighter extends AbstractRegionBuilder {

	private HighlightStrategy highlight;

	public DelegatingHighlighter(Selection selection, ShapeHolder shapeHandler) {
		super(copySelection(selection), shapeHandler);
		highlight = new ClippedRegionBuilder(getContext(), shapeHandler);
	}

	/**
	 * Only the end point is copied, so later changes to the caller's end Point do not reach this
	 * builder; start and clip stay shared, and end must be non-null.
	 */
	private static Selection copySelection(Selection selection) {
		Point givenEnd = selection.getEnd();
		Point end = new Point(givenEnd.x, givenEnd.y);
		return new Selection(selection.getStart(), end, selection.getClip());
	}

	@Override
	public List<HighlightRect> highlight(List<HighlightSpan> values) {
		return highlight.highlight(values);
	}

}
