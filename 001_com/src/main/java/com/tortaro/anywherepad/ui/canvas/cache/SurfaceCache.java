/*
 * Holds the latest annotation surface through a soft reference, so the garbage collector may drop
 * it and getSurface then returns null.
 */
package com.tortaro.anywherepad.ui.canvas.cache;

import com.tortaro.anywherepad.sysparam.SysPar;

import java.lang.ref.SoftReference;

public class SurfaceCache {
	private SoftReference<AnnotationSurface> surface;
	private boolean ready;
	private float scale;
	private int hits;

	public SurfaceCache(float scale) {
		setScale(scale);
	}

	public AnnotationSurface getSurface() {
		if (this.surface == null) {
			return null;
		}
		return this.surface.get();
	}

	public AnnotationSurface obtainSurface(int width, int height) {
		invalidate();
		AnnotationSurface surface;
		// Either flag selects the Java2D image surface; otherwise an SWT image surface is made.
		if (SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled() || SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled()) {
			surface = new BufferedSurface(width, height);
		} else {
			surface = new SwtSurface(width, height);
		}
		this.surface = new SoftReference<>(surface);
		return surface;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Drops the reference; hits is reset only when the surface was still alive.
	 */
	public void invalidate() {
		if (this.surface != null) {
			if (this.surface.get() != null) {
				hits = 0;
			}
			this.surface.clear();
		}
	}
}
