package com.tortaro.anywherepad.resolution.vote;

import com.tortaro.anywherepad.link.AutoHideHintFigure;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Controller of the presenter control figure shown on the document viewer.
 */
public class PresenterControl {

	/**
	 * Same distance as the drag margin used in installListeners.
	 */
	private static final int GAP = AutoHideHintFigure.PADDING * 2;

	private final DocumentViewerData viewerData;

	PresenterControlFigure figure;

	Layer layer;

	private Locator locator;
	PageViewer layerSource;
	/**
	 * The pending page to go back to, or -1 when there is none.
	 */
	private int pendingPage;
	private boolean dragged;

	public PresenterControl(DocumentViewerData viewerData, EventDispatcher dispatcher, Layer layer,
			PageViewer layerSource) {
		this.viewerData = viewerData;
		this.layer = layer;
		this.layerSource = layerSource;

		dragged = false;

		// no pending page yet
		clearPendingPage();

		// Listeners are installed on the figure, so it must be created first.
		createComponents();
		initDispatch(dispatcher);
	}

	/**
	 * Creates the figure and its locator.
	 */
	private void createComponents() {
		figure = new PresenterControlFigure(viewerData);
		locator = new PresenterControlLocator(this);

	}

	public void setPendingPage(int n) {
		pendingPage = n;
	}

	public void clearPendingPage() {
		pendingPage = -1;
	}

	public int getPendingPage() {
		return pendingPage;
	}

	/** Clears the presenter's count (see clearPendingPage). */
	public void reset() {
		clearPendingPage();
	}

	/** The count the presenter holds (see getPendingPage). */
	public int getVoteCount() {
		return getPendingPage();
	}

	/** Turns the presenter on or off: its figure is attached or taken off (see setDragged). */
	public void setEnabled(boolean enabled) {
		setDragged(enabled);
	}

	/** Shows the button with the given action (see setMode). */
	public void setAction(VoteAction action) {
		setMode(action);
	}

	/**
	 * Handles a click on the presenter control.
	 */
	final void handleClick() {
		// Disabled until setFigureAttached runs again. In BACK_TO_DOCUMENT with no pending page,
		// nothing else happens here.
		figure.setEnabled(false);

		final int pendingPage = getPendingPage();
		// only handles back to document action in viewer ( one way )
		if (getMode() == VoteAction.BACK_TO_DOCUMENT && pendingPage > 0) {
			clearPendingPage();
			getPresenterFigure().setPresenterPage(pendingPage);
		} else if (getMode() == VoteAction.CAST_MY_VOTE) {

			// The new mode comes from the viewer data's vote action.
			setMode(getPresenterFigure().getVoteAction());

			// always set presenter page to 0 when entering vote mode
			getPresenterFigure().setPresenterPage(0);
		}
	}

	/**
	 * Registers with the event dispatcher and installs the mouse listeners.
	 * 
	 * @param dispatcher
	 *            Event dispatcher
	 */
	private void initDispatch(final EventDispatcher dispatcher) {
		registerVoteChange(dispatcher);
		installListeners();
	}

	/**
	 * Registers for the event dispatcher with the dispatcher passed in.
	 * 
	 * @param dispatcher
	 *            Event dispatcher
	 */
	private void registerVoteChange(final EventDispatcher dispatcher) {
		// The listener keeps a reference back to this control.
		dispatcher.addListener(new VoteChangeListener(this), 300);
	}

	private void setFigureAttached(boolean attached) {
		if (attached) {
			// The locator places the figure each time the layer lays it out.
			layer.add(figure, locator);
		} else {
			// Detaching is skipped when the figure is already unparented.
			if (figure.getParent() != null) {
				figure.getParent().remove(figure);
			}
		}

		// Re-enables the figure on both attach and detach, undoing handleClick.
		figure.setEnabled(true);
	}

