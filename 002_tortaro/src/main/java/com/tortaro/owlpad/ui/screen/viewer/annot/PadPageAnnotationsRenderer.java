/*
 * Base for annotation renderers. The public render call passes straight to a subclass hook, and
 * the helpers place the shared-annotation icon, loaded once at class initialisation, so that its
 * centre sits on the right or bottom edge of a given box.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Image;
import java.awt.image.BufferedImage;

public abstract class PadPageAnnotationsRenderer {

  public static final BufferedImage IMG_SHARED_ICON =
    (BufferedImage) UiUtils.getImage("images/icon_shared.png");

  // TODO: remove repeat params below : page
  public void renderAnnotations(final PadPageAnnotations pageAnnotations, final ZoomedGraphics zg,
    final PageView pageView, final boolean isShared) {
    renderAnnotationsAfterCheck(pageAnnotations, zg, pageView, isShared);
  }

  protected abstract void renderAnnotationsAfterCheck(final PadPageAnnotations pageAnnotations,
    final ZoomedGraphics zg, final PageView pageView, final boolean isShared);

  protected int getSharedX(final Image img, final int x) {
    return getSharedX(img.getWidth(null), x);
  }

  protected int getSharedY(final Image img, final int y) {
    return getSharedY(img.getHeight(null), y);
  }

  /**
   * Integer division halves the icon width. With x 10, width 100 and a 16-pixel icon this gives
   * 102, so the icon spans 102 to 118 and is centred on the box's right edge at 110.
   */
  protected int getSharedX(final int width, final int x) {
    return x + width - IMG_SHARED_ICON.getWidth(null) / 2;
  }

  protected int getSharedY(final int height, final int x) {
    return x + height - IMG_SHARED_ICON.getHeight(null) / 2;
  }

}
