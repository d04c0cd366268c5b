/*
 * Screen for the survey list. Showing it renders the surveys SurveyManager loads and starts a
 * repeating task that requests surveys again until the surveys menu or the toolbar is hidden. Each
 * batch is filtered on a shared single background thread, the relevant surveys are stored under
 * the null tab key, and the batch goes to showItems. Every request raises a UI event that starts
 * the loading animation and a network event carrying a force flag.
 */
package com.tortaro.survey.filter;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.RepeatingTask;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.event.SurveyEventCode;
import com.tortaro.survey.event.SurveyRefreshData;
import com.tortaro.survey.model.Response;
import com.tortaro.survey.model.Survey;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchToolbar;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.meetingcalendar.SurveyCategory;
import com.tortaro.meetingcalendar.SurveySearchToolbar;
import com.tortaro.meetingcalendar.WorkspaceAwarePanel;
import com.tortaro.a.E.b.a.j.model.AnnotationPromptModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

public class SurveyListScreen extends WorkspaceAwarePanel {

	public final static UiText TITLE = UiText.SURVEYS_TITLE;

	private boolean firstLoad = true;
	private RepeatingTask refreshTimer;

	/**
	 * Static, so every screen instance shares one worker and filtering jobs run one at a time in
	 * submission order.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Survey filter screen"));
	
	public SurveyListScreen(final Composite parent, final int style) {
		super(parent, style);
		Application.registerView(AnnotationPromptModel.class, this);
		refresh();
	}
	
	protected SurveySearchToolbar createTable(final Composite parent) {
		return new SurveySearchToolbar(parent, this);
	}

	@Override
	protected void forceRefresh() {
		requestSurveys(true);
		if (refreshTimer != null) {
			refreshTimer.skipNext();
		}
	}
	
	/**
	 * Synchronized on the screen, so concurrent callers such as forceRefresh and the timer's task
	 * raise their two events as a pair.
	 */
	protected synchronized void requestSurveys(final boolean force) {
		Application.raiseEvent(Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, AnnotationPromptModel.class).build());
		Application.raiseEvent(Events.newNetworkEvent(SurveyEventCode.GET_SURVEYS_FROM_PORTAL, new SurveyRefreshData(force)).build());
	}
	
	@Override
	public void onShow() {
		updateView();
		refreshHeader();
		// firstLoad is cleared after the first show, so refreshView(true, true) runs once per
		// screen instance.
		if (firstLoad) {
			refreshView(true, true);
			firstLoad = false;
		}
		scheduleRefresh();
	}
	
	private void scheduleRefresh() {
		// A live timer is woken instead of replaced. Otherwise a new one is built with period 30 *
		// 1000, and it requests with force set to false.
		if (refreshTimer != null && refreshTimer.isAlive()) {
			refreshTimer.wakeUp();
		} else {
			refreshTimer = new RepeatingTask(() -> requestSurveys(false), 30 * 1000);
			refreshTimer.setStopCondition(this::isRefreshBlocked);
			refreshTimer.start();
		}
	}

	private boolean isRefreshBlocked() {
		// The timer stops when the surveys menu is not showing or the toolbar is hidden.
		return !MainMenuPad.isSurveysShowing() || !SwtUtils.isToolbarShown();
	}
	
	@Override
	public void onHide() {
		refreshScreen();
	}

	@Override
	public String getTitle() {
		return TITLE.getText();
	}
	
	@Override
	protected void refreshView(final boolean showLoading,	final boolean applyFilter) {
		showItems(SurveyManager.loadAllSurveys(false), showLoading, applyFilter);
	}

	protected SurveyDateComparator createFilter() {
		// Records the sort order named by getCompany(), the selected tab id, the search category
		// and the query, which SurveyListFilter.isFilterChanged later compares.
		final SurveyDateComparator filter = new SurveyDateComparator();
		filter.setSortOrderByName(getCompany());
		filter.setCode(menuTabs.getSelectedId());
		filter.setValue((SurveyCategory) searchCategory);
		filter.setLabel(searchQuery);
		return filter;
	}
	
	@Override
	protected SortableItem newModel() {
		return createFilter();
	}
	
	public void applyFilteredSurveys(List<Survey> allSurveys, boolean showLoading) {
		// Filtering runs on the shared executor; the relevant subset is stored for the null tab
		// while showItems still gets the full list.
		executor.execute(()->{
			List<Survey> availableSurveys = new ArrayList<>();
			for (Survey survey : allSurveys) {
				if (isRelevant(survey)) {
					availableSurveys.add(survey);
				}
			}
			itemsByTab.put(null, availableSurveys);
			showItems(allSurveys, showLoading, true, true);
		});
	}

	private boolean isRelevant(final Survey survey) {
		// Example: an unexpired participant survey with no close date and no submitted response is
		// relevant. A participant with a close date who also organises is relevant through the
		// organiser branch. A participant with no close date but with a submitted response is not
		// relevant, even if also an organiser.
		if (survey.isExpired()) {
			return false;
		}
		if (survey.isParticipant() && (survey.getCloseDateZoned() == null)) {
			Response response = survey.getResponse();
			if (response == null || response.getSubmitDate() == null) {
				return true;
			}
		} else if (survey.isOrganiser()) {
			return true;
		}
		return false;
	}
	
	protected SurveyListFilter createSurveyList(FigureCanvas canvas, List<Survey> data,
			SurveyDateComparator filter, int collapsed) {
		return new CurrentSurveyFilter(canvas, data, filter, collapsed);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Stops the repeating task so it sends no more survey requests after disposal.
		if (refreshTimer != null) {
			refreshTimer.stop();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected PreMeetingList createList(FigureCanvas canvas, Object data, SortableItem filter, int collapsed) {
		return createSurveyList(canvas, (List<Survey>) data, (SurveyDateComparator) filter, collapsed);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void showData(Object data, boolean showLoading) {
		applyFilteredSurveys((List<Survey>) data, showLoading);
	}

	@Override
	protected SearchToolbar createSearchToolbar(Composite parent) {
		return createTable(parent);
	}

	/** START_REFRESH_ANIMATION (SurveyDisposeHandler): the list shows that it is loading. */
	public void disposeSurvey() {
		setLoading(true);
	}

	/** STOP_REFRESH_ANIMATION (SurveyCloseHandler): the loading indicator goes away. */
	public void close() {
		setLoading(false);
	}
}
