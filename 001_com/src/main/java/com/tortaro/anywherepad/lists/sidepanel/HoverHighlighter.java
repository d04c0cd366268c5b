package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.kinetic.FigureEventHandler;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Handles hover highlighting and clicking on {@link InteractivePanel}.
 * <p>
 * This class handles generic motion events (the ones that make a control change
 * colours and fire a click event). Other mouse-related events are delegated to
 * the containing panel.
 * 
 */
public class HoverHighlighter extends FigureEventHandler {

	private boolean pressed = false; // Mouse was pressed on figure
	private boolean moved = false; // Mouse moved while pressed
	private boolean highlighted = false;

	private final Map<Figure, Color> originalColors = new HashMap<>();
	private List<Activatable> listItems = new ArrayList<>();

	private final InteractivePanel owner;

	public HoverHighlighter(InteractivePanel owner) {
		this.owner = Objects.requireNonNull(owner);
		addListenersTo(owner);
	}

	@Override
	public void addListenersTo(IFigure conn) {
		// Children are registered before the figure itself, so the whole subtree receives the
		// events.
		for (Object child : conn.getChildren()) {
			if (child instanceof Figure) {
				addListenersTo((Figure) child);
			}
		}
		super.addListenersTo(conn);
	}

	@Override
	public void onMousePressed(MouseEvent event) {
		// Only the left button starts a press. Any other button clears it, so a later release
		// fires no click. The right button is forwarded to the owner; other buttons are dropped.
		pressed = event.button == 1;

		if (pressed) {
			moved = false;
			highlight();
		} else if (event.button == 3) {
			owner.dispatchMouse(event);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// Unhighlighting is scheduled on every release, pressed or not.
		scheduleUnhighlight();

		if (pressed) {
			owner.setCursor(CursorFactory.getCursor(21));

			if (!moved) {
				// Trigger a click event if the movement is an actual click and not a
				// drag
				owner.fireClick();
			}
		}

		// Both flags reset on every release, so the next press starts clean.
		pressed = false;
		moved = false;
	}

	@Override
	public void onMouseDragged(MouseEvent event, Point p) {
		unhighlight();
		// Any drag turns the pending press into a non-click.
		moved = true; // Flag for mouseReleased
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		highlight();
	}

	@Override
	public void mouseExited(MouseEvent event) {
		scheduleUnhighlight();
	}

	/**
	 * Recursively find foreground colours in the given figure by iterating
	 * through hierarchy.
	 */
	private void collectFigures(IFigure parent) {
		for (Object o : parent.getChildren()) {
			if (o instanceof Figure) {
				Figure f = (Figure) o;
				// Activatable children are activated rather than recoloured, but their descendants
				// are still scanned.
				if (o instanceof Activatable) {
					listItems.add((Activatable) o);
				} else {
					originalColors.put(f, f.getForegroundColor());
				}
				collectFigures(f);
			}
		}
	}

	private Color getHighlightColor() {
		return Theme.toolbarDropdownHoverBgColor.getColor();
	}

	private Color getForegroundHighlight() {
		return Theme.toolbarDropdownHoverFgColor.getColor();
	}

	protected Color getNormalBackground() {
		return Theme.toolbarDropdownContentBgColor.getColor();
	}

	private void highlight() {
		if (highlighted) {
			return;
		}
		// The figures are rescanned on each highlight, so children added since the last one are
		// included.
		listItems.clear();
		originalColors.clear();
		collectFigures(owner);
		highlighted = true;

		owner.setBackgroundColor(getHighlightColor());
		// Original colours were saved in collectFigures before this overwrite, so unhighlight can
		// restore them.
		for (Figure f : originalColors.keySet()) {
			f.setForegroundColor(getForegroundHighlight());
		}

		for (Activatable l : listItems) {
			l.activate();
		}
	}

	private void unhighlight() {
		if (!highlighted) {
			return;
		}

		owner.setBackgroundColor(getNormalBackground());
		for (Map.Entry<Figure, Color> c : originalColors.entrySet()) {
			c.getKey().setForegroundColor(c.getValue());
		}

		for (Activatable l : listItems) {
			l.deactivate();
		}
		highlighted = false;
	}

	private void scheduleUnhighlight() {
		// The cast picks the Runnable overload of runLater.
		runLater((Runnable) this::unhighlight);
	}

	private void runLater(Runnable r) {
		// Under touch input the unhighlight waits 50 ms, so a tap's highlight stays visible
		// briefly after release.
		if (!ScreenInfo.isTouchEnabled()) {
			// Run immediately without touch input
			r.run();
		} else {
			// With touch input, run after a 50 ms delay
			SwtUtils.runAfterDelay(50, r);
		}
	}
}
