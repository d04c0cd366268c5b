// Stand-in for the SWT resource manager of the WindowBuilder designer library (not served by any
// registry), written from its callers: shared, cached SWT colours, images, fonts and cursors.
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<RGB, Color> COLORS = new HashMap<>();
	private static final Map<String, Image> IMAGES = new HashMap<>();
	private static final Map<String, Font> FONTS = new HashMap<>();
	private static final Map<Font, Font> BOLD_FONTS = new HashMap<>();
	private static final Map<Integer, Cursor> CURSORS = new HashMap<>();

	private static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	/** A system colour (SWT.COLOR_*), owned by the display. */
	public static Color getColor(int systemColorID) {
		return display().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static synchronized Color getColor(RGB rgb) {
		Color color = COLORS.get(rgb);
		if (color == null) {
			color = new Color(display(), rgb);
			COLORS.put(rgb, color);
		}
		return color;
	}


	/** An image read from a class path resource next to the given class. */
	public static synchronized Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = IMAGES.get(key);
		if (image == null) {
			try (InputStream in = clazz.getResourceAsStream(path)) {
				image = in != null ? new Image(display(), new ImageData(in)) : missingImage();
			} catch (Exception e) {
				image = missingImage();
			}
			IMAGES.put(key, image);
		}
		return image;
	}

	/** A blank placeholder for an image that cannot be read. */
	private static Image missingImage() {
		ImageData data = new ImageData(10, 10, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.transparentPixel = 0;
		return new Image(display(), data);
	}

	public static Font getFont(String name, int height, int style) {
		return getFont(name, height, style, false, false);
	}

	/** Strikeout and underline are part of the cache key; GTK fonts cannot carry them. */
	public static synchronized Font getFont(String name, int size, int style, boolean strikeout, boolean underline) {
		String key = name + '|' + size + '|' + style + '|' + strikeout + '|' + underline;
		Font font = FONTS.get(key);
		if (font == null) {
			font = new Font(display(), new FontData(name, size, style));
			FONTS.put(key, font);
		}
		return font;
	}

	/** The bold variant of a font. */
	public static synchronized Font getBoldFont(Font baseFont) {
		Font font = BOLD_FONTS.get(baseFont);
		if (font == null) {
			FontData[] data = baseFont.getFontData();
			for (FontData fd : data) {
				fd.setStyle(fd.getStyle() | SWT.BOLD);
			}
			font = new Font(display(), data);
			BOLD_FONTS.put(baseFont, font);
		}
		return font;
	}

	/** A system cursor (SWT.CURSOR_*). */
	public static synchronized Cursor getCursor(int id) {
		Cursor cursor = CURSORS.get(id);
		if (cursor == null) {
			cursor = new Cursor(display(), id);
			CURSORS.put(id, cursor);
		}
		return cursor;
	}

	/** Disposes every resource made here. */
	public static synchronized void dispose() {
		COLORS.values().forEach(Color::dispose);
		COLORS.clear();
		IMAGES.values().forEach(Image::dispose);
		IMAGES.clear();
		FONTS.values().forEach(Font::dispose);
		FONTS.clear();
		BOLD_FONTS.values().forEach(Font::dispose);
		BOLD_FONTS.clear();
		CURSORS.values().forEach(Cursor::dispose);
		CURSORS.clear();
	}
}
