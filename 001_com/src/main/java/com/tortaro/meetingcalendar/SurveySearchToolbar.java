/*
 * Search toolbar for the survey list screen. It starts on the title category, and its menu lists
 * every SurveyCategory.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.survey.filter.SurveyListScreen;

import org.eclipse.swt.widgets.Composite;

public class SurveySearchToolbar extends SearchToolbar<SurveyCategory> {

    public SurveySearchToolbar(Composite parent, SurveyListScreen surveyListScreen) {
        super(parent, surveyListScreen);
    }

    @Override
    protected void initCategory() {
        // Must be set before super.initCategory(), which reads currentCategory.
        this.currentCategory = SurveyCategory.TITLE;
        super.initCategory();
    }

    @Override
    protected void addCategories() {
        // Because the menu iterates values(), a constant added to the enum appears in it
        // automatically, in declaration order.
        for (SurveyCategory surveyCategory : SurveyCategory.values()) {
            selectCategory(surveyCategory);
        }
    }

}
