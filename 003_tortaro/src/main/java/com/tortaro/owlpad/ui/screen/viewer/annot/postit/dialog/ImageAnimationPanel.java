/*
 * Plays an image array as a one-shot frame animation on its own thread. The worker thread writes
 * the current frame index and the paint code reads it; -1 means nothing is drawn.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import com.tortaro.owlpad.ui.PadPanel;

import java.awt.Graphics;
import java.awt.Image;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageAnimationPanel extends PadPanel {
	private static final long serialVersionUID = -8952919722580305493L;

	private static final Log logger = LogFactory
			.getLog(ImageAnimationPanel.class);

	private Image[] imageArr;

	/**
	 * Volatile because the animation thread writes it while painting reads it on another thread.
	 */
	private volatile int currImageIndex;

	public ImageAnimationPanel(Image[] imageArr) {
		this.imageArr = imageArr;
		this.currImageIndex = -1;
	}

	public synchronized void startAnimation() {
		new Thread("ANIMATE_THREAD") {
			@Override
			public void run() {
				try {
					// Each frame is shown for about 105 ms, then the panel hides; with three
					// frames the whole run takes roughly 315 ms.
					for (int ctr = 0; ctr < imageArr.length; ctr++) {
						setVisible(true);
						currImageIndex = ctr;
						Thread.sleep(5);
						repaint();
						Thread.sleep(100);
						setVisible(false);
					}
					currImageIndex = -1;
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}.start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Read once into a local so a reset to -1 between the check and drawImage cannot give a
		// bad index.
		int index = currImageIndex;
		if (index >= 0) {
			g.drawImage(imageArr[index], 0, 0, null);
		}
	}
}
