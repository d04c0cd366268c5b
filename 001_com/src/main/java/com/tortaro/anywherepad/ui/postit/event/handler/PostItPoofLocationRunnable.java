/*
 * Plays a PoofEffect on the UI thread at the location taken from the event data it was built with.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit2.PoofEffect;
import com.tortaro.azelf.event.data.EventData;

import org.eclipse.draw2d.geometry.Point;

class PostItPoofLocationRunnable implements Runnable {
    final PostItPoofLocationHandler owner;

    PostItPoofLocationRunnable(final PostItPoofLocationHandler owner, final PoofEffect poof, final EventData eventData) {
        this.nativeView = poof;
        this.eventData = eventData;
        this.owner = owner;
    }

    final PoofEffect nativeView;
    final EventData eventData;

    @Override
    public void run() {
        // The point is read from "poofLocation" when the runnable runs, not when it is created, so
        // it must be a draw2d Point or the cast fails.
        this.nativeView.playAt((Point) eventData.get("poofLocation"));
    }

}
