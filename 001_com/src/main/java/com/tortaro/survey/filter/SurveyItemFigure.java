/*
 * Builds the figure for one survey row. A calendar-style header holds the date header and a
 * two-column panel, which takes the subclass's optional unread indicator followed by a body with
 * subject, due date and unpublished notice. Labels are made through the owning SurveyListFilter,
 * and the subject label joins the list's shared SUBJECT registry so width changes re-inset it.
 * Subclasses decide, from inside the constructor, whether the row is actionable, whether an
 * indicator shows, and the subject colour.
 */
package com.tortaro.survey.filter;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.survey.model.Survey;
import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.ModelFigure;
import com.tortaro.calendar.view.CalendarView;
import com.tortaro.figure.click.SurveyClickHandler;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Panel;

public abstract class SurveyItemFigure extends ModelFigure<SurveyListFilter> {

	private final Survey survey;
	private final boolean showDate;
	private final LocalDate date;
	private CalendarView header;
	private WrappingLabel subjectLabel;
	private Map<SurveyGroupKey, List<Insettable>> subjectRows;

	/**
	 * The fields and subjectRows are set before buildContent because it reads them. buildContent
	 * runs inside this constructor, so the subclass overrides it calls must not rely on subclass
	 * instance fields.
	 */
	public SurveyItemFigure(final SurveyListFilter model, final Survey item, final LocalDate date, final boolean showDate) {
		super(model);

		this.survey = item;
		this.showDate = showDate;
		this.date = date;
		subjectRows = model.getSubjectFigures();

		setLayoutManager(FigureUtils.createGridLayout());
		buildContent();
	}

	protected void buildContent() {
		header = new CalendarView();
		children.add(header);
		add(header, FigureUtils.createGridData(true));
		model.addDateHeader(header.getHeaderPanel(), date, showDate);
		final Panel itemPanel = new Panel();
		itemPanel.setLayoutManager(FigureUtils.createGridLayout(2));
		header.getContentPanel().add(itemPanel, new GridData(GridData.FILL, GridData.FILL, true, true));
		// Passes !survey.isReady(), so in subclasses that draw an indicator it is visible only for
		// surveys that are not ready.
		setContentVisible(itemPanel, !survey.isReady());
		addBody(itemPanel);
		// Comes after addBody, which assigns subjectLabel; if created earlier, the handler would
		// receive null.
		new SurveyClickHandler(header, survey, isActionable(), subjectLabel);
	}
	
	/**
	 * SurveyListFilter calls this on the previous row when the next row has the same due day, just
	 * before that next row is built.
	 */
	public void collapse() {
		header.layoutItems();
	}
	
	protected abstract boolean isActionable();
	protected abstract void setContentVisible(Figure content, boolean visible);
	protected abstract ColorResource getIconType();

	private void addBody(final Figure container) {
		final Panel content = new Panel();
		content.setLayoutManager(FigureUtils.createGridLayout());
		container.add(content, FigureUtils.createGridData(true));
		addSubject(content);
		addDueDate(content);
		addUnpublishedNotice(content);
	}

	private void addUnpublishedNotice(final Figure content) {
		if (survey.getPublishDateZoned() == null) {
			model.addLabel(content, UiText.SURVEY_LIST_UNPUBLISHED, Theme.documentUnpublishedLabelColor);
		}
	}

	private void addSubject(final Figure content) {
		subjectLabel = model.addSizedLabel(content, survey::getTitle, model::getHeaderIndex, SwtUiUtils::getSubtitleFont, getIconType());
		subjectRows.get(SurveyGroupKey.SUBJECT).add(subjectLabel);
	}

	private void addDueDate(final Figure content) {
		final LocalDateTime ln = survey.getDueDateZoned();
		if (ln != null) {
			// The date text is built inside a supplier, so relative wording is recomputed each
			// time the label refreshes instead of being fixed when the row was created.
			StringSupplier supp = () -> PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(ln);
			model.addSupplierLabel(content, () -> UiText.SURVEY_DUE_DATE_PARAM.format(supp.get()));
		}
	}

	protected Survey getSurvey() {
		return survey;
	}
}
