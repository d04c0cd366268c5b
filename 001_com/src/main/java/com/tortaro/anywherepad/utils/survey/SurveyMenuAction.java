/*
 * Menu action that, when the user's preferences enable surveys, raises a UI event to select the
 * survey menu and then a network event to fetch surveys from the portal for the survey id in this
 * action's details. With surveys disabled it does nothing.
 */
package com.tortaro.anywherepad.utils.survey;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.survey.event.SurveyEventCode;
import com.tortaro.survey.event.SurveyRefreshData;

public class SurveyMenuAction extends UriAction {

	@Override
	public void execute() {
		if(AppContext.getUserPrefs().isSurveyEnabled()) {
			Application.raiseEvent(Events.newUIEvent(SurveyEventCode.SELECT_SURVEY_MENU, IModel.class).build());

			// retrieve the data from the portal
			Application.raiseEvent(Events.newNetworkEvent(SurveyEventCode.GET_SURVEYS_FROM_PORTAL
						, new SurveyRefreshData(getDetails().getSurveyId(), true, false, null)).build());

		}
	}

}
