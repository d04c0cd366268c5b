package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.app.ui.screens.meetingcalendar.MeetingFilter;
import com.tortaro.meetingcalendar.SortedSearchCategory;

public class ReviewRoomFilter extends SortedSearchCategory<MeetingFilter> {
}
