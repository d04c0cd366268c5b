/*
 * Contract for one page inside a LayoutContext: its scale, size and aspect ratio, labels,
 * visibility, search-hit rows and several image renderings. AbstractLayoutElement supplies the
 * scale, the owner, a width-over-height ratio and labels taken from the owner.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * One page of content inside a {@link LayoutContext}.
 */
public interface LayoutElement {

    int getScale();

    Image toImage();

    int getWidth();

    int getHeight();

    float getAspectRatio();

    LayoutContext getOwner();

    String getLabel();

    String getSubLabel();

    String getAltLabel();

    boolean isVisible();

    List<SearchHit> getRows();

    Image toScaledImage(int inScale);

    BufferedImage renderImage(int inWidth, int inHeight, boolean inResize);

    BufferedImage renderRegion(int inWidth, int inHeight, Rectangle inClip);

    Image toThumbnail();

    boolean isHighlighted();

    Annotation getStyle();

    String getTooltip();
}
