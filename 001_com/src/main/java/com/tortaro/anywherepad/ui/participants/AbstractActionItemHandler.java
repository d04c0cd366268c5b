/*
 * Adapts the generic survey handler to the action-items view, so subclasses such as the close and
 * refresh handlers can call getSurveyView. The event's view is looked up by ActionItemModel and
 * rejected when null or not backed by an ActionItemsView, and handling depends on the user's
 * action-item preference.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.view.View;
import com.tortaro.actionitem.ui.ActionItemsView;
import com.tortaro.feature.survey.event.handler.SurveyViewHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractActionItemHandler extends SurveyViewHandler<ActionItemsView> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractActionItemHandler.class);

    @Override
    protected boolean isInvalidView(View considered) {
        return considered == null ||
                !(considered.getNativeView() instanceof ActionItemsView);
    }

    @Override
    protected View getEventView(UIEvent event) {
        return event.getView(ActionItemModel.class);
    }

    @Override
    protected void onSurveyMissing() {
        // The fresh exception is passed only so the log entry carries a stack trace of this call.
        LOGGER.error("Failed to get action items object.", new RuntimeException());
    }

    @Override
    protected boolean isSurveyEnabled2() {
        return AppContext.getUserPrefs().isActionItemEnabled();
    }

}
