/*
 * Shows a borderless dialog with a text label near a reference component for a set time, then
 * disposes it. showCallout queues a task on one shared daemon thread. Through SwingUtils.invoke,
 * that task builds the label once, positions, packs and shows the dialog, then sleeps for
 * calloutDelay milliseconds and disposes it. Since the executor has one thread and each task
 * sleeps, a second callout waits until the first one's delay has run out. Clicking the label
 * disposes the dialog early.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;

public class PadCallout extends JDialog implements PadComponent {
	private static final long serialVersionUID = 7593872184153820694L;
	/**
	 * Milliseconds the callout stays visible, since the value goes straight to Thread.sleep; 3000
	 * is three seconds.
	 */
	private static final Integer DEFAULT_CALLOUT_DELAY = 3000;
	/**
	 * Pixel width past which prepareCallout overrides the packed size.
	 */
	private static final Integer DEFAULT_MAX_WIDTH = 500;
    
	/**
	 * Shared by all instances; with a single thread, callouts are shown one after another, and the
	 * daemon flag keeps this thread from holding the JVM open.
	 */
	private static final ExecutorService service = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r,"CALLOUT_THREAD");
			t.setDaemon(true);
			return t;
		}
	});
	
	/**
	 * When null, computeBaseCoordinate places the callout at the fixed screen point (100,100).
	 */
	private Component reference=null;
	
	/**
	 * Built on first prepareCallout and then reused, so later calls to setCalloutText do not
	 * change an existing label.
	 */
	private JLabel calloutLabel;
	
	private String calloutText;
	
	private Integer calloutDelay = DEFAULT_CALLOUT_DELAY;
	
	
	/**
	 * Owned by the viewer frame, so computeBaseCoordinate measures from that frame's screen
	 * position; modeless, so other windows keep taking input.
	 */
	public PadCallout() {
		super(SWTUtils.getViewerFrame());
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		setModalityType(Dialog.ModalityType.MODELESS);
	}
	
	public PadCallout(final String calloutText) {
		this();
		this.calloutText = calloutText;
	}
	
	public PadCallout(final String calloutText, final Integer calloutDelay) {
		this(calloutText);
		this.calloutDelay = calloutDelay;
	}

	/**
	 * Returns at once; display and disposal run later on the callout thread.
	 */
	public void showCallout() {
		service.execute(new Runnable() {
            @Override
            public void run() {
                SwingUtils.invoke(new Runnable() {
                    @Override
                    public void run() {
                        prepareCallout();
                        setVisible(true);
                    }
                });

                // An interrupt only cuts the wait short; the dialog is still disposed right after.
                try {
                    Thread.sleep(calloutDelay);
                }
                catch (InterruptedException ignored) {
                }

                SwingUtils.invoke(new Runnable() {
                    @Override
                    public void run() {
                        dispose();
                    }
                });
            }
        });
	}

	/**
	 * Runs on the Swing thread from showCallout; pack must come before the width check, because
	 * the check reads the packed size.
	 */
	private void prepareCallout() {
		if(calloutLabel==null){
			calloutLabel = initializeLabel(calloutText);
		}
		add(calloutLabel);
		setLocation(computeBaseCoordinate(reference));
		
		// Resize for word wrap
		pack();	
		Dimension computedSize = getSize();
		if(computedSize.width > DEFAULT_MAX_WIDTH){
			int ww=DEFAULT_MAX_WIDTH;
			// Estimates 15 pixels per line from how many times the width overflows. Example: a
			// packed width of 1200 gives 1200/500 = 2 by integer division, plus 1 makes 3 lines,
			// and 15*3+8 = 53, so the size becomes 500x53.
			int wh=15*(computedSize.width/ww+1) + 8;	// increment calculation of number of lines, 8=border
			setSize(ww, wh );
		}
	}

	private JLabel initializeLabel(String calloutText){
		JLabel lbl = new JLabel(calloutText);
		lbl.setFont(new Font("Tahoma",Font.PLAIN,12));
		lbl.setBackground(Color.WHITE);
		// A line border with 3 pixels of padding above and below and 5 at the sides.
		lbl.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.BLACK),
                    BorderFactory.createEmptyBorder(3, 5, 3, 5)
				));
		lbl.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// Four getParent steps lead from the label through the content pane, layered pane
				// and root pane to the dialog; this holds only while the label sits directly in
				// the content pane. The worker thread still calls dispose after its delay.
				JDialog d=(JDialog) e.getComponent().getParent().getParent().getParent().getParent();
				d.dispose();	// close click
			}
		});
		return lbl;
	}

	/**
	 * Sets the dialog's top-left corner at the reference's center, using the reference's x and y
	 * within its parent plus the owner's screen position. Example: owner at (200,100), reference
	 * at (40,20) sized 80x30 gives (280,135).
	 */
	private Point computeBaseCoordinate(Component reference) {
		if(reference==null)
			return new Point(100, 100);
		
		// simple one, by center of the component
		Point ownerOnScreen = getOwner().getLocationOnScreen();
		return new Point( reference.getX()+(reference.getWidth()/2) + ownerOnScreen.x, reference.getY()+(reference.getHeight()/2) + ownerOnScreen.y  );
	}
	
	public Component getReference() {
		return reference;
	}

	public void setReference(Component reference) {
		this.reference = reference;
	}

	public JLabel getCalloutLabel() {
		return calloutLabel;
	}

	public void setCalloutLabel(JLabel calloutLabel) {
		this.calloutLabel = calloutLabel;
	}

	public String getCalloutText() {
		return calloutText;
	}

	public void setCalloutText(String calloutText) {
		this.calloutText = calloutText;
	}

	public Integer getCalloutDelay() {
		return calloutDelay;
	}

	public void setCalloutDelay(Integer calloutDelay) {
		this.calloutDelay = calloutDelay;
	}

	/**
	 * setCalloutText replaces the constructor's text before any label exists, so the second text
	 * is the one shown.
	 */
	public static void maint(String[] args) {
		PadCallout pco = new PadCallout("<html> a <b>b</b> <i>i</i> <a href='www.yahoo.com'>test</a> The quick brown fox jumps over the lazy dog.  a <b>b</b> <i>i</i> <a href='www.yahoo.com'>test</a> The quick brown fox jumps over the lazy dog.  a <b>b</b> <i>i</i> <a href='www.yahoo.com'>test</a> The quick brown fox jumps over the lazy dog.  a <b>b</b> <i>i</i> <a href='www.yahoo.com'>test</a> The quick brown fox jumps over the lazy dog.  a <b>b</b> <i>i</i> <a href='www.yahoo.com'>test</a> The quick brown fox jumps over the lazy dog.  a <b>b</b> <i>i</i> <a href='www.yahoo.com'>test</a> The quick brown fox jumps over the lazy dog. </html>");
		pco.setCalloutText("<html>1123213123 21431243124123 3421431243214213 412341243412341 32141234 3214 213412 4324 12341 234 2143412<br/>2<br/>3<br/>4<br/>5</html>");
		pco.showCallout();
	}	
}
