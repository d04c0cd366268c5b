/*
 * Inertia ticks: each run posts a scroll by the tracker's velocity to the UI thread, then decays
 * it, and once the velocity is zero it posts the scroll-end notice and cancels itself.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.TimerTask;

class InertiaTask extends TimerTask
{

    final KineticDragTracker owner;

    InertiaTask(KineticDragTracker owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        SwtUtils.runOnUi(new ScrollApplier(this), false);

        if (Math.abs(owner.velocity.x) > 0 || Math.abs(owner.velocity.y) > 0) {
            // The fields are ints, so multiplying by 0.8 truncates: 3 becomes 2, and 1 becomes 0.
            owner.velocity.x *= 0.8;
            owner.velocity.y *= 0.8;
        } else {

            SwtUtils.runOnUi(new ScrollEndNotifier(this), false);
            cancel();
        }
    }
}
