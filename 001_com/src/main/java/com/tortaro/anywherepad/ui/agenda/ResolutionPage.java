/*
 * Landscape cover page for resolution sets. It exchanges CoverPage's dimensions, so at scale 2 the
 * rendered image is 1920 by 1360. It reports itself highlighted and builds its sub label from
 * RESOLUTION, the hyphen token and the owner's secondary label.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;

import java.util.List;

public class ResolutionPage extends CoverPage {

	public ResolutionPage(LayoutContext owner, int index, MeetingSchedule metadata, int scale, List<LabelStyle> elements, List<SearchHit> sections) {
		super(owner, index, metadata, scale, elements, sections);
	}

	@Override
	public int getHeight() {
		return 680;
	}

	@Override
	public int getWidth() {
		return 960;
	}

	@Override
	public String getSubLabel() {
		return "RESOLUTION" + AppConstants.HYPHEN_TOKEN + getOwner().getSecondaryLabel();
	}

	@Override
	public boolean isHighlighted() {
		return true;
	}
}
