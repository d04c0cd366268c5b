/*
 * Mouse listener behind a paged section's show-more label. It keeps the arguments of the
 * addResolutionRows call that created it, including the shared already-displayed list, so a
 * release continues that section's paging. The list it holds is the same object the panel keeps
 * adding to.
 */
package com.tortaro.resolution.list;

import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.meetingcalendar.company.CompanyFilter;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener.Stub;

class ShowMoreListener extends Stub{
 Figure section;
 List<Resolution> alreadyDisplayedResolutions;
 ResolutionSection resolutionSection;
 List<Resolution> filteredItems;
 Map<String, ResolutionListItem> settings;
 CompanyFilter companyFilter;
 int pageNumber;
 ResolutionListPanel listPanel;

	ShowMoreListener(ResolutionListPanel listPanel,Figure section, List<Resolution> alreadyDisplayedResolutions, ResolutionSection resolutionSection,
		List<Resolution> filteredItems, Map<String, ResolutionListItem> settings, CompanyFilter companyFilter,
		int pageNumber) {
		this.listPanel = listPanel;
		this.section = section;
		this.alreadyDisplayedResolutions = alreadyDisplayedResolutions;
		this.resolutionSection = resolutionSection;
		this.filteredItems = filteredItems;
		this.settings = settings;
		this.companyFilter = companyFilter;
		this.pageNumber = pageNumber;
	}


@Override
public void mouseReleased(MouseEvent event) {
	// Passes the kept pageNumber unchanged; showMore then draws the next batch of rows that have
	// not been displayed yet.
	listPanel.showMore(section, alreadyDisplayedResolutions, resolutionSection, filteredItems, settings, companyFilter, pageNumber);
}
}
