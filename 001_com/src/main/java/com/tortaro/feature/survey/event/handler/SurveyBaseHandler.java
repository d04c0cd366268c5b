/*
 * Fills in the hooks that SurveyViewHandler.getSurveyView calls. The view comes from the event's
 * AnnotationPromptModel view and counts as valid only when its native view is a SurveyListScreen.
 * A missing screen is logged as an error, and that report depends on the user's survey preference.
 */
package com.tortaro.feature.survey.event.handler;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.view.View;
import com.tortaro.survey.filter.SurveyListScreen;
import com.tortaro.a.E.b.a.j.model.AnnotationPromptModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common implementation for handlers
 */
public abstract class SurveyBaseHandler extends SurveyViewHandler<SurveyListScreen> {

	private static final Logger LOG = LoggerFactory.getLogger(SurveyBaseHandler.class);
	
	/** 
	 * The view is invalid unless its native view is a SurveyListScreen.
	 */
	@Override
    protected boolean isInvalidView(View view) {
		return (view == null) || (!(view.getNativeView() instanceof SurveyListScreen));
	}
	
	/**
	 * Gets associated AnnotationPromptModel view.
	 */
	@Override
    protected View getEventView(UIEvent event) {
		return event.getView(AnnotationPromptModel.class);
	}
	
	@Override
    protected void onSurveyMissing() {
		// The new RuntimeException is never thrown; it only gives the log entry a stack trace of
		// the calling path.
		LOG.error("Failed to get survey objects.", new RuntimeException());
	}

    @Override
    protected boolean isSurveyEnabled2() {
        return AppContext.getUserPrefs().isSurveyEnabled();
    }

}
