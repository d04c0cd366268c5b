package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SectionedText;
import com.google.gson.annotations.SerializedName;

import java.time.ZonedDateTime;

/**
 * The {@code RecordSection} for meeting.
 */
public class MeetingProps implements RecordSection {

    @SerializedName("STATUS")
    private String status;
    @SerializedName("TITLE")
    private SectionedText title;
    @SerializedName("MEETING_ID")
    private String meetingId;
    /**
     * Kept as raw text and parsed on each getScheduleDate call, so a bad value yields null rather
     * than failing deserialization.
     */
    @SerializedName("SCHEDULE")
    private String schedule;
    @SerializedName("ALL_DAY")
    private String allDay;
    /**
     * A missing DURATION leaves 0 minutes.
     */
    @SerializedName("DURATION")
    private long duration;

    /**
     * @return the meeting status
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * @return the meeting title
     */
    public SectionedText getTitle() {
        return this.title;
    }

    public String getMeetingId() {
        return meetingId;
    }

    /**
     * @return the duration in minutes
     */
    public long getDuration() {
        return duration;
    }

    public boolean isAllDay() {
        // Only the exact string "Y" counts as all day; null, "y" and "N" are false.
        return "Y".equals(allDay);
    }

    /**
     * Gets the scheduled date and time (including time zone).
     * @return the parsed schedule, or {@code null} if missing or invalid
     */
    public ZonedDateTime getScheduleDate() {
        return RecordConverters.parseZonedDateTime(schedule);
    }

    @Override
    public String getJsonKey() {
        return "MEETING";
    }
}
