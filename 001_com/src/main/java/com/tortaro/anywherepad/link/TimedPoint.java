/*
 * Pairs a Draw2D point with the millisecond time at which VelocityTracker recorded it.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.geometry.Point;

class TimedPoint {
  
  final Point point;
  final long timestamp;

  TimedPoint(Point point, long timestamp) {
    this.point = point;
    this.timestamp = timestamp;
  }
}
