/*
 * Hosts a PDF viewer inside the SWT shell by embedding an AWT frame. The constructor opens an
 * outgoing client connection and creates an embedded composite that covers the shell. It bridges
 * that composite to an AWT Frame with SWT_AWT and places the viewer's screen component in the
 * frame's centre. main shows the same viewer in a standalone, maximized Swing frame.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu.DebenuPadPDFDocument;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingPanel extends AnywherePadWindow{

	public MeetingPanel(Composite parent, Integer style) {
		super(parent, SWT.NONE);
		
		Shell shell = SWTUtils.getShell();
		new OutgoingClientConnection();
		
        // SWT.EMBEDDED is required for SWT_AWT.new_Frame to accept this composite as the host of
        // an AWT frame.
        Composite padFrame = new Composite(shell, SWT.EMBEDDED);
        padFrame.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
        padFrame.setBackgroundMode(SWT.INHERIT_DEFAULT);
        padFrame.setBounds(shell.getBounds());
        padFrame.setLayoutData(new RowData(shell.getBounds().width,shell.getBounds().height));
        RowLayout sl = new RowLayout();
        sl.fill = true;
        padFrame.setLayout(sl);
 
        Frame frame = SWT_AWT.new_Frame(padFrame);
        frame.setSize(padFrame.getBounds().height,padFrame.getBounds().width);

        Viewer viewer = new Viewer(new DebenuPadPDFDocument("1",new File("D:\\Reference\\SWT\\6_SWT_Programming.pdf")), ViewerMode.LOCAL);
        
        frame.setVisible(true);         
        frame.setLayout(new BorderLayout());
        // BorderLayout.CENTER lets the viewer's component take all of the frame's space.
        frame.add( viewer.getScreen().getScreen(), BorderLayout.CENTER );
        frame.pack();
		
	}

	@Override
	public int getWindowWidth() {
		// Both size methods return 0, unlike the fixed sizes MainMenuPad reports.
		return 0;
	}

	@Override
	public int getWindowHeight() {
		return 0;
	}
	
	public static void main(final String[] args) {
		final JFrame f = new JFrame("Testing");
		Container contentPane = f.getContentPane();
		
		
		final Viewer viewer = new Viewer(new DebenuPadPDFDocument("1",new File("D:\\Reference\\SWT\\6_SWT_Programming.pdf")), ViewerMode.LOCAL);
		
		   contentPane.add(viewer.getScreen().getScreen());
		f.setExtendedState(JFrame.MAXIMIZED_BOTH);
		    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		    f.setVisible(true);
		    // After a five-second pause, a background thread revalidates the side and main viewers
		    // so Swing recomputes their layout.
		    new Thread() {
		    	public void run() {
		    		try {
						java.lang.Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
		    		viewer.getScreen().getSideViewer().revalidate();
		    		viewer.getScreen().getMainViewer().revalidate();
		    	}
		    }.start();
	}

}
