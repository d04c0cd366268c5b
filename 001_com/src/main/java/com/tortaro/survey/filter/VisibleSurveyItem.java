/*
 * Actionable survey row that colours its subject with the link colour and draws an unread
 * indicator in that same colour, shown or hidden by the flag the base class passes.
 */
package com.tortaro.survey.filter;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.survey.model.Survey;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.PreMeetingList;

import java.time.LocalDate;

import org.eclipse.draw2d.Figure;

public class VisibleSurveyItem extends SurveyItemFigure {
	
	public VisibleSurveyItem(final SurveyListFilter model, final Survey item, final LocalDate date,
			final boolean showDate) {
		super(model, item, date, showDate);
	}

	@Override
	protected boolean isActionable() {
		return true;
	}
	
	@Override
	protected void setContentVisible(Figure content, boolean visible) {
		// Visibility follows the argument, which SurveyItemFigure sets to !survey.isReady(), so
		// the indicator appears only on surveys that are not ready.
		FigureUtils.addItem(content, children, PreMeetingList.UNREAD_INDICATOR_SIZE,
				Theme.linkDefaultColor, 128, PreMeetingList.UNREAD_INDICATOR_INDENT).setVisible(visible);
	}
	
	@Override
	protected ColorResource getIconType() {
		return Theme.linkDefaultColor;
	}
	
}
