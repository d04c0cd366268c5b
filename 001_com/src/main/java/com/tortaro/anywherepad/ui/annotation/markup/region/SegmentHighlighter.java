/*
 * Builds highlight rectangles by keeping each span whose rectangle meets the selection's bounding
 * box, then trimming that span horizontally. The top point replaces the span's left edge and the
 * bottom point its right edge, each only when it lies inside that span. The two x values are then
 * put in order. Spans holding neither point keep their full width, as middle lines of a multi-line
 * selection do.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SegmentHighlighter extends AbstractRegionBuilder {

	private static final Logger logger = LoggerFactory.getLogger(SegmentHighlighter.class);

	public SegmentHighlighter(Selection selection, ShapeHolder shapeHandler) {
		super(selection, shapeHandler);
	}

	@Override
	public List<HighlightRect> highlight(List<HighlightSpan> textlines) {
		logger.debug("Getting highlight boxes using " + textlines);
		List<HighlightRect> result = new ArrayList<HighlightRect>();

		logger.debug("Textline segment count: " + textlines.size());
		for (HighlightSpan line : textlines) {
			logger.trace("Textline segment: " + line);
			// getBounds is null when either selection point is missing, so both must be set before
			// this runs.
			final Rectangle clip = getContext().getBounds();
			final Rectangle box = toRectangle(line);
			if (clip.intersects(box)) {
				result.add(createBox(line, getContext(), box));
			}
		}
		logger.debug("Count of highlight boxes to be returned: " + result.size());
		return result;
	}

	/**
	 * Example: span x=10, width=50, top point at x=30 inside it, bottom point below the span:
	 * startX=30, endX=60, giving a box from x=30 with width 31, both ends inclusive.
	 */
	private HighlightRect createBox(HighlightSpan segment, Selection context, Rectangle clip) {
		int minX = 0;
		int maxX = 0;
		int width = 0;

		final var start = context.topPoint();
		final var end = context.bottomPoint();
		final var startXInRange = isPointInSegment(segment, start, clip);
		final var endXInRange = isPointInSegment(segment, end, clip);
		final var startX = startXInRange ? start.x : segment.getX();
		final var endX = endXInRange ? end.x : segment.getX() + segment.getWidth();
		minX = Math.min(startX, endX);
		maxX = Math.max(startX, endX);
		width = maxX - minX + 1;

		final var y = segment.getY();
		final var height = segment.getHeight();
		return new HighlightRect(minX, y, width, height);
	}

	private boolean isPointInSegment(HighlightSpan segment, Point point, Rectangle clip) {
		// A missing point counts as outside, so the span's own edge is used.
		if (point == null) {
			return false;
		}
		int minX = segment.getX();
		int maxX = segment.getX() + segment.getWidth();
		return clip.contains(point) && isBetween(point.x, minX, maxX);
	}

	private boolean isBetween(int val, int min, int max) {
		return min <= val && val <= max;
	}

}
