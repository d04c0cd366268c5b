/*
 * Carries a draw2d point and a view type, which PostItPoofLocationHandler reads back to play a
 * poof effect at that point.
 */
package com.tortaro.anywherepad.ui.postit.event.data;

import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.azelf.event.data.EventData;

import org.eclipse.draw2d.geometry.Point;

public class PostItPoofLocationData extends EventData {

    private static final long serialVersionUID = -4012219534627706982L;

    public PostItPoofLocationData(Point poofLocation, PostItViewType postItView) {
        this.set("poofLocation", poofLocation);
        this.set("postItView", postItView);
    }
}
