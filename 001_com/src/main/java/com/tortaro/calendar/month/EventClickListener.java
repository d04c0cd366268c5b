package com.tortaro.calendar.month;

import com.tortaro.anywherepad.calendar.CalendarEvent;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Mouse listener that handles when the user clicks an event in the calendar.
 *
 */
class EventClickListener extends MouseListener.Stub {

    final CalendarEvent event;

    final DayCell dayCell;

    @SuppressWarnings("synthetic-access")
    EventClickListener(final DayCell dayCell, final CalendarEvent event) {
        this.dayCell = dayCell;
        this.event = event;
    }

    @Override
    public void mouseReleased(MouseEvent m) {
        // The press position lives on the DayCell and is shared by all its events. A release
        // within 9 px vertically of the press opens the event.
        dayCell.releaseY = m.y;
        // Only a release close to the press counts as a click
        if (Math.abs(dayCell.releaseY - dayCell.pressY) < 10) {
            event.open(dayCell.calendarView);
        }
    }

    @Override
    public void mousePressed(MouseEvent m) {
        // Recorded on every press, so the last press in the cell wins.
        dayCell.pressY = m.y;
    }
}
