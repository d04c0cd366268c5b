/*
 * Moves the animator's target by the animator's current offset on the UI thread.
 */
package com.tortaro.anywherepad.meeting;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;

class ScrollRunnable implements Runnable {
    final ScrollAnimator animator;

    ScrollRunnable(ScrollAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        // position is the animator's origin Point itself, so each run shifts origin.y by minus the
        // offset cumulatively, e.g. y 100 with offsets 8 then 6 gives 92 then 86.
        Point position = animator.origin;
        position.y += (-1) * animator.offset;

        // Targets other than ScrolledComposite or FigureCanvas are left unchanged.
        if (animator.target instanceof ScrolledComposite)
            ((ScrolledComposite) animator.target).setOrigin(position);
        else if (animator.target instanceof FigureCanvas)
            ((FigureCanvas) animator.target).scrollToY(position.y);
    }
}
