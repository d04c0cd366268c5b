/*
 * Shows one month as a grid inside a meeting section. The constructor sets up an events loader
 * from the two stores and the search criteria. Then installPaintListener builds the header panel
 * and the MonthView from the model's month and adds both to the scrolled container. Once the
 * parent composite exists, onCompositeCreated also places the header panel in its own canvas
 * without scroll bars, and adjustToWidth passes the canvas trim width to the panel's columns.
 */
package com.tortaro.calendar.month;

import com.tortaro.anywherepad.calendar.CalendarEventsLoader;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.SearchCriteria;
import com.tortaro.calendar.view.MeetingSection;
import com.tortaro.calendar.view.MeetingTimeframe;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CalendarCanvas extends MeetingSection {

	MonthCalendarPanel monthFigure;
	MonthView monthView;
	private final CalendarEventsLoader calendar;
	private CalendarModel model;
	private FigureCanvas headerCanvas;

	public CalendarCanvas(FigureCanvas canvas, MeetingStore meetingStore,
			MeetingStore contactStore, SearchCriteria searchCriteria, CalendarModel calModel) {
		super(canvas, meetingStore, contactStore, searchCriteria);
		// The model must be set before installPaintListener below, because that method reads the
		// model's month.
		this.model=calModel;
		calendar = new CalendarEventsLoader();
		// the month shows the tab's meetings (the second store, as the other tabs list theirs), not the live ones
		calendar.setRegion(contactStore);
		calendar.setAttributes(meetingStore.getMeetingIdToIdMap());
		calendar.addEventType(searchCriteria.getSortOrder());

		installPaintListener();
	}

	@Override
	protected void installPaintListener() {
		// MonthView registers itself as this panel's listener and builds its weeks as soon as it
		// is constructed.
		monthFigure = new MonthCalendarPanel(model.getMonth());
		monthView = new MonthView(monthFigure,this,model);
		add(monthView, FigureUtils.createGridData(true));

		scrolledContainer.add(monthFigure);
		scrolledContainer.add(monthView);
	}

	@Override
	protected boolean renderRow(Figure targetFigure, MeetingTimeframe meetingTimeframe,
			List<MeetingOccurrence> movedMeetings, List<MeetingOccurrence> cutMeetings) {
		// Reports false for every timeframe, because the day grid is built by MonthView rather
		// than drawn as rows.
		return false;
	}

	public CalendarModel getModel() {
		return model;
	}

	public CalendarEventsLoader getCalendar() {
		return calendar;
	}

	/**
	 * Applies the theme's main background color to the header canvas.
	 */
	private void updateBackground() {
		// headerCanvas stays null until onCompositeCreated runs. A disposed canvas is skipped as well.
		if (headerCanvas == null || headerCanvas.isDisposed()) {
			return;
		}
		headerCanvas.setBackground(Theme.mainBgColor.getColor());
	}

	@Override
	protected void onCompositeCreated(Composite parent) {
			headerCanvas = new FigureCanvas(parent, SWT.NONE);
			headerCanvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
			headerCanvas.setContents(monthFigure);
			headerCanvas.setScrollBarVisibility(FigureCanvas.NEVER);
			updateBackground();

			parent.layout();
	}

	@Override
	protected void adjustToWidth() {
		super.adjustToWidth();
		// Outer width minus client width is the space the trim takes, such as a vertical scroll
		// bar. A canvas 820 wide with an 800 wide client area gives 20.
		int meetingWidth = getCanvas().getSize().x -getCanvas().getClientArea().width;
		monthFigure.setColumnWidth(meetingWidth);
	}

}
