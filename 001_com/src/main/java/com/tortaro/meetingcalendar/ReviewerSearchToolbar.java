package com.tortaro.meetingcalendar;

import com.tortaro.a.E.b.a.viewmode.ReviewRoomScreen;

import org.eclipse.swt.widgets.Composite;

@Deprecated
public class ReviewerSearchToolbar extends SearchToolbar<ReviewerSearchCategory> {
	
	public ReviewerSearchToolbar(Composite parent, ReviewRoomScreen reviewRoomScreen) {
		super(parent, reviewRoomScreen);
	}

	@Override
	protected void initCategory() {
		// Must be set before super.initCategory(), which reads currentCategory; this also runs inside
		// the superclass constructor.
		this.currentCategory = ReviewerSearchCategory.TITLE;
		super.initCategory();
	}
	
	@Override
	protected void addCategories() {
		selectCategory(ReviewerSearchCategory.TITLE);
		selectCategory(ReviewerSearchCategory.REVIEWER);
	}

}
