/*
 * Base for renderers that draw the shared-state icon beside annotations of a repository. render
 * skips null or empty sources and delegates to doRender; subclasses place an icon with the static
 * offset helpers and paint it centred on a point through drawIcon or drawIconAt. Scaled copies of
 * the shared icon and its gray variant live in four static caches, one per combination of selected
 * and post-it, and getScaledIcon guards them with the class lock.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.ImageLoader2;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public abstract class PrivacyIconRenderer<S extends AnnotationRepository> {

    public static final Image sharedIcon;
    public static final Image sharedGrayIcon;
    private static IconCache normalCache = new IconCache();
    private static IconCache postItCache = new IconCache();
    private static IconCache selectedCache = new IconCache();
    private static IconCache selectedPostItCache = new IconCache();

    public static final int iconWidth = Messages.getIntValue("shared_icon.width");
    public static final int postItWidth = Messages.getIntValue("shared_icon.post_it.width");

    public static final int iconHeight = Messages.getIntValue("shared_icon.height");
    public static final int postItHeight = Messages.getIntValue("shared_icon.post_it.height");
    
    private static final int ghostAlpha = 200;
    public static final int spacing = 3;
    
    static {
        // Loaded at class initialization; the gray copy is derived from it through SWT's
        // IMAGE_GRAY flag.
        sharedIcon = ImageLoader2.getImage(PrivacyIconRenderer.class, "gen_iconShared.png");
        sharedGrayIcon = new Image(SwtUtils.getDisplay(), sharedIcon, SWT.IMAGE_GRAY);
    }

    public void render(S source, ScaledDrawGraphics graphics, PageView page) {
        if (source != null && source.hasItems()) {
            doRender(source, graphics, page);
        }
    }

    protected abstract void doRender(S source, ScaledDrawGraphics graphics, PageView page);

    public static int computeLeft(int x, int w) {
        return computeLeftOffset(x, w, iconWidth, false);
    }

    public static int computeTop(int y, int h) {
        return computeTopOffset(y, h, iconWidth, false);
    }

    protected static int computeLeftOffset(int x, int w, int widthOfIcon, boolean selected) {
        // Places the icon 40% of its size back from the far edge, or 60% when selected; for
        // example x=100, w=50 and an icon of 20 give 142, or 138 when selected.
        return (int) (x + w - (widthOfIcon * (selected ? 0.6 : 0.4)));
    }

    protected static int computeTopOffset(int y, int h, int heightOfIcon, boolean selected) {
        return (int) (y + h - (heightOfIcon * (selected ? 0.6 : 0.4)));
    }

    protected Image getIcon(float scale, boolean selected) {
        return getScaledIcon(scale, selected, false);
    }

    public static synchronized Image getScaledIcon(float scale, boolean selected,
            boolean postIt) {
        IconCache cache = postIt ? selected ? selectedPostItCache : postItCache
                : selected ? selectedCache : normalCache;
        Image icon = postIt ? sharedGrayIcon : sharedIcon;
        int width = postIt ? postItWidth : iconWidth;
        // Scales below 1 are clamped to 1, so zooming out reuses the full-size cached image
        // instead of shrinking it.
        if (scale < 1) {
            scale = 1.0f;
        }
        // A fresh cache has scale 0, so the first call always builds an image; later calls rebuild
        // only on a scale change, and the cache disposes the old image, so one returned earlier
        // becomes invalid. For example scale 2, width 16 and a 32-pixel source give a factor of 1.
        if (cache.getScale() != scale) {
            float scaleFactor = scale * width / icon.getBounds().width;
            cache.update(ZoomScale.scaleImage(icon, scaleFactor, false), scale);
        }
        return cache.getImage();
    }

    protected Point getIconSize(boolean postIt) {
        int width = postIt ? postItWidth : iconWidth;
        int height = postIt ? postItHeight : iconHeight;
        return new Point(width, height);
    }

    protected boolean canDraw(DocumentViewerData viewerData, PageView page) {
        return viewerData.allowsAnnotations() && !page.isPrintMode();
    }

    protected void drawIcon(ScaledDrawGraphics graphics, PageView pageView, org.eclipse.swt.graphics.Point loc,
            StateImages images, boolean me, boolean selected, boolean hover) {
        ScaledImage image = images.getImage(!me, hover);
        drawIconAt(graphics, pageView, loc, image, selected);
    }

    protected void drawIconAt(ScaledDrawGraphics graphics, PageView pageView,
            org.eclipse.swt.graphics.Point loc, ScaledImage image, boolean selected) {

        float myScale = graphics.getScale();
        // A selected icon is drawn at twice the graphics scale and with ghostAlpha, and the
        // previous alpha is restored after drawing.
        if (selected) {
            myScale *= 2;
        }
        Rectangle scaledBounds = image.scaledBounds(myScale);
        org.eclipse.draw2d.geometry.Rectangle bounds = ZoomScale.scaleRect(0, 0,
                scaledBounds.width, scaledBounds.height, myScale);
        // Subtracting half the scaled size centres the icon on loc.
        int xAl = loc.x - (bounds.width / 2);
        int yAl = loc.y - (bounds.height / 2);

        int alpha = graphics.getAlpha();
        if (selected) {
            graphics.setAlpha(ghostAlpha);
        }
        graphics.drawImageInClip(image.getImage(), xAl, yAl, scaledBounds.width, scaledBounds.height,
        		true, pageView.isSideMode());
        if (selected) {
            graphics.setAlpha(alpha);
        }
    }

}
