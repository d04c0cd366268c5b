package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;

/**
 * This Handler is to handle UIEvent to refresh content of Text Action component.
 */
public class ActionRefreshHandler extends AbstractActionItemHandler {

    public void handleEvent(UIEvent uiEvent) {
        // The view is looked up and refreshed inside the same UI-thread task.
        SwtUtils.runOnUi(
                () -> {
                    if (getSurveyView(uiEvent) != null) {
                        getSurveyView(uiEvent).refreshContent();
                    }
                },
                true);
    }

}
