/*
 * Loads the TrueType fonts listed in fonts/fonts.properties from the classpath once, when the
 * class is initialized. It keeps them in a static map and registers them with the local graphics
 * environment. A current font is chosen by name, with a fallback to the default face, and sized
 * copies of it are derived on request. AttributedStrings are built so that characters the chosen
 * font cannot show are drawn with a Helvetica fallback.
 */
package com.tortaro.anywherepad.ui.utils;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.io.InputStream;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 
 * Managed font resources.
 * 
 */
public class FontManager {

	private static Logger log = LogManager.getLogger(FontManager.class);

	/**
	 * This must match a key in fonts.properties once the key is lowercased, because map lookups
	 * use lowercased keys.
	 */
	private static final String DEFAULT_FONT_NAME = "opensans-regular";
	public static final Font FALLBACK_FONT = new Font("Helvetica", Font.PLAIN, 12);

	private static HashMap<String, Font> fontFaces;
	/**
	 * Stays null until setCurrentFont or getFont first runs; both then fill it from the map.
	 */
	private static Font CURRENT_FONT = null;

	static {
		// Initialize Font Faces
		try {
			FontManager.initFonts();
		} catch (FontFormatException ffe) {
			log.error(ffe);
		} catch (IOException ioe) {
			log.error(ioe);
		}
	}

	private FontManager() {
	}

	/**
	 * Initialize fonts map and register the font into the java runtime
	 * environment
	 * 
	 * @throws FontFormatException
	 * @throws IOException
	 */
	private static void initFonts() throws FontFormatException, IOException {

		// The null check means the map is built and the fonts are registered only on the first
		// call.
		if (fontFaces == null) {
			log.trace("Loading fonts...");
			fontFaces = new HashMap<String, Font>();

			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

			Properties properties = new Properties();
			InputStream is = null;
			try {
				is = FontManager.class.getClassLoader().getResourceAsStream("fonts/fonts.properties");
				properties.load(is);

				Iterator<Object> iterator = properties.keySet().iterator();
				while (iterator.hasNext()) {
					// Each property key becomes the lowercased map key, and its value is a file
					// name under fonts/.
					String key = (String) iterator.next();

					InputStream fis = null;
					try {
						fis = FontManager.class.getClassLoader().getResourceAsStream(
								"fonts/" + properties.get(key));
						// An IOException for one font is logged and the loop moves on. A
						// FontFormatException is not caught here, so it ends the loop and is
						// logged by the static initializer.
						Font font = Font.createFont(Font.TRUETYPE_FONT, fis);
						fontFaces.put(key.toLowerCase(), font);
						log.trace("Registering font " + key + " to local graphics environment...");
						boolean success = ge.registerFont(font);
						log.trace("Register result: " + success);

					} catch (IOException e) {
						log.error(e);
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	}

	/**
	 * Set the current active font by the provided font face name
	 * 
	 * @param fontface
	 */
	public static void setCurrentFont(String fontface) {
		log.trace("Setting current font...");
		// Lookup ignores case; a name not in the map selects the default face instead.
		CURRENT_FONT = fontFaces.get(fontface.toLowerCase());
		if (CURRENT_FONT == null) {
			CURRENT_FONT = fontFaces.get(DEFAULT_FONT_NAME);
		}
	}

	/**
	 * Derive this font for the given style and size
	 * 
	 * @param style
	 * @param size
	 * @return
	 */
	public static Font getFont(int style, int size) {
		if (CURRENT_FONT == null) {
			CURRENT_FONT = fontFaces.get(DEFAULT_FONT_NAME);
		}
		// This returns a new Font derived from the current one, and the int size is widened to the
		// float point size.
		return CURRENT_FONT.deriveFont(style, size);
	}

	/**
	 * Create AttributedString text using the desired font and any charachter
	 * fall back to the @FallBackFont if it is not supported
	 * 
	 * @param text
	 * @param font
	 * @return
	 */
	public static AttributedString createFallbackString(String text, Font font) {
		// The fallback copy takes the same style and size as the requested font, so mixed runs
		// line up.
		Font fallbackFont = FALLBACK_FONT.deriveFont(font.getStyle(), font.getSize());

		AttributedString astr = new AttributedString(text);
		int textLength = text.length();
		if (textLength < 1) {
			return astr;
		}

		// The whole string first gets the requested font; the loop below then overwrites only the
		// runs it cannot display.
		astr.addAttribute(TextAttribute.FONT, font, 0, textLength);

		int fallbackBegin = 0;
		boolean fallback = false;
		// This tracks changes between displayable and non-displayable characters. For "aXb" with X
		// not displayable, a run starts at 1 and is closed at 2, so only X gets the fallback font.
		for (int i = 0; i < textLength; i++) {
			boolean currFallback = !font.canDisplay(text.charAt(i));
			if (currFallback != fallback) {
				fallback = currFallback;
				if (fallback) {
					fallbackBegin = i;
				} else {
					astr.addAttribute(TextAttribute.FONT, fallbackFont, fallbackBegin, i);
				}
			}
			// A run still open at the last character is closed at the string's end; for "abX", the
			// fallback covers index 2 up to 3.
			if (currFallback && (i == textLength - 1)) {
				astr.addAttribute(TextAttribute.FONT, fallbackFont, fallbackBegin, textLength);
			}
		}
		return astr;
	}

}
