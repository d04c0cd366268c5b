/*
 * A gray, white-bordered panel with a lock icon and a localized message that starts hidden and
 * reacts to viewer data events. A visibility-change event shows or hides it, while mode and
 * speaker changes hide it unless the local user is the speaker. showPanel starts a background
 * thread that shows the panel through SwingUtils.invoke, sleeps two seconds, then hides it. The
 * volatile showThread field is shared by showPanel, hidePanel and those Runnables: each new call
 * interrupts the running thread and replaces or clears the field, so a superseded thread cannot
 * show the panel again.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Displays "locked" picture and message when user cannot participate in
 * presentation: if there are speaker or locked mode.
 */
public class LockedPanel extends PadPanel {
	private static final long serialVersionUID = -8772442121698064073L;

	private static final String PRESENTING_TEXT = "viewer.locked_panel.presenting";

	private static final Icon lockIcon = UiUtils.getImageIcon(
			"images/icon_lock_white.png", 34, 40);

	private PadLabel presentingLabel;

	/**
	 * MainComponentLayout reads these constants to center the panel, so the fixed size set in the
	 * constructor and the layout bounds stay equal.
	 */
	public static final int PANEL_WIDTH = AnywherePadEngine.isMac() ? 415 : 385;
	public static final int PANEL_HEIGHT = 75;

	private final Font PRESENTING_FONT = new Font("Arial Unicode", Font.PLAIN,
			16);

	/**
	 * Written by the threads that call showPanel and hidePanel, and read inside the Runnable
	 * handed to SwingUtils.invoke; volatile makes the identity check there see the latest thread.
	 */
	private volatile Thread showThread;

	private ViewerData data;
	private ViewerEventManager eventManager;

	public LockedPanel(ViewerData data, ViewerEventManager eventManager) {
		super(new BorderLayout(5, 5));

		this.data = data;
		this.eventManager = eventManager;

		setBorder(new CompoundBorder(new LineBorder(Color.WHITE),
				new EmptyBorder(10, 10, 10, 10)));
		setBackground(Color.GRAY);
		setSize(PANEL_WIDTH, PANEL_HEIGHT);
		// Preferred size is copied from the fixed size just set, for example 385 by 75, or 415 by
		// 75 on Mac.
		setPreferredSize(getSize());

		initComponents();
		initListeners();
	}

	private void initListeners() {
		eventManager.addViewerDataEventListener(new ViewerDataEventListener() {
			@Override
			public void viewerDataChange(ViewerDataEvent ev) {
				// The listener is registered for three event types; only
				// LOCKED_PANEL_VISIBILITY_CHANGE carries a Boolean, and MODE_CHANGE and
				// SPEAKER_CHANGE both fall to default.
				switch (ev.getEventType()) {
				case ViewerDataEvent.LOCKED_PANEL_VISIBILITY_CHANGE:
					Boolean locked = (Boolean) ev.getNewValue();
					// Auto-unboxing means a null new value would throw NullPointerException here.
					if (locked) {
						showPanel();
					} else {
						hidePanel();
					}
					break;
				default:
					// This branch only ever hides the panel; it stays as it is while the user is
					// the speaker.
					if (!data.isSpeaker()) {
						hidePanel();
					}
				}
			}
		}, ViewerDataEvent.LOCKED_PANEL_VISIBILITY_CHANGE, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.SPEAKER_CHANGE);
	}

	private void initComponents() {
		PadLabel lock = new PadLabel();
		lock.setIcon(lockIcon);

		add(lock, BorderLayout.WEST);

		PadPanel panel = new PadPanel(new BorderLayout(0, 0));
		panel.setOpaque(false);

		presentingLabel = new PadLabel(PRESENTING_TEXT);
		presentingLabel.setFont(PRESENTING_FONT);
		presentingLabel.setForeground(Color.WHITE);
		presentingLabel.setVerticalAlignment(SwingConstants.CENTER);

		// After the base UI computes the possibly clipped text, the full text becomes the tooltip
		// when it was clipped, and the tooltip is cleared when the whole text fits.
		presentingLabel.setUI(new BasicLabelUI() {
			@Override
			protected String layoutCL(final JLabel label,
					final FontMetrics fontMetrics, final String text,
					final Icon icon, final Rectangle viewR,
					final Rectangle iconR, final Rectangle textR) {
				String clippedText = super.layoutCL(label, fontMetrics, text,
						icon, viewR, iconR, textR);
				if (text == null || !text.equals(clippedText)) {
					label.setToolTipText(text);
				} else {
					label.setToolTipText(null);
				}
				return clippedText;
			}
		});

		panel.add(presentingLabel, BorderLayout.CENTER);

		panel.add(presentingLabel, BorderLayout.CENTER);

		add(lock, BorderLayout.WEST);
		add(panel, BorderLayout.CENTER);

		// Starts hidden; only showPanel makes it visible.
		setVisible(false);
	}

	public void showPanel() {
		// Interrupting a live thread ends its sleep with InterruptedException, so the older thread
		// skips its own hide step.
		if (showThread != null && showThread.isAlive()) {
			showThread.interrupt();
		}

		showThread = new Thread() {
			@Override
			public void run() {
				final Thread current = this;
				try {
					SwingUtils.invoke(new Runnable() {
						@Override
						public void run() {
							// Returns early if showPanel ran again or hidePanel cleared the field
							// before this Runnable ran, so a stale thread cannot bring back a
							// panel that was hidden.
							if (showThread != current) {
								return;
							}
							// The message is read from resources again on each show.
							String text = ResourceUtils.getLabel(PRESENTING_TEXT);
							presentingLabel.setText(text);
							LockedPanel.this.setVisible(true);
						}
					});
					// The panel stays visible for 2000 ms unless this thread is interrupted first.
					Thread.sleep(2000);
					SwingUtils.invoke(new Runnable() {
						@Override
						public void run() {
							LockedPanel.this.setVisible(false);
						}
					});
				} catch (InterruptedException e) {
					// interrupted, leave
				}
			}
		};

		showThread.start();
	}

	public void hidePanel() {
		if (showThread != null && showThread.isAlive()) {
			showThread.interrupt();
		}
		// Clearing the field makes any still-pending show Runnable of the old thread return
		// without showing.
		showThread = null;

		SwingUtils.invoke(new Runnable() {
			@Override
			public void run() {
				LockedPanel.this.setVisible(false);
			}
		});
	}

}
