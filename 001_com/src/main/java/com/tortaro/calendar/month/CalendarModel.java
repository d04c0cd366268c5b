/*
 * Keeps the month on show and the dates selected in it; moving to another month drops the
 * selections.
 */
package com.tortaro.calendar.month;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

public class CalendarModel {

	private List<LocalDate> dates;
	private YearMonth month;

	public CalendarModel(final YearMonth month) {
		resetMonth(month);
	}

	private void resetMonth(final YearMonth month) {
		this.month = month;
		this.dates = new ArrayList<LocalDate>();
	}



	public void setMonth(YearMonth month) {
		 // The same year and month returns early, so rebuilding the current month keeps its dates.
		 // The list allows duplicates.
		 if ( this.month.getMonthValue()== month.getMonthValue() && this.month.getYear() == month.getYear())
			 return;
		resetMonth(month);
	}

	public void addDate(LocalDate date) {
		dates.add(date);
	}

	public boolean containsDate(LocalDate date) {
		return dates.contains(date);
	}



	public YearMonth getMonth() {
		return month;
	}

}
