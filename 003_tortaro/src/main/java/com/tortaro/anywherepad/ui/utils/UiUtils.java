/*
 * Static helpers: SWT fonts and colours taken from SWTResourceManager, AWT images loaded from the
 * classpath and optionally scaled or wrapped as Swing icons, speed-oriented rendering hints, PNG
 * file reading and writing, and ampersand escaping for SWT text.
 */
package com.tortaro.anywherepad.ui.utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Collection of static common methods.
 */
public class UiUtils {

    /*
     * Text Field
     */
    public static Font getRegFont() {
        // SWTResourceManager hands back shared, cached instances, so callers should not dispose
        // the fonts or colours returned here.
        return SWTResourceManager.getFont("Arial", 13, SWT.NORMAL);
    }

    public static Font getRegButtonFont() {
        return SWTResourceManager.getFont("Arial", 13, SWT.BOLD);
    }

    public static Font getSmallButtonFont() {
        return SWTResourceManager.getFont("Arial", 9, SWT.BOLD);
    }

    public static Font getLabelFont() {
        return SWTResourceManager.getFont("Arial", 14, SWT.BOLD);
    }

    public static Color getForeground() {
        // The same RGB value as getHighlightedLinkColor.
        return SWTResourceManager.getColor(113, 169, 225);
    }

    public static Color getLinkColor() {
        return SWTResourceManager.getColor(32);
    }

    public static Color getHighlightedLinkColor() {
        return SWTResourceManager.getColor(113, 169, 225);
    }

    public static Image getImage(String imagePath) {
        try {
            // The class loader resolves the path from the classpath root, so it is given without a
            // leading slash, unlike the Class-based "/images/..." lookups used elsewhere.
            InputStream imageInStream = UiUtils.class.getClassLoader().getResourceAsStream(imagePath);
            try {
                return ImageIO.read(imageInStream);
            } finally {
                // The finally block closes the stream whether or not the read succeeds; any
                // IOException is rethrown unchecked.
                imageInStream.close();
            }
        } catch (IOException ie) {
            throw new RuntimeException(ie);
        }
    }

    public static Image getImage(String imagePath, int width, int height) {
        Image img = getImage(imagePath);
        // Both dimensions are forced, so the aspect ratio is not preserved; AWT may produce the
        // scaled pixels lazily.
        return img.getScaledInstance(width, height, Image.SCALE_DEFAULT);
    }

    public static ImageIcon getImageIcon(String imageIconPath) {
        // Builds on the unscaled loader above, so its path rules apply.
        return new ImageIcon(getImage(imageIconPath));
    }

    public static ImageIcon getImageIcon(String imageIconPath, int width, int height) {
        return new ImageIcon(getImage(imageIconPath, width, height));
    }

    public static void setFastRenderSetting(Graphics g) {
        // The cast requires a Graphics2D, as Swing and Java2D supply; the three hints favour speed
        // over quality.
        Graphics2D g2d = ((Graphics2D) g);

        // better performance
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    }

    public static void writeImageToFile(BufferedImage img, File imgFile) throws IOException {
        // Always writes PNG data, whatever extension the file has.
        ImageIO.write(img, "png", imgFile);
    }

    public static BufferedImage getImageFromFile(File imgFile) throws IOException {
        // ImageIO.read returns null, rather than throwing, when no installed reader recognises the
        // file.
        return ImageIO.read(imgFile);
    }

    public static String escapeDisp(String aString) {
        // SWT treats a single & in label text as a mnemonic marker, so each one is doubled to show
        // it literally, e.g. "R&D" becomes "R&&D"; the replacement string contains no $ or \, so
        // it is taken literally.
        return aString.replaceAll("\\&", "&&");
    }
}
