/*
 * Turns a press and a release on the same draw2d source into an onClick call and forwards presses
 * and releases to the ResolutionDisplayer model. It also swaps the figure's cursor on hover,
 * depending on whether a drag is in progress.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.kinetic.ToolModelHolder;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

public abstract class ClickCursorListener extends ToolModelHolder<ResolutionDisplayer> {

	private Object pressedSource = null;
	private boolean dragging;
	
	public ClickCursorListener(ResolutionDisplayer model) {
		super(model);
	}

	protected abstract void onClick();

	protected abstract Figure getFigure();

	/** Attaches this listener to the figure's mouse events. */
	public void attach(Figure figure) {
		addListenersTo(figure);
	}
	
	@Override
	public void onMousePressed(MouseEvent me) {
		if (getToolFigure().isPanEnabled()) {
			// Presses reach the model only when panning is enabled, while releases are always
			// forwarded.
			getModel().handleMousePressed(me);
		}
		pressedSource = me.getSource();
		dragging = false;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		dragging = false;

		getModel().handleMouseReleased(event);

		// Identity check: there is no click when the press came from another source or when
		// movement during a drag cleared pressedSource.
		if (event.getSource() == pressedSource) {
			onClick();
		}

		pressedSource = null;
	}

	@Override
	public void onMouseDragged(MouseEvent me, Point last) {
		dragging = true;
		if (pressedSource != null) {
			// Only a drag that actually moves cancels the click; a drag event at the same point
			// keeps it.
			if (me.x != last.x || me.y != last.y) {
				pressedSource = null;
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		if (!dragging) {
			getFigure().setCursor(org.eclipse.wb.swt.SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		}
		else {
			getFigure().setCursor(getToolFigure().isPanEnabled() ? Theme.focusPanDraggingCursor : null);
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
		if (!dragging) {
			getFigure().setCursor(null);
		}
		else {
			getFigure().setCursor(getToolFigure().isPanEnabled() ? Theme.focusPanDraggingCursor : null);
		}
	}
}
