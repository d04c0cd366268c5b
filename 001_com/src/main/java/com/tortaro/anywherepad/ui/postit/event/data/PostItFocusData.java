/*
 * Bundles the post-it view type, an optional semaphore and a retain-focus flag, stored under keys
 * that ShowPostItHandler reads back by exactly these names.
 */
package com.tortaro.anywherepad.ui.postit.event.data;

import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.azelf.event.data.EventData;

import java.util.concurrent.Semaphore;

public class PostItFocusData extends EventData {

    private static final long serialVersionUID = 7678344882031322029L;

    public PostItFocusData(PostItViewType postItView, Semaphore blocker, boolean retainFocus) {
        this.set("postItView", postItView);
        this.set("blocker", blocker);
        this.set("retainFocus", retainFocus);
    }
}
