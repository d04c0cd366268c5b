package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import com.tortaro.owlpad.ui.PadPanel;

import java.awt.Graphics;
import java.awt.Image;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows a fixed sequence of frames once, each for about 85 ms, and paints nothing while no frame
 * is selected.
 */
public class ImageAnimationPanel extends PadPanel {
	
	private static final long serialVersionUID = -8952919722580305493L;

    private static final Log logger = LogFactory.getLog(ImageAnimationPanel.class);
	
	private Image[] imageArr;
	
	private int currImageIndex;
	
	/**
	 * Creates an animation panel
	 * @param imageArr images frames that will make up our animation
	 */
	public ImageAnimationPanel(Image[] imageArr) {
		this.imageArr = imageArr;
		// -1 means no frame is selected, so paintComponent draws nothing until startAnimation
		// runs.
		currImageIndex = -1;
	}
	
	/**
	 * This method does three things:
	 * 1. Sets the panel visibility to true
	 * 2. Starts an animation thread
	 * 3. Sets visibility back to false
	 */
	public synchronized void startAnimation() {
		new Thread("ANIMATE_THREAD") {
			public void run() {
				try {
					// Frames play in array order; an empty array goes straight to the reset below.
					for (int ctr = 0; ctr < imageArr.length; ctr++) {
						setVisible(true);
						currImageIndex = ctr;
						Thread.sleep(5);
						repaint();
						Thread.sleep(80);
						setVisible(false);
					}
					currImageIndex = -1;
					setVisible(false);
				} catch (Exception e) {
                    logger.error(e);
                }
			}
		}.start();
	}
	
	/**
	 * The image observer is null, so a frame that has not finished loading is drawn as far as it
	 * is loaded at that moment.
	 */
	protected void paintComponent(Graphics g) {
		int index = currImageIndex;
		if (index >= 0)
			g.drawImage(imageArr[index], 0, 0, null);
	}
}
