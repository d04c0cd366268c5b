package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.meetingcalendar.MeetingFilter;
import com.tortaro.meetingcalendar.SortedSearchCategory;

public class ReviewRoomFilter extends SortedSearchCategory<MeetingFilter> {
}
