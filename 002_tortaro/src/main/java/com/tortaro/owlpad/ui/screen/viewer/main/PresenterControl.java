/*
 * Draws a rounded status badge in the viewer that says whether the local user is presenting,
 * following the presenter or not following, and reacts to presenter-related events. A
 * StateListener registered with the event manager receives mode, notice-bar and viewport-size
 * events. Notice-bar changes set the shared presenterMode field, swap mouse listeners and rewrite
 * the label. paintComponent then tints the corner and center images with the color for that mode.
 * While not following, a click on the badge jumps to the speaker's page and turns following on;
 * otherwise clicks are forwarded to the arrow button.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;
import com.tortaro.owlpad.ui.listeners.action.PassControlItemStateListener;
import com.tortaro.owlpad.ui.toolbar.viewer.PresenterArrowButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLayeredPane;

import org.apache.commons.lang.StringUtils;

public class PresenterControl extends PadPanel {

	private static final long serialVersionUID = -7494688449561681576L;

	/**
	 * Resource keys for the control-request dialog that ControlRequestThread shows through
	 * LeaveMeetingItemStateListener.optionsSWT.
	 */
	public static final String TEXT_DECLINE = "viewer.noticebar.btn_decline";

	public static final String TEXT_PASS = "viewer.noticebar.btn_pass_control";

	public static final String TEXT_MSG = "viewer.dialog.presenter.request";

	public static final String TEXT_TITLE = "viewer.presenter.title";

	/**
	 * Background tints picked by getPresenterColor from presenterMode and applied to the badge
	 * images in paintComponent.
	 */
	private final Color PRESENTOR_COLOR_BG = new Color(59, 173, 230);

	private final Color VIEWER_COLOR_BG = new Color(30, 30, 30);

	private final Color NOT_FOLLOWING_COLOR_BG = new Color(230, 30, 30);

	/**
	 * Text colors picked by getForegroundColor; only PRESENTER gets the dark text, and every other
	 * mode uses white.
	 */
	private final Color PRESENTER_COLOR_TEXT = new Color(34, 78, 102);

	private final Color VIEWER_COLOR_TEXT = Color.WHITE;

	private final PadPanel messagePanel;

	private final PadLabel messageLabel;

	private final PresenterArrowButton downArrow;

	/**
	 * Attached to the panel and label only while in NOT_FOLLOWING, so a click turns following back
	 * on.
	 */
	private final MouseAdapter clickToFollowAdapter;

	/**
	 * Attached while the arrow button is a child of the panel, so pressing anywhere on the badge
	 * acts like pressing the arrow.
	 */
	private final MouseAdapter clickDownArrow;

	private final ViewerData data;

	/**
	 * Shared state read by painting, text color, truncation length and cursor choice; starts as
	 * VIEWER and is changed only by the StateListener update methods.
	 */
	private PresenterMode presenterMode;

	private BufferedImage center;

	private BufferedImage topLeft;

	private BufferedImage topRight;

	private BufferedImage bottomLeft;

	private BufferedImage bottomRight;

	/**
	 * Edge length in pixels of each corner tile, and also the inset used by the two center strips.
	 */
	private final int imageSize = 4;

	public PresenterControl(ViewerData data, ViewerEventManager eventManager) {
		this.data = data;
		presenterMode = PresenterMode.VIEWER;
		// panel
		setSize(200, 35);
		setOpaque(false);
		// label
		messageLabel = new PadLabel();
		messageLabel.setSize(150, 30);
		messageLabel.setFont(UiUtils.getAwtFont(Font.BOLD, 12));
		downArrow = new PresenterArrowButton(eventManager, data);

		messagePanel = new PadPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		messagePanel.setOpaque(false);
		messagePanel.add(messageLabel);

		add(messagePanel, BorderLayout.CENTER);
		add(downArrow, BorderLayout.EAST);

		clickToFollowAdapter = getClickToFollowMouseAdapter();
		clickDownArrow = getClickDownArrowMouseAdapter();
		// Registers for mode, notice-bar and viewport-size events only; all later state changes
		// arrive through this listener.
		addPresenterControlListener(eventManager);

		// now it's only for public speaker and public viewer
		setVisible(getData().getMode().isPublic());

		// The casts assume UiUtils.getImage returns BufferedImage instances, because
		// UiUtils.convertToColor is given them on every repaint.
		center = (BufferedImage) UiUtils.getImage("images/toolbar/menu/bar_center.png");
		topLeft = (BufferedImage) UiUtils.getImage("images/toolbar/menu/bar_top_left.png");
		topRight = (BufferedImage) UiUtils.getImage("images/toolbar/menu/bar_top_right.png");
		bottomLeft = (BufferedImage) UiUtils.getImage("images/toolbar/menu/bar_bottom_left.png");
		bottomRight = (BufferedImage) UiUtils.getImage("images/toolbar/menu/bar_bottom_right.png");
	}

	/**
	 * Draws four tinted corner tiles plus two overlapping center strips. For a 200x35 panel the
	 * corners go at (0,0), (196,0), (0,31) and (196,31), one strip is 192x35 at x=4 and the other
	 * is 200x27 at y=4. Together they cover everything except the corner squares, which the corner
	 * tiles fill.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Color color = getPresenterColor();

		int left = 0;
		int top = 0;
		int width = getWidth();
		int height = getHeight();
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		int x = left;
		int y = top;
		int right = x + width - imageSize;
		int bottom = y + height - imageSize;
		// top left images
		((Graphics2D) g).drawImage(UiUtils.convertToColor(topLeft, red, green, blue), x, y, imageSize, imageSize, null);
		// top right images
		((Graphics2D) g).drawImage(UiUtils.convertToColor(topRight, red, green, blue), right, y, imageSize, imageSize, null);
		// bottom left images
		((Graphics2D) g).drawImage(UiUtils.convertToColor(bottomLeft, red, green, blue), x, bottom, imageSize, imageSize, null);
		// bottom right images
		((Graphics2D) g).drawImage(UiUtils.convertToColor(bottomRight, red, green, blue), right, bottom, imageSize, imageSize, null);
		// center images
		((Graphics2D) g).drawImage(UiUtils.convertToColor(center, red, green, blue), x + imageSize, y, width - 2 * imageSize,
				height, null);
		((Graphics2D) g).drawImage(UiUtils.convertToColor(center, red, green, blue), x, y + imageSize, width, height
				- 2 * imageSize, null);
	}

	private void addPresenterControlListener(ViewerEventManager eventManager) {
		eventManager.addViewerDataEventListener(new StateListener(), //
				ViewerDataEvent.MODE_CHANGE, // mode
				ViewerDataEvent.NOTICE_BAR_MODE_CHANGE, // notice bar mode
				ViewerDataEvent.MAIN_VIEWPORT_SIZE_CHANGE); // viewport size
	}

	public enum PresenterMode {
		PRESENTER,
		VIEWER,
		NOT_FOLLOWING;
	}

	private class StateListener implements ViewerDataEventListener {

		/**
		 * This first instance is never started, so isAlive() is false and the first
		 * CONTROL_REQUEST event starts a fresh thread.
		 */
		private PresenterControl.StateListener.ControlRequestThread controlRequestThread = new ControlRequestThread();

		public StateListener() {
		}

		@Override
		public void viewerDataChange(ViewerDataEvent ev) {
			switch (ev.getEventType()) {
			case ViewerDataEvent.MODE_CHANGE: {
				doModeChange(ev);
				break;
			}
			case ViewerDataEvent.NOTICE_BAR_MODE_CHANGE: {
				noticeBarModeChange(ev);
				break;
			}
			case ViewerDataEvent.MAIN_VIEWPORT_SIZE_CHANGE: {
				doViewportSizeChange();
				break;
			}

			default:
				break;
			}
		}

		/**
		 * Changes presenterMode, listeners and text according to the new notice-bar mode, then
		 * repaints so the new tint shows and tells the arrow whether the user is now the
		 * presenter.
		 */
		public void noticeBarModeChange(ViewerDataEvent ev) {
			NoticeBarMode noticeBarMode = (NoticeBarMode) ev.getNewValue();
			switch (noticeBarMode) {
			case NONE:
				updateToNone();
				break;
			case PUBLIC_VIEWER: {
				updateToPublicViewer();
				break;
			}
			case PUBLIC_SPEAKER: {
				updateToPublicSpeaker();
				break;
			}
			case CONTROL_REQUEST: {
				updateToControlRequest();
				break;
			}
			// Following resolves to the speaker or viewer look depending on the local user's role.
			case FOLLOWING: {
				if (getData().isSpeaker()) {
					updateToPublicSpeaker();
				} else {
					updateToPublicViewer();
				}
				break;
			}
			// not following
			case NOT_FOLLOWING: {
				updateToNotFollowing();
				break;
			}
			default:
				break;
			}

			repaint();
			downArrow.setPresenter(PresenterMode.PRESENTER.equals(presenterMode));
			downArrow.repaint();
		}

		/**
		 * Undoes the not-following layout. It must run before callers assign presenterMode,
		 * because it checks the previous mode to decide whether to restore the 35-pixel height and
		 * re-add the arrow.
		 */
		private void updateToFollowing() {
			if (PresenterMode.NOT_FOLLOWING.equals(presenterMode)) {
				setSize(getWidth(), 35);
				add(downArrow, BorderLayout.EAST);
			}

			// Removing before adding leaves exactly one registration, because AWT components
			// accept the same listener more than once.
			for (Component c : getComponents()) {
				if (c instanceof PresenterArrowButton) {
					updateMouseListener(clickDownArrow, false, PresenterControl.this, messageLabel);
					updateMouseListener(clickDownArrow, true, PresenterControl.this, messageLabel);
					break;
				}
			}

			updateMouseListener(clickToFollowAdapter, false, PresenterControl.this, messageLabel);
		}

		/**
		 * Sets the mode first so that updateText uses the longer 50-character limit. The panel
		 * also grows to 50 pixels tall once the arrow is removed.
		 */
		private void updateToNotFollowing() {
			presenterMode = PresenterMode.NOT_FOLLOWING;

			remove(downArrow);
			setSize(getWidth(), 50);
			updateMouseListener(clickDownArrow, false, PresenterControl.this, messageLabel);
			updateMouseListener(clickToFollowAdapter, false, PresenterControl.this, messageLabel);
			updateMouseListener(clickToFollowAdapter, true, PresenterControl.this, messageLabel);

			updateText("viewer.presenter.follow", getData().getSpeakerName());

		}

		/**
		 * Adds or removes the same adapter on every component given.
		 */
		private void updateMouseListener(MouseAdapter mouseAdapter, boolean willAdd, Component... cmp) {
			for (Component c : cmp) {
				if (willAdd) {
					c.addMouseListener(mouseAdapter);
				} else {
					c.removeMouseListener(mouseAdapter);
				}
			}
		}

		/**
		 * Only one dialog thread runs at a time. Requests that arrive while it is alive are not
		 * lost, because its loop keeps polling the pending queue.
		 */
		private void updateToControlRequest() {
			if (controlRequestThread.isAlive()) {
				return;
			}

			controlRequestThread = new ControlRequestThread();
			controlRequestThread.start();
		}

		private void updateToPublicViewer() {
			updateToFollowing();
			presenterMode = PresenterMode.VIEWER;

			updateText("viewer.presenter.viewer", getData().getSpeakerName());
		}

		private void updateToPublicSpeaker() {
			updateToFollowing();

			presenterMode = PresenterMode.PRESENTER;

			updateText("viewer.presenter.presenter");
		}

		private void updateToNone() {
			updateToFollowing();
			presenterMode = PresenterMode.VIEWER;

			updateText("viewer.presenter.none");
		}

		/**
		 * Anchors the badge 250 pixels left of and 75 pixels above the bottom-right of the
		 * parent's visible area; a 1024x768 area puts it at (774, 693). The parent must be a
		 * JLayeredPane.
		 */
		private void doViewportSizeChange() {
			JLayeredPane parent = (JLayeredPane) getParent();
			int x = parent.getVisibleRect().width;
			int y = parent.getVisibleRect().height;
			setLocation(x - 250, y - 75);
			repaint();
		}

		/**
		 * Unlike the constructor, which shows the badge only in public modes, any non-library mode
		 * makes it visible here.
		 */
		private void doModeChange(ViewerDataEvent ev) {
			ViewerMode mode = (ViewerMode) ev.getNewValue();
			setVisible(!mode.isLibrary());
		}

		private class ControlRequestThread extends Thread {

			@Override
			public void run() {
				// Shows one dialog per pending request until none remain. Option 1 rejects the
				// request at the head of the queue; option 10 passes control to it and clears the
				// rest. Any other result pops nothing, so the same request is shown again.
				while (getData().hasPendingControlRequest()) {
					AnywherePadEngine.setHasControlRequest(true);
					String deviceId = getData().getControlRequest();
					String requestor = getData().getAttendeeName(deviceId);
					Map<Integer, Object> options = new HashMap<Integer, Object>();
					options.put(1, TEXT_DECLINE);
					options.put(10, TEXT_PASS);
					int option = LeaveMeetingItemStateListener.optionsSWT(TEXT_MSG, TEXT_TITLE, options, requestor);

					// declined....
					if (option == 1) {
						AnywherePadEngine.setHasControlRequest(false);
						OutgoingClientConnection.getClient().sendRejectSpeakerRequest(getData().popControlRequest());
					} else if (option == 10) {
						AnywherePadEngine.setHasControlRequest(false);
						PassControlItemStateListener.passControl(getData(), getData().popControlRequest());
						getData().removeAllControlRequest();
					}
				}
			}
		}

	}

	public ViewerData getData() {
		return data;
	}

	/**
	 * Removes only the first "&nbsp;" and the first "<br>" from the message.
	 */
	private String cleanText(String msg) {
		msg = msg.replaceFirst("&nbsp;", "").replaceFirst("<br>", "");
		return msg;
	}

	/**
	 * The tooltip gets the full cleaned message, while the label gets a truncated copy wrapped in
	 * centered HTML and colored for the current mode.
	 */
	private void updateText(String label, Object... objs) {
		String msg = ResourceUtils.getLabel(label, objs);
		// update tooltip
		messageLabel.setToolTipText(cleanText(msg));
		// Thirty characters fit the normal badge; the taller not-following badge allows fifty.
		int truncatePoint = 30;
		if (PresenterMode.NOT_FOLLOWING.equals(presenterMode)) {
			truncatePoint = 50;
		}
		msg = truncateText(msg, truncatePoint);
		messageLabel.setText("<html><div align='center'>" + msg + "</div></html>");
		messageLabel.setForeground(getForegroundColor());
	}

	/**
	 * Cuts only when the text is more than one character past the limit. With a limit of 30, a
	 * 31-character text stays whole, while a 32-character text becomes its first 30 characters
	 * plus "...". A null or empty input returns "".
	 */
	private String truncateText(String txt, int truncatePoint) {
		if (txt != null) {
			if (txt.length() > (truncatePoint + 1)) {
				txt = txt.substring(0, truncatePoint) + "...";
			}
		}
		return StringUtils.defaultIfEmpty(txt, "");
	}

	private MouseAdapter getClickToFollowMouseAdapter() {
		return new MouseAdapter() {

			// Closes the speaker browser if it is open, then moves to the speaker's page. If the
			// speaker page number is 0, it uses the meeting cover page index, or 0 when that index
			// is -1; otherwise it uses the converted speaker page. Finally it turns following on.
			@Override
			public void mouseClicked(MouseEvent e) {
				// close open web
				if (getData().isSpeakerBrowserOpen()) {
					// The browser call runs through SWTUtils.execute rather than directly on this
					// AWT event thread.
					SWTUtils.execute(new Runnable() {
						@Override
						public void run() {
							BrowserUtils.openWebBrowser("", true);
						}
					}, true);
				}
				// switch to speaker page
				getData().setLocalPageNo(//
						getData().getSpeakerPageNo() == 0 ? (getData().getMeetingCoverPageIndex() == -1 ? 0 : getData()
								.getMeetingCoverPageIndex()) : getData().getConvertedSpeakerPageNo()//
				);

				// start followed
				getData().setFollowing(true);
			}

			// A hand cursor is shown only while not following, the one mode in which a click has
			// an effect.
			@Override
			public void mouseEntered(MouseEvent e) {
				if (PresenterMode.NOT_FOLLOWING.equals(presenterMode)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}
		};
	}

	/**
	 * Forwards presses on the panel or label to the arrow button, so the whole badge acts as the
	 * button.
	 */
	private MouseAdapter getClickDownArrowMouseAdapter() {
		return new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if (downArrow != null) {
					downArrow.doClick();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}
		};
	}

	/**
	 * PRESENTER and NOT_FOLLOWING have their own colors; VIEWER falls to the default branch.
	 */
	private Color getPresenterColor() {
		switch (presenterMode) {
		case PRESENTER:
			return PRESENTOR_COLOR_BG;
		case NOT_FOLLOWING:
			return NOT_FOLLOWING_COLOR_BG;
		default:
			return VIEWER_COLOR_BG;
		}
	}

	private Color getForegroundColor() {
		if (PresenterMode.PRESENTER.equals(presenterMode)) {
			return PRESENTER_COLOR_TEXT;
		}
		return VIEWER_COLOR_TEXT;
	}

}
