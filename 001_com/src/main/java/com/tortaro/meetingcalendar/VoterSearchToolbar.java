package com.tortaro.meetingcalendar;

import com.tortaro.resolution.list.ResolutionsView;

import org.eclipse.swt.widgets.Composite;

@Deprecated
public class VoterSearchToolbar extends SearchToolbar<VoterSearchCategory> {

	public VoterSearchToolbar(Composite parent, ResolutionsView resolutionsView) {
		super(parent, resolutionsView);
	}

	@Override
	protected void initCategory() {
		// Must be set before super.initCategory(), which reads currentCategory; this also runs inside
		// the superclass constructor.
		this.currentCategory = VoterSearchCategory.TITLE;
		super.initCategory();
	}

	@Override
	protected void addCategories() {
		selectCategory(VoterSearchCategory.TITLE);
		selectCategory(VoterSearchCategory.VOTER);
	}

}
