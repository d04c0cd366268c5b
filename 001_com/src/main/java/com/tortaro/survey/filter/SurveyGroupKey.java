/*
 * Keys the per-list registry of row labels whose horizontal inset follows width.
 */
package com.tortaro.survey.filter;

public enum SurveyGroupKey {

	SUBJECT

}
