/*
 * Finds the integer x in a range where a non-decreasing function crosses a target, by repeated
 * linear interpolation between a lower and an upper bracketing point. searchBoundary builds the
 * bracket from the two ends, returns an end when the target lies outside it, then narrows it with
 * refineAt until interpolate gives the same x twice. The ellipsizers and TextWrapper call it with
 * measured widths as function values.
 */
package com.tortaro.text.wrap;

import java.util.function.Function;

public class ThresholdSearch {

  private final Function<Integer, Integer> function;
  private final int targetVal;

  /**
   * Placeholders; the constructor replaces all four by evaluating the function at both ends.
   */
  private int lowerX = Integer.MIN_VALUE;
  private int lowerY = Integer.MIN_VALUE;
  private int upperX = Integer.MAX_VALUE;
  private int upperY = Integer.MAX_VALUE;

  private ThresholdSearch(final Function<Integer, Integer> function, int targetVal, int lowerX, int higherX) {
    this.function = function;
    this.targetVal = targetVal;
    this.setLower(lowerX, function.apply(lowerX));
    this.setUpper(higherX, function.apply(higherX));
  }

  private void setLower(int x, int valueAt) {
    lowerX = x;
    lowerY = valueAt;
  }

  private void setUpper(int x, int valueAt) {
    upperX = x;
    upperY = valueAt;
  }

  /**
   * Integer interpolation: with (0,0), (10,100) and target 35 it gives 0 + 10·35/100 = 3. Equal
   * end values return lowerX.
   */
  private int interpolate() {
    int deltaY = upperY - lowerY;
    return lowerX + (deltaY == 0 ? 0 :
        (upperX - lowerX) * (targetVal - lowerY) / deltaY);
  }

  /**
   * A hit collapses both bounds onto x, so the next interpolation returns x and the loop stops.
   */
  private void refineAt(int x) {
    int y = function.apply(x);
    if (y == targetVal) {
      lowerX = upperX = x;
      lowerY = upperY = y;
    } else if (y < targetVal) {
      setLower(x, y);
    } else {
      setUpper(x, y);
    }
  }

  /**
   * Throws IllegalStateException when the range is reversed or the function is lower at the upper
   * end than at the lower end.
   */
  private void validateBounds() {
    if (upperX < lowerX) {
      String msg = "The lower bound " + lowerX + " should always be less than the higher bound " + upperX + ".";
      throw new IllegalStateException(msg);
    }
    if (upperY < lowerY) {
      String msg = "The lower bound function value f(" + lowerX + ") = " + lowerY
          + " should be less than the higher bound function value f(" + upperX + ") = " + upperY + ".";
      throw new IllegalStateException(msg);
    }
  }

  public static int searchBoundary(final Function<Integer, Integer> function, int targetVal,
      int lowerX, int higherX) {
    final ThresholdSearch instance = new ThresholdSearch(function, targetVal, lowerX, higherX);
    instance.validateBounds();
    // Higher-end values within the target return higherX; a lower end already reaching the target
    // returns lowerX.
    if (instance.upperY <= targetVal) {
      return higherX;
    } else if (instance.lowerY >= targetVal) {
      return lowerX;
    }
    int newX = instance.interpolate();
    // For f(x) = 10x, target 35 on 0..10: the first x is 3, f(3) = 30 becomes the lower bound, the
    // next interpolation gives 3 + 7·5/70 = 3 again, so 3 is returned; f(4) = 40 would exceed the
    // target.
    while (true) {
      instance.refineAt(newX);
      int nextX = instance.interpolate();
      if (nextX == newX) {
        break;
      }
      newX = nextX;
    }
    return newX;
  }
}
