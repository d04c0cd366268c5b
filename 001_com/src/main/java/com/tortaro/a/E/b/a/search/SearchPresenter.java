/*
 * Drives searches from the shared SearchOptions and opens the row a user picks. restartSearch and
 * searchAll build criteria from the options and submit page 0 through one SearchListener, which
 * sets the loaded state and page index and calls the result and error listeners. loadNextPage then
 * submits further pages on the same activeSearch, and page listeners hear of each page before it
 * is submitted. Opening a result dispatches on the row's source type and may attach a MeetingTask
 * that later hands annotations or a document query to the opened view.
 */
package com.tortaro.a.E.b.a.search;

import com.tortaro.anywherepad.doclib.LibraryNode;
import com.tortaro.anywherepad.doclib.OpenDocLibEvent;
import com.tortaro.anywherepad.document.event.DocumentEventData;
import com.tortaro.anywherepad.doclib2.DocumentOpener;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.ui.search.SearchScope;
import com.tortaro.anywherepad.ui.search2.SearchQuery;
import com.tortaro.anywherepad.utils.meeting.ReviewRoomOpener;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.search.core.AnnotationGroup;
import com.tortaro.search.core.AsyncPageSource;
import com.tortaro.search.core.FolderNode;
import com.tortaro.search.core.LibraryItem;
import com.tortaro.search.core.PageCallback;
import com.tortaro.search.core.QueryPager;
import com.tortaro.search.core.ResultGroup;
import com.tortaro.search.core.ResultType;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SourceType;
import com.tortaro.anywherepad.filter.SearchCriteriaBuilder;
import com.tortaro.anywherepad.filter.SearchIncludeOption;
import com.tortaro.meetingcalendar.MeetingOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs searches with the current options and opens the selected results.
 */
public class SearchPresenter {
	
	static final Logger log = LoggerFactory.getLogger(SearchPresenter.class);

	private final List<Consumer<Integer>> pageListeners = new ArrayList<>();

	final SearchOptions options = new SearchOptions();	
	
	final List<BiConsumer<ResultGroup, Integer>> resultListeners = new ArrayList<>();
	final List<BiConsumer<Throwable, Integer>> errorListeners = new ArrayList<>();

	private final PageCallback callback = new SearchListener(this);

	/**
	 * The search whose pages are being fetched; each runSearch replaces it, and SearchListener
	 * reads its size as the page size.
	 */
	AsyncPageSource activeSearch;
	
	public SearchPresenter() {}
	
	public SearchOptions getOptions() {
		return options;
	}

	/** Searches again with the options just set, as restartSearch. */
	public void search() {
		restartSearch();
	}

	/**
	 * Restart the search using the query term and options.
	 */
	public void restartSearch() {
		// Runs only when a setter has marked the options as searching and the query is not empty;
		// otherwise the call does nothing.
		if (!options.isSearching() ||
				StringUtils.isEmpty(options.getQuery())) {
			return;
		}

		// When filtered mode was on, leaving it restores the scope's default fields before the
		// criteria are built.
		options.setFiltered(false);
		
		// Cancel the current search.
		if (activeSearch != null && activeSearch.hasPending()) {
			// Pending pages of the previous search are cancelled before the new search replaces
			// activeSearch.
			activeSearch.cancelPending();
		}

		int page = 0;
		notifyPage(page);
		
		// Start a new search.
		QueryPager pager = options.getSearchSource();
		if (!pager.isFirst()) {
			// Rewinds the pager, which searchAll may have advanced.
			pager.setPosition(0);
		}
		
		runSearch(page, pager);
	}

	/**
	 * Load the next page of search results.
	 */
	public void loadNextPage() {
		// Skips when no search has run, a page is still pending, or the last page was short; for
		// example, after page 2 arrives this requests page 3.
		if (activeSearch != null && !activeSearch.hasPending() && !options.isLoaded()) {
			int page = options.getPageIndex() + 1;
			notifyPage(page);
			activeSearch.submitWithCallback(page, callback);
		}
	}

	/**
	 * Fallback used by SearchListener when the first page fails offline: it switches to filtered
	 * fields, advances the pager and runs page 0, without the query check or page notification
	 * that restartSearch does.
	 */
	public void searchAll() {
		options.setFiltered(true);

		QueryPager pager = options.getSearchSource();
		pager.moveNext();
		
		runSearch(0, pager);
	}
	
