/*
 * Keeps an off-screen GraphicsBuffer behind a SoftReference, together with a scale and the index
 * of the last rendered stroke. Because the garbage collector may clear a soft reference under
 * memory pressure, getBuffer can return null even after createMainBuffer, and callers must be
 * ready to rebuild.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer;

import java.lang.ref.SoftReference;

public class FreehandBuffer {


	private SoftReference<GraphicsBuffer> bufferRef;
	private float scale;
	private int lastRenderedStroke;

	public FreehandBuffer(float scale) {
		setScale(scale);
	}

	public FreehandBuffer(int originalImageWidth,	int originalImageHeight, float scale) {
		this.scale = scale;
	}

	public GraphicsBuffer getBuffer() {
		if(bufferRef == null){
			return null;
		}
		return bufferRef.get();
	}

	public void createMainBuffer(int imageWidth,int imageHeight) {

		// The old image is flushed at once instead of waiting for the garbage collector to reclaim
		// it.
		disposeMainBuffer();

		bufferRef = new SoftReference<GraphicsBuffer>(new GraphicsBuffer(imageWidth, imageHeight));
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setLastRenderedStroke(int lastRenderedStroke) {
		this.lastRenderedStroke = lastRenderedStroke;
	}

	public int getLastRenderedStroke() {
		return lastRenderedStroke;
	}

	private void disposeMainBuffer() {
		if(bufferRef != null){
			GraphicsBuffer buffer = bufferRef.get();
			if(buffer != null){
				buffer.dispose();
				buffer = null;
			}
		}
	}

}
