package com.tortaro.ui.theme;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shared cache of the SWT images, colours, fonts and cursors the client uses. Each resource is
 * created once per key on the current display and lives until {@link #dispose()}.
 */
public final class CursorFactory {

	private static final Map<RGB, Color> colors = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();
	private static final Map<Integer, Cursor> cursors = new HashMap<>();
	private static final Map<String, Cursor> imageCursors = new HashMap<>();
	private static final Map<String, Image> images = new HashMap<>();
	private static Image missingImage;
	private static Image defaultImage;

	private CursorFactory() {
	}

	private static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	// ---- colours ----

	/** A system colour by its SWT.COLOR_* id. */
	public static Color getColor(int systemColorId) {
		return display().getSystemColor(systemColorId);
	}

	public static Color getSystemColor(int systemColorId) {
		return getColor(systemColorId);
	}

	public static Color fromIndex(int systemColorId) {
		return getColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static synchronized Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, key -> new Color(display(), key));
	}

	public static Color createColor(int r, int g, int b) {
		return getColor(r, g, b);
	}

	public static Color createColor(RGB rgb) {
		return getColor(rgb);
	}

	public static Color fromRgb(int r, int g, int b) {
		return getColor(r, g, b);
	}

	// ---- fonts ----

	public static Font getFont(String name, int size, int style) {
		return getFont(name, size, style, false, false);
	}

	public static synchronized Font getFont(String name, int size, int style, boolean strikeout, boolean underline) {
		String key = name + '|' + size + '|' + style + '|' + strikeout + '|' + underline;
		Font font = fonts.get(key);
		if (font == null) {
			// FontData has no portable setter for strikeout or underline, so they only tell fonts apart.
			font = new Font(display(), new FontData(name, size, style));
			fonts.put(key, font);
		}
		return font;
	}

	public static Font createFont(String name, int size, int style) {
		return getFont(name, size, style);
	}

	/** The bold form of the given font. */
	public static Font getDerivedFont(Font baseFont) {
		FontData data = baseFont.getFontData()[0];
		return getFont(data.getName(), data.getHeight(), data.getStyle() | SWT.BOLD);
	}

	// ---- cursors ----

	/** A system cursor by its SWT.CURSOR_* id. */
	public static synchronized Cursor getCursor(int cursorId) {
		return cursors.computeIfAbsent(cursorId, id -> new Cursor(display(), id));
	}

	public static Cursor getSystemCursor(int cursorId) {
		return getCursor(cursorId);
	}

	public static Cursor create(int cursorId) {
		return getCursor(cursorId);
	}

	public static Cursor createCursor(int cursorId) {
		return getCursor(cursorId);
	}

	/** A cursor made from an image with the hot spot at (x, y), kept under the given key. */
	public static synchronized Cursor createCursor(String key, Image image, int x, int y) {
		Cursor cursor = imageCursors.get(key);
		if (cursor == null) {
			cursor = new Cursor(display(), image.getImageData(), x, y);
			imageCursors.put(key, cursor);
		}
		return cursor;
	}

	// ---- images ----

	/** The image at a class-path resource, or null when there is no such resource. */
	public static synchronized Image getImage(Class<?> type, String path) {
		String key = type.getName() + '|' + path;
		Image image = images.get(key);
		if (image == null) {
			try (InputStream stream = type.getResourceAsStream(path)) {
				if (stream == null) {
					return null;
				}
				image = new Image(display(), new ImageData(stream));
			} catch (Exception e) {
				return null;
			}
			images.put(key, image);
		}
		return image;
	}

	/** The image kept under the resource path, made from the given data the first time. */
	public static synchronized Image getImage(Class<?> type, String path, ImageData data) {
		String key = type.getName() + '|' + path + "|data";
		return images.computeIfAbsent(key, k -> new Image(display(), data));
	}

	/** A small red square shown where an image could not be loaded. */
	public static synchronized Image getMissingImage() {
		if (missingImage == null) {
			missingImage = new Image(display(), 10, 10);
			GC gc = new GC(missingImage);
			gc.setBackground(display().getSystemColor(SWT.COLOR_RED));
			gc.fillRectangle(0, 0, 10, 10);
			gc.dispose();
		}
		return missingImage;
	}

	/** A blank image for widgets that were given none. */
	public static synchronized Image getDefaultImage() {
		if (defaultImage == null) {
			defaultImage = new Image(display(), 1, 1);
		}
		return defaultImage;
	}

	/** Disposes every cached colour, font, cursor and image. */
	public static synchronized void dispose() {
		colors.values().forEach(Color::dispose);
		colors.clear();
		fonts.values().forEach(Font::dispose);
		fonts.clear();
		cursors.values().forEach(Cursor::dispose);
		cursors.clear();
		imageCursors.values().forEach(Cursor::dispose);
		imageCursors.clear();
		images.values().forEach(Image::dispose);
		images.clear();
		if (missingImage != null) {
			missingImage.dispose();
			missingImage = null;
		}
		if (defaultImage != null) {
			defaultImage.dispose();
			defaultImage = null;
		}
	}
}