	public void openSearchResult(String folder, Row row) {
		SourceType type = row.getModule();
		List<AnnotationGroup> list = row.getNotes();
		MeetingTask task = null;

		log.info("Viewing {} record from search screen...", type);		

		//
		// Meeting item is selected
		//
		if (SourceType.Meeting.equals(type)) {
			// With no annotations, the meeting opens without a task.
			if (list != null && !list.isEmpty()) {
				task = meetingTask(list);
			}

			MeetingOpener.viewMeeting(row.getModuleId(), "", task);
		//
		// Resolution item is selected
		//
		} else if (SourceType.Resolution.equals(type)) {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.VIEW_RESOLUTION_FROM_SEARCH,
					new ResolutionDownloadEvent(row.getModuleId(), DownloadAction.VIEW_FROM_SEARCH, false),
					IModel.class).build());
		//
		// ReviewRoom is selected
		//
		} else if (SourceType.ReviewRoom.equals(type)) {
			new ReviewRoomOpener(row.getModuleId()).execute();
		//
		// Document from document library is selected
		//
		} else if (SourceType.DocLib.equals(type)) {
			LibraryItem item = row.asFile();

			// Annotations take precedence; otherwise the task carries a search for the file's
			// keywords.
			if (list != null && !list.isEmpty()) {
				task = meetingTask(list);
			} else {
				task = documentTask(folder, item);
			}			

			DocumentOpener.openFile(item.getDocumentId(), item.getLibraryName(), item.isSelectable(), false, task);
		} else if (SourceType.DocFolder.equals(type)) {
			// A folder row opens the document library at the chain built from its lineage; rows of
			// other types fall through and nothing opens.
			Application.raiseEvent(Events.newUIEvent(OpenDocLibEvent.OPEN_DOCUMENT_LIBRARY_MODULE, new DocumentEventData(buildFolderChain(row)),
					IModel.class).build());
		}
	}
	
	public void openFilteredResult(String folder, Row row, SearchResultItem item) {
		SourceType type = row.getModule();		
		List<AnnotationGroup> list = item.getAnnotations();
		ResultType itemType = item.getItemType();
		MeetingTask task = null;
		// Stays empty unless the item is a vote item, whose label is passed to viewMeeting.
		String id = "";

		// Only file items get a task; for other item types the task stays null.
		if (ResultType.File.equals(itemType)) {
			LibraryItem file = item.getSource();

			if (list != null && !list.isEmpty()) {
				task = meetingTask(list);
			} else {
				task = documentTask(folder, file);
			}
		} else if (ResultType.VoteItem.equals(itemType)) {
			id = item.getDisplayInfo().getLabel();
		}		

		log.info("Viewing {} record from search screen...", type);		

		// Document library and folder rows are not handled here, so they open nothing.
		if (SourceType.Meeting.equals(type)) {
			MeetingOpener.viewMeeting(row.getModuleId(), id, task);
		} else if (SourceType.Resolution.equals(type)) {
			ResolutionDownloadEvent event = new ResolutionDownloadEvent(row.getModuleId(), DownloadAction.VIEW_FROM_SEARCH, false);
			event.setProgressInfo(task);

			Application.raiseEvent(Events.newUIEvent(VotingEvent.VIEW_RESOLUTION_FROM_SEARCH, event, IModel.class).build());
		} else if (SourceType.ReviewRoom.equals(type)) {
			ReviewRoomOpener reviewOpener = new ReviewRoomOpener(row.getModuleId());
			reviewOpener.setListener(task);
			reviewOpener.execute();
		}
	}

	public void addPageListener(Consumer<Integer> listener) {
		pageListeners.add(Objects.requireNonNull(listener));
	}

	public void addResultListener(BiConsumer<ResultGroup, Integer> listener) {
		resultListeners.add(Objects.requireNonNull(listener));
	}
	
	public void addErrorListener(BiConsumer<Throwable, Integer> listener) {
		errorListeners.add(Objects.requireNonNull(listener));
	}

	/**
	 * Notifies listeners that a series of search events are occurring for the given page.
	 *
	 * @param page The results page for which a series of events are occurring.
	 */
	private void notifyPage(int page) {
		for (Consumer<Integer> listener : pageListeners) {
			listener.accept(page);
		}
	}	

	private void runSearch(int page, QueryPager pager) {
		// The folder id is sent as the company id, and every included field is added from the
		// options.
		SearchCriteriaBuilder builder = new SearchCriteriaBuilder()
				.setSearchTerm(options.getQuery())
				.setCompanyId(options.getFolder())
				.setSchedule(options.getDateRange())
				.setSortOrder(options.getSortOrder());

		for (SearchIncludeOption opt : options.getFields()) {
			builder.addInclude(opt);
		}

		// All pages of this search report to the one shared callback.
		activeSearch = pager.createSearch(builder.build());
		activeSearch.submitWithCallback(page, callback);
	}

	private MeetingTask meetingTask(List<AnnotationGroup> items) {
		return new MeetingViewTask(this, items);
	}
	
	private MeetingTask documentTask(String folder, LibraryItem item) {
		// The document itself (title, folder) is opened by DocumentOpener; the query carries what to
		// find in it.
		SearchQuery search = SearchQuery.builder()
				.scope(SearchScope.DOCUMENT)
				.text(String.join(" ", item.getKeywords()))
				.build();

		return new DocumentViewTask(this, search);
	}
	
	private LibraryNode buildFolderChain(Row row) {
		LibraryNode tip = null;

		for (FolderNode folder : row.asFolder().getLineage()) {
			// Each node links to the one built before it, so the last lineage entry is returned
			// with the rest behind it; an empty lineage returns null.
			tip = new LibraryNode(folder.getId(), folder::getTitle, tip);
		}

		return tip;
	}
}
