package com.tortaro.anywherepad.link;

import com.tortaro.PointAnimator;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.sidepage.SidePageListView;
import com.tortaro.anywherepad.sidepage.SidePageView;
import com.tortaro.anywherepad.ui.toolbar.LabeledComposite;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Arrow button at one end of the side page list. While it is held, it scrolls the list on a timer.
 * It disables itself when event 1025 reports that the list has reached the edge in its direction.
 */
public class SideNavigationButton extends LabeledComposite implements UiUpdatable, CodedListener {
	SidePageListView scrollContainer;
	private boolean enabled = true;
	private boolean mouseHeld = false;
	final ArrowDirection direction;

	public static final LayoutDimension buttonSize = NewViewerScreen.sideViewerWidthKey;
	public static final int navContainerHeight = Messages.getIntValue("side_viewer_nav_button.nav_container_height");
	// scroll helper
	PointAnimator scrollHelper;
	private EventDispatcher eventRegistry;
	private Timer holdTimer;
	private TimerTask holdTask;

	public SideNavigationButton(Composite parent, int style, SidePageListView scrollContainer, ArrowDirection direction, EventDispatcher eventRegistry) {
		super(parent, style);
		this.scrollContainer = scrollContainer;
		this.direction = direction;
		this.eventRegistry = eventRegistry;
		scrollHelper = new PointAnimator(scrollContainer);
		enable();

		// layout
		layoutButton();

		// register event listeners
		registerListeners();
		registerViewerEvents();

		registerForUpdates();
		refresh();
	}

	private void layoutButton() {
		GridData gd = SwtUiUtils.createGridData(0, 0, false, false);
		gd.horizontalAlignment = SWT.CENTER;
		gd.widthHint = buttonSize.getDimension();
		gd.heightHint = navContainerHeight;
		this.setLayoutData(gd);
		int buttonWidth = buttonSize.getDimension();
		int imageWidth = direction.getNormalImage().getImage().getBounds().width;
		// Centers the arrow image. For example, a 60 px button with a 20 px image gives a 20 px
		// left margin.
		int leftMargin = (buttonWidth - imageWidth) / 2;
		setMarginLeft(leftMargin);
	}

	private void registerListeners() {
		this.addListener(SWT.MouseDown, e -> {
			if (enabled) {
				// begin scrolling the view towards the direction of the arrow
				mouseHeld = true;
				// Any running timer is stopped first, so repeated presses never leave two timers
				// scrolling at once.
				stopHoldTimer();
				holdTask = new NavigationHoldTask(this);
				// The timer is a daemon thread, so it does not keep the JVM alive. The first tick
				// runs immediately, then every 170 ms until release, dispose or disable.
				holdTimer = new Timer("Side Navigation Button Mouse Hold Timer", true);
				holdTimer.schedule(holdTask, 0, 170);
				updateImage();
			}
		});
		// stop scrolling and return button to normal
		this.addListener(SWT.MouseUp, e -> {
			mouseHeld = false;
			updateImage();
			stopHoldTimer();
		});
		// stop scrolling when disposing the button
		this.addDisposeListener(e -> {
			stopHoldTimer();
		});
	}

	/**
	 * Can be called repeatedly. It does nothing when no timer is running.
	 */
	private void stopHoldTimer() {
		if (holdTimer != null) {
			holdTimer.purge();
			holdTimer.cancel();
			holdTimer = null;
			if (holdTask != null)
				holdTask.cancel();
		}
	}

	private void registerViewerEvents() {
		// mark side bar (dis/en)abled when it is scrolled to the top/bottom
		eventRegistry.addListener(this, 1025);
		// stop listening for scroll events once the button is disposed
		this.addDisposeListener(e -> {
			eventRegistry.removeListener(this, 1025);
		});
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void enable() {
		enabled = true;
		updateImage();
		setEnabled(true);
	}

	public void disable() {
		enabled = false;
		updateImage();
		setEnabled(false);
		// Stopping the timer here ends a held scroll as soon as the edge is reached, even before
		// the mouse is released.
		stopHoldTimer();
	}

	private void updateImage() {
		if (enabled) {
			if (mouseHeld) {
				// highlight button
				setImage(direction.getSelectedImage().getImage());
			} else {
				setImage(direction.getNormalImage().getImage());
			}
		} else {
			// show button as disabled
			setImage(direction.getDisabledImage().getImage());
		}
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		// 1025: the viewer screen was scrolled
		if (event.getType() == 1025) {
			// The extra value must be a non-null Integer holding the scroll offset, since it is
			// unboxed into int parameters.
			Integer scrollY = (Integer) event.getExtra();
			boolean detectedEdge = false;
			if (direction.isUp()) {
				detectedEdge = isAtTop(scrollY);
			} else {
				detectedEdge = isAtBottom(scrollY);
			}

			// enable and disable run only when the state actually changes, so the image is not
			// reset on every scroll event.
			if (detectedEdge) {
				// the scrolled view has reached the end; disable the button
				if (enabled) {
					disable();
				}
			} else {
				// the scrolled view has not reached the end; re-enable the button
				if (!enabled) {
					enable();
				}
			}
		}
	}

	private boolean isAtTop(int scrollY) {
		// At the top means offset 0 with the first child showing page 0. The page figure must have
		// at least one child.
		SidePageView firstThumbnailView = (SidePageView) scrollContainer.getContentFigure().getChildren().get(0);
		return scrollY == 0 && firstThumbnailView != null && firstThumbnailView.getPageIndex() == 0;
	}

	/**
	 * For example, offset 700 plus client height 300 equals a maximum of 1000. The last child must
	 * also show the document's last page.
	 */
	private boolean isAtBottom(int scrollY) {
		List children = scrollContainer.getContentFigure().getChildren();
		SidePageView lastPageView = (SidePageView) children.get(children.size() - 1);
		// at the bottom when the visible area ends at the scroll maximum
		return (scrollY + scrollContainer.getClientArea().height) == scrollContainer.getVerticalScrollBar().getMaximum() && lastPageView != null
		// check that the last page of the document is currently displayed in the side viewer
				&& lastPageView.getPageIndex() == scrollContainer.getDocumentModel().getLastPageIndex();
	}

	@Override
	public void registerForUpdates() {
		WidgetRefreshRegistry.register(this);
		addDisposeListener(e -> {
			WidgetRefreshRegistry.unregister(this);
		});
	}

	@Override
	public void refresh() {
		setBackground(SidePageListView.highlightColor.getColor());
	}
}
