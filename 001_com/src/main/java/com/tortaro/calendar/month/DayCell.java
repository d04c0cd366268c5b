package com.tortaro.calendar.month;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.calendar.CalendarEvent;
import com.tortaro.anywherepad.calendar.CalendarEventsLoader;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.FigureColorRefresher;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Panel for a single day in the month grid.
 */
public class DayCell extends Panel {

    /** the date the cell represents */
    LocalDate date;

    /** The month being represented */
    private int month;

    /** whether the day is from an adjacent month */
    private boolean isOutsidePrevMonth;

    /**
     * Set when the date's month follows the displayed month, with December wrapping to January.
     */
    private boolean isOutsideNextMonth;

    /** whether the date is today */
    private boolean isToday;

    private boolean isFirstDay;

    private boolean showAllEvents;

    private CalendarEventsLoader eventSource;

    /**
     * Package-visible so the click listeners can reach the month view.
     */
    CalendarCanvas calendarView;

    /**
     * Must be set before buildCell, because it picks the height of empty spacers.
     */
    private int rowCount = 0;

    private Label dayLabel;

    /**
     * Shared by all event listeners of this cell to compare press and release positions.
     */
    int pressY;

    int releaseY;

    private final int CLICK_SLOP = 10;

    private final List<Refreshable> refreshables = new ArrayList<>();

    /**
     * Constructor
     *
     * @param date the date this cell represents
     * @param month the month being displayed
     * @param calendarView the main view
     * @param showAllEvents whether should shows all events or not.
     */
    public DayCell(final LocalDate date,
                   final int month,
                   final CalendarCanvas calendarView,
                   final boolean showAllEvents) {
        this.date = date;
        this.month = month;
        this.calendarView = calendarView;
        this.showAllEvents = showAllEvents;
        // The event source is read from the canvas once, at construction.
        this.eventSource = calendarView.getCalendar();
        final GridLayout layout = new GridLayout(1, false);
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayoutManager(layout);
        this.computeFlags();
    }

    private void computeFlags() {
        final LocalDate localDate = LocalDate.now();
        final int dateMonth = date.getMonthValue();
        // Only month numbers are compared, with wrapping at 1 and 12. For month 1, a December date
        // is previous and a February date is next. The year is not compared.
        final int monthLessOne = month == 1 ? 12 : month - 1;
        this.isOutsidePrevMonth = monthLessOne == dateMonth;
        final int monthPlusOne = month == 12 ? 1 : month + 1;
        this.isOutsideNextMonth = monthPlusOne == dateMonth;
        // "Today" is fixed when the cell is built.
        this.isToday = localDate.equals(date);
        this.isFirstDay = date.getDayOfMonth() == 1;
    }

    private ColorResource getDayColor() {
        ColorResource result = CalendarUtils.titleColor;
        if (isToday) {
            result = CalendarUtils.hoverColor;
        }
        // Checked last, so the adjacent-month colour wins over today's colour.
        if (isOutsidePrevMonth || isOutsideNextMonth) {
            result = CalendarUtils.restColor;
        }
        return result;
    }

    /**
     * Builds the day label and the events of the day.
     */
    public void buildCell() {
        // Adjacent-month cells get an empty label but still occupy the row.
        String label = "";
        if (!isOutsidePrevMonth && !isOutsideNextMonth) {
            label = String.valueOf(date.getDayOfMonth());
        }
        dayLabel = new Label();
        dayLabel.setText(label);
        dayLabel.setFont(CalendarUtils.labelFont);
        dayLabel.setLabelAlignment(PositionConstants.LEFT);
        refreshables.add(new FigureColorRefresher(dayLabel, getDayColor()));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        gd.horizontalAlignment = SWT.LEFT;
        add(dayLabel, gd);
        if (!isOutsidePrevMonth && !isOutsideNextMonth) { // only real days
            boolean hasEvents = false;
            int eventCount = 0;
            // Only days of the displayed month ask the event source for events.
            final List<CalendarEvent> events = eventSource.getEvents(date);
            for (CalendarEvent event : events) {
                eventCount++;
                hasEvents = true;
                // With showAllEvents off, only the first event is drawn, but every event is still
                // counted for the "more" link.
                if (eventCount > 1 && !showAllEvents) {
                    continue;
                }
                // Spacers go between events, never before the first.
                if (eventCount != 1) {
                    addSmallSpacer();
                }
                addEvent(event);
            }
            if (!hasEvents) {
                addEmptySpacer();
            }
            if (eventCount > 1 && !showAllEvents) {
                // Example: 4 events with showAllEvents off shows 1 event and a link for 3.
                addMoreEventsLink(eventCount - 1);
            }
        } else {
            // padding
            addEmptySpacer();
        }
    }

