package app.ui.theme;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Colours, sizes, font and texts with which the calendar widgets draw themselves.
 */
public interface Theme {

    Color getBackground();

    Color getForeground();

    Color getBorder();

    /** Background of the selected day. */
    Color getSelection();

    /** Foreground of the selected day and of today. */
    Color getHighlight();

    Color getShadow();

    Color getHover();

    /** Foreground of days outside the shown month. */
    Color getDisabled();

    /** Foreground of the weekday headings. */
    Color getText();

    /** Foreground of the month navigation. */
    Color getLink();

    Color getError();

    Color getWarning();

    Color getGrid();

    /** Background of the month heading. */
    Color getHeader();

    Color getFooter();

    /** Height of a row of days, in pixels. */
    int getRowHeight();

    /** Spacing between the cells, in pixels. */
    int getMargin();

    /** Padding around the calendar, in pixels. */
    int getCalendarPadding();

    Font getFont();

    /** The text shown for a weekday heading, given the weekday's full name. */
    String translate(String text);

    Locale getLocale();

    SimpleDateFormat getMonthYearFormat(Locale locale);
}
