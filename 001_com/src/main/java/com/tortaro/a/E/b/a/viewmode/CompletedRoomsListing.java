package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.meetingcalendar.SearchSortOrder;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.config.UiText;

import java.util.Collections;
import java.util.stream.Collectors;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;

public class CompletedRoomsListing extends ReviewRoomListing {

    public CompletedRoomsListing(FigureCanvas parent, MeetingList meetingList, ReviewRoomFilter filter, int maxRows) {
        super(parent, meetingList, filter);
        installPaintListener();
        renderPages(this, sections, hiddenSections, filteredRows, roomsBySection, maxRows);
    }

    @Override
    protected void installPaintListener() {
        super.installPaintListener();
        allRows.addAll(meetingData.getMeetings().stream().filter(this::matchesFilter).collect(Collectors.toList()));
        Collections.sort(allRows, listPanel.getComparator(SearchSortOrder.DESC_PUBLISH_DT));
        addRowsToGroup(roomsBySection, sections, allRows, ViewFilter.PREV);
    }

    @Override
    protected void renderEmptyState(Figure parent) {
        addEmptyMessage(parent, UiText.REVIEW_ROOM_NO_COMPLETED);
    }

}
