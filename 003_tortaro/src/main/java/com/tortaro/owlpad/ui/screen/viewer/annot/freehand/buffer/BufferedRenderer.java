/*
 * Draws a GraphicsBuffer's image at the origin of a Graphics and records that it did; the flag
 * stays set until setRendered changes it.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer;

import java.awt.Graphics;

public class BufferedRenderer {
	
	private boolean rendered = false;
	public BufferedRenderer() {
		rendered = false;
	}
	
	public void renderGraphics(GraphicsBuffer buffer, Graphics g){
		g.drawImage(buffer.getImage(), 0, 0, null);
		rendered = true;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public boolean hasRendered() {
		return rendered;
	}

}
