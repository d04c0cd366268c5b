package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.actionitem2.HighlightHandler;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * This panel toggles between the action item figure itself and an undo
 * panel shown in its place.
 * <p>
 * While the undo panel is shown, a display-wide mouse down filter
 * (see {@link HoverFilter}) schedules the hiding of the highlight.
 */
public class HoverPanel extends Figure {
	ActionItemFigure actionItemFigure;
	private Figure shownFigure;
	private Listener filter;
	FigureCanvas canvas;
	
	public HoverPanel (FigureCanvas canvas) {
		this.canvas = canvas;
		// The mouse down filter is display-wide, so it is removed when the canvas goes away.
		canvas.addDisposeListener(event -> removeFilter());
		initLayout();
	}
	
	private void initLayout() {
		GridLayout bodyLayout = FigureUtils.createGridLayout();
		setLayoutManager(bodyLayout);
	}

	public void setOwner(ActionItemFigure actionItemFigure) {
		this.actionItemFigure = actionItemFigure;
	}

	public void setContent(Figure content) {
		replaceContent(content,
				FigureUtils.createGridData(true));
	}
	
	public void replaceContent(Figure content, GridData data) {
		removeAll();
		add(content, data);
		shownFigure = content;
	}

	public void removeFilter() {
		Display.getDefault().removeFilter(SWT.MouseDown, getFilter());
	}

	public void toggle() {
		// Swaps in the undo panel at the row's current height, vertically centered, so the row
		// keeps its height, and starts listening for mouse downs. The other branch restores the
		// row and stops listening.
		if (shownFigure == actionItemFigure) {
			GridData newData = FigureUtils.createGridData(0, actionItemFigure.getSize().height, true, false);
			newData.verticalAlignment = SWT.CENTER;
			replaceContent(new UndoHighlightPanel(actionItemFigure), newData);
			Display.getDefault().addFilter(SWT.MouseDown, getFilter());
		} else {
			setContent(actionItemFigure);
			removeFilter();
		}
	}
	public void hide() {
		removeFilter();
	}

	/**
	 * One lazily created instance, so removeFilter gets the same listener that addFilter
	 * registered.
	 */
	private Listener getFilter() {
		if (filter == null) {
			filter = new HoverFilter(this);
		}
		return filter;
	}
	/**
	 * Runs the task that removes the highlight of the action item after
	 * the given delay, if there is one.
	 * 
	 * @param ms time for the timer
	 */
	protected void scheduleHide(long ms) {
		// Nothing is scheduled when no task is returned. Each call starts its own Timer thread,
		// which HideTask ends.
		TimerTask removeHoneyTask = HighlightHandler.cancelHighlight(actionItemFigure.getActionItem().getHighlightId());
		if (removeHoneyTask != null) {
			Timer timer = new Timer();
			timer.schedule(
					new HideTask(this, removeHoneyTask, timer), 
					ms);
		}
	}


}