	private void installListeners() {
		// handles click on the presenter control
		figure.addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(org.eclipse.draw2d.MouseEvent me) {
				// Here dragging means the button went down on the figure. Pressed becomes true
				// once it moves, so release counts as a click only without movement.
				figure.setDragging(true);
			}

			@Override
			public void mouseReleased(org.eclipse.draw2d.MouseEvent me) {
				// A press followed by any drag is not a click.
				if (figure.isDragging() && !figure.isPressed()) {
					handleClick();
				}

				figure.setPressed(false);
				figure.setDragging(false);
			}
		});

		figure.addMouseMotionListener(new MouseMotionListener.Stub() {
			@Override
			public void mouseDragged(org.eclipse.draw2d.MouseEvent me) {
				if (figure.isDragging()) {
					figure.setPressed(true);

				} else {

					//nothing pressed
					layer.handleMouseDragged(me);
				}
			}
		});

		layerSource.addMouseMoveListener(new MouseMoveListener() {

			private int margin = AutoHideHintFigure.PADDING * 2;

			@Override
			public void mouseMove(MouseEvent e) {

				//only drag when pressed is true
				if (figure.isPressed()) {

					int width = figure.getSize().width;
					int height = figure.getSize().height;

					// Centres the figure on the cursor, then keeps it at least margin from every
					// edge. Example: layer 800 wide, margin 10, width 150, e.x 790 gives x 715,
					// clamped to 640.
					Point point = new Point(e.x - width / 2, e.y - height / 2);

					//boundary for presenter control ( within document viewer page only )
					if (point.x < margin) {
						point.x = margin;
					} else if (point.x > layerSource.getSize().x - margin - width) {
						point.x = layerSource.getSize().x - margin - width;
					}

					if (point.y < margin) {
						point.y = margin;

					} else if (point.y > layerSource.getSize().y - margin - height) {
						point.y = layerSource.getSize().y - margin - height;
					}

					figure.setLocation(point);
				}
			}
		});
		layerSource.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {

			}

			@Override
			public void mouseUp(MouseEvent e) {
				//end of a drag
				if (figure.isPressed()) {

					// Ends a drag without treating it as a click.
					figure.setPressed(false);

				} else { //firing mouse released event (for draw2d figure)

					// Releases inside the figure become a draw2d release so the figure's
					// mouseReleased can detect a click.
					if (figure.getBounds().contains(e.x, e.y)) {
						layer.handleMouseReleased(new org.eclipse.draw2d.SwtMouseEvent(null, figure, e));
					}
				}

			}
		});
	}

	public void setDragged(final boolean dragged) {

		if (figure != null) {
			// Stored only when a figure exists.
			this.dragged = dragged;

			// A null current Display means this is not the SWT UI thread, so attaching is
			// marshalled onto it.
			if (Display.getCurrent() == null) {
				//run on SWT UI thread
				SwtUtils.runOnUi(new Runnable() {
					@Override
					public void run() {
						if (figure != null) {
							setFigureAttached(dragged);
						}
					}
				}, true);

			} else {
				setFigureAttached(dragged);
			}
		}
	}

	/**
	 * Shows the button with the specified mode.
	 */
	public void setMode(final VoteAction mode) {
		if (figure != null) {

			// Widget changes must run on the UI thread, so calls from other threads are marshalled
			// onto it.
			if (Display.getCurrent() != null) {
				figure.setMode(mode);

			} else {
				SwtUtils.runOnUi(new Runnable() {
					@Override
					public void run() {
						figure.setMode(mode);
					}
				}, true);
			}
		}
	}

	public VoteAction getMode() {
		return figure.getMode();
	}

	/** The action the button shows (see getMode, setAction). */
	public VoteAction getAction() {
		return getMode();
	}

	public boolean isDragged() {
		return dragged;
	}

	public DocumentViewerData getPresenterFigure() {
		return viewerData;
	}

	public PresenterControlFigure getFigure() {
		return figure;
	}

	/**
	 * the gap for the presenter control, which is used for calculating the location of the presenter's control button.
	 * 
	 * @return the gap
	 */
	static int getGap() {
		return GAP;
	}

}
