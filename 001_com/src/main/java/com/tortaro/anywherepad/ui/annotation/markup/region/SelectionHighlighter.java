/*
 * Keeps the drag's start and end points and the page's span layout, and rebuilds one preview
 * PrivacyItem from them on every getHighlight call. The rebuild first empties the preview's
 * children. It takes the first span whose bounds hold the start point as the clip and wraps both
 * points and that clip in a Selection. A RegionBuilderFactory then picks the strategy that turns
 * the spans into HighlightRects, which become the preview's children. With no layout set, the
 * preview is left empty.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectionHighlighter {

	private static final Logger logger = LoggerFactory.getLogger(SelectionHighlighter.class);

	private Point startPoint;
	private Point endPoint;
	/**
	 * Created once by the DummyFactory and reused; each refresh clears and refills its children
	 * rather than replacing it.
	 */
	private PrivacyItem highlight;

	/**
	 * Null until a layout is set, and reset to null while a page is being segmented.
	 */
	private HighlightLayout segments;

	public SelectionHighlighter(DummyFactory df) {
		highlight = df.createDummy();
	}

	public void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}

	public void setSegments(HighlightLayout lineSegments) {
		this.segments = lineSegments;
	}

	public HighlightLayout getSegments() {
		return segments;
	}

	/**
	 * Every call rebuilds the preview from the current points and layout, so callers see the
	 * latest drag state.
	 */
	public PrivacyItem getHighlight() {
		refresh();
		return highlight;
	}

	/**
	 * The given item is attached beneath the freshly rebuilt preview.
	 */
	public void applyHighlight(PrivacyItem highlight) {
		highlight.setParent(getHighlight());
	}

	public boolean hasStartPoint() {
		return startPoint != null;
	}

	private void refresh() {
		highlight.getAllItems().clear();
		if (segments == null) {
			return;
		}
		highlight = addSegments(highlight);
	}

	private PrivacyItem addSegments(PrivacyItem item) {
		for(HighlightRect segment : computeSegments()) {
			item.addItem(segment);
		}		
		return item;
	}

	private List<HighlightRect> computeSegments() {
		final var spans = segments.getRectangles();
		// An empty layout is only logged; the build still runs and yields whatever the strategy
		// returns for no spans.
		if (spans.isEmpty()) {
			logger.warn("No line segments found. Nothing to highlight.");
		}
		// determine clip-rect
		Rectangle clip = null;
		// List order decides which span wins when several contain the start point; clip stays null
		// when none does.
		for (HighlightSpan segment : spans) {
			Rectangle box = segment.getBounds();
			if (box.contains(startPoint)) {
				clip = box;
				break;
			}
		}
		// create dynamic computation context and pass to factory to create boxes
		final var context = createSelection(clip);
		return createBoxes(spans, context);
	}

	private List<HighlightRect> createBoxes(List<HighlightSpan> textlines, Selection selection) {
		// A new ShapeHolder and factory are made on each rebuild, so they always see the current
		// layout.
		ShapeHolder handler = new ShapeHolder(segments);
		RegionBuilderFactory factory = new RegionBuilderFactory(handler);
		final var strategy = factory.create(selection);
		return strategy.highlight(textlines);
	}

	private Selection createSelection(Rectangle clip) {
		return new Selection(startPoint, endPoint, clip);
	}

	@Deprecated
	private Rectangle getSelectionRect() {
		if (startPoint != null && endPoint != null) {
			int minX = startPoint.x < endPoint.x ? startPoint.x : endPoint.x;
			int minY = startPoint.y < endPoint.y ? startPoint.y : endPoint.y;
			int maxX = startPoint.x > endPoint.x ? startPoint.x : endPoint.x;
			int maxY = startPoint.y > endPoint.y ? startPoint.y : endPoint.y;
			return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
		}
		return null;
	}

	@Deprecated
	private void selectLines(List<HighlightSpan> spans, Rectangle selectionRect) {
		// only proceed if the start point is not below the end point
		boolean startBefore = startPoint.y <= endPoint.y;
		if (startBefore) {
			Point first = startPoint.y < endPoint.y ? startPoint : endPoint;
			Point second = startPoint.y > endPoint.y ? startPoint : endPoint;
			int limit = getSegments().getOffset();
			for (int i = spans.size() - 1; i >= 0; i--) {
				HighlightSpan segment = spans.get(i);
				Rectangle bounds = new Rectangle(selectionRect.x, segment.getY(), selectionRect.width, segment.getHeight());
				int minX = segment.getX();
				int maxX = segment.getX() + segment.getWidth();
				int firstX = 0;
				int secondX = 0;

				// adjust height considering previous lines
				int heightChange = limit - segment.getY() - segment.getHeight();
				bounds.height += heightChange;
				if (selectionRect.intersects(bounds)) {
					firstX = bounds.contains(first) && isWithin(first.x, minX, maxX) ? first.x : segment.getX();
					secondX = bounds.contains(second) && isWithin(second.x, minX, maxX) ? second.x : maxX;
					selectHorizontalRange(segment, Math.min(firstX, secondX), Math.max(firstX, secondX));
					limit = segment.getY();
				}
			}
		}
	}

	private void selectRegion(Rectangle selectionRect) {
		highlight.getAllItems().clear();

		if (selectionRect == null || segments == null) {
			return;
		}

		selectLines(segments.getRectangles(), selectionRect);
	}

	private void selectSegment(HighlightSpan segment, Rectangle selectionRect) {
		Rectangle segRect = new Rectangle(selectionRect.x, segment.getY(), selectionRect.width, segment.getHeight());
		if (!selectionRect.intersects(segRect)) {
			return;
		}

		if (segRect.contains(startPoint)) {
			selectPartialSegment(segment, startPoint, endPoint, selectionRect);
		} else if (segRect.contains(endPoint)) {
			selectPartialSegment(segment, endPoint, startPoint, selectionRect);
		} else {
			addWholeSegment(segment);
		}
	}

	private void addWholeSegment(HighlightSpan segment) {
		highlight.setBounds(segment.getBounds());
	}

	private void selectPartialSegment(HighlightSpan segment, Point point, Point otherPoint, Rectangle clip) {
		int maxY = segment.getY() + segment.getHeight();
		if (otherPoint.y >= segment.getY() && otherPoint.y <= maxY) {
			selectHorizontalRange(segment, clip.x, clip.x + clip.width);
		} else if (otherPoint.y > maxY) {
			selectHorizontalRange(segment, point.x, segment.getX() + segment.getWidth());
		} else if (otherPoint.y < segment.getY()) {
			selectHorizontalRange(segment, segment.getX(), point.x);
		}
	}

	private void selectHorizontalRange(HighlightSpan segment, int minX, int maxX) {
		int start = -1;
		int end = -1;
		for (int x : segment.getValues()) {
			if (x < minX) {
				continue;
			} else if (x > maxX) {
				break;
			}
			if (start == -1) {
				start = x;
			} else {
				end = x;
			}
		}
		if (start != -1 && end != -1) {
			highlight.setRect(start, segment.getY(), end - start + 1, segment.getHeight());
		}
	}

	private boolean isWithin(int val, int min, int max) {
		return min <= val && val <= max;
	}

}
