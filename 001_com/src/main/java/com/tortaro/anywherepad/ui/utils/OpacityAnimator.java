/*
 * Animates the alpha of a PresenterControl from its current value to the opacity of an
 * OpacityTarget along a linear curve. prepare copies the control's alpha into the opacity field,
 * the PropertySetter target changes that field through setOpacity, and onTick pushes it to the
 * control while the control is visible.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.link.PresenterControl;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.core.animation.timing.PropertySetter;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;

public class OpacityAnimator extends AnimatorTarget {

  private int opacity = 255;
  private PresenterControl shape;

  public OpacityAnimator(PresenterControl shape) {
    this.shape = shape;
  }

  @Override
  protected void prepare() {
    Integer alpha = shape.getAlpha();
    if (alpha != null) {
      opacity = alpha;
    }
  }

  @Override
  protected void onTick() {
    if (shape.isVisible()) {
      shape.setAlpha(opacity);
    }
  }

  protected List<TimingTarget> createTargets(OpacityTarget target) {
    List<TimingTarget> tgts = new ArrayList<TimingTarget>();

    tgts.add(
        PropertySetter.getTargetTo(
            this,
            "opacity",
            LinearInterpolator.getInstance(),
            new Integer[] {Integer.valueOf(target.getOpacity())}));
    return tgts;
  }

  public int getOpacity() {
    return opacity;
  }

  /**
   * The public getter and setter are needed because PropertySetter finds them from the property
   * name opacity.
   */
  public void setOpacity(int opacity) {
    this.opacity = opacity;
  }

  @Override
  protected int getDuration() {
    return 1000;
  }

  @Override
  protected List createTimingTargets(LifecycleCallbacks arg) {
    return createTargets((OpacityTarget) arg);
  }
}
