/*
 * A floating panel that is shown while the viewer data is in focus-setting state. It offers a send
 * button, a close button and instruction text. Send works out a page number and a document-space
 * frame, brings the main viewer to the focus star, sends the request through the client connection
 * and clears the setting flag. Close drops the star location and clears the flag. An inner
 * listener on viewer data events positions and shows or hides the panel, and resets the star's
 * location and page.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.focus.FocusInfo;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.listeners.DragMoveParentListener;
import com.tortaro.owlpad.ui.screen.BasicPadButton;
import com.tortaro.owlpad.ui.screen.BasicPadPanel;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.Box;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

public class ShareFocusDialog extends PadPanel {

	private static final long serialVersionUID = 545422585517731337L;

	public static final Dimension DIALOG_SIZE = new Dimension(180, 180);
	private static final Font DIALOG_FONT = new Font("Arial Unicode", Font.PLAIN, 12);
	
	/**
	 * Uses a null layout, so every child is placed by its own bounds.
	 */
	private PadPanel wrapperPanel;
	private BasicPadButton cancelButton;
	private BasicPadButton sendFocusButton;
	private ViewerData data;
	private ViewerEventManager eventManager;
	
	public ShareFocusDialog(ViewerData data, ViewerEventManager eventManager) {
		this.data = data;
		this.eventManager = eventManager;
		initializeComponents();
		initializeListeners();
	}
	
	private void initializeComponents() {
		setLayout(new BorderLayout());
		setOpaque(false);
		
		// Order matters: with a null layout, earlier children are painted above later ones. Adding
		// the contents and close button before the background keeps the frame image underneath
		// them.
		initializeWrapperPanel();
		initializeContentsPanel();
		initializeBGPanel();
	}
	
	private void initializeWrapperPanel() {
		wrapperPanel = new BasicPadPanel(null);
		wrapperPanel.setOpaque(false);
		wrapperPanel.setSize(DIALOG_SIZE);
		
		add(wrapperPanel, BorderLayout.CENTER);
	}
	
	private void initializeContentsPanel() {
		PadLabel starLabel = new PadLabel(UiUtils.getImageIcon("images/focus/icon_star.png"));
		starLabel.setOpaque(false);
		starLabel.setSize(DIALOG_SIZE.width, 30);
		
		PadLabel focusInstructionLabel = new PadLabel();
		focusInstructionLabel.setOpaque(false);
		focusInstructionLabel.setText(new StringBuilder().append("<html>")
				.append(ResourceUtils.getLabel("viewer.focus.instruction"))
				.append("</html>")
				.toString());
		focusInstructionLabel.setFont(DIALOG_FONT);
		focusInstructionLabel.setForeground(Color.WHITE);
		focusInstructionLabel.setVerticalAlignment(SwingConstants.TOP);
		focusInstructionLabel.setSize(DIALOG_SIZE.width, 35);
		
		sendFocusButton = new BasicPadButton(ResourceUtils.getLabel("viewer.focus.send_focus_request"), 
				UiUtils.getImageIcon("images/focus/btn_bg_black.png", 150, 20));
		sendFocusButton.setHorizontalTextPosition(SwingConstants.CENTER);
		sendFocusButton.setOpaque(false);
		sendFocusButton.setBorderPainted(false);
		sendFocusButton.setFocusable(false);
		sendFocusButton.setFocusPainted(false);
		sendFocusButton.setFont(DIALOG_FONT);
		sendFocusButton.setForeground(Color.WHITE);
		sendFocusButton.setUI(new BasicButtonUI());
		sendFocusButton.setSize(150, 20);
		// A fixed preferred and maximum size stop the vertical Box from stretching the button to
		// the full panel width.
		sendFocusButton.setPreferredSize(sendFocusButton.getSize());
		sendFocusButton.setMaximumSize(sendFocusButton.getSize());
		
		Box box = Box.createVerticalBox();
		
		starLabel.setAlignmentX(0.5f);
		box.add(starLabel);
		box.add(Box.createRigidArea(new Dimension(0, 15)));
		focusInstructionLabel.setAlignmentX(0.5f);
		box.add(focusInstructionLabel);
		box.add(Box.createRigidArea(new Dimension(0, 30)));
		sendFocusButton.setAlignmentX(0.5f);
		box.add(sendFocusButton);
		
		PadPanel panel = new BasicPadPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(box, BorderLayout.CENTER);
		// With a 180 by 180 dialog this gives 10, 15 at 160 by 165, leaving a margin inside the
		// frame image.
		panel.setBounds(10, 15, DIALOG_SIZE.width - 20, DIALOG_SIZE.height - 15);
		
		cancelButton = new BasicPadButton(UiUtils.getImageIcon("images/focus/btn_close.png", 30, 30));
		cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
		cancelButton.setOpaque(false);
		cancelButton.setBorderPainted(false);
		cancelButton.setFocusable(false);
		cancelButton.setFocusPainted(false);
		cancelButton.setFont(DIALOG_FONT);
		cancelButton.setForeground(Color.WHITE);
		cancelButton.setUI(new BasicButtonUI());
		// 180 - 35 = 145, so the 30 by 30 close button sits 5 pixels in from the top-right corner.
		cancelButton.setBounds(DIALOG_SIZE.width - 35, 5, 30, 30);
		
		wrapperPanel.add(panel);
		wrapperPanel.add(cancelButton);
	}
	
	private void initializeBGPanel() {
		PadLabel bgLabel = new PadLabel(UiUtils.getImageIcon("images/focus/focus_frame.png", DIALOG_SIZE.width, DIALOG_SIZE.height));
		bgLabel.setSize(DIALOG_SIZE.width, DIALOG_SIZE.height);
		
		PadPanel panel = new BasicPadPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(bgLabel, BorderLayout.CENTER);
		panel.setBounds(0, 0, DIALOG_SIZE.width, DIALOG_SIZE.height);
		
		wrapperPanel.add(panel);
	}
	
	private void initializeListeners() {
		addCancelListener();
		addSendFocusListener();
		addDragListener();
		addViewerDataEventListener();
	}
	
	private void addSendFocusListener() {
		sendFocusButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null star location means no star was placed: the current page is used and the
				// frame covers the whole page.
				ShareFocusInfo info = getData().getFocusStarInfo();
				Point focusStarLoc = info.getLocation();
				boolean hasFocusStar = focusStarLoc != null;
				int focusPageNo = hasFocusStar ? info.getPageNo() : getData().getPageNo();
				PageInfo pageInfo = getData().getPageInfo(focusPageNo);
				Dimension pageSize = getData().getPageInfo(focusPageNo).getSize();
				Rectangle focusVisibleFrame = null;
				
				ViewerInfo mainInfo = getData().getMainViewerInfo();
				if (hasFocusStar) {
					focusPageNo = info.getPageNo();
					Rectangle mainViewerVisbleRect = mainInfo.getViewerVisibleRect();
					Point p = mainViewerVisbleRect.getLocation();
					// Moves to the star's page when it differs from the current one. A speaker in
					// shared mode also gets the speaker page updated.
					if (getData().getPageNo() != focusPageNo ) {
						getData().setPageNo(focusPageNo);
						if (getData().isSharedMode() && getData().isSpeaker()) {
							getData().setSpeakerPageNo(focusPageNo);
						}
					}
					// Converts the star's document point to screen space at the current zoom, and
					// scrolls only if that point lies outside the visible rectangle.
					p = ZoomUtils.convertToScreenPoint(focusStarLoc, getData().getZoomScale());
					if (!mainViewerVisbleRect.contains(p)) {
						FocusInfo.scrollToPoint(getData(), p);
					}
					// When the page width can be shown whole, the frame is the full page in
					// document units.
					if (ShareFocusInfo.canDisplayFocusPageWidth(getData())) {
						focusVisibleFrame = new Rectangle(0, 0, pageSize.width, pageSize.height);
					} else {
						/* 确定focusVisibleFrame的x坐标 */
						int viewerVisibleX = mainInfo.getViewerVisibleX();
						int zoomedPageX = pageInfo.getMainX();
						// Example: visible x 100 and page x 40 give dx 60, so the frame starts 60
						// into the page. With page x 150, dx is -50, x clamps to 0 and the width
						// shrinks by 50.
						int dx = viewerVisibleX - zoomedPageX;
						int dxAbs = Math.abs(dx);
						
						int zoomedFocusVisibleRectX = Math.max(dx, 0);
						
						/* 确定focusVisibleFrame的y坐标 */
						int viewerVisibleY = mainInfo.getViewerVisibleY();
						int zoomedPageY = pageInfo.getMainY();
						// Same sign as dx: this is visible y minus page y, clamped at 0.
						int dy = viewerVisibleY - zoomedPageY;
						
						int zoomedFocusVisibleRectY = Math.max(dy, 0);
						
						
						/* 确定focusVisibleFrame的宽度 */
						int viewportWidth = mainInfo.getViewportWidth();
						// True when the page spans the whole viewport horizontally, so the full
						// viewport width is visible page.
						boolean viewportInMiddle = 
							zoomedPageX <= viewerVisibleX && 
							(zoomedPageX + pageInfo.getMainWidth()) >= (viewerVisibleX + viewportWidth);
						
						int zoomedFocusVisibleRectWidth = viewportInMiddle ? viewportWidth : (viewportWidth - dxAbs);
						
					
						// Height stays 0 here and is filled in after conversion to document units.
						Rectangle zoomedFocusVisibleFrame = new Rectangle(
								zoomedFocusVisibleRectX,
								zoomedFocusVisibleRectY,
								zoomedFocusVisibleRectWidth,
								0);
						
						focusVisibleFrame = ZoomUtils.convertToDocumentRect(zoomedFocusVisibleFrame, getData().getZoomScale());
						// Height keeps the page's proportions. A 300-wide frame on a 600-wide page
						// gives a ratio of 0.5, so an 800-high page yields 400.
						double widthRatio = focusVisibleFrame.getWidth() / pageInfo.getWidth();
						int focusVisibleRectHeight = (int) (pageInfo.getHeight() * widthRatio);
						focusVisibleFrame.setSize(focusVisibleFrame.width, focusVisibleRectHeight);
					}
				} else {
					focusVisibleFrame = new Rectangle(0, 0, pageSize.width, pageSize.height);
				}
				
				// The star location may be null here. The page number and frame are always set.
				OutgoingClientConnection.getClient().sendRequestFocus(
						getData().getMode().isLocal(),
						focusStarLoc, focusPageNo, focusVisibleFrame, AnywherePadAppUser.getInstance().getFullName());
				
				getData().setSettingFocus(false);
			}
		});
	}
	
	private void addCancelListener() {
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the location is cleared; the star's page number is left as it was.
				getData().getFocusStarInfo().setLocation(null);
				getData().setSettingFocus(false);
			}
		});
	}
	
	private void addDragListener() {
		MouseAdapter ma = new DragMoveParentListener(this);
		wrapperPanel.addMouseListener(ma);
		wrapperPanel.addMouseMotionListener(ma);
	}
	
	private void addViewerDataEventListener() {
		// Registers for exactly the four event types handled in the switch below.
		getEventManager().addViewerDataEventListener(new StateListener(), 407, 401, 1, 300);
	}
	
	private ViewerData getData() {
		return data;
	}
	
	private ViewerEventManager getEventManager() {
		return eventManager;
	}
	
	private class StateListener implements ViewerDataEventListener {

		@Override
		public void viewerDataChange(ViewerDataEvent ev) {
			
			switch (ev.getEventType()) {
			case 1:
				// Resets the star: null location and page -1.
				getData().getFocusStarInfo().setLocation(null);
				getData().getFocusStarInfo().setPageNo(-1);
				break;
			case 300:
				// Resets the star only when focus setting is not in progress, so a star being
				// placed survives this event.
				if (!getData().isSettingFocus()) {
					getData().getFocusStarInfo().setLocation(null);
					getData().getFocusStarInfo().setPageNo(-1);
				}
				break;
			case 401:
				// Acts only while focus setting is in progress, and also ends that state.
				if (getData().isSettingFocus()) {
					getData().getFocusStarInfo().setLocation(null);
					getData().getFocusStarInfo().setPageNo(-1);
					getData().setSettingFocus(false);
				}
				break;
			case 407:
				// Unboxes both values; returns when nothing changed so the panel is not
				// repositioned.
				boolean settingFocus = (Boolean)ev.getNewValue();					
				if (settingFocus == (Boolean) ev.getOldValue()) {
					return;
				}
				
				if (settingFocus) {
					// Assumes the parent's child at index 1 is a NoticeBar; the cast fails
					// otherwise.
					NoticeBar noticeBar = (NoticeBar) getParent().getComponent(1);
					// Top-right placement: an 800-wide viewport gives x = 800 - 180 - 5 = 615. y
					// is 5, plus the notice bar's height when it is visible.
					int x = getData().getMainViewerInfo().getViewportWidth()
							- DIALOG_SIZE.width - 5;
					int y = 5 + (noticeBar.isVisible() ? (int)noticeBar.getPreferredSize().getHeight() : 0);
					setBounds(x, y, DIALOG_SIZE.width, DIALOG_SIZE.height);
					revalidate();
				}
				setVisible(settingFocus);
				break;
			default:
				break;
			}
		}
		
	}
}
