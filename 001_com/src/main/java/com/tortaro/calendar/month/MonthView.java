/*
 * Builds the month grid: a scroll pane of week rows, each holding seven DayCells. The host panel
 * supplies the month and the indent, and is told to call back into this view. Every showMonth
 * discards the old pane and cells and builds them again; selectDate records a date in the model
 * before such a rebuild. refreshUI refreshes the registered refreshables and then every current
 * cell.
 */
package com.tortaro.calendar.month;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.Refreshable;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class MonthView extends Panel implements Refreshable {

	private CalendarCanvas canvas;
	private MonthCalendarPanel host;
	private ScrollPane scrollPane;
	private Panel contentPanel;
	private CalendarModel model;

	private final List<Refreshable> refreshables;
	private final List<DayCell> dayCells = new ArrayList<DayCell>();

	public MonthView(final MonthCalendarPanel host, final CalendarCanvas canvas, final CalendarModel model) {
		refreshables = new ArrayList<Refreshable>();

		final GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayoutManager(layout);

		this.canvas = canvas;
		this.host = host;
		this.model = model;
		host.setListener(this);
		showMonth(host.getMonth());
	}

	public void showMonth(final YearMonth month) {
		// Removing the old pane before adding a new one keeps a single pane in the view, and
		// getScrollPane then returns the new pane.
		removeAll();
		dayCells.clear();
		buildScrollPane();
		// This must run before buildWeeks, which asks the model which dates are selected. Another
		// month clears the selections; the same month keeps them.
		model.setMonth(month);
		buildWeeks(month);
		SwtUtils.focusWidget(canvas.getCanvas());
	}

	public void selectDate(final LocalDate date) {
		// The date is added on every call. The rebuild uses the host's month, so the model keeps
		// its selections when the month is unchanged.
		model.addDate(date);
		showMonth(host.getMonth());
	}

	private void buildScrollPane() {
		scrollPane = new ScrollPane();
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.makeColumnsEqualWidth = false;

		contentPanel = new Panel();
		contentPanel.setLayoutManager(gridLayout);
		// The scroll pane created above must already exist, because the handler is bound to it.
		// Each rebuild binds a new handler to the new pane.
		attachScrollListener(contentPanel);
		scrollPane.setContents(contentPanel);
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);

		this.add(scrollPane, new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Builds the week rows for the given month, starting on the Sunday on or
	 * before the first day of the month.
	 */
	private void buildWeeks(final YearMonth month) {
		final List<List<LocalDate>> weeks = new ArrayList<List<LocalDate>>();
		final LocalDate firstDayOfMonth = LocalDate.of(month.getYear(), month.getMonth(), 1);
		// SATURDAY.ordinal() is 5, which in a Sunday-start week is Thursday. That day only has to
		// fall after the last week's Sunday for the loop below to stop after that week.
		final LocalDate lastDayOfMonth = month.atEndOfMonth().with(WeekFields.SUNDAY_START.dayOfWeek(),
				DayOfWeek.SATURDAY.ordinal());
		LocalDate nextDateToBeAdded = firstDayOfMonth.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		while (true) {
			final List<LocalDate> week = new ArrayList<LocalDate>();
			for (int i = 0; i < 7; i++) {
				week.add(nextDateToBeAdded);
				nextDateToBeAdded = nextDateToBeAdded.plusDays(1);
			}

			weeks.add(week);

			// keep adding weeks until the week containing the end of the month
			// has been added
			if (!nextDateToBeAdded.isBefore(lastDayOfMonth)) {
				break;
			}
		}

		final int weeksCount = weeks.size();
		for (int weekIdx = 0, weekCount = weeks.size(); weekIdx < weekCount; weekIdx++) {
			final List<LocalDate> week = weeks.get(weekIdx);
			final Panel weekPanel = new Panel();
			weekPanel.setLayoutManager(FigureUtils.createFlushColumnsLayout(1, true));
			// Every week except the last gets a separator combined with a zero margin.
			if (weekIdx < weekCount - 1) {
				weekPanel.setBorder(new CompoundBorder(new SeparatorBorder(), createZeroMargin()));
			}

			final Panel weekRow = new Panel();
			weekRow.setLayoutManager(FigureUtils.createFlushColumnsLayout(7, true));
			for (final LocalDate date : week) {
				// The selected flag comes from the model, and every cell is told the month's row
				// count.
				final DayCell dayCell = new DayCell(date, month.getMonthValue(), canvas, model.containsDate(date));
				dayCell.setRowCount(weeksCount);
				dayCell.buildCell();
				weekRow.add(dayCell, newDayLayoutData());
				dayCell.refreshItems();
				dayCells.add(dayCell);
			}

			weekPanel.add(weekRow, newWeekLayoutData());
			contentPanel.add(weekPanel, newDayLayoutData());
		}
	}

	private void refreshDays() {
		for (final DayCell dayCell : dayCells) {
			dayCell.refreshItems();
		}
	}

	private void refreshChildren() {
		for (final Refreshable refreshable : refreshables) {
			refreshable.refreshUI();
		}
	}

	private GridData newDayLayoutData() {
		final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.verticalAlignment = SWT.TOP;
		gridData.widthHint = CalendarUtils.cellSize - 4;
		return gridData;
	}

	private GridData newWeekLayoutData() {
		final GridData gridData = newDayLayoutData();
		// The week row's hint of 500 replaces the day hint of 71, and the host's spacer then sets
		// the indent.
		gridData.widthHint = 500;
		host.getSpacer().applyIndent(gridData);
		return gridData;
	}

	private MarginBorder createZeroMargin() {
		return new org.eclipse.draw2d.MarginBorder(0, 0, 0, 0);
	}

	public ScrollPane getScrollPane() {
		return scrollPane;
	}

	public ScrollBar getVerticalScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}

	private void attachScrollListener(final Panel panel) {
		final KineticScrollHandler kineticScrollHandler = new KineticScrollHandler(scrollPane);
		panel.addMouseListener(kineticScrollHandler);
		panel.addMouseMotionListener(kineticScrollHandler);
	}

	@Override
	public void refreshUI() {
		refreshChildren();
		refreshDays();
	}
}
