/*
 * A read-only survey row: it draws no unread indicator, reports itself as not actionable to the
 * click handler, and colours its subject with the theme's label colour.
 */
package com.tortaro.survey.filter;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.survey.model.Survey;

import java.time.LocalDate;

import org.eclipse.draw2d.Figure;

public class PlainSurveyItem extends SurveyItemFigure {

	public PlainSurveyItem(final SurveyListFilter model, final Survey item, final LocalDate date,
			final boolean showDate) {
		super(model, item, date, showDate);
	}

	@Override
	protected void setContentVisible(Figure content, boolean visible) {
		// NOOP
	}

	@Override
	protected boolean isActionable() {
		return false;
	}

	@Override
	protected ColorResource getIconType() {
		return Theme.labelColor;
	}

}
