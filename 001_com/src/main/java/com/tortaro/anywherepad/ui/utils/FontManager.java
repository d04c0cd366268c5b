package com.tortaro.anywherepad.ui.utils;

import com.tortaro.WorkingDirectory;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.security.DataDirectory;
import com.tortaro.i18n.MessageBundle;
import com.tortaro.i18n.MessageBundles;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to handle font loading, caching and system-independent usage.
 * All fonts are stored in a {@link HashMap} at initialization.
 * After initialization, fonts should be set via {@link #setCurrentFont(String)}.
 */
public class FontManager {

    private static final Logger logger = LoggerFactory.getLogger(FontManager.class);
    //Key of font in fonts.properties to use when the requested font is not found.
    private static final String DEFAULT_FONT_KEY = "opensans-regular";
    /**
     * Size in points for the fallback and supplier fonts; callers re-derive style and size from
     * the base font.
     */
    private static final int DEFAULT_FONT_SIZE = 12;

    /**
     * Last resort: a font of the default family, used when no supplier font can display a
     * character.
     */
    private static final Supplier<Font> fallbackFontSupplier = () -> new Font(null, Font.PLAIN, DEFAULT_FONT_SIZE);
    private static final List<Supplier<Font>> fontSuppliers = new ArrayList<>(2);
    private static HashMap<String, Font> fontsByName;
    private static Font currentFont = null;

    static {
        // Order matters: Helvetica is tried before the theme's default family.
        fontSuppliers.add(() -> new Font("Helvetica", Font.PLAIN, DEFAULT_FONT_SIZE));
        fontSuppliers.add(() -> new Font(Theme.defaultFontFamily.get(), Font.PLAIN, DEFAULT_FONT_SIZE));
    }

    private FontManager() {

    }

    /**
     * Load all fonts declared in fonts.properties into a key-value {@link HashMap}.
     * Subsequent calls to this method will not load the fonts again.
     */
    public static void loadFonts() {
        // A map that exists, even one only partly filled, stops any reload.
        if (fontsByName != null) {
            return;
        }

        try {
            logger.trace("Loading fonts...");

            fontsByName = new HashMap<>();
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            MessageBundle fontBundle = MessageBundles.load("fonts/fonts");
            for (String key : fontBundle.getKeys()) {
                try {
                    Font font = loadFontResource(fontBundle, key);

                    // Keys are stored lowercased, which makes lookups in setCurrentFont
                    // case-insensitive; DEFAULT_FONT_KEY must be lowercase to be found.
                    fontsByName.put(key.toLowerCase(), font);
                    logger.trace("Registering font " + key + " to local graphics environment...");
                    // Registration makes the font available to AWT by family name; a false result
                    // is only logged.
                    boolean success = ge.registerFont(font);
                    logger.trace("Register result: " + success);
                } catch (IOException e) {
                    // A font that fails with an IO error is skipped and the rest still load.
                    logger.error("Could not load font with key: " + key, e);
                }
            }

        } catch (FontFormatException e) {
            // A format error ends the loop. The map stays non-null with the fonts loaded so far,
            // so later calls do not retry.
            logger.error("Failed to init fonts", e);
        }
    }

    private static Font loadFontResource(MessageBundle fontBundle, String key)
            throws IOException, FontFormatException {
        // The file name from the bundle is first looked up under fonts/ on the classpath.
        try (InputStream fontStream = FontManager.class.getClassLoader()
                .getResourceAsStream("fonts/" + fontBundle.getMessage(key))) {
            try {
                return Font.createFont(Font.TRUETYPE_FONT, fontStream);
            } catch (Exception exception) {
                logger.error("Failed to create font via inputstream. Creating via file.", exception);
                // If creating from the stream fails, the font is created from a file of the same
                // name in the data font directory, extracted there if not present.
                File fontFile = new DataDirectory(new WorkingDirectory()).getFontDir().toPath()
                        .resolve(fontBundle.getMessage(key)).toFile();
                if (!fontFile.exists()) {
                    String fontName = fontBundle.getMessage(key);
                    logger.info("Extracting font {}", fontName);
                    FileUtils.copyInputStreamToFile(FontManager.class.getClassLoader()
                            .getResourceAsStream("fonts/" + fontName), fontFile);
                }

                return Font.createFont(Font.TRUETYPE_FONT, fontFile);
            }
        }
    }

    /**
     * Fetch the Java {@link Font} by key given in {@link #fontsByName}, so that newly created SWT fonts are derived
     * and correct.
     * If no match is found, the DEFAULT font will be used instead.
     *
     * @param fontName identifies the TTF file to use.
     */
    public static void setCurrentFont(String fontName) {
        logger.trace("Setting current font...");

        // Requires loadFonts() to have run; unknown names fall back to DEFAULT_FONT_KEY.
        currentFont = fontsByName.get(fontName.toLowerCase());
        if (currentFont == null) {
            currentFont = fontsByName.get(DEFAULT_FONT_KEY);
        }
    }

    /**
     * Derive a new Java {@link Font} from the current {@link #currentFont} value, so that it can be used to create
     * an accurate SWT Font.
     *
     * @param fontStyle    one of {@link Font#BOLD}, {@link Font#PLAIN}, {@link Font#ITALIC}.
     * @param currentFontSize new font size.
     * @return new Java Font.
     */
    public static Font deriveCurrentFont(int fontStyle, int currentFontSize) {
        // Without a prior setCurrentFont, the default-key font is used and kept as current.
        if (currentFont == null) {
            currentFont = fontsByName.get(DEFAULT_FONT_KEY);
        }
        // deriveFont takes the size as a float.
        return currentFont.deriveFont(fontStyle, currentFontSize);
    }

    /**
     * Attributes the given text with the given font and, for the parts it cannot display, with a fallback font.
     * It does so, by breaking up the given text and attribute a font to the respective parts.
     *
     * @param text  the text to attribute
     * @param atFont the base/default font
     * @return the attributed string
     */
    public static AttributedString attributeFallbackFonts(String text, Font atFont) {
        AttributedString as = new AttributedString(text);
        int length = text.length();
        // Empty text gets no attributes.
        if (length < 1) {
            return as;
        }

        // The base font covers the whole text first; runs it cannot display are then overwritten
        // with a fallback font.
        as.addAttribute(TextAttribute.FONT, atFont, 0, length);

        // cStart is the start of the open fallback run, -1 when none. For "aXb" where only X is
        // missing from atFont, X opens a run at 1 and "b" closes it, so the fallback covers [1,
        // 2).
        int cStart = -1;
        Font fallback = null;
        for (int i = 0; i < length; i++) {
            char currentChar = text.charAt(i);
            // Computed before this character is handled, so it reflects the run as it was.
            boolean needsApplication = cStart != -1 && fallback != null;
            if (atFont.canDisplay(currentChar)) {
                if (needsApplication) {
                    as.addAttribute(TextAttribute.FONT, fallback, cStart, i);
                    cStart = -1;
                }
            } else if (fallback != null && fallback.canDisplay(currentChar)) {
                // Consecutive characters that the current fallback can display extend the same
                // run.
                if (cStart == -1) {
                    cStart = i;
                }
            } else {
                if (needsApplication) {
                    as.addAttribute(TextAttribute.FONT, fallback, cStart, i + 1);
                    cStart = -1;
                }
                // A new fallback is searched for only when neither the base font nor the current
                // fallback can display the character.
                Font fallbackFont = findFallbackFont(currentChar);
                if (fallbackFont != null) {
                    // Re-derived to the base font's style and size so the runs match.
                    fallback = fallbackFont.deriveFont(atFont.getStyle(), atFont.getSize());
                    cStart = i;
                }
            }
            // Closes a run that is still open at the last character.
            if (i == length - 1) {
                if (cStart != -1) {
                    as.addAttribute(TextAttribute.FONT, fallback, cStart, i + 1);
                }
            }
        }
        return as;
    }

    /** Finds a font for the given char in one of the {@linkplain #fontSuppliers supplied fonts}.
     *
     * @param currentChar the char to find.
     * @return the found font or a default fallback font otherwise.
     */
    private static Font findFallbackFont(char currentChar) {
        // Each supplier creates a new Font per call. The first one that can display the character
        // wins; otherwise the default-family font is returned.
        return fontSuppliers.stream()
                .filter(supplier -> supplier.get().canDisplay(currentChar))
                .findFirst()
                .orElse(fallbackFontSupplier)
                .get();
    }
}
