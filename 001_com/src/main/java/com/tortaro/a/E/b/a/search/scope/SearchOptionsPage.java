/*
 * Builds a popup menu of search options in three sections (sort order, content types and date
 * range) from the presenter's current SearchOptions, and writes the user's choices back when the
 * popup hides. setController or setSource must run first, because it supplies the presenter and
 * the options object that installListeners reads. installListeners clears the menu and rebuilds
 * each section, recording every item in a per-section map keyed by the option it stands for.
 * Clicking a sort or date label checks only that item within its section, while clicking a content
 * label flips that one item. onHide then copies the checked keys into the options and calls the
 * presenter's search.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.filter.DateRange;
import com.tortaro.anywherepad.filter.SearchIncludeOption;
import com.tortaro.anywherepad.filter.SearchSortOrder;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.dialog.PopupItem;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

public class SearchOptionsPage extends PopupMenu {

  /**
   * Each map holds the items of one menu section, keyed by option value; the build methods clear
   * and refill them, the click handlers change their check marks, and updateLayout reads them
   * back.
   */
  private final Map<DateRange, PopupItem> dateOptions;
  private final Map<SearchIncludeOption, PopupItem> contentOptions;
  private final Map<SearchSortOrder, PopupItem> sortOptions;
  /**
   * Both are set only by setController and stay null until then.
   */
  private SearchPresenter controller;
  private SearchOptions state;

  SearchOptionsPage(final Shell parent, final String id) {
    super(parent, id);
    this.sortOptions = new HashMap<>();
    this.contentOptions = new HashMap<>();
    this.dateOptions = new HashMap<>();
  }

  /**
   * Rebuilds the whole menu from the current options. The sort section appears only when the
   * scope's isEnabled is true, preceded by a notice item when results are filtered; content and
   * date sections appear only when isOldScope is false. When filtered, false is passed as the
   * enabled flag to the sort and content builders. For example, an old scope with isEnabled true
   * yields just the sort section with its two schedule orders.
   */
  public void installListeners() {

    SearchScope scope = this.state.getScope();
    boolean filtered = this.state.isFiltered();

    clearItems();

    if (scope.isEnabled()) {
      if (filtered) {
        addSectionFooter(MessageKey.SEARCH_SOME_OPTIONS_NOT_AVAILABLE);
      }

      buildSortOptions(scope, this.state.getSortOrder(), !filtered);
      createContent();
    }

    if (!this.state.isOldScope()) {
      buildContentOptions(scope, this.state.getFields(), !filtered);
      createContent();

      buildDateOptions(scope, this.state.getDateRange());
    }
  }

  /**
   * Old scopes offer only the two schedule orders, both always enabled; other scopes offer
   * Relevance, enabled only as the caller allows, and Date, always enabled and labelled by scope.
   * Each item starts checked only when it equals the selected order, so at most one is checked.
   */
  private void buildSortOptions(final SearchScope scope, final SearchSortOrder selected,
      boolean enabled) {

    // Clearing drops keys from a previous build, e.g. schedule orders after a switch to a newer
    // scope, which updateLayout would otherwise still read.
    this.sortOptions.clear();

    addSectionHeader(UiText.SEARCH_SORT_BY);
    if (this.state.isOldScope()) {
      addSortOption(SearchSortOrder.ScheduleLatestFirst, UiText.SEARCH_SORT_BY_SCHEDULE_LATEST_FIRST,
          SearchSortOrder.ScheduleLatestFirst.equals(selected), true);
      addSortOption(SearchSortOrder.ScheduleEarliestFirst,
          UiText.SEARCH_SORT_BY_SCHEDULE_EARLIEST_FIRST, SearchSortOrder.ScheduleEarliestFirst.equals(selected), true);
    } else {
      addSortOption(SearchSortOrder.Relevance, UiText.SEARCH_SORT_BY_RELEVANCE, SearchSortOrder.Relevance.equals(selected), enabled);
      addSortOption(SearchSortOrder.Date, sortLabelFor(scope), SearchSortOrder.Date.equals(selected), true);
    }
  }

  /**
   * The enabled flag is handed to the item's setSelected; the label action re-checks the section
   * so only this order stays checked.
   */
  private void addSortOption(SearchSortOrder only, StringSupplier label, boolean checked, boolean enabled) {

    ComboBoxItem selectable = new ComboBoxItem(label);
    selectable.setSelected(enabled);
    selectable.setLabelAction((ActionHandler) () -> updateSortSelection(only));

    this.sortOptions.put(only, createOption(selectable, checked));
  }

  /**
   * Chooses the Date-order label by testing meetings, resolutions and review rooms in that order;
   * any other scope gets the generic date label.
   */
  private StringSupplier sortLabelFor(final SearchScope scope) {

    if (scope.isMeetings()) {
      return UiText.SEARCH_SORT_BY_SCHEDULE;
    }

    if (scope.isResolutions()) {
      return UiText.SEARCH_SORT_BY_VOTING_DEADLINE;
    }

    if (scope.isReviewRooms()) {
      return UiText.SEARCH_SORT_BY_DUE_DATE;
    }

    return UiText.SEARCH_SORT_BY_DATE;
  }

  /**
   * Adds the content items that fit the scope, each checked when its option is in fields. Since &&
   * binds tighter than ||, resolution and review-room items appear in Everything only when the
   * user's settings enable them, but always in their own scope, e.g. a Resolutions scope shows the
   * resolution item even with resolutions off in settings.
   */
  private void buildContentOptions(final SearchScope scope, final Set<SearchIncludeOption> fields,
      boolean enabled) {

    this.contentOptions.clear();
    addSectionHeader(UiText.SEARCH_CONTENT_TYPE);

    if (scope.isEverything() || scope.isMeetings()) {
      // In Meetings scope this item stays enabled even when the caller passes false, because
      // enabled || isMeetings is true; the resolution and review-room items follow the same
      // pattern in their own scopes.
      addContentOption(SearchIncludeOption.MeetingTitleAndAgenda,
          UiText.SEARCH_CONTENT_MEETING_TITLE_AGENDA, fields.contains(SearchIncludeOption.MeetingTitleAndAgenda),
          enabled || scope.isMeetings());
    }

    LicenseSettings userPrefs = AppContext.getUserPrefs();
    if (scope.isEverything() && userPrefs.isResolutionEnabled()
        || scope.isResolutions()) {
      addContentOption(SearchIncludeOption.ResolutionSubjectAndDecision,
          UiText.SEARCH_CONTENT_RESOLUTION_SUBJECT_DECISION,
          fields.contains(SearchIncludeOption.ResolutionSubjectAndDecision), enabled || scope.isResolutions());
    }

    if (scope.isEverything() && userPrefs.isReviewRoomEnabled()
        || scope.isReviewRooms()) {
      addContentOption(SearchIncludeOption.ReviewRoomTitleAndDescription,
          UiText.SEARCH_CONTENT_REVIEW_ROOM_TITLE_DESCRIPTION,
          fields.contains(SearchIncludeOption.ReviewRoomTitleAndDescription), enabled || scope.isReviewRooms());
    }

    // The document library item is offered in Everything unless SHOW_DOCUMENT_LIBRARY has a value
    // that is not enabled; an unset parameter counts as shown.
    if (scope.isEverything()
        && (!SysPar.SHOW_DOCUMENT_LIBRARY.hasValue() || SysPar.SHOW_DOCUMENT_LIBRARY.isEnabled())) {
      addContentOption(SearchIncludeOption.DocumentLibrary,
          UiText.SEARCH_CONTENT_DOCUMENT_LIBRARY,
          fields.contains(SearchIncludeOption.DocumentLibrary), enabled);
    }

    if (scope.isDocuments()) {
      addContentOption(SearchIncludeOption.FolderNames,
          UiText.SEARCH_CONTENT_FOLDER_NAMES,
          fields.contains(SearchIncludeOption.FolderNames), enabled);
      addContentOption(SearchIncludeOption.FileNames,
          UiText.SEARCH_CONTENT_FILE_NAMES,
          fields.contains(SearchIncludeOption.FileNames), enabled);
    }

    // isEnabled picks exactly one group: the document-related items or the participant items,
    // never both.
    if (scope.isEnabled()) {
      addDocumentOptions(scope, fields, enabled);

    } else {// Participant options
      addParticipantOptions(scope, fields);
    }
  }

  /**
   * Document content and sticky notes are added for every scope reaching here; vote items and
   * actions only for Everything and Meetings.
   */
  private void addDocumentOptions(final SearchScope scope, final Set<SearchIncludeOption> fields,
      boolean enabled) {

    addContentOption(SearchIncludeOption.DocumentContent,
        UiText.SEARCH_CONTENT_DOCUMENT_CONTENT,
        fields.contains(SearchIncludeOption.DocumentContent), enabled);

    if (scope.isEverything() || scope.isMeetings()) {
      addContentOption(SearchIncludeOption.VoteItems,
          UiText.SEARCH_CONTENT_VOTE_ITEMS,
          fields.contains(SearchIncludeOption.VoteItems), enabled);
      addContentOption(SearchIncludeOption.Actions,
          UiText.SEARCH_CONTENT_ACTIONS,
          fields.contains(SearchIncludeOption.Actions), enabled);
    }

    addContentOption(SearchIncludeOption.StickyNotesAndTextBoxes,
        UiText.SEARCH_CONTENT_STICKY_NOTES_TEXT_BOXES,
        fields.contains(SearchIncludeOption.StickyNotesAndTextBoxes), enabled);
  }

  /**
   * Adds the people item matching each scope test, always passing true as enabled regardless of
   * filtering.
   */
  private void addParticipantOptions(final SearchScope scope, final Set<SearchIncludeOption> fields) {

    if (scope.isMeetings()) {
      addContentOption(SearchIncludeOption.Participants,
          UiText.SEARCH_CONTENT_PARTICIPANTS,
          fields.contains(SearchIncludeOption.Participants), true);
    }

    if (scope.isResolutions()) {
      addContentOption(SearchIncludeOption.Voters,
          UiText.SEARCH_CONTENT_VOTERS,
          fields.contains(SearchIncludeOption.Voters), true);
    }

    if (scope.isReviewRooms()) {
      addContentOption(SearchIncludeOption.Reviewers,
          UiText.SEARCH_CONTENT_REVIEWERS,
          fields.contains(SearchIncludeOption.Reviewers), true);
    }
  }

  /**
   * A content label click flips only its own item, so any number of content types can be checked
   * at once.
   */
  private void addContentOption(final SearchIncludeOption field, final StringSupplier label,
      boolean checked, boolean enabled) {

    ComboBoxItem selectable = new ComboBoxItem(label);
    selectable.setSelected(enabled);
    selectable.setLabelAction((ActionHandler) () -> toggleContentOption(field));

    this.contentOptions.put(field, createOption(selectable, checked));
  }

  /**
   * Anytime, last 30 days and this year are always offered; last 7 days only for Everything,
   * Meetings and Documents; not yet due only for Resolutions and Review rooms. For example,
   * Meetings gets Anytime, Last7Days, Last30Days and ThisYear under the schedule header.
   */
  private void buildDateOptions(final SearchScope scope, final DateRange selected) {

    this.dateOptions.clear();
    addSectionHeader(dateLabelFor(scope));

    addDateOption(DateRange.Anytime, UiText.SEARCH_DATE_ANY_TIME, selected);
    if (scope.isEverything() || scope.isMeetings() || scope.isDocuments()) {
      addDateOption(DateRange.Last7Days, UiText.SEARCH_DATE_LAST_7_DAYS, selected);
    }
    addDateOption(DateRange.Last30Days, UiText.SEARCH_DATE_LAST_30_DAYS, selected);
    addDateOption(DateRange.ThisYear, UiText.SEARCH_DATE_THIS_YEAR, selected);
    if (scope.isResolutions() || scope.isReviewRooms()) {
      addDateOption(DateRange.NotYetDue, UiText.SEARCH_DATE_NOT_YET_DUE, selected);
    }
  }

  /**
   * The item starts checked only when its range equals selected; a null selected leaves every date
   * item unchecked.
   */
  private void addDateOption(final DateRange option, final StringSupplier label,
      final DateRange selected) {

    ComboBoxItem selectable = new ComboBoxItem(label);
    selectable.setLabelAction((ActionHandler) () -> updateDateSelection(option));

    this.dateOptions.put(option, createOption(selectable, option.equals(selected)));
  }

  /**
   * Header for the date section, chosen by the same scope tests and order as sortLabelFor.
   */
  private StringSupplier dateLabelFor(final SearchScope scope) {

    if (scope.isMeetings()) {
      return UiText.SEARCH_SCHEDULE;
    }

    if (scope.isResolutions()) {
      return UiText.SEARCH_VOTING_DEADLINE;
    }

    if (scope.isReviewRooms()) {
      return UiText.SEARCH_DUE_DATE;
    }

    return UiText.SEARCH_DATE;
  }

  /**
   * Shared by all three sections: creates the menu item, passing true where headers and the footer
   * pass false, and sets its initial check mark.
   */
  private PopupItem createOption(final ComboBoxItem selectable, final boolean checked) {

    final PopupItem option = createItem(selectable, -1, true);
    option.setChecked(checked);
    return option;
  }

  /**
   * Headers and the footer are kept in no map, so updateLayout never reads them; headers use the
   * large font.
   */
  private void addSectionHeader(final StringSupplier label) {

    final ComboBoxItem selectable = new ComboBoxItem(label);
    selectable.setSelected(false);

    final PopupItem header = createItem(selectable, -1, false);
    header.useLargeFont();
  }

  /**
   * Like a header but in the normal font; installListeners puts it at the top of the menu when
   * results are filtered.
   */
  private void addSectionFooter(final StringSupplier label) {

    final ComboBoxItem selectable = new ComboBoxItem(label);
    selectable.setSelected(false);

    final PopupItem header = createItem(selectable, -1, false);
    header.useNormalFont();
  }

  /**
   * Hiding the popup commits the choices: after the base handling, updateLayout copies the checked
   * items into the options and starts a new search.
   */
  @Override
  protected void onHide() {
    super.onHide();
    updateLayout();
  }

  /**
   * Must run before installListeners, which reads the options object taken here at call time.
   */
  public void setController(final SearchPresenter controller) {

    this.controller = controller;
    this.state = controller.getOptions();
  }

  /**
   * Delegates to setController.
   */
  public void setSource(final SearchPresenter model) {
    setController(model);
  }

  /**
   * Checks the clicked order and unchecks every other sort item.
   */
  private void updateSortSelection(final SearchSortOrder selected) {

    for (Entry<SearchSortOrder, PopupItem> option : this.sortOptions.entrySet()) {
      option.getValue().setChecked(option.getKey()
          .equals(selected));
    }
  }

  /**
   * The field is always present, since its handler was created by addContentOption together with
   * its map entry.
   */
  private void toggleContentOption(final SearchIncludeOption field) {

    final PopupItem selectedOption = this.contentOptions.get(field);

    selectedOption.setChecked(!selectedOption.isChecked());
  }

  /**
   * Same single-check rule as updateSortSelection, applied to the date section.
   */
  private void updateDateSelection(final DateRange selected) {

    for (Entry<DateRange, PopupItem> option : this.dateOptions.entrySet()) {
      option.getValue().setChecked(option.getKey()
          .equals(selected));
    }
  }

  /**
   * Sort and date take the first checked item found; HashMap order is unspecified, but the click
   * handlers and initial build keep at most one checked per section. With none checked the old
   * value stays. Content fields are replaced by the set of checked keys, which is empty when
   * nothing is checked.
   */
  private void updateLayout() {

    for (Entry<SearchSortOrder, PopupItem> option : this.sortOptions.entrySet()) {
      if (option.getValue().isChecked()) {
        this.state.setSortOrder(option.getKey());
        break;
      }
    }

    Set<SearchIncludeOption> checked = this.contentOptions.entrySet().stream()
        .filter((option) -> option.getValue().isChecked())
        .map(Entry::getKey)
        .collect(Collectors.toSet());

    this.state.setFields(checked);

    for (Entry<DateRange, PopupItem> option : this.dateOptions.entrySet()) {
      if (option.getValue().isChecked()) {
        this.state.setDateRange(option.getKey());
        break;
      }
    }

    this.controller.search();
  }
}
