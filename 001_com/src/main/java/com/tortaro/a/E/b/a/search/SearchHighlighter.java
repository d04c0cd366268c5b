package com.tortaro.a.E.b.a.search;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.kinetic.FigureEventHandler;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.actionitem.figures.TintedImageFigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import com.tortaro.ui.theme.CursorFactory;

/**
 * <p> A figure event handler used to highlight figures when hovered by the mouse. This handler
 * also allows for a click-handler to be specified which will be executed by this handler upon
 * receiving a click event sequence, if the mouse was actually clicked and not dragged.
 */
public class SearchHighlighter extends FigureEventHandler {
	
	private final ClickListener clickHandler;
	private Figure[] targets;
	private final IFigure figure;

	private boolean buttonDown = false;
	private boolean dragged = false;
	private boolean highlighted = false;

	private final Map<Figure, Color> originalColors = new HashMap<>();
	private final Map<Figure, Color> highlightColors = new HashMap<>();
	private final List<Refreshable> refreshItems = new ArrayList<>();

	/**
	 * Creates a highlighter for the specified figure.
	 *	@param highlightTarget the figure to be highlighted.
	 *	@param clickHandler an allocated callback to be called when the highlightTarget is clicked.
	 *	@param targetFigures optional parameter which specifies which child-figures contained
	 *		within the highlightTarget will be highlighted.
	 */
	public SearchHighlighter(IFigure highlightTarget, ClickListener clickHandler, Figure... targetFigures) {
		this.clickHandler = Objects.requireNonNull(clickHandler);
		figure = Objects.requireNonNull(highlightTarget);
		this.targets = targetFigures;
		// Attaches to the target and, recursively, to every descendant figure.
		addListenersTo(highlightTarget);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListenersTo(IFigure target) {
		// Children are attached first, so events on any nested figure also reach this handler.
		for (Object o : target.getChildren()) {
			if (o instanceof Figure)
				addListenersTo((Figure) o);
		}
		super.addListenersTo(target);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMousePressed(MouseEvent me) {
		// Only button 1 counts. Any other button clears buttonDown, so its release never fires a
		// click.
		buttonDown = me.button == 1;
		if (buttonDown) { //highlight only the moment a click is done, but if dragged, it should be unhighlighted
			dragged = false;
			highlight();
		}
	}

	/**
	 * {@inheritDoc}
	 * <p> Executes the click handler if the mouse has been clicked and not dragged.
	 */
	@Override
	public void mouseReleased(MouseEvent me) {
		// Release always clears both flags. The click fires only for a button 1 press that was not
		// dragged.
		unhighlightLater();
		if(buttonDown) {
			figure.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
			if (!dragged)
				clickHandler.onClick();
		}
		dragged = buttonDown = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMouseDragged(MouseEvent me, Point p) {
		// Any drag removes the highlight and cancels the pending click.
		unhighlight();
		dragged = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseEntered(MouseEvent me) {
		// While press-highlighted, hover colouring is skipped. Otherwise target colours are saved
		// so mouseExited can put them back.
		if (highlighted) {
			return;
		}

		refreshItems.clear();
		highlightColors.clear();
		collectTargets(figure);

		originalColors.clear();
		for(Figure target : targets) {
			originalColors.put(target, target.getForegroundColor());
			target.setForegroundColor(hoverColor());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseExited(MouseEvent me) {
		// Refreshable targets repaint themselves through refreshUI, and the others get their saved
		// colour back.
		if (!highlighted) {
			for(Figure target : targets) {
				if (target instanceof Refreshable) {
					((Refreshable) target).refreshUI();
				} else {
					target.setForegroundColor(originalColors.get(target));
				}
			}
		}

		unhighlightLater();
	}

	/**
	 * Figures are collected again on every call, so children added since the last highlight are
	 * included.
	 */
	private void collectTargets(IFigure root) {
		// Collects Refreshable items and their child items, and the
		// current foreground colors of the other figures.
		for (Object item : root.getChildren()) {
			if (item instanceof Refreshable) {
				Figure target = ((Figure) item);
				refreshItems.add((Refreshable) item);
				collectTargets(target);
			} else if (item instanceof Figure) {
				Figure target = ((Figure) item);
				if (target instanceof TintedImageFigure) {
					// A tinted image records null, so unhighlight restores null rather than a
					// captured colour.
					highlightColors.put(target, null);
				} else {
					highlightColors.put(target, target.getForegroundColor());
				}
				collectTargets(target);
			}
		}
	}

	private Color titleColor() {
		return Theme.hoveredBgColor.getColor();
	}

	private Color textColor() {
		return Theme.hoveredFgColor.getColor();
	}

	protected Color normalBackground() {
		return Theme.mainBgColor.getColor();
	}

	private Color hoverColor() {
		return Theme.linkHoveredColor.getColor();
	}

	private void highlight() {
		if (highlighted) {
			return;
		}

		refreshItems.clear();
		highlightColors.clear();
		collectTargets(figure);

		// Set before recolouring, so a repeated press does nothing until unhighlight runs.
		highlighted = true;
		figure.setBackgroundColor(titleColor());

		for (Figure target : highlightColors.keySet()) {
			target.setForegroundColor(textColor());
		}

		for (Refreshable item : refreshItems) {
			((Figure) item).setForegroundColor(textColor());
			// Activatable figures are switched to their active state
			if (item instanceof Activatable) {
				((Activatable) item).activate();
			}
			item.refreshUI();
		}
	}

	private void unhighlight() {
		if (!this.highlighted)
			return;
		// Restores each recorded foreground, null for tinted images, and passive states.
		figure.setBackgroundColor(normalBackground());

		for (Map.Entry<Figure, Color> entry : highlightColors.entrySet()) {
			entry.getKey().setForegroundColor(entry.getValue());
		}

		for (Refreshable item : refreshItems) {
			// Activatable figures are switched back to their passive state
			if (item instanceof Activatable) {
				((Activatable) item).deactivate();
			}
			item.refreshUI();
		}

		highlighted = false;
	}

	private void unhighlightLater() {
		runOnUiThread((Runnable) this::unhighlight);
	}

	/**
	 * On touch screens the action runs after 50 ms; otherwise it runs at once on the calling
	 * thread.
	 */
	private void runOnUiThread(Runnable r) {
		if (!ScreenInfo.isTouchEnabled()) {
			r.run();
		}
		else {
			// Delayed unhighlight
			SwtUtils.runAfterDelay(50, r);
		}
	}
}
