/*
 * Base for survey list views. The constructor collects into allRows the surveys that the sort
 * order accepts and that match the text search, then renderPages lays them out. Rows are added day
 * by day, with a divider at each new due day, until maxRows is reached. Subclasses pick the
 * grouping and the row figure. The list also keeps the registry of subject labels whose width and
 * inset track the available width.
 */
package com.tortaro.survey.filter;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.DeltaIdType;
import com.tortaro.survey.model.Member;
import com.tortaro.survey.model.Survey;
import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SurveyCategory;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;

public abstract class SurveyListFilter extends PreMeetingList<SurveyGroupLabel, Survey, SurveyCategory, SurveyDateComparator> {

	protected Map<SurveyGroupLabel, List<Survey>> groupedSurveys = new HashMap<>();
	protected List<SurveyGroupLabel> groupKeys = new ArrayList<>();
	protected List<SurveyGroupLabel> sectionKeys = new ArrayList<>();
	protected List<Survey> surveys;

	private Map<SurveyGroupKey, List<Insettable>> subjectFigures;

	/**
	 * Holds getAvailableWidth(); it is both the width supplier for subject labels and their
	 * horizontal inset.
	 */
	private int headerIndex;
	
	public SurveyListFilter(final FigureCanvas canvas, final List<Survey> model, final SurveyDateComparator filter, final int style) {
		super(canvas);
		this.surveys = model;
		listPanel = filter;
		// listPanel and surveys must be set first because installPaintListener filters surveys
		// through listPanel. subjectFigures must exist before renderPages builds rows, which
		// register their subject labels in it.
		installPaintListener();
		renderPages(this, sectionKeys, groupKeys, filteredRows, groupedSurveys, style);
	}

	protected void installPaintListener() {
		computeHeaderIndex();
		subjectFigures = new HashMap<>();
		getSubjectFigures().put(SurveyGroupKey.SUBJECT, new ArrayList<>());
		allRows.addAll(surveys.stream().filter(this::matchesFilter).collect(Collectors.toList()));
	}

	private void computeHeaderIndex() {
		headerIndex = getAvailableWidth();
	}
	
	@Override
	public int getTopMargin() {
		return 0;
	}

	public Map<SurveyGroupKey, List<Insettable>> getSubjectFigures() {
		return subjectFigures;
	}

	protected boolean matchesFilter(final Survey item) {
		// Example: with query "ann" in TITLE mode, a survey titled "Annual Review" passes because
		// both strings are lower-cased before the contains check. A blank query or a null category
		// passes every survey the sort order accepts.
		if (!listPanel.getSortOrder().accepts(item)) {
			return false;
		}
		final SurveyCategory search = listPanel.getValue();
		final String filterText = listPanel.getLabel();
		if (StringUtils.isBlank(filterText)) {
			return true;
		}
		if (search != null) {
			// perform case-insensitive search
			String lowSearch = filterText.toLowerCase();
			switch (search) {
				case TITLE:
					final String title = item.getTitle();
					return title != null && title.toLowerCase().contains(lowSearch);
				case PARTICIPANT:
					return containsText(item.getParticipants(), lowSearch);
				case ORGANISER:
					return containsText(item.getOrganisers(), lowSearch);
				default:
			}
		}
		// No search targets -> pass all items
		return true;
	}

	private boolean containsText(final List<?> people, final String lowerFilterText) {
		if (people != null) {
			// Each element is treated as a Member; a null list or null names match nothing.
			for (final Member member : (List<Member>) people) {
				final String name = member.getName();
				if (name != null && name.toLowerCase().contains(lowerFilterText)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean renderRow(Figure content, SurveyGroupLabel group, List<Survey> surveys, List<Survey> renderedSurveys) {
		return addSurveyRows(content, group, renderedSurveys, surveys);
	}

	private boolean addSurveyRows(Figure content, SurveyGroupLabel group, List<Survey> renderedSurveys, List<Survey> surveys) {
		LocalDate currentDate = null;
		SurveyItemFigure availItem = null;
		// Example with due days D1, D1, D2 that isSameDay tells apart: the second row collapses
		// the first and hides its date, and the third gets a divider and shows its date. showDate
		// is never true for a survey with no due date. Rows already in renderedSurveys are skipped
		// but still advance currentDate.
		for (Survey availItemd : surveys) {
			final LocalDate newDate = availItemd.getDueDateZoned() == null ? null : availItemd.getDueDateZoned().toLocalDate();
			boolean notCurrentDate = !DateTimeUtil.isSameDay(currentDate, newDate);
			if (!renderedSurveys.contains(availItemd)) {
				if (notCurrentDate) {
					FigureUtils.addDivider(this, scrolledContainer, false);
				} else if (availItem != null) {
					availItem.collapse();
				}
				final SurveyItemFigure curItem = createItem(this, availItemd, newDate, notCurrentDate && newDate != null);
				availItem = curItem;
				renderedSurveys.add(availItemd);
				// addedCount is a field, so the limit counts rows across every call and not only
				// this group; returning false reports that the limit was hit.
				if (++addedCount >= maxRows) {
					return false;
				}
			}
			if (notCurrentDate) {
				currentDate = newDate;
			}
		}
		return true;
	}

	@Override
	protected boolean isHeaderEnabled() {
		return true;
	}
	
	@Override
	protected void renderEmptyState(final Figure viewport) {
		addEmptyMessage(viewport, UiText.SURVEYS_NO_SURVEYS);
	}
	
	protected abstract SurveyItemFigure createItem(Figure container, Survey surveys, LocalDate date, boolean showDate);
	
	@Override
	protected void adjustToWidth() {
		// Recomputes headerIndex and sets it as the inset of every registered subject label; any
		// key other than SUBJECT would get inset 0.
		computeHeaderIndex();
		for (SurveyGroupKey key : getSubjectFigures().keySet()) {
			int idx = 0;
			List<Insettable> list = getSubjectFigures().get(key);
			switch (key) {
				case SUBJECT:
					idx = headerIndex;
					break;
			}
			for (Insettable figure : list) {
				figure.setHorizontalInset(idx);
			}
		}
	}
	
	public int getHeaderIndex() {
		return headerIndex;
	}

	// Public for the row figures (SurveyItemFigure), as ActionItemListPanel opens them to its rows.
	@Override
	public Label addLabel(Figure parent, StringSupplier text, ColorResource color) {
		return super.addLabel(parent, text, color);
	}

	@Override
	public WrappingLabel addSizedLabel(Figure parent, StringSupplier text, Supplier<Integer> width, FontSupplier font,
			ColorResource color) {
		return super.addSizedLabel(parent, text, width, font, color);
	}

	/** A detail line of a row whose text is read from the supplier on each refresh. */
	public void addSupplierLabel(Figure parent, StringSupplier text) {
		addDetailLabel(parent, text);
	}
	
	@Override
	protected boolean isFilterChanged(SurveyDateComparator filter) {
		// Beyond the base checks, a rebuild is needed when the sort order, the query text or the
		// search category differ; the category is an enum compared by identity.
		return super.isFilterChanged(filter) || !listPanel.getSortOrder().equals(filter.getSortOrder())
				|| !StringUtils.equals(listPanel.getLabel(), filter.getLabel()) || listPanel.getValue() != filter.getValue();
	}

	public List<Survey> getSurveys() {
		return surveys;
	}

	@Override
	protected boolean isAvailable() {
		// The list counts as available only while the survey delta id is non-blank.
		return StringUtils.isNotBlank(DeltaIdType.SURVEY.getDeltaId());
	}
}
