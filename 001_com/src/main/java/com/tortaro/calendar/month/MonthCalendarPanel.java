package com.tortaro.calendar.month;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.theme.IndentHolder;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.Refreshable;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

/**
 * Panel displaying a month calendar
 *
 */
public class MonthCalendarPanel extends Panel implements Refreshable {

    /** Number of pixels between columns */
    public static final int COLUMN_SPACING = 15;

    /** Indent passed to the grid spacer holder */
    public static final int CELL_WIDTH_HINT = 25;

    /** Month being displayed */
    YearMonth displayedMonth;

    /** Shows title of month */
    private Label titleLabel;

    /** The 'go to next month' button */
    private Label nextButton;

    /** The 'go to this month' button */
    private Label todayButton;

    /** The 'go to previous month' button */
    private Label prevButton;

    /** Field kept when refreshing theme */
    private List<Label> weekdayLabels = new ArrayList<Label>();

    /** Grid data that allows updating column width to refresh layout */
    private GridData columnWidthData;

    /**
     * Holds the weekday header and the extra column whose width setColumnWidth changes.
     */
    private Panel gridPanel;

    private MonthView monthListener;

    private IndentHolder spacer;

    /** Width hint of the extra grid column */
    private static int columnWidth = 0;

    /** Width hint of the weekday header grid */
    public static final int MAX_GRID_WIDTH = 500;

    /**
     * Constructor
     *
     * @param actualMonth the month being displayed
     */
    public MonthCalendarPanel(final YearMonth actualMonth) {
        // A null month falls back to the current month.
        if (actualMonth == null) {
            displayedMonth = YearMonth.now();
        } else {
            displayedMonth = actualMonth;
        }
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        setLayoutManager(layout);
        // buildHeader also builds the grid, sets the border and applies the theme colours.
        buildHeader();
    }

    private void buildHeader() {
        final Panel headerPanel = new Panel();
        headerPanel.setOpaque(false);
        final GridLayout headerLayout = new GridLayout(2, false);
        headerLayout.marginHeight = 0;
        headerLayout.horizontalSpacing = 0;
        headerPanel.setLayoutManager(headerLayout);
        // Horizontal margins match the column spacing, so the header lines up with the columns.
        headerPanel.setBorder(new MarginBorder(0, COLUMN_SPACING, 0, COLUMN_SPACING));
        titleLabel = new Label();
        titleLabel.setText(CalendarUtils.formatMonthYear(displayedMonth));
        titleLabel.setFont(CalendarUtils.titleFont);
        GridData labelLayout = new GridData(GridData.FILL_HORIZONTAL);
        labelLayout.horizontalAlignment = SWT.LEFT;
        labelLayout.verticalAlignment = SWT.TOP;
        headerPanel.add(titleLabel, labelLayout);
        buildNavButtons(headerPanel);
        final GridData headerLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        add(headerPanel, headerLayoutData);
        buildGrid();
        // Runs once the labels exist. refreshUI null-checks them, so it can also run earlier.
        this.refreshUI();
    }

    /**
     * Builds previous, next nav buttons
     *
     * @param headerPanel where to put the cal layout
     */
    private void buildNavButtons(Panel headerPanel) {
        final Panel navButtons = new Panel();
        final GridLayout buttonsLayout = new GridLayout(3, false);
        buttonsLayout.horizontalSpacing = COLUMN_SPACING;
        navButtons.setOpaque(false);
        navButtons.setLayoutManager(buttonsLayout);
        prevButton = new Label();
        prevButton.setIcon(CalendarUtils.arrowLeftIcon.getImage());
        prevButton.setFont(CalendarUtils.smallFont);
        prevButton.addMouseListener(new PreviousMonthListener(this));
        todayButton = new Label();
        todayButton.setText(UiText.TODAY.getText());
        todayButton.setFont(CalendarUtils.smallFont);
        todayButton.addMouseListener(new TodayListener(this));
        nextButton = new Label();
        nextButton.setIcon(CalendarUtils.arrowRightIcon.getImage());
        nextButton.setFont(CalendarUtils.smallFont);
        nextButton.addMouseListener(new NextMonthListener(this));
        CalendarUtils.installHoverColors(Theme.linkDefaultColor, null, prevButton, prevButton);
        CalendarUtils.installHoverColors(Theme.linkDefaultColor, null, todayButton, todayButton);
        CalendarUtils.installHoverColors(Theme.linkDefaultColor, null, nextButton, nextButton);
        navButtons.add(prevButton);
        navButtons.add(todayButton);
        navButtons.add(nextButton);
        GridData labelLayout = new GridData(GridData.FILL_HORIZONTAL);
        labelLayout.horizontalAlignment = SWT.RIGHT;
        labelLayout.verticalAlignment = SWT.TOP;
        headerPanel.add(navButtons, labelLayout);
    }

