package app.ui.theme.calendar.widget;

import app.ui.theme.Theme;

import java.text.DateFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A month of days to pick a date from, drawn with a {@link Theme}. Clicking a day selects it and
 * sends a selection event; a double click also sends a default selection event. The arrows beside
 * the month heading page through the months.
 */
public class ThemedCalendar extends Composite {

    private static final int DAYS = 42;

    private final Theme theme;
    private final Label monthLabel;
    private final Label[] dayLabels = new Label[DAYS];
    private final LocalDate[] dayDates = new LocalDate[DAYS];
    private YearMonth month = YearMonth.now();
    private LocalDate selection;
    private boolean selectionEnabled = true;

    public ThemedCalendar(Composite parent, int style, Theme theme) {
        super(parent, style);
        this.theme = theme;
        GridLayout layout = new GridLayout(7, true);
        layout.marginWidth = layout.marginHeight = theme.getCalendarPadding();
        layout.horizontalSpacing = layout.verticalSpacing = theme.getMargin();
        setLayout(layout);
        setBackground(theme.getBackground());
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        createArrow("<", -1);
        monthLabel = new Label(this, SWT.CENTER);
        monthLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
        monthLabel.setFont(theme.getFont());
        monthLabel.setBackground(theme.getHeader());
        createArrow(">", 1);

        String[] weekdays = DateFormatSymbols.getInstance(theme.getLocale()).getWeekdays();
        DayOfWeek first = WeekFields.of(theme.getLocale()).getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // DateFormatSymbols counts the days from Sunday = 1.
            int day = first.plus(i).getValue() % 7 + 1;
            Label heading = newCell(theme.translate(weekdays[day]));
            heading.setForeground(theme.getText());
        }
        for (int i = 0; i < DAYS; i++) {
            final int index = i;
            dayLabels[i] = newCell("");
            dayLabels[i].addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(MouseEvent e) {
                    select(index, SWT.Selection);
                }

                @Override
                public void mouseDoubleClick(MouseEvent e) {
                    select(index, SWT.DefaultSelection);
                }
            });
        }
        refresh();
    }

    private void createArrow(String text, int step) {
        Label arrow = newCell(text);
        arrow.setForeground(theme.getLink());
        arrow.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        arrow.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                month = month.plusMonths(step);
                refresh();
            }
        });
    }

    private Label newCell(String text) {
        Label label = new Label(this, SWT.CENTER);
        label.setText(text);
        label.setFont(theme.getFont());
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.heightHint = theme.getRowHeight();
        label.setLayoutData(data);
        return label;
    }

    private void select(int index, int eventType) {
        selection = dayDates[index];
        selectionEnabled = true;
        month = YearMonth.from(selection);
        refresh();
        notifyListeners(eventType, null);
    }

    private void refresh() {
        monthLabel.setText(theme.getMonthYearFormat(theme.getLocale())
                .format(Date.from(month.atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant())));
        DayOfWeek first = WeekFields.of(theme.getLocale()).getFirstDayOfWeek();
        int lead = (month.atDay(1).getDayOfWeek().getValue() - first.getValue() + 7) % 7;
        LocalDate day = month.atDay(1).minusDays(lead);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++, day = day.plusDays(1)) {
            dayDates[i] = day;
            Label label = dayLabels[i];
            label.setText(String.valueOf(day.getDayOfMonth()));
            boolean selected = selectionEnabled && day.equals(selection);
            label.setBackground(selected ? theme.getSelection() : null);
            if (selected || day.equals(today)) {
                label.setForeground(theme.getHighlight());
            } else {
                label.setForeground(YearMonth.from(day).equals(month) ? theme.getForeground() : theme.getDisabled());
            }
        }
        layout(true);
    }

    public void addSelectionListener(SelectionListener listener) {
        checkWidget();
        TypedListener typed = new TypedListener(listener);
        addListener(SWT.Selection, typed);
        addListener(SWT.DefaultSelection, typed);
    }

    public void removeSelectionListener(SelectionListener listener) {
        checkWidget();
        removeListener(SWT.Selection, listener);
        removeListener(SWT.DefaultSelection, listener);
    }

    /** The selected day at its start, or null when no day is selected. */
    public Date getSelection() {
        return selection == null ? null : Date.from(selection.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Selects the day of the given date and shows its month; sends no event. */
    public void setSelection(Date date) {
        selection = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        selectionEnabled = true;
        month = YearMonth.from(selection);
        refresh();
    }

    public void clearSelection() {
        selection = null;
        refresh();
    }

    /** Whether the selected day is shown as selected; choosing a day turns it on again. */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        refresh();
    }
}
