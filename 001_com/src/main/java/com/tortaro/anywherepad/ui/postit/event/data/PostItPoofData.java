/*
 * Bundles a withPoof flag, the target view type and an optional semaphore, stored under keys that
 * PostItPoofHandler reads back by exactly these names.
 */
package com.tortaro.anywherepad.ui.postit.event.data;

import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.azelf.event.data.EventData;

import java.util.concurrent.Semaphore;

public class PostItPoofData extends EventData {

    private static final long serialVersionUID = 7388603912916533990L;

    public PostItPoofData(boolean withPoof, PostItViewType postItView, Semaphore blocker) {
        this.set("withPoof", withPoof);
        this.set("postItView", postItView);
        this.set("blocker", blocker);
    }
}
