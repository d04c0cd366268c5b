/*
 * One inertia step on the UI thread: it scrolls the target against the velocity, and a false
 * result from scrollBy zeroes the velocity so InertiaTask stops.
 */
package com.tortaro.anywherepad.ui.kinetic;

class ScrollApplier implements Runnable
{

    final InertiaTask task;

    ScrollApplier(InertiaTask task)
    {
        this.task = task;
    }

    public void run()
    {
        if (!task.owner.target.scrollBy(-task.owner.velocity.x,
                -task.owner.velocity.y)) {
            task.owner.velocity.x = 0;
            task.owner.velocity.y = 0;
        }
    }
}
