/*
 * Collects ScheduleData entries in insertion order along with an all-day flag and its raw text.
 * toIntervals turns the entries into TimeInterval objects.
 */
package com.tortaro.anywherepad.schedule;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDataContainer implements Marker {

    private final List<ScheduleData> scheduleDataList;
    private boolean allDay;
    private String allDayString;

    public ScheduleDataContainer() {
        super();
        this.scheduleDataList = new ArrayList<>();
    }

    public void add(ScheduleData data) {
        this.scheduleDataList.add(data);
    }

    /**
     * Returns the live list, so a caller's changes also change this container.
     */
    public List<ScheduleData> getScheduleDataList() {
        return this.scheduleDataList;
    }

    public void setAllDay(String allDayStr) {
        // Only "Y" and "1" mean all day; null or any other text gives false. Putting the literal
        // first in equals avoids a null dereference.
        allDay = "Y".equals(allDayStr) || "1".equals(allDayStr);
    }

    public boolean isAllDay() {
        return allDay;
    }

    public String getAllDayString() {
        return allDayString;
    }

    public void setAllDayString(String allDay) {
        setAllDay(allDay);
        this.allDayString = allDay;
    }

    public List<TimeInterval> toIntervals() {
        ArrayList<TimeInterval> list = new ArrayList<>();
        // Each entry becomes one interval, in list order, and an empty list gives an empty result.
        // An entry whose start is after its end makes the TimeInterval constructor throw
        // DateTimeException.
        this.scheduleDataList.stream().map(data -> new TimeInterval(data.getStart(), data.getEnd()))
                .forEach(list::add);

        return list;
    }
}
