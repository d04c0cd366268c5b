/*
 * Draws annotation surfaces through a Painter and records that a draw happened; the dirty flag is
 * set after each draw and cleared only by setDirty(false).
 */
package com.tortaro.anywherepad.ui.canvas.cache;

import com.tortaro.anywherepad.ui.graphics.Painter;

public class SurfaceRenderer {

	private boolean dirty = false;

	public SurfaceRenderer() {
		this.dirty = false;
	}

	public void render(AnnotationSurface surface, Painter painter) {
		render(surface, painter, 0, 0);
	}

	public void render(AnnotationSurface surface, Painter painter, int x, int y) {
		// dirty is set only after drawSurface returns, so a throwing painter leaves the flag
		// unchanged.
		painter.drawSurface(surface, x, y);
		this.dirty = true;
	}

	public void render(AnnotationSurface surface, Painter painter, int sx1, int sy1, int sx2, int sy2, int dx1, int dy1,
			int dx2, int dy2) {
		// Corners are passed on unchanged; no checks are made on their order or range.
		painter.drawSurfaceRegion(surface, sx1, sy1, sx2, sy2, dx1, dy1, dx2, dy2);
		this.dirty = true;
	}

	/** Draws the whole surface (render). */
	public void renderSurface(AnnotationSurface surface, Painter painter) {
		render(surface, painter);
	}

	/** Draws a region of the surface into a region of the painter (render). */
	public void renderSurface(AnnotationSurface surface, Painter painter, int sx1, int sy1, int sx2, int sy2, int dx1,
			int dy1, int dx2, int dy2) {
		render(surface, painter, sx1, sy1, sx2, sy2, dx1, dy1, dx2, dy2);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return this.dirty;
	}
}
