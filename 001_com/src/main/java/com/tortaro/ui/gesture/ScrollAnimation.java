/*
 * Animates a draw2d ScrollPane's scroll position along one axis. prepare reads the current bar
 * value into scrollAmount. The timing target then moves scrollAmount linearly to the ScrollStep's
 * amount, and each tick applies the current value to the pane.
 */
package com.tortaro.ui.gesture;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;
import org.jdesktop.core.animation.timing.PropertySetter;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;

import com.tortaro.anywherepad.ui.utils.AnimatorTarget;
import com.tortaro.anywherepad.ui.utils.LifecycleCallbacks;

public class ScrollAnimation extends AnimatorTarget {

    private int scrollAmount;
    /**
     * Only SWT.HORIZONTAL and SWT.VERTICAL move anything; any other value leaves the pane
     * untouched.
     */
    private final int orientation;

    private final ScrollPane fPane;

    public ScrollAnimation(ScrollPane pane, int orientation) {
        fPane = pane;
        this.orientation = orientation;
    }

    @Override
    protected void prepare() {
        scrollAmount = 0;
        if (orientation == SWT.HORIZONTAL) {
            scrollAmount = fPane.getHorizontalScrollBar().getValue();
        } else if (orientation == SWT.VERTICAL) {
            scrollAmount = fPane.getVerticalScrollBar().getValue();
        }
    }

    @Override
    protected void onTick() {
        if (orientation == SWT.HORIZONTAL) {
            fPane.scrollHorizontalTo(scrollAmount);
        } else if (orientation == SWT.VERTICAL) {
            fPane.scrollVerticalTo(scrollAmount);
        }
    }

    @Override
    protected List<TimingTarget> createTimingTargets(LifecycleCallbacks factory) {
        // The callbacks must be a ScrollStep; any other LifecycleCallbacks makes the cast throw
        // ClassCastException.
        return createTimingTargets((ScrollStep)factory);
    }

    protected List<TimingTarget> createTimingTargets(final ScrollStep step) {
        List<TimingTarget> list = new ArrayList<>();
        // The property is found by name through getScrollAmount and setScrollAmount, so renaming
        // them breaks the animation. The amount is an end position, not a delta: starting from
        // 100, an amount of 400 scrolls to 400.
        list.add(PropertySetter.getTargetTo(this, "scrollAmount", LinearInterpolator.getInstance(), //$NON-NLS-1$
            step.getAmount()));
        return list;
    }

    public int getScrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(int scrollAmount) {
        this.scrollAmount = scrollAmount;
    }

}
