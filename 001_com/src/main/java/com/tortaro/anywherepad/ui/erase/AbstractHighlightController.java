package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.ui.annotation.ItemHolder;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.markup.region.SelectionHighlighter;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandRenderer;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.undo.UndoEvent;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Base class for an object which highlights an annotation
 * 
 */
public abstract class AbstractHighlightController<T extends ItemHolder, R extends PrivacyItem> {

	/** SLF4J logger */
	private static final Logger LOGGER = LoggerFactory
	        .getLogger(AbstractHighlightController.class);

	/** Handles the actual drawing of the selection. */
	private SelectionHighlighter presenter;

	/** Document specific data */
	private DocumentViewerData context;

	/** Segments narrower than this count as inside the hit area */
	private static final int HIT_PADDING = 4;

	public AbstractHighlightController(final DocumentViewerData context,
	        final SelectionHighlighter presenter) {
		this.context = context;
		this.presenter = presenter;
	}

	/**
	 * Process the current mouse activity and highlight annotations
	 * 
	 * @param event
	 *            the current mouse activity
	 */
	public abstract void update(MouseEventWrapper event);

	/**
	 * Obtains a list of events which will recreate the current highlight set
	 * 
	 * @return a list of events
	 */
	public abstract List<UndoEvent> findAnnotations(MouseEventWrapper event);

	/**
	 * Determine and highlight annotations which are found in the area
	 * 
	 * @param point
	 *            the area to search
	 */
	protected void processHighlights(final Point point, final T model) {
		boolean modified = false;

		Rectangle hitBounds = createHitArea(point);
		List<?> highlightItems = model.findItems(hitBounds);

		int len = highlightItems.size();
		for (int i = 0; i < len; i++) {

			// The model has to return items of type R, because this cast is unchecked.
			R item = (R) highlightItems.get(i);

			// The order matters: the item is registered and repainted before removeAnnotation
			// changes it, and updateHighlight runs last.
			prepareAnnotation(item);
			repaintAnnotation(item, hitBounds);
			removeAnnotation(item);

			if (isSingleSegmentInside(item, hitBounds)) {
				updateHighlight(model, item);
			}

			// This is set for every item found, even when isSingleSegmentInside is false, so any
			// hit triggers a repaint.
			modified = true;
		}

		if (modified) {
			// The guard skips the String.format call when debug logging is off.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String
				        .format("Processed %s highlight annotations. Repainting",
				                highlightItems.size()));
			}

