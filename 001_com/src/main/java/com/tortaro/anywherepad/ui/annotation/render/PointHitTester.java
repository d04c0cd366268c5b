package com.tortaro.anywherepad.ui.annotation.render;

import org.eclipse.swt.graphics.Point;

/** The class PointHitTester checks possible occurrence of an annotation in the certain position. */
public class PointHitTester {

  /** The components.*/
  private final ViewComponents components;

  /** Default Constructor.
   *
   * @param components the components. */
  public PointHitTester(final ViewComponents components) {
    this.components = components;
  }

  /** It is true if an annotation is occurred in current position of the cursor.
   *
   * @param point The point is in absolute coordinates.
   * @return true if an annotation is under the cursor. */
  public boolean isOverAnnotation(final Point point) {
    // Either a hit from the zoom's hit test, asked with false, or from the selection counts; point
    // must be in absolute coordinates.
    return (this.components.getZoom().getPanel().findPostItAt(point, false) != null) ||
           (this.components.getSelection().findAnnotation(point) != null);
  }

  /** Hit test of the point, as {@link #isOverAnnotation(Point)}: true if an annotation is under it.
   *
   * @param point The point is in absolute coordinates. */
  public boolean hitTest(final Point point) {
    return isOverAnnotation(point);
  }

}
