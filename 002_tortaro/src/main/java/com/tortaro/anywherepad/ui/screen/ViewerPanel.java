/*
 * Hosts the viewer's AWT screen component inside an SWT window by embedding an AWT Frame in this
 * composite, sized from the application shell. The constructor builds the frame, fills it with the
 * viewer screen, and then installs a shell-level ControlListener kept in a static field. On shell
 * resize that listener hands this panel's bounds to a MacResizeTimerThread, and on shell move it
 * reapplies the frame's screen position. launch is a separate path that shows the same screen
 * component in a standalone Swing JFrame.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ViewerPanel extends AnywherePadWindow {
	public boolean isAdded = false;
	private boolean listenersInitialized = false;
	private MouseWheelListener scrollListenerWheel;
	private KeyListener scrollListenerKey;
	/**
	 * AWT frame created by SWT_AWT.new_Frame over this composite; it holds the viewer screen and
	 * is repositioned by the shell listener.
	 */
	private Frame viewerFrame;
	/**
	 * Static, so one listener is held at a time; replaced by each new panel and cleared by
	 * removeControlListener so the shell never holds more than one.
	 */
	private static ControlListener controlListener;

	public ViewerPanel(final Composite parent, Integer style, final Viewer viewer) {
		// SWT_AWT.new_Frame needs the SWT.EMBEDDED style on its parent, so the style is fixed
		// here; NO_REDRAW_RESIZE skips a full redraw of the composite on each resize.
		super(parent, SWT.EMBEDDED | SWT.NO_REDRAW_RESIZE);

		Shell shell = SWTUtils.getShell();
		this.setBackground(SWTResourceManager.getColor(
				AnywherePadEngine.isMac() ? SWT.COLOR_TRANSPARENT : 35));
		// Bounds and RowData are both copied from the shell, so the panel starts as large as the
		// whole shell, and getBounds() below returns that size.
		setBounds(shell.getBounds());
		setBackgroundMode(AnywherePadEngine.isMac() ? SWT.INHERIT_NONE : SWT.INHERIT_DEFAULT);
		setLayoutData(new RowData(shell.getBounds().width, shell.getBounds().height));
		RowLayout rowLayout = new RowLayout();
		rowLayout.fill = true;
		setLayout(rowLayout);

		viewerFrame = SWT_AWT.new_Frame(this);
		
		// On macOS the frame is placed at 0,0; elsewhere it keeps its current screen position, so
		// setBounds only applies the panel's width and height.
		int startX = AnywherePadEngine.isMac() ? 0 : viewerFrame.getLocationOnScreen().x;
		int startY = AnywherePadEngine.isMac() ? 0 : viewerFrame.getLocationOnScreen().y;
		viewerFrame.setBounds(startX, startY, getBounds().width, getBounds().height);
		viewerFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
		viewerFrame.setVisible(true);

		viewerFrame.add(viewer.getScreen().getScreen(), BorderLayout.CENTER);
		// pack lays the frame out to the preferred size of the screen component added at its
		// center.
		viewerFrame.pack();

		if (!isAdded) {
			if (controlListener != null) {
				shell.removeControlListener(controlListener);
			}
			controlListener = getControlListener();
			// Added on every construction; a second panel replaces the previous panel's listener
			// on the shell.
			shell.addControlListener(controlListener);
		}
	}

	/**
	 * Runs through SWTUtils.execute, then detaches the shared listener and clears the static
	 * field, so a later constructor finds nothing to remove; with no listener set it does nothing.
	 */
	public static void removeControlListener() {
		SWTUtils.execute(new Runnable() {
			@Override
			public void run() {
				if (controlListener != null) {
					SWTUtils.getShell().removeControlListener(controlListener);
					controlListener = null;
				}
			}
		}, false);

	}

	/**
	 * The anonymous listener reads this panel's bounds and frame, so it keeps this panel reachable
	 * for as long as the shell holds it.
	 */
	private ControlListener getControlListener() {
		return new ControlListener() {
			// Last timer started; reused while it is still running.
			MacResizeTimerThread timer;

			@Override
			public void controlResized(ControlEvent event) {
				// Resize events are folded into one timer: a live timer only gets the latest panel
				// bounds and an interrupt, otherwise a new timer starts with the frame and the
				// current bounds.
				if (timer != null && timer.isAlive()) {
					timer.setBounds(getBounds());
					timer.interrupt();
				} else {
					timer = new MacResizeTimerThread(getViewerFrame(), getBounds());
					timer.start();
				}
			}

			@Override
			public void controlMoved(ControlEvent event) {
				// Keeps the frame's size and reapplies its current on-screen location as its
				// position.
				Rectangle bounds = viewerFrame.getBounds();
				bounds.x = viewerFrame.getLocationOnScreen().x;
				bounds.y = viewerFrame.getLocationOnScreen().y;
				viewerFrame.setBounds(bounds);
			}

		};//end of ControlListener
	}//end of getControlListener()

	/**
	 * Builds a maximized Swing window on the event dispatch thread with the viewer screen at its
	 * center; closing it disposes only that window.
	 */
	public static void launch(final Viewer viewer) {
		// initialize the user interface system
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// create component system
				final JFrame f = new JFrame("Testing");
				Container contentPane = f.getContentPane();
				contentPane.setLayout(new BorderLayout());
				contentPane.add(viewer.getScreen().getScreen(), BorderLayout.CENTER);

				f.setExtendedState(Frame.MAXIMIZED_BOTH);
				f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				f.setVisible(true);
				// After a 5000 ms pause the side and main viewers are revalidated so their layout
				// is recomputed once the window is shown; an interrupt ends the pause early and
				// they are revalidated at once.
				Thread t = new Thread() {
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {							
						}
						viewer.getScreen().getSideViewer().revalidate();
						viewer.getScreen().getMainViewer().revalidate();
					}
				};
				t.start();
			}
		});
	}

	/**
	 * Width and height come from the application shell, not from this panel's own bounds.
	 */
	@Override
	public int getWindowWidth() {
		return SWTUtils.getShell().getBounds().width;
	}

	@Override
	public int getWindowHeight() {
		return SWTUtils.getShell().getBounds().height;
	}

	/**
	 * @return the listenersInitialized
	 */
	public boolean isListenersInitialized() {
		return listenersInitialized;
	}

	/**
	 * @param listenersInitialized
	 *            the listenersInitialized to set
	 */
	public void setListenersInitialized(boolean listenersInitialized) {
		this.listenersInitialized = listenersInitialized;
	}

	/**
	 * @return the scrollListenerWheel
	 */
	public MouseWheelListener getScrollListenerWheel() {
		return scrollListenerWheel;
	}

	/**
	 * @param scrollListenerWheel
	 *            the scrollListenerWheel to set
	 */
	public void setScrollListenerWheel(MouseWheelListener scrollListenerWheel) {
		this.scrollListenerWheel = scrollListenerWheel;
	}

	/**
	 * @return the scrollListenerKey
	 */
	public KeyListener getScrollListenerKey() {
		return scrollListenerKey;
	}

	/**
	 * @param scrollListenerKey
	 *            the scrollListenerKey to set
	 */
	public void setScrollListenerKey(KeyListener scrollListenerKey) {
		this.scrollListenerKey = scrollListenerKey;
	}

	public Frame getViewerFrame() {
		return viewerFrame;
	}
}
