/*
 * Builds a new SWT Path from an existing one, with every point scaled per axis and then shifted:
 * x' = x * xZoom + dx and y' = y * yZoom + dy. For example, point (2, 3) with zoom 2, dx 1 and dy
 * 0 becomes (5, 6). The overloads fill in equal zooms or zero offsets and all end in the
 * five-argument form, which replays each segment type on a new Path for the same device. The
 * returned Path is a new SWT resource for the caller to dispose.
 */
package com.tortaro.autocomplete;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;

/**
 * Transform an image in vector format. 
 */
public class PathTransform {

  private PathTransform() {
  }

  public static Path transform(Path input, float zoom) {
    return transform(input, zoom, 0f, 0f);
  }

  public static Path transform(Path input, float zoom, float dx, float dy) {
    return transform(input, zoom, zoom, dx, dy);
  }

  public static Path transform(Path input, float xZoom, float yZoom) {
    return transform(input, xZoom, yZoom, 0f, 0f);
  }

  public static Path transform(Path input, float xZoom, float yZoom, float dx, float dy) {
    PathData pathData = input.getPathData();

    // Points are stored flat as x, y pairs, so even indexes hold x and odd ones hold y.
    for (int i = 0; i < pathData.points.length; i += 2) {
      pathData.points[i] *= xZoom;
      pathData.points[i] += dx;
      pathData.points[i + 1] *= yZoom;
      pathData.points[i + 1] += dy;
    }

    Path result = new Path(input.getDevice());
    // Index of the next unread coordinate. Move and line read 2, quad reads 4, cubic reads 6 and
    // close reads none.
    int points = 0;

    for (int t = 0; t < pathData.types.length; t++) {
      switch (pathData.types[t]) {
      case SWT.PATH_MOVE_TO:
        result.moveTo(pathData.points[points], pathData.points[points + 1]);
        points += 2;
        break;

      case SWT.PATH_LINE_TO:
        result.lineTo(pathData.points[points], pathData.points[points + 1]);
        points += 2;
        break;

      case SWT.PATH_QUAD_TO:
        result.quadTo(pathData.points[points], pathData.points[points + 1], pathData.points[points + 2],
            pathData.points[points + 3]);
        points += 4;
        break;

      case SWT.PATH_CUBIC_TO:
        result.cubicTo(pathData.points[points], pathData.points[points + 1], pathData.points[points + 2],
            pathData.points[points + 3], pathData.points[points + 4], pathData.points[points + 5]);
        points += 6;
        break;

      case SWT.PATH_CLOSE:
        result.close();
        break;

      default:
        break;
      }
    }

    return result;
  }
}
