/*
 * Builds the toolbar button that exits the current meeting or document, showing its caption and
 * exit icon through a child PadLabel rather than through the button's own text and icon. The
 * constructor styles the button, and initAgendaName then copies that styling onto the label. After
 * that, setForeground and setText forward changes to the label. getPreferredSize caps the width to
 * the space the parent ViewerToolbar leaves beside its button bar. processEvent holds back mouse
 * presses and replays press and release together when the mouse is released.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;
import com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Allows the user to exit the meeting or document.
 * 
 */
public class ExitMeetingButton extends ViewerToolbarButton {

	/** standard UID */
	private static final long serialVersionUID = -9145344186366488308L;
	
	/**
	 * Used only to report a failed width calculation in getPreferredSize.
	 */
	private static final Log logger = LogFactory.getLog(ExitMeetingButton.class);

	/*
	 * The agenda name is shown in a label added inside the button.
	 */
	String label = "Meeting Information";
	/**
	 * Stays null until initAgendaName runs, so overrides called earlier in construction must check
	 * for null.
	 */
	PadLabel agendaName;

	// the margin before the left side of the agendaName
	private final int margin = 5;

	/**
	 * Basic constructor
	 * 
	 * @param data
	 *            The ViewerData of this button
	 */
	public ExitMeetingButton(ViewerEventManager eventManager, ViewerData data) {
		super(eventManager, data);

		// set the tooltip
		setToolTipText(getData().isMeeting() ? "viewer.tooltip.exit_meeting"
				: "viewer.tooltip.exit_document");

		setHorizontalAlignment(SwingConstants.LEFT);

		// Runs while agendaName is still null, so the override only updates the button itself
		// here; initAgendaName later copies this colour onto the label.
		setForeground(Color.WHITE);

		// Adjust size of the font
		setFont(new Font(getFont().getFontName(), getFont().getStyle(), 16));

		// Must come after the font and foreground are set, because the label reads both from the
		// button.
		initAgendaName();

	}

	private void initAgendaName() {

		agendaName = new PadLabel();
		agendaName.setFont(new Font("Arial Helvetica", getFont().getStyle(), 16));
		agendaName.setForeground(getForeground());
		agendaName.setHorizontalAlignment(SwingConstants.LEFT);
		agendaName.setAlignmentX(LEFT_ALIGNMENT);
		agendaName.setIcon(ToolbarUtils.ICON_VIEWER_EXIT);
		agendaName.setIconTextGap(margin);
		agendaName.setText(label);
		// The caption and exit icon live on this child, and getIcon returns null, so the button
		// draws no icon of its own.
		add(agendaName);

	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		// Guards the calls made during the constructor, before the label exists.
		if (agendaName != null) {
			agendaName.setForeground(fg);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// The height from the superclass is kept; only the width is replaced below.
		Dimension preferredSize = super.getPreferredSize();

		try {

			// A parent that is not a ViewerToolbar, or a missing parent, throws here, and the
			// catch then returns the superclass size unchanged.
			Container buttonBar = ((ViewerToolbar) getParent()).getButtonBar();
			// Example: parent 800 wide with a 600-wide button bar gives 800 - (600 + 5) = 195.
			int maxSize = getParent().getWidth() - (buttonBar.getWidth() + margin);

			// Example: a 150-wide label gives 155, or 195 on Mac because of the extra 40.
			int contentWidth = agendaName.getPreferredSize().width + margin
					+ (AnywherePadEngine.isMac() ? 40 : 0);

			// Takes the smaller of content width and available space, so 155 against 195 yields
			// 155.
			preferredSize.width = contentWidth > maxSize ? maxSize : contentWidth;
		} catch (Exception e) {
			logger.error("Did not successfully get agendaName preferred size...");
		}

		return preferredSize;
	}

	@Override
	public void setText(String text) {
		// Remembered even before the label exists.
		label = text;

		if (agendaName != null) {
			agendaName.setText(label);
			getPreferredSize();
		}
	}

	@Override
	protected void processEvent(AWTEvent e) {
		// The press is not passed to the superclass, so neither listeners nor the default handling
		// see it at press time.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			// Skip the press; listeners get both press and release on release.
			return;
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			// Each registered listener gets both calls in turn, with the release event standing in
			// for the press.
			for (MouseListener m : getMouseListeners()) {
				m.mousePressed((MouseEvent) e);
				m.mouseReleased((MouseEvent) e);
			}
			// The release is not forwarded to the superclass either.
			return;
		} else {
			super.processEvent(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.AbstractButton#getIcon()
	 */
	@Override
	public Icon getIcon() {
		return null;
	}

	/**
	 * @return the state listener for this button
	 */
	@Override
	protected ActionStateListener createStateListener() {
		return new LeaveMeetingItemStateListener();
	}

}
