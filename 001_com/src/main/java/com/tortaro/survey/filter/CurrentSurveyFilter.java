/*
 * Shows the current surveys as one group: after the base class filters surveys into allRows, it
 * sorts them by ascending due date and files them all under a single CURRENT_SURVEYS label, and
 * each row loads the survey's answers before building an actionable VisibleSurveyItem.
 */
package com.tortaro.survey.filter;

import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.model.Survey;
import com.tortaro.ui.gesture.FigureUtils;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;

public class CurrentSurveyFilter extends SurveyListFilter {
	
	/**
	 * The identifier of the section of current surveys.
	 */
	private static final String CURRENT_SURVEYS_KEY = "CURRENT_SURVEYS";
	
	public CurrentSurveyFilter(final FigureCanvas canvas, final List<Survey> model, final SurveyDateComparator filter,
			final int style) {
		super(canvas, model, filter, style);
	}

	@Override
	protected void installPaintListener() {
		super.installPaintListener();
		Collections.sort(allRows, SurveySortOrder.DUE_DT_ASC.getComparator());
		addRowsToGroup(groupedSurveys, sectionKeys, allRows, SurveyGroupLabel.of(CURRENT_SURVEYS_KEY));
	}
	
	@Override
	protected SurveyItemFigure createItem(final Figure container, final Survey item, final LocalDate date, final boolean showDate) {
		SurveyManager.loadAnswers(item);
		final VisibleSurveyItem row = new VisibleSurveyItem(this, item, date, showDate);
		container.add(row, FigureUtils.createGridData(true));
		return row;
	}
	
}