    @Override
    public
            void
            refreshUI() {
        if (titleLabel != null) {
            titleLabel.setForegroundColor(Theme.headerLabelColor.getColor());
        }
        if (nextButton != null) {
            nextButton.setForegroundColor(Theme.linkDefaultColor.getColor());
            // Icons are fetched again on every refresh, not only the colours.
            nextButton.setIcon(CalendarUtils.arrowRightIcon.getImage());
        }
        if (todayButton != null) {
            todayButton.setForegroundColor(Theme.linkDefaultColor.getColor());
        }
        if (prevButton != null) {
            prevButton.setForegroundColor(Theme.linkDefaultColor.getColor());
            prevButton.setIcon(CalendarUtils.arrowLeftIcon.getImage());
        }
        for (Label item : weekdayLabels) {
            item.setForegroundColor(Theme.headerLabelColor.getColor());
        }
    }

    /**
     * Moves this view to a new month (and redraws title)
     *
     * @param newMonth the new month to display
     */
    public void setMonth(final YearMonth newMonth) {
        displayedMonth = newMonth;
        updateTitle();
    }

    /**
     * updates the header label after a month update
     */
    public void updateTitle() {
        titleLabel.setText(CalendarUtils.formatMonthYear(displayedMonth));
        // The listener is optional. Without it, only the title changes.
        if (monthListener != null) {
            monthListener.showMonth(displayedMonth);
        }
    }

    /**
     * @return The month being shown
     */
    public YearMonth getMonth() {
        return displayedMonth;
    }

    /**
     * Builds calendar grid, includes header with days plus bottom spacer
     */
    private void buildGrid() {
        gridPanel = new Panel();
        // Two columns: the weekday header and a width-adjustable filler column.
        final GridLayout grid = FigureUtils.createGridLayout(2, false);
        grid.marginHeight = 0;
        gridPanel.setLayoutManager(grid);
        final Panel headerPanel = new Panel();
        // Seven equal columns, one per entry of CalendarUtils.weekdayNames, in that order.
        final GridLayout headerLayout = FigureUtils.createGridLayout(7, true);
        headerPanel.setLayoutManager(headerLayout);
        // Build the header cells
        for (final UiText day : CalendarUtils.weekdayNames) {
            final Label dayLabel = new Label();
            // Weekday names are shown upper-cased.
            dayLabel.setText(day.getText().toUpperCase());
            dayLabel.setFont(CalendarUtils.labelFont);
            dayLabel.setLabelAlignment(PositionConstants.LEFT);
            // Kept so refreshUI can recolour the weekday labels.
            weekdayLabels.add(dayLabel);
            Panel dayButton = new Panel();
            GridLayout dayLayout = FigureUtils.createGridLayout(1, true);
            dayButton.setLayoutManager(dayLayout);
            GridData gd = buildCellData();
            dayButton.add(dayLabel, gd);
            headerPanel.add(dayButton, buildCellData());
        }
        gridPanel.add(headerPanel, buildFixedWidthData());
        this.columnWidthData = new GridData();
        columnWidthData.grabExcessHorizontalSpace = false;
        // columnWidth is static, so a width set on one panel is used by panels built later. The
        // early return in setColumnWidth compares against this panel's own hint.
        columnWidthData.widthHint = columnWidth;
        gridPanel.add(new Label(), columnWidthData);
        add(gridPanel, buildSpacerData());
        setBorder(new CalendarBorder());
    }

    /**
     * @return grid data with a fixed width hint for the weekday header
     */
    private GridData buildFixedWidthData() {
        GridData gd = buildCellData();
        // The weekday header asks for a fixed 500 px instead of the cell hint.
        gd.widthHint = MAX_GRID_WIDTH;
        gd.horizontalIndent = 0;
        return gd;
    }

    /**
     * @return Spacer grid data for filling up space
     */
    private GridData buildSpacerData() {
        GridData gd = buildCellData();
        getSpacer().applyIndent(gd);
        return gd;
    }

    /**
     * @return a special grid data for the cell
     */
    private GridData buildCellData() {
        final GridData celldata = new GridData(GridData.FILL_HORIZONTAL);
        celldata.verticalAlignment = SWT.BOTTOM;
        celldata.horizontalIndent = 0;
        // Every cell asks for 71 px. FILL_HORIZONTAL lets it grow beyond that.
        celldata.widthHint = 71;
        return celldata;
    }

    /**
     * Sets the width hint of the extra grid column
     *
     * @param columnWidth the new width
     */
    public void setColumnWidth(int columnWidth) {
        // An unchanged width skips relayout and repaint.
        if (columnWidthData.widthHint == columnWidth) {
            return;
        }
        this.columnWidth = columnWidth;
        columnWidthData.widthHint = this.columnWidth;
        // The new hint only takes effect after revalidation. Repaint then shows it.
        gridPanel.revalidate();
        gridPanel.repaint();
    }

    /**
     * @return the lazily created indent holder for the grid
     */
    protected IndentHolder getSpacer() {
        // Created on first use with CELL_WIDTH_HINT and reused afterwards.
        if (spacer == null) {
            spacer = new IndentHolder(CELL_WIDTH_HINT);
        }
        return spacer;
    }

    /**
     * @param listener Listener to inform
     */
    protected void setListener(MonthView listener) {
        this.monthListener = listener;
    }
}
