/*
 * Carries the post-it view type under the "postItView" key, which the hide handler reads to find
 * the view to refresh.
 */
package com.tortaro.anywherepad.ui.postit.event.data;

import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.azelf.event.data.EventData;

public class PostItData extends EventData {

    private static final long serialVersionUID = 3919858493583165075L;

    public PostItData(PostItViewType postItView) {
        this.set("postItView", postItView);
    }
}
