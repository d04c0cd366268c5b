package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.pad.page.index.Page;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * The Class ClipRegionHandler.
 */
class ClipRegionHandler extends AbstractAnnotationImageFigure {

  /**
   * The Clip bounds.
   */
  private final Rectangle clipBounds   = new Rectangle();

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * The image the annotations were last painted into; refreshImage replaces it by a blank one when
   * it is missing or outdated.
   */
  private Image paintedImage;

  /**
   * Instantiates a new clip region handler.
   *
   * @param pane the annotation pane
   */
  ClipRegionHandler(AnnotationLayeredPane pane) {
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paintAnnotations(ScaledDrawGraphics graphics, PageView pageView,
                       Dimension fillBox) {
    // State is pushed so the scale and clip changed below are undone by popState at the end.
    graphics.pushState();
    if (hasClip()) {
      graphics.getGraphics().getClip(clipBounds);
    } else {
      // Without a clip, the whole annotation figure's bounds are used as the region to repaint.
      clipBounds.setBounds(pane.annotationFigure.getBounds());
    }
    // Moves the clip into this figure's own coordinates before it is scaled.
    clipBounds.x -= getBounds().x;
    clipBounds.y -= getBounds().y;

    Page page = pageView.getPage();
    int width = Math.round(graphics.getScale() * page.getWidth());
    int height = Math.round(graphics.getScale() * page.getHeight());

    // Extra factor that fits the page, at the current scale, into fillBox.
    float scale = ZoomScale.computeScale(width, height,
                                         fillBox.width, fillBox.height);
    float newScale = scale * graphics.getScale();
    // The clip gets the same factor so it stays aligned with the rescaled drawing.
    clipBounds.scale(scale);

    graphics.setScale(newScale);
    graphics.getGraphics().setClip(clipBounds);

    pane.drawer.renderHighlights(graphics, pageView);

    paintImage();
    // The controller cache is emptied after every paint, matching isCached returning false.
    pane.getController().getCache().clear();

    graphics.popState();
  }

  /**
   * Whether only the paint's clip region is to be painted again: the image already holds the
   * painted annotations and refreshImage erased just that region (a repaint request). A new,
   * blank image is painted over its whole figure.
   */
  private boolean hasClip() {
    return paintedImage != null && paintedImage == getImage() && !paintedImage.isDisposed();
  }

  /**
   * The image now holds the painted annotations: it is remembered, and the repaint and load flags
   * are cleared as AnnotationImageFigure does once its image is rendered.
   */
  private void paintImage() {
    paintedImage = getImage();
    resetFlags();
  }

  @Override
  protected boolean isDirectDraw() {
    return true;
  }

  @Override
  boolean isStale() {
    return false;
  }
}
