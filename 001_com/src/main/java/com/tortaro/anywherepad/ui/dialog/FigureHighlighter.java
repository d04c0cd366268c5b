/*
 * Recolors a draw2d figure and its descendants while the mouse is pressed on it, then puts the
 * saved colors back. attachListeners adds a press listener that calls highlight and restores on
 * release, plus a drag listener that also restores. Original colors and label segments wait in
 * maps until restore replays and clears them.
 */
package com.tortaro.anywherepad.ui.dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.label.TextSegment;
import com.tortaro.anywherepad.ui.label.WrappingLabelFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Color;

/**
 * A draw2d component to highlight a figure with all of its children and
 * descendants when pressed. When released the highlighting will be restored.
 */
class FigureHighlighter {

	/**
	 * True between highlight and restore; it stops a second highlight from saving
	 * already-highlighted colors over the originals.
	 */
	private boolean active;
	private Map<Figure, Color> savedBackgrounds = new HashMap<>();
	private Map<Figure, Color> savedForegrounds = new HashMap<>();
	private Map<WrappingLabelFigure, List<TextSegment>> savedSelections = new HashMap<>();

	public FigureHighlighter() {
	}

	public void attachListeners(Figure target) {
		target.addMouseListener(new HighlightPressListener(this, target));
		target.addMouseMotionListener(new HighlightDragListener(this));
	}

	final void highlight(Figure target) {
		if (active) {
			return;
		}
		// Save colors for each participating figure so that later highlighting
		// will be properly restored
		active = true;
		highlightChildren(target);
	}

	private void highlightChildren(Figure target) {
		// Local colors are saved, so a null (inherited) color is put back as inherited again.
		savedBackgrounds.put(target, target.getLocalBackgroundColor());
		target.setBackgroundColor(Theme.hoveredBgColor.getColor());
		@SuppressWarnings("unchecked")
		List<Figure> children = target.getChildren();
		for (Figure child : children) {
			savedForegrounds.put(child, child.getLocalForegroundColor());
			child.setForegroundColor(Theme.labelColor.getColor());
			// Wrapping labels are recolored through their text segments and not descended into;
			// any other child recurses, so its own background is saved and replaced too.
			if (child instanceof WrappingLabelFigure) {
				WrappingLabelFigure label = (WrappingLabelFigure) child;
				// Two copies are taken: one is kept for restore, and the other is recolored, so
				// the saved segments keep their original color sources.
				savedSelections.put(label, label.copySegments());
				List<TextSegment> highlightedSegments = label.copySegments();
				for (TextSegment segment : highlightedSegments) {
					segment.setColorSource(Theme.labelColor);
				}
				label.setSegments(highlightedSegments);
			} else {
				highlightChildren(child);
			}
		}
	}

	final void restore() {
		if (!active) {
			return;
		}
		savedBackgrounds.forEach(Figure::setBackgroundColor);
		savedBackgrounds.clear();
		savedForegrounds.forEach(Figure::setForegroundColor);
		savedForegrounds.clear();
		savedSelections.forEach(RichTextFigure::setSegments);
		savedSelections.clear();
		active = false;
	}
}
