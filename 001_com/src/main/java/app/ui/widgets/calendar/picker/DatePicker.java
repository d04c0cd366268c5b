package app.ui.widgets.calendar.picker;

import app.ui.theme.Theme;
import app.ui.theme.calendar.widget.ThemedCalendar;

import org.eclipse.swt.widgets.Composite;

/**
 * The calendar of a date field's drop-down: a month of days to pick one from.
 */
public class DatePicker extends ThemedCalendar {

    public DatePicker(Composite parent, int style, Theme theme) {
        super(parent, style, theme);
    }
}
