/*
 * Base for event handlers that act on a survey panel of type T. getSurveyView fetches the event's
 * view and casts its native view to T. Subclasses decide which view to fetch, what counts as
 * invalid, how a missing view is reported and whether surveys are enabled.
 */
package com.tortaro.feature.survey.event.handler;

import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.meetingcalendar.WorkspaceAwarePanel;

public abstract class SurveyViewHandler<T extends WorkspaceAwarePanel> extends UIEventHandler {

    /**
     * Returns the event's survey view, or null when it is missing (reported only if surveys are enabled).
     */
    protected T getSurveyView(UIEvent event) {
		View view = getEventView(event);
		// Surveys being disabled only silences the report; null is still returned.
		if (isInvalidView(view)) {
			if (checkSurveyEnabled()) {
				onSurveyMissing();
			}
			return null;
		}
		// The cast is unchecked, so isInvalidView must reject any native view that is not a T, or
		// the caller's assignment throws ClassCastException.
		return (T) view.getNativeView();
	}

    protected abstract boolean isInvalidView(View view);

    protected abstract View getEventView(UIEvent event);

    protected boolean checkSurveyEnabled() {
        return isSurveyEnabled2();
    }

    protected abstract void onSurveyMissing();

    protected abstract boolean isSurveyEnabled2();

}
