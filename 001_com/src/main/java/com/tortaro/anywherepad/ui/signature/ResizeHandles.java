/*
 * Draws corner resize handles and an outline around a rectangle, and maps a point to the handle or
 * region it hits. Drawing centres the handle image on each corner and adjusts for the graphics
 * scale. Hit testing uses handle-sized boxes centred on the same corners, and cursorForPoint turns
 * the hit into a move cursor, a diagonal-resize cursor or null.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.meeting.viewer.tools.selection.images.HandleImages;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

import com.tortaro.ui.theme.CursorFactory;

public class ResizeHandles {
	private static final Image handleImage = HandleImages.RESIZE_HANDLE;
	/**
	 * Handle size comes from the handle image, read once at class load and shared by drawing and
	 * hit testing.
	 */
	private static final Rectangle handleBounds = new Rectangle(ResizeHandles.handleImage.getBounds());
	private static final Cursor moveCursor = CursorFactory.getSystemCursor(SWT.CURSOR_SIZEALL);
	private static final Cursor diagonalCursorA = CursorFactory.getSystemCursor(SWT.CURSOR_SIZENE);
	private static final Cursor diagonalCursorB = CursorFactory.getSystemCursor(SWT.CURSOR_SIZENW);
	
	public void drawHandles(ScaledDrawGraphics graphics, Rectangle bounds) {
		graphics.pushState();
		
		// Half the handle size in bounds units. A 10-pixel handle at scale 2.0 gives 10 / 2 / 2 =
		// 2.5, truncated to 2.
		int handleOffsetX = (int)(handleBounds.width / graphics.getScale() / 2.0f);
		int handleOffsetY = (int)(handleBounds.height / graphics.getScale() / 2.0f);
		
		int left = bounds.x - handleOffsetX;
		int top = bounds.y - handleOffsetY;
		graphics.drawImageAligned(handleImage, left, top, true, false);
		
		int right = bounds.x + bounds.width - handleOffsetX;
		graphics.drawImageAligned(handleImage, right, top, true, false);
		
		int bottom = bounds.y + bounds.height - handleOffsetY;
		graphics.drawImageAligned(handleImage, right, bottom, true, false);
		
		left = bounds.x - handleOffsetX;
		graphics.drawImageAligned(handleImage, left, bottom, true, false);
		
		graphics.popState();
	}
	
	public void drawOutline(ScaledDrawGraphics graphics, Rectangle bounds, Color outlineColor) {
		graphics.pushState();
		graphics.setColor(outlineColor);
		graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		graphics.popState();
	}
	
	/**
	 * These plain Graphics overloads wrap at scale 1.0, so the offset is simply half the image
	 * size.
	 */
	public void drawHandles(Graphics graphics, Rectangle bounds) {
		ScaledDrawGraphics scaled = new ScaledDrawGraphics(graphics, 1.0f);
		drawHandles(scaled, bounds);
	}
	
	public void drawOutline(Graphics graphics, Rectangle bounds, Color outlineColor) {
		ScaledDrawGraphics scaled = new ScaledDrawGraphics(graphics, 1.0f);
		drawOutline(scaled, bounds, outlineColor);
	}
	
	public static int hitTestHandle(Rectangle bounds, int x, int y) {		
		Rectangle expanded = bounds.getCopy();
		
		// Growing by half a handle centres each handle-sized box on a corner. For example, bounds
		// (10,10,100,50) with an 8x8 handle expand to (6,6,108,58), so the NW box covers 6 to 13.
		expanded.expand(handleBounds.width / 2, handleBounds.height / 2);
		Rectangle testRect = expanded.getCopy();
		testRect.width = handleBounds.width;
		testRect.height = handleBounds.height;
		
		// Corners are tested before the centre, so (12,12) above gives NORTH_WEST even though it
		// lies inside bounds.
		if (testRect.contains(x, y))
			return PositionConstants.NORTH_WEST;
		
		testRect.x = expanded.x + expanded.width - handleBounds.width;
		if (testRect.contains(x, y))
			return PositionConstants.NORTH_EAST;
		
		testRect.y = expanded.y + expanded.height - handleBounds.height;
		if (testRect.contains(x, y))
			return PositionConstants.SOUTH_EAST;
		
		testRect.x = expanded.x;
		if (testRect.contains(x, y))
			return PositionConstants.SOUTH_WEST;
		
		// Inside the original (not expanded) bounds
		if (bounds.contains(x, y))
			return PositionConstants.CENTER;
		
		return PositionConstants.NONE;
	}
	
	public static Cursor cursorForPoint(Rectangle bounds, int x, int y) {
		int hit = hitTestHandle(bounds, x, y);
		
		switch (hit) {
		case PositionConstants.CENTER:
			return moveCursor;
		case PositionConstants.NORTH_EAST:
		case PositionConstants.SOUTH_WEST:
			return diagonalCursorA;
		case PositionConstants.NORTH_WEST:
		case PositionConstants.SOUTH_EAST:
			return diagonalCursorB;
		default:
			// Returns null for NONE, meaning outside bounds and every corner box.
			return null;
		}
	}
}
