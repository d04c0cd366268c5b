/*
 * Shows a help tooltip whose tip points at the viewer toolbar's overflow button. It appears on
 * event 430, and on event 425 it either hides or just stops its timer. Whether the organiser hint
 * is pending in the context decides the timer delay chosen in setVisible and the extra edge gap
 * used when placing the figure. The locator recomputes the position on every layout and hides the
 * figure when the toolbar is not a ToolbarPanel.
 */
package com.tortaro.app.theme.viewer.overlay.organiser;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.help.HelpTooltip;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.viewer.ui.overlay.TimedFilterOverlay;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * hint tooltip notifying the organiser, pointing at the toolbar's overflow button
 */
public class OrganiserNotifyHint extends TimedFilterOverlay {

	private boolean enabledOnShow = true;

	public OrganiserNotifyHint(DocumentViewerData session, EventDispatcher dispatcher, Layer overlayLayer) {
		super(session, dispatcher, overlayLayer);
	}

	@Override
	protected boolean handleEvent(Event event) {
		return true;
	}

	@Override
	protected boolean isFilterEnabled() {
		return false;
	}

	@Override
	protected Integer getDelay() {
		// Returns 5000 while enabledOnShow holds. It returns null when the figure was shown with
		// the organiser hint pending, and the superclass decides what no delay means.
		return enabledOnShow ? 5000 : null;
	}

	@Override
	protected void bindModel(EventDispatcher dispatcher) {
		dispatcher.addListener((CodedEvent evnt) -> {
			int eventType = evnt.getType();
			if (eventType == 430) {
				setVisible(true);
			} else if (eventType == 425) {
				// While the organiser hint is pending, the tooltip stays up and only its timer is
				// stopped; otherwise event 425 hides it.
				if (this.getContext().isOrganiserHintPending()) {
					stopTimer();
				} else {
					setVisible(false);
				}
			}
		}, 430, 425);
	}

	@Override
	public void setVisible(boolean visible) {
		// Showing records whether a delay applies, which is not the case while the organiser hint
		// is pending. Hiding resets the flag to true so the next show starts from the default.
		this.enabledOnShow = visible ? !this.getContext().isOrganiserHintPending() : true;
		super.setVisible(visible);
	}

	@Override
	protected IFigure createFigure() {
		HelpTooltip figure = new HelpTooltip();
		figure.setTextWidth(LayoutDimension.RR_NOTIFY_ORGANISER_HINT_WIDTH);
		figure.setTipPosition(LayoutDimension.RR_NOTIFY_ORGANISER_HINT_TIP_CENTER);
		figure.setText(MessageKey.REVIEW_ROOM_NOTIFY_ORGANISER_HINT.getText());
		figure.setVisible(true);

		return figure;
	}

	@Override
	protected Locator createLocator() {
		return (IFigure figure) -> {
			Point location = computeLocation(figure);
			if (location != null) {
				figure.setVisible(true);
				figure.setLocation(location);
			} else {
				figure.setVisible(false);
			}
		};
	}

	protected Point computeLocation(IFigure figure) {
		ToolbarPanel presenterControl = findPresenterControl();
		if (presenterControl != null) {
			// The figure is the HelpTooltip built in createFigure, so the cast holds.
			HelpTooltip tooltip = (HelpTooltip) this.getFigure();
			if (this.getContext().isOrganiserHintPending()) {
				// A pending hint adds the tip height as an edge gap. It is set only here and never
				// cleared in this class.
				tooltip.setEdgeGap(LayoutDimension.RR_NOTIFY_ORGANISER_HINT_TIP_HEIGHT);
			}

			Control control = presenterControl.getOverflowButton();
			int tipPosition = tooltip.getTipPosition();
			int delta = (this.getContext().isSideViewerShown() ? NewViewerScreen.sideViewerWidthKey.getValue() : 0);

			Rectangle controlBounds = control.getBounds();
			Rectangle buttonBounds = control.getParent().getBounds();
			org.eclipse.draw2d.geometry.Rectangle tooltipBounds = figure.getParent().getBounds();

			// Finds the overflow button's centre in the overlay parent's coordinates. It is moved
			// left by the side viewer width when that is shown, and by the tip offset so that the
			// tip lands on the button. For example, button x 40 in a bar at x 600, width 30,
			// parent x 0, no side viewer and tip 50 give 40 + 600 + 15 - 50 = 605.
			int pointx = controlBounds.x + buttonBounds.x + (controlBounds.width / 2) - tooltipBounds.x - delta - tipPosition;
			int pointy = tooltipBounds.y + 1;
			if (getContext().isToolbarVisible()) { // toolbar visible at the moment
				// Moves the tooltip below the toolbar when the toolbar is visible.
				pointy += AbstractSearchToolbar.toolbarHeight;
			}

			return new Point(pointx, pointy);
		} else {
			return null;
		}
	}

	protected ToolbarPanel findPresenterControl() {
		AbstractSearchToolbar controlPanel = SwtUtils.getCurrentViewer().getViewerContext().getViewerToolbar();
		return controlPanel instanceof ToolbarPanel ? (ToolbarPanel) controlPanel : null;
	}
}
