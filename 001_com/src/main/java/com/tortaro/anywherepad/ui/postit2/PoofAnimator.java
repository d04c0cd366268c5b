/*
 * Advances PoofEffect's animation: each run shows FRAMES[frame - 1], increments frame and
 * reschedules itself 70 ms later. Starting from frame 1, three images show, then the fourth run
 * removes the figure and stops.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.utils.SwtUtils;

class PoofAnimator implements Runnable
{
    final PoofEffect owner;

    PoofAnimator(PoofEffect poofEffect)
    {
        owner = poofEffect;
    }

    @Override
    public void run()
    {
        if(owner.frame > 3)
        {
            if(owner.poofFigure.getParent() != null)
            {
                owner.poofFigure.getParent().remove(owner.poofFigure);
            }
            return;
        }
        owner.poofFigure.setImage(PoofEffect.FRAMES[owner.frame - 1]);
        owner.frame++;
        SwtUtils.getDisplay().timerExec(70, this);
    }
}
