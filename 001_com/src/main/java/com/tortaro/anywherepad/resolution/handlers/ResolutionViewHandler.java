/*
 * Supplies the resolution-specific hooks for the generic SurveyViewHandler. The event's view comes
 * from AgendaModel, and any view whose native view is not a ResolutionsView counts as invalid. A
 * missing resolution is logged with a stack trace, and the feature is enabled by the user
 * preference for resolutions.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.view.View;
import com.tortaro.resolution.list.ResolutionsView;
import com.tortaro.feature.survey.event.handler.SurveyViewHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResolutionViewHandler
    extends
    SurveyViewHandler<ResolutionsView>
{

    private static final Logger log = LoggerFactory.getLogger(ResolutionViewHandler.class);

    @Override
    protected boolean isInvalidView(
        final View view
    ) {

        return ((view == null) || !(view.getNativeView() instanceof ResolutionsView));
    }

    @Override
    protected View getEventView(
        final UIEvent event
    ) {

        return event.getView(AgendaModel.class);
    }

    @Override
    protected void onSurveyMissing() {

        // The new exception is created only so that the log records the calling stack.
        log.error("Failed to get resolution object.", new RuntimeException());
    }

    @Override
    protected boolean isSurveyEnabled2() {

        return AppContext.getUserPrefs().isResolutionEnabled();
    }

}
