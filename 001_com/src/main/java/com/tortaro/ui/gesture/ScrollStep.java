/*
 * Lifecycle callbacks for one scroll animation, plus the scroll position it ends at.
 */
package com.tortaro.ui.gesture;

import com.tortaro.anywherepad.ui.utils.LifecycleCallbacks;

public class ScrollStep extends LifecycleCallbacks {

    /**
     * Read by ScrollAnimation as the target value of the scroll bar.
     */
    private final int amount;

    public ScrollStep(Runnable preparePerform, Runnable onAnimationCancelled, Runnable onAnimationCompleted,
        int amount) {
        super(preparePerform, onAnimationCancelled, onAnimationCompleted);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

}