    private void addSpacer(final int height) {
        final RectangleFigure spacer = new RectangleFigure();
        spacer.setOpaque(false);
        spacer.setOutline(false);
        // Zero width hint, so the spacer adds height only.
        final GridData data = new GridData(0, height);
        // The spacer takes the leftover height, keeping content at the top.
        data.grabExcessVerticalSpace = true;
        data.horizontalSpan = 2;
        data.verticalAlignment = SWT.TOP;
        data.horizontalAlignment = SWT.LEFT;
        add(spacer, data);
    }

    private void addEmptySpacer() {
        // Empty-cell height by row count: 4 rows gives 70, 5 rows gives 52, and anything else,
        // including the default 0, gives 42.
        int height = 42;
        if (rowCount == 4) {
            height = 70;
        } else if (rowCount == 5) {
            height = 52;
        }
        addSpacer(height);
    }

    private void addSmallSpacer() {
        addSpacer(3);
    }

    /**
     * Adds the "more" link under first event
     *
     * @param moreEventsCount number of items not shown
     */
    private void addMoreEventsLink(final int moreEventsCount) {
        addSmallSpacer();
        final Label moreLabel = addStyledLabel(this,
                UiText.NUMBER_OF_CALENDAR_EVENTS.format(String.valueOf(moreEventsCount)),
                CalendarUtils.dayFont,
                CalendarUtils.weekendColor,
                null);
        // Pressing the link selects this date in the month view.
        moreLabel.addMouseListener(new DayCellClickListener(this));
    }

    /**
     * Builds a panel for an event, which includes title, time/allday
     *
     * @param event what to display
     */
    private void addEvent(final CalendarEvent event) {
        final Panel eventPanel = new Panel();
        final GridLayout grid = new GridLayout(1, true);
        grid.horizontalSpacing = 0;
        grid.verticalSpacing = 0;
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        eventPanel.setLayoutManager(grid);
        // The unread icon shows only for events that are new, not yet read, and start today or
        // later.
        final boolean isUnread = event.isNew()
                && !event.getStart().toLocalDate().isBefore(LocalDate.now())
                && !event.isRead();
        final EventCellPanel titleLabel = new EventCellPanel(event.getTitle(), isUnread);
        eventPanel.add(titleLabel, new GridData(GridData.FILL_HORIZONTAL));
        refreshables.add(new FigureColorRefresher(titleLabel, CalendarUtils.weekendColor));
        CalendarUtils.installHoverColors(Theme.linkDefaultColor, null, titleLabel, titleLabel);
        final String eventTime = event.isAllDay() ? UiText.CALENDAR_ALL_DAY.getText()
                : CalendarUtils.formatTime(event.getStart());
        final Label timeText = addEventLabel(eventPanel, eventTime);
        // Both the title and the time text open the event.
        addClickHandlers(event, titleLabel, timeText);
        add(eventPanel, new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * @param eventPanel panel to add the label to
     * @param eventTime time text of the event
     * @return the added label
     */
    private Label addEventLabel(Panel eventPanel, final String eventTime) {
        Label timeText =
                addStyledLabel(eventPanel,
                        eventTime,
                        CalendarUtils.headerFont,
                        CalendarUtils.dayColor,
                        CalendarUtils.dayColor);
        return timeText;
    }

    /**
     * @param titlePanel panel to add the label to
     * @param text label text
     * @param font label font
     * @param textColor normal text color
     * @param hoverTextColor text color on hover
     * @return the added label
     */
    private Label addStyledLabel(Panel titlePanel,
            String text,
            Font font,
            ColorResource textColor,
            ColorResource hoverTextColor) {
        final Label label = new Label();
        label.setText(text);
        label.setFont(font);
        label.setTextAlignment(SWT.LEFT);
        // Registered so refreshItems reapplies this colour.
        refreshables.add(new FigureColorRefresher(label, textColor));
        GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
        labelData.horizontalAlignment = SWT.LEFT;
        titlePanel.add(label, labelData);
        CalendarUtils.installHoverColors(textColor, hoverTextColor, label, label);
        return label;
    }

    /**
     * @param event event opened on click
     * @param fullWidth figures that react to clicks
     */
    private void
            addClickHandlers(final CalendarEvent event, final Figure... fullWidth) {
        final EventClickListener listener = new EventClickListener(this, event);
        for (final Figure interceptor : fullWidth) {
            interceptor.addMouseListener(listener);
        }
    }

    /**
     * @param rowCount
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     *
     * @return whether date falls into the previous month
     */
    public boolean isOutsidePrevMonth() {
        return isOutsidePrevMonth;
    }

    /**
     *
     * @return whether date falls into the next month
     */
    public boolean isOutsideNextMonth() {
        return isOutsideNextMonth;
    }

    public void refreshItems() {
        for (Refreshable item : refreshables) {
            item.refreshUI();
        }
    }

}
