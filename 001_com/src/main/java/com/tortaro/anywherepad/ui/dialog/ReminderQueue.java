/*
 * Steps through a sorted list of time intervals, keeping one current interval and the next
 * reminder time within it. setItems must run first, because snooze does nothing until an interval
 * is loaded.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.util.MiscUtils;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReminderQueue {
    private TimeInterval current;
    private ZonedDateTime nextTime;
    private List<TimeInterval> items;
    
    public void setItems(List<TimeInterval> list) {
        this.items = new ArrayList<>(list);
        if (this.items.isEmpty()) {
            current = null;
            nextTime = null;
        }
        else {
            // The list was copied above, so sorting and removing never touch the caller's list.
            Collections.sort(this.items);
            this.current = this.items.remove(0);
            this.nextTime = current.getStartLocal();
        }
    }
        
    public String formatNextTime() {
        // Empty when no interval is loaded.
        return nextTime == null ? "" : DateTimeField.TIME.getFormatter().format(nextTime);
    }
    
    /** Moves the clock on by a duration in minutes, as text (e.g. an agenda item's "30"). */
    public void parseItems(String s) {
        snooze(MiscUtils.parseCount(s));
    }
    
    public void snooze(int minutes) {
        if (nextTime == null || current == null) {
            return;
        }
            
        nextTime = nextTime.plus(minutes, ChronoUnit.MINUTES);
        
        // For example, with an interval of 10:00 to 10:45, a nextTime of 10:30 and a snooze of 30,
        // the result is 11:00, which is not before 10:45, so the queue moves on to the next
        // interval.
        if (nextTime.isBefore(current.getEndLocal())) {
            return;
        }
        
        // With no intervals left, nextTime stays past the last end and is not cleared.
        if (items.isEmpty()) {
            return;
        }
        
        current = items.remove(0);
        nextTime = current.getStartLocal();
    }
}
