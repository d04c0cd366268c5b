package com.tortaro.anywherepad.ui.postit.event.data;

import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.azelf.event.data.EventData;

/** Data of PostItEvent.UPDATE_POST_IT: HidePostItHandler reads the "postItView" key. */
public class PostItUpdateData extends EventData {

    private static final long serialVersionUID = 1L;

    public PostItUpdateData(PostItViewType postItView) {
        this.set("postItView", postItView);
    }
}
