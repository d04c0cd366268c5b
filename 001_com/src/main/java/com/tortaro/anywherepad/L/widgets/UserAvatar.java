/*
 * Draws a fixed-size avatar. With no image, it fills a square with the optional background colour
 * and draws a disc in the widget background, with the initials centred on it. With an image, it
 * draws a scaled oval copy that is built once and cached. setImage and setBackgroundColor drop the
 * cached copy only when their value actually changes, and the dispose listener frees it.
 * computeSize reports the avatar size whatever the hints.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class UserAvatar extends Canvas {

    public static final ColorResource BACKGROUND_COLOR = new ColorResource(
        "avatar.background_color");

    public static final int AVATAR_SIZE = Messages.getIntValue("useravatar.size");

    private int size = AVATAR_SIZE;

    // Data
    private String initials = "";
    private Image image;
    private Image scaledImage;
    private Color backgroundColor;

    public UserAvatar(Composite parent, int style) {
        super(parent, style);
        initFont();
        addPaintListener(this::paintAvatar);
        addDisposeListener(e -> {
            if (scaledImage != null && !scaledImage.isDisposed()) {
                scaledImage.dispose();
            }
        });
    }

    private void initFont() {
        Font defaultFont = SwtUiUtils.getDefaultFont();
        setFont(defaultFont);
    }

    private void paintAvatar(PaintEvent e) {
        GC gc = e.gc;

        if (image == null) {
            Point initialsSize = gc.textExtent(initials);
            gc.setAntialias(SWT.ON);

            if (backgroundColor != null) {
                gc.setBackground(backgroundColor);
            }
            // Without a background colour, the square is filled with whatever background the GC
            // already holds.
            gc.fillRectangle(0, 0, size, size);
            gc.setBackground(getBackground());
            gc.fillOval(0, 0, size, size);
            // Example: for size 40 and initials measuring 14 by 10, the text starts at
            // round(20-7)=13 across and round(20-5)=15 down.
            gc.drawText(initials, Math.round(size / 2f - initialsSize.x / 2f), Math.round(size / 2f
                - initialsSize.y / 2f));
        } else {
            gc.drawImage(buildScaledImage(), 0, 0);
        }
    }

    private Image buildScaledImage() {
        if (scaledImage != null && !scaledImage.isDisposed()) {
            return scaledImage;
        }
        // The copy is sized to the widget's bounds at build time and is rebuilt only after
        // disposeScaledImage, not on a resize.
        Rectangle b = getBounds();
        scaledImage = ImageUtils.createBuilder(image).setColor(backgroundColor).useOval()
            .setDestBounds(new Rectangle(0, 0, b.width, b.height)) // use UserAvatar's bounds
            .build();
        return scaledImage;
    }

    /**
     * Set initials to be displayed on avatar.
     * 
     * @param initials the initials shown when no image is set
     */
    public void setInitials(String initials) {
        // checkWidget throws if the widget is disposed or called from a thread other than its UI
        // thread.
        this.checkWidget();
        this.initials = initials;
        redraw();
    }

    public void setImage(Image image) {
        this.checkWidget();
        // An equal image returns early; switching to null still clears the cache and redraws the
        // initials.
        if (this.image != null && this.image.equals(image)) {
            return;
        }
        this.image = image;
        disposeScaledImage();
        redraw();
    }

    /**
     * Set background fill color, used around the avatar circle and when building the scaled image.
     * 
     * @param backgroundColor the fill color
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.checkWidget();
        // Identity comparison, so an equal Color held in a different instance still rebuilds the
        // scaled image.
        if (this.backgroundColor == backgroundColor) {
            return;
        }
        this.backgroundColor = backgroundColor;
        disposeScaledImage();
        redraw();
    }

    public void disposeScaledImage() {
        if (scaledImage != null) {
            scaledImage.dispose();
        }
        scaledImage = null;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(size, size);
    }
}
