package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.meetingcalendar.SearchSortOrder;
import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;

public class CurrentRoomsListing extends ReviewRoomListing {

    public CurrentRoomsListing(FigureCanvas parent, MeetingList meetingList, ReviewRoomFilter filter, int maxRows) {
        super(parent, meetingList, filter);
        installPaintListener();
        renderPages(this, sections, hiddenSections, filteredRows, roomsBySection, maxRows);
    }

    @Override
    protected void installPaintListener() {
        super.installPaintListener();
        List<RemoteMeetingDetails> drafts = new ArrayList<>();
        drafts.addAll(meetingData.getDraftRooms().stream().filter(this::matchesFilter).collect(Collectors.toList()));
        List<RemoteMeetingDetails> forReviewRooms = meetingData.getForReviewRooms().stream().filter(this::matchesFilter).collect(Collectors.toList());
        Collections.sort(drafts, listPanel.getComparator(SearchSortOrder.DESC_CREATE_DT));
        Collections.sort(forReviewRooms, listPanel.getComparator(SearchSortOrder.DESC_PUBLISH_DT));
        allRows.addAll(drafts);
        allRows.addAll(forReviewRooms);
        addRowsToGroup(roomsBySection, sections, drafts, ViewFilter.DRAFTS);
        addRowsToGroup(roomsBySection, sections, forReviewRooms, ViewFilter.FOR_REVIEW);
    }

    @Override
    protected void addSectionHeader(Figure parent, ViewFilter section) {
        Panel headerPanel = super.addPanel(parent);
        Label label = new Label();
        scrolledContainer.add(new DrawLabelBinder()
                .setTarget(label)
                .setDataSource(section.isDrafts() ? UiText.REVIEW_ROOM_DRAFTS : UiText.REVIEW_ROOM_FOR_REVIEW)
                .setFont((FontSupplier) SwtUiUtils::getDefaultBoldFontAlt)
                .setForeground(Theme.headerLabelColor)
                .build());
        headerPanel.add(label, FigureUtils.createGridData());
    }

    @Override
    protected boolean isDraftRoom(RemoteMeetingDetails meeting) {
        return roomsBySection.get(ViewFilter.DRAFTS).contains(meeting);
    }

    @Override
    protected void renderEmptyState(Figure parent) {
        addEmptyMessage(parent, UiText.REVIEW_ROOM_NO_FOR_REVIEW);
    }
}
