package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.actionitem.ui.ActionItemsView;

/**
 * This Handler is to handle UIEvent to close the Text Action from the UI.
 */
public class ActionCloseHandler extends AbstractActionItemHandler {

    public void handleEvent(UIEvent uiEvent) {
        SwtUtils.runOnUi(() -> {
            ActionItemsView actionItemsView = getSurveyView(uiEvent);
            // The view may be missing or already disposed by the time this runs. Closing is then
            // skipped.
            if (actionItemsView != null && !actionItemsView.isDisposed()) {
                actionItemsView.closeView();
            }
        }, true);
    }
}
