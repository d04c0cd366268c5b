package com.tortaro.meetingcalendar;

import com.tortaro.actionitem.ui.ActionItemsView;

import org.eclipse.swt.widgets.Composite;

/**
 * The search field of the action items tab, searching by meeting, action, progress notes or
 * assignee.
 */
public class MeetingCategoryPanel extends SearchToolbar<ActionItemCategory> {

    public MeetingCategoryPanel(Composite parent, ActionItemsView actionItemsView) {
        super(parent, actionItemsView);
    }

    @Override
    protected void initCategory() {
        // Must be set before super.initCategory(), which reads currentCategory.
        this.currentCategory = ActionItemCategory.ACTION;
        super.initCategory();
    }

    @Override
    protected void addCategories() {
        for (ActionItemCategory category : ActionItemCategory.values()) {
            selectCategory(category);
        }
    }
}
