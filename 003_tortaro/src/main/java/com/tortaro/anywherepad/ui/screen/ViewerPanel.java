/*
 * Embeds a viewer's AWT screen component in an SWT composite through the SWT_AWT bridge and sizes
 * it to the application's main shell. It also holds scroll listeners and an initialization flag
 * that other code sets and reads through accessors. The static launch shows the same component in
 * a standalone maximised Swing frame instead.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ViewerPanel extends AnywherePadWindow { 

	private boolean listenersInitialized = false;
	private MouseWheelListener scrollListenerWheel;
	private KeyListener scrollListenerKey;
	private Frame viewerFrame;

	public ViewerPanel(Composite parent, Integer style, final Viewer viewer) {
		// SWT.EMBEDDED is passed whatever style is given, because SWT_AWT.new_Frame needs an
		// embedded composite.
		super(parent, SWT.EMBEDDED);
		Shell shell = SWTUtils.getShell();
		setBackground(SWTResourceManager.getColor(35));
		setBounds(shell.getBounds());
		setBackgroundMode(SWT.INHERIT_DEFAULT);

		// RowData at the main shell's size makes the parent's layout give this panel the whole
		// window.
		setLayoutData(new RowData(shell.getBounds().width, shell.getBounds().height));
		RowLayout sl = new RowLayout();
		sl.fill = true;
		setLayout(sl);

		viewerFrame = SWT_AWT.new_Frame(this);
		viewerFrame.setBounds(0, 0, getBounds().height, getBounds().width);
		viewerFrame.setExtendedState(Frame.MAXIMIZED_BOTH);        
		viewerFrame.setVisible(true); 
		
		// The viewer's screen component is placed in the centre of the bridged frame before pack.
		viewerFrame.add(viewer.getScreen().getScreen(), BorderLayout.CENTER);

		viewerFrame.pack();
	} 
	
	/**
	 * Builds the frame on the Swing event thread via invokeLater. A separate thread then waits
	 * five seconds and revalidates the side and main viewers once; an interrupt only ends the wait
	 * early.
	 */
	public static void launch(final Viewer viewer){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { 
				JFrame f = new JFrame("Testing");
				Container contentPane = f.getContentPane();
				contentPane.setLayout(new BorderLayout());
				contentPane.add(viewer.getScreen().getScreen(), BorderLayout.CENTER);
				f.setExtendedState(Frame.MAXIMIZED_BOTH);
				f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				f.setVisible(true);
				new Thread(){ 
					public void run(){
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {}
						viewer.getScreen().getSideViewer().revalidate();
						viewer.getScreen().getMainViewer().revalidate();
					}
				}.start();
				
			}
		});

	}

	/**
	 * Reports the main shell's size rather than this composite's, and getWindowHeight does the
	 * same.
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
	 * The flag is only stored here; nothing in this class sets it.
	 */
	public boolean isListenersInitialized() {
		return listenersInitialized;
	}

	public void setListenersInitialized(boolean listenersInitialized) {
		this.listenersInitialized = listenersInitialized;
	}

	public MouseWheelListener getScrollListenerWheel() {
		return scrollListenerWheel;
	}

	public void setScrollListenerWheel(MouseWheelListener scrollListenerWheel) {
		this.scrollListenerWheel = scrollListenerWheel;
	}

	public KeyListener getScrollListenerKey() {
		return scrollListenerKey;
	}

	public void setScrollListenerKey(KeyListener scrollListenerKey) {
		this.scrollListenerKey = scrollListenerKey;
	}

	public Frame getViewerFrame() {
		return viewerFrame;
	}
}
