/*
 * Ascending and descending due-date orders, each a comparator that passes its flag to
 * SurveyDateComparator.compareByDueDate.
 */
package com.tortaro.survey.filter;

import com.tortaro.survey.model.Survey;

import java.util.Comparator;

public enum SurveySortOrder {

	DUE_DT_ASC(true),
	DUE_DT_DESC(false);

	final Comparator<Survey> comparator;

	private SurveySortOrder(boolean ascending) {
		comparator = (a, b) -> SurveyDateComparator.compareByDueDate(a, b, ascending);
	}

	Comparator<Survey> getComparator() {
		return comparator;
	}
}