			// process to show new text/lines
			repaint();

		} else if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("No highlights processed. Not repainting");
		}
	}

	/**
	 * Subclasses should extract annotation components ready for erase.
	 * 
	 * @param selectedArea
	 *            the annotation to prepare
	 */
	protected abstract void prepareAnnotation(R selectedArea);

	/**
	 * Re paints the annotation with the selected range highlighted. Call this
	 * before modifying the original annotation.
	 * 
	 * @param selectedArea
	 *            the annotation to be repainted
	 * @param selectionBounds
	 *            the selection range
	 */
	protected void repaintAnnotation(final R selectedArea,
	        final Rectangle selectionBounds) {
		activateAnnotation(selectedArea);
		updateCursorPositions(selectionBounds);
		deactivateAnnotation();
	}

	/**
	 * Convenience method for activating an annotation.
	 */
	private void activateAnnotation(final R selectedArea) {
		getModel().setSelected(selectedArea);
	}

	/**
	 * Convenience method for deactivating the currently "selected" annotation.
	 */
	private void deactivateAnnotation() {
		getModel().setSelected(null);
	}

	/**
	 * Updates the cursor start, end point to constrain the selection box within
	 * the selected region.
	 * 
	 * @param selectionBounds
	 *            the selected range
	 */
	protected void updateCursorPositions(final Rectangle selectionBounds) {
		// This relies on activateAnnotation having selected the item, which repaintAnnotation
		// does.
		PrivacyItem item = getModel().getSelected();

		Point start = item.getTopLeft();
		Point end = item.getBottomLeft();
		List<?> rects = item.getItems(false);
		HighlightRect targetRect = null;
		HighlightRect prevRect = null;
		HighlightRect nextRect = null;
		int size = rects.size();

		// find the first rect which intersects the region
		for (int i = 0; i < size; i++) {
			// At least one rect must intersect selectionBounds. Otherwise targetRect stays null
			// and the checks below throw a NullPointerException.
			HighlightRect rect = (HighlightRect) rects.get(i);
			if (!rect.getBounds().intersects(selectionBounds)) {
				continue;
			}
			targetRect = rect;
			if (i - 1 >= 0) {
				prevRect = (HighlightRect) rects.get(i - 1);
			}
			if (i + 1 < size) {
				nextRect = (HighlightRect) rects.get(i + 1);
			}
			break;
		}

		// cursor begins in the middle
		if ((targetRect.getX() + targetRect.getWidth() - 1) > selectionBounds.x
		        && targetRect.getX() < selectionBounds.x) {
			// The selection starts inside this rect, so the highlight ends where the selection
			// begins.
			end = new Point(selectionBounds.x, targetRect.getY());
		}

		// rect begins inside the selection
		if (targetRect.getX() >= selectionBounds.x
		        && (selectionBounds.x + selectionBounds.width) > targetRect.getX()) {

			if (prevRect != null) {
				// End the highlight at the bottom-right corner of the preceding rect.
				end = new Point(prevRect.getX() + prevRect.getWidth(), prevRect.getY()
				        + prevRect.getHeight());

			} else {
				start = new Point(selectionBounds.x + selectionBounds.width,
				        targetRect.getY());
				HighlightRect lastRect = (HighlightRect) rects.get(size - 1);
				end = new Point(lastRect.getX() + lastRect.getWidth(), lastRect.getY()
				        + lastRect.getHeight());

				if (nextRect != null
				        && (targetRect.getX() + targetRect.getWidth() - 1) < (selectionBounds.x + selectionBounds.width)
				        && targetRect.getX() > selectionBounds.x) {
					// When the rect lies wholly inside the selection, the highlight starts at the
					// next rect instead.
					start = new Point(nextRect.getX(), nextRect.getY());
				}
			}
		}

		// filter out invisible, collapsed annotations
		if (rects.size() == 1 && start.x >= end.x) {
			return;
		}

		presenter.setStartPoint(start);
		presenter.setEndPoint(end);
		presenter.applyHighlight(item);
	}

	/**
	 * Determines if there is only a single segment contained inside the actual
	 * bounds of the highlight event located at the range
	 * 
	 * @param area
	 *            the highlight event being processed
	 * @param bounds
	 *            the area where the hit was located
	 * @return true if the event is found inside
	 */
	protected boolean isSingleSegmentInside(final PrivacyItem area,
	        final Rectangle bounds) {
		List<?> segments = area.getAllItems();
		if (segments.size() > 1) {
			return false;
		}

		// getAllItems must hold at least one segment, or get(0) throws.
		HighlightRect rect = (HighlightRect) segments.get(0);

		boolean inBetween = rect.getX() > bounds.x
		        && (rect.getX() + rect.getWidth()) < (bounds.x + bounds.width);

		// A segment narrower than HIT_PADDING counts as inside wherever it sits, e.g. one 3 px
		// wide.
		return inBetween || (rect.getWidth() < HIT_PADDING);
	}

	/**
	 * Creates a square hit area centered on the point, sized by the freehand
	 * width computed for the current document.
	 * 
	 * @param point
	 *            the center of the hit area
	 * @return the hit area
	 */
	protected Rectangle createHitArea(final Point point) {
		int width = (int) FreehandRenderer.computeWidth(context.getScale());
		// For example, a width of 9 gives an offset of 4, so the area spans point.x - 4 to point.x
		// + 4.
		int offset = (int) Math.floor(width / 2);
		Rectangle r = new Rectangle(point.x - offset, point.y - offset, width,
		        width);
		return r;
	}

	/**
	 * Tells the model to remove the event. The implementation can delegate the
	 * actual erase operation.
	 * 
	 * @param selectedArea
	 *            the annotation being erased
	 */
	protected abstract void removeAnnotation(R selectedArea);

	/**
	 * Updates the highlight. Whether the model itself is updated or an event is
	 * raised is implementation specific.
	 */
	protected abstract void updateHighlight(T model, R selectedArea);

	/**
	 * Retrieves the currently active model
	 * 
	 * @return the active model
	 */
	protected abstract T getModel();

	/**
	 * Notifies the lower layers that redraw is needed
	 */
	protected abstract void repaint();

	/**
	 * Returns the data context for the currently opened document
	 * 
	 * @return the document data
	 */
	protected DocumentViewerData getContext() {
		return context;
	}

}
