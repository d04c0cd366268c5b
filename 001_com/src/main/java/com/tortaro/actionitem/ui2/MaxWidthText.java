/*
 * Measures its natural size ignoring the width hint, then caps the width at the hint when one is
 * given; e.g. natural 180 with hint 120 gives 120, hint −1 keeps 180.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.widgets.StateLabel;

// Label whose computed width never exceeds the width hint.
class MaxWidthText extends StateLabel {

  public MaxWidthText(Composite parent, int style) {
    super(parent, style);
  }

  @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point minSize = super.computeSize(-1, hHint, changed);
        if (wHint != -1) minSize.x = Math.min(wHint, minSize.x);
        return minSize;
    }
}
