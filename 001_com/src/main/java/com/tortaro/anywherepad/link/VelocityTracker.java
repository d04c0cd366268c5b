/*
 * Keeps the recent samples of one drag and derives its duration, displacement and a coarse
 * velocity from the first and last sample. Samples older than 500 ms are dropped on each add and
 * on each pruneStale call, and a slow step restarts the history.
 */
package com.tortaro.anywherepad.link;

import java.util.LinkedList;

import org.eclipse.draw2d.geometry.Point;

class VelocityTracker {
  
  /**
   * Time interval, in milliseconds, over which to include Point samples when estimating velocity and position.
   */
  private static final long HISTORY_WINDOW_MS = 500;
  
  private static final int MIN_SAMPLE_INTERVAL_MS = 100;
  
  private static final float MIN_FLING_SPEED = 0.3f;
  
  private final LinkedList<TimedPoint> samples = new LinkedList<>();

  final boolean addSample(Point value) {
    TimedPoint sample = new TimedPoint(value, System.currentTimeMillis());
    if (!pruneStale()) {
      TimedPoint last = samples.getLast();
      int deltaX = sample.point.x - last.point.x;
      int deltaY = sample.point.y - last.point.y;
      long deltaTime = sample.timestamp - last.timestamp;
      float speedX = Math.abs(deltaX) / (float) deltaTime;
      float speedY = Math.abs(deltaY) / (float) deltaTime;
      
      boolean pointUnchanged = deltaX == 0 && deltaY == 0;
      boolean tooSoon = deltaTime < MIN_SAMPLE_INTERVAL_MS;
      boolean invalidTime = pointUnchanged && tooSoon;
      
      boolean validSpeed = speedX >= MIN_FLING_SPEED || speedY >= MIN_FLING_SPEED;
      // The history restarts when the new sample moves slower than 0.3 px/ms on both axes, unless
      // it is an unmoved sample taken within 100 ms: 6 px in 40 ms (0.15) clears, no move in 50 ms
      // keeps.
      if (!invalidTime && !validSpeed) {
        samples.clear();
      }
    }
    return samples.add(sample);
  }

  final TimedPoint getFirstSample() {
    return samples.getFirst();
  }

  final TimedPoint getLastSample() {
    return samples.getLast();
  }

  final void clear() {
    samples.clear();
  }

  final long getDuration() {
    return samples.getLast().timestamp - samples.getFirst().timestamp;
  }

  private int getDeltaX() {
    return samples.getLast().point.x - samples.getFirst().point.x;
  }

  final int getDeltaY() {
    return samples.getLast().point.y - samples.getFirst().point.y;
  }

  public int getVelocityX() {
    // Divides by the sample count, not by elapsed time: 80 px over 4 samples gives 80 * 3.5 / 4 =
    // 70.
    return (int) (getDeltaX() * 3.5 / samples.size());
  }

  public int getVelocityY() {
    return (int) (getDeltaY() * 3.5 / samples.size());
  }

  /**
   * Returns true when no samples remain; the getters above throw on an empty list, so callers
   * check this first.
   */
  final boolean pruneStale() {
    long now = System.currentTimeMillis();
    if (samples.isEmpty()) {
      return true;
    }
    else {
      samples.removeIf(sample -> now - sample.timestamp > HISTORY_WINDOW_MS);
      return samples.isEmpty();
    }
  }
}
