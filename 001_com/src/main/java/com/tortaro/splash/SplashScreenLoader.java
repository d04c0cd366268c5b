/*
 * Draws an animated loading image over the JVM splash screen, centred on a fixed point of the
 * splash picture. showSplash hands the image an observer that clears the area, paints it white,
 * draws the new frame and refreshes the splash on every frame update. closeSplash removes the
 * splash. Both methods do nothing when the JVM started without a splash screen.
 */
package com.tortaro.splash;

import com.tortaro.app.ResourceLister;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.SplashScreen;
import java.net.URL;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashScreenLoader {

    private static final Logger LOG = LoggerFactory.getLogger(SplashScreenLoader.class);

    private static final String IMAGE_PATH = "images/splashscreen_loading.gif";

    // coordinates of the center of the image (x,y)
    private static final int CENTER_X = 275;
    private static final int CENTER_Y = 250;

    /**
     * SplashScreen.getSplashScreen returns null when the JVM was started without a splash image,
     * which is why every use here checks for null.
     */
    private final SplashScreen splashScreen = SplashScreen.getSplashScreen();

    public void showSplash() {
        try {
            if (this.splashScreen != null) {
                Graphics2D graphics = this.splashScreen.createGraphics();
                URL url = ResourceLister.findResource(SplashScreenLoader.class, IMAGE_PATH);
                Image splashImage = new ImageIcon(url).getImage();
                int width = splashImage.getWidth(null);
                int height = splashImage.getHeight(null);
                // Center the image with respect to the splash screen image
                int x = CENTER_X - (width / 2);
                int y = CENTER_Y - (height / 2);
                // The observer is called for each decoded frame of the animated image, and it
                // redraws that frame at the same spot.
                graphics.drawImage(splashImage, x, y, (img, flags, x2, y2, w, h) -> {
                    // Clear the area where we will draw the image
                    graphics.clearRect(x, y, width, height);
                    graphics.setPaint(Color.WHITE);
                    graphics.fillRect(x, y, width, height);
                    graphics.drawImage(img, x, y, null);
                    // Update the image
                    this.splashScreen.update();
                    return true; // Keep receiving updates for the following frames
                });
            }
        }
        catch (Exception ex) {
            // Any failure, including a missing resource, is only logged and startup goes on
            // without the animation.
            LOG.error("Unable to initialize loading image", ex);
        }
    }

    public void closeSplash() {
        if (splashScreen != null) {
            splashScreen.close();
        }
    }
}
