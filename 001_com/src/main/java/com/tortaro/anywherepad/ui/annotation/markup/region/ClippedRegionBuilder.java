package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Builds the single box of a selection whose two points lie on the line of its start point (the
 * clip): from the leftmost to the rightmost point, kept inside the line, at the line's height.
 */
public class ClippedRegionBuilder extends AbstractRegionBuilder {

	public ClippedRegionBuilder(Selection selection, ShapeHolder shapeHandler) {
		super(selection, shapeHandler);
	}

	@Override
	public List<HighlightRect> highlight(List<HighlightSpan> values) {
		List<HighlightRect> result = new ArrayList<>();
		Rectangle clip = getContext().getClip();
		Rectangle bounds = getContext().getBounds();
		if (clip == null || bounds == null) {
			return result;
		}
		int minX = Math.max(clip.x, bounds.x);
		int maxX = Math.min(clip.x + clip.width, bounds.x + bounds.width - 1);
		if (maxX >= minX) {
			// Inclusive width, as the line boxes of SegmentHighlighter.
			result.add(new HighlightRect(minX, clip.y, maxX - minX + 1, clip.height));
		}
		return result;
	}
}
