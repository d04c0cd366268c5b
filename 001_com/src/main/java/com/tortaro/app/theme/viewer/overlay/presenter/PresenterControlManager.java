/*
 * Builds and coordinates the presenter control UI: a button on the content panel, a presenter menu
 * shell, an overlay layer for a temporary warning tooltip, and a drag handle for the button.
 * PresenterRequestListener receives the coded events and calls back into this class. The show,
 * hide and mode methods check Display.getCurrent() and hand the work to SwtUtils.runOnUi when they
 * are called off the SWT UI thread. The tooltip is removed by a one-shot 3-second Swing timer.
 */
package com.tortaro.app.theme.viewer.overlay.presenter;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.help.HelpTooltip;
import com.tortaro.anywherepad.link.AnchoredLocator;
import com.tortaro.anywherepad.link.AutoHideHintFigure;
import com.tortaro.anywherepad.link.DragHandle;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.link.PresenterMenu;
import com.tortaro.anywherepad.link.ViewerState;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import javax.swing.Timer;

import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * manager class for presenter control mod, that coordinate all submodules, and
 * trigger GUI update in ui thread
 */
public class PresenterControlManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(PresenterControlManager.class);

	private final DocumentViewerData session;
	/**
	 * presenter control button shown over the content panel
	 */
	AutoHideHintFigure button;
	/**
	 * presenter menu opened from the button
	 */
	PresenterMenu presenterBar;
	private Layer overlayLayer;
	/**
	 * a warning label that pops up and is removed by the hide timer
	 */
	private HelpTooltip tooltip;
	/**
	 * the swing timer to remove the warning label, 3s
	 */
	private Timer hideTimer;
	private static final LayoutDimension TOOLTIP_MAX_WIDTH = LayoutDimension.PRESENTER_CONTROL_TOOLTIP_MAX_WIDTH;

	// handling figure interactions
	private DragHandle autoHider;

	public PresenterControlManager(Composite canvas, Figure contentPanel, DocumentViewerData session, EventDispatcher dispatcher) {
		this.session = session;

		// Order matters here. The menu and the drag handle are both given the button, so the
		// button is created first. The overlay layer creates the hide timer that showTooltip later
		// starts. The button starts hidden and becomes visible only after the mode is set to
		// NO_PRESENTER.
		registerListener(session, dispatcher);
		addButton(contentPanel, session);
		addPresenterBar(canvas, session, dispatcher);
		addOverlayLayer(contentPanel);
		addAutoHider(canvas, contentPanel);

		setPresenterMode(ViewerState.NO_PRESENTER);
		setButtonVisible(true);
	}

	private void addButton(Figure contentPanel, DocumentViewerData session) {
		button = new AutoHideHintFigure(session);
		button.setVisible(false);

		contentPanel.add(button, new AnchoredLocator(2));
	}

	private void addPresenterBar(Composite canvas, DocumentViewerData session, EventDispatcher dispatcher) {
		presenterBar = new PresenterMenu(canvas.getShell(), session, dispatcher, button, canvas);

		// Disposes the menu shell together with the canvas, skipping it if it is already disposed.
		canvas.addDisposeListener((DisposeEvent e) -> {
			if (this.presenterBar != null && !this.presenterBar.isDisposed()) {
				this.presenterBar.dispose();
			}
		});
	}

	/**
	 * add overlay layer in the eclipse2d root layer for warning label
	 * @param contentPanel
	 */
	private void addOverlayLayer(Figure contentPanel) {
		overlayLayer = new Layer();
		overlayLayer.setLayoutManager(new DelegatingLayout());
		overlayLayer.setVisible(true);
		// Stretches the layer over the whole content panel so tooltip coordinates are relative to
		// it; with no parent yet, nothing is set.
		contentPanel.add(overlayLayer, (Locator) (IFigure figure) -> {
			// cover the whole parent
			if (figure.getParent() != null) {
				figure.setBounds(figure.getParent().getBounds());
			}
		});
		// javax.swing.Timer fires on the Swing event thread rather than the SWT one, so the
		// callback goes through removeTooltipLater.
		hideTimer = new Timer(3000, (e) -> {
			removeTooltipLater();
		});
		hideTimer.setRepeats(false);
	}

	private void addAutoHider(Composite canvas, Figure contentPanel) {
		autoHider = new PresenterControlAutoHider(this, canvas, button, contentPanel);
		autoHider.addListeners();
	}

	private void registerListener(DocumentViewerData session, EventDispatcher dispatcher) {
		dispatcher.addListener(new PresenterRequestListener(session, this), 1, 402, 417, 425);
	}

	/**
	 * set custom notice bar visibility
	 */
	protected void setButtonVisible(boolean visible) {
		// Display.getCurrent() is null off the SWT UI thread, where figures must not be touched
		// directly.
		if (Display.getCurrent() == null) {
			SwtUtils.runOnUi(() -> {
				updateButtonVisibility(visible);
			}, true);
		} else {
			updateButtonVisibility(visible);
		}
	}

	private void updateButtonVisibility(boolean visible) {
		LOGGER.info("Showing presenter control button: {}", visible);
		button.setVisible(visible);

		// Every visibility change, whether showing or hiding, also clears a pending organiser
		// hint.
		if (session.isOrganiserHintPending()) {
			session.clearOrganiserHintPending();
		}
	}

	/**
	 * checks whether the point is handled by the presenter control button
	 *
	 * @param point the point to be inspected
	 * @return true if the button is pressed or the visible button contains the point
	 */
	public boolean containsPoint(Point point) {
		// While the button is pressed any point counts, so a drag that leaves the button still
		// belongs to it.
		return this.autoHider.isPressed() || (button.isVisible() && button.containsPoint(point.x, point.y));
	}

	protected DocumentViewerData getSession() {
		return this.session;
	}

	protected void setPresenterMode(ViewerState state) {
		session.setViewerStyle(state);
		if (Display.getCurrent() == null) {
			SwtUtils.runOnUi(() -> {
				this.button.showContent(state);
			}, true);
		} else {
			this.button.showContent(state);
		}
	}

	public AutoHideHintFigure getButton() {
		return this.button;
	}

	/**
	 * show the presenter bar, or update it when a request or handover is in progress
	 */
	protected void updateButtonState() {
		// Opens the menu only when it is hidden, no handover is running and no request is active
		// (or requests are disabled). Otherwise a running request shows the requesting view, or
		// else a handover shows the handing-over view. For example, a visible menu with neither
		// running does nothing.
		if ((getSession().isRequestDisabled() || !getSession().isRequesting()) && !presenterBar.isVisible() && !getSession().isHandingOver()) {
			presenterBar.showMenu();
		} else {
			if (getSession().isRequesting()) {
				presenterBar.showRequesting();
			} else if (getSession().isHandingOver()) {
				presenterBar.showHandingOver();
			}
		}
	}

	protected void requestHide() {
		if (Display.getCurrent() == null) {
			SwtUtils.runOnUi(this::hideIfVisible, true);
		} else {
			hideIfVisible();
		}
	}

	private void hideIfVisible() {
		if (presenterBar.isVisible()) {
			this.presenterBar.hideMenu();
		}
	}

	/**
	 * show a warning label at a fixed location and text
	 * @param text
	 */
	protected void showTooltip(String text) {
		if (Display.getCurrent() == null) {
			SwtUtils.runOnUi(() -> {
				showTooltipNow(text);
			}, true);
		} else {
			showTooltipNow(text);
		}
	}

	private void showTooltipNow(String text) {
		// Replaces any tooltip already shown, which also stops its timer, so only one warning is
		// on screen.
		removeTooltip();

		// Measured text width plus 15, capped at the configured maximum. For example, text
		// measuring 300 gives 315, capped to 250 when the maximum is 250.
		int tooltipWidth = SwtUiUtils.measureTextWidth(text, HelpTooltip.fontSupplier.get()) + 15;

		tooltip = new HelpTooltip();
		tooltip.setTextWidth(() -> {
			return Math.min(tooltipWidth, TOOLTIP_MAX_WIDTH.getDimension());
		});
		tooltip.setText(text);
		tooltip.setVisible(true);

		Locator locator = (IFigure figure) -> {
			org.eclipse.draw2d.geometry.Point location = computeTooltipLocation(figure);
			if (location != null) {
				figure.setVisible(true);
				figure.setLocation(location);
			} else {
				figure.setVisible(false);
			}
		};
		overlayLayer.add(tooltip, locator);
		// Started after every show and not repeating, so the tooltip goes after 3 seconds unless
		// it is replaced first.
		hideTimer.start();
	}

	protected org.eclipse.draw2d.geometry.Point computeTooltipLocation(IFigure figure) {
		ToolbarPanel controlPanel = findPresenterControl();
		if (controlPanel != null) {
			Control control = controlPanel.getHelpButton();
			int midTipWidth = tooltip.getTextWidth() / 2;
			int arrowWidth = tooltip.getArrowWidth() / 2;
			int tipBorderWidth = tooltip.getBorderWidth();
			int delta = (getSession().isSideViewerShown() ? NewViewerScreen.sideViewerWidthKey.getValue() : 0);

			Rectangle controlBounds = control.getBounds();
			Rectangle barBounds = control.getParent().getBounds();
			org.eclipse.draw2d.geometry.Rectangle tooltipBounds = figure.getParent().getBounds();

			int midControlWidth = controlBounds.width / 2;
			// Help-button centre in the overlay's coordinates, shifted left by the side viewer
			// width when that is shown.
			int pointx = controlBounds.x + barBounds.x + midControlWidth - tooltipBounds.x - delta;
			// arrowWidth is already halved here. When the button is too far left to fit half the
			// arrow plus the border, null makes the locator hide the tooltip.
			if (pointx + midControlWidth < arrowWidth + tipBorderWidth) {
				// do not draw because not large enough to show arrow
				return null;
			}

			int pointy = tooltipBounds.y + 1;
			if (getSession().isToolbarVisible()) { // toolbar visible at the moment
				pointy += AbstractSearchToolbar.toolbarHeight;
			}

			// center the tooltip on the control, clamping it to the left edge
			int tipPoint = midTipWidth;
			int x = pointx - midTipWidth;
			// Normally the box is centred on the button with the tip mid-box. If the box would
			// start left of 0, it is pinned at 0 and the tip moves to the button centre plus the
			// border. For example, text width 200 and pointx 60 give x 0 and tip 60 + border;
			// pointx 300 gives x 200 and tip 100.
			if (pointx < midTipWidth) {
				tipPoint = pointx + tipBorderWidth;
				x = 0;
			}

			final int tipPosition = tipPoint;
			// The tip position is set on the tooltip field, not on the figure argument, as a side
			// effect of each layout.
			tooltip.setTipPosition(() -> tipPosition);

			return new org.eclipse.draw2d.geometry.Point(x, pointy);
		} else {
			return null;
		}
	}

	protected void removeTooltipLater() {
		if (Display.getCurrent() == null) {
			SwtUtils.runOnUi(this::removeTooltip, true);
		} else {
			removeTooltip();
		}
	}

	private void removeTooltip() {
		// Removes the tooltip only if it is still attached; the field keeps the old figure until
		// the next show replaces it.
		if (tooltip != null && tooltip.getParent() != null) {
			overlayLayer.remove(tooltip);
			if (hideTimer.isRunning()) {
				hideTimer.stop();
			}
		}
	}

	protected ToolbarPanel findPresenterControl() {
		AbstractSearchToolbar controlPanel = SwtUtils.getCurrentViewer().getViewerContext().getViewerToolbar();
		// Returns null when the current viewer's toolbar is not a ToolbarPanel; callers treat that
		// as having nothing to anchor to.
		return controlPanel instanceof ToolbarPanel ? (ToolbarPanel) controlPanel : null;
	}
}
