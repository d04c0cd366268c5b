/*
 * Turns each wheel event into one of the list's key codes: a positive count gives 500 and a zero
 * or negative count gives 501. handleKey maps these to scrolling 35 pixels up or down.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.ui.kinetic.AbstractWheelHandler;

import org.eclipse.swt.events.MouseEvent;

public class ScrollWheelListener extends AbstractWheelHandler<SidePageListView> {

    public ScrollWheelListener(SidePageListView target) {
        super(target);
    }

    @Override
    protected void onWheel(MouseEvent event) {
        final boolean up = (event.count > 0);
        // 500 scrolls up, 501 scrolls down
        final int keyCode = (up) ? 500 : 501;
        getTarget().handleKey(keyCode);
    }

}// ScrollWheelListener
