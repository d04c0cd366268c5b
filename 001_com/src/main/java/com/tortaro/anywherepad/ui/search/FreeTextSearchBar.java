/*
 * Builds a collapsible SWT search row and runs free-text searches through the meeting's shared
 * SearchController. The row holds an optional scope combo, a text box with icons, two toggle
 * buttons and a Cancel button. Pressing Return builds a SearchQuery for runSearch, which picks one
 * of three paths. A recognised document key opens a choice dialog. A stale query starts a
 * SearchSession, whose background task searches the meeting's document while a cancellable
 * progress dialog blocks. Otherwise the controller only steps navigation. Empty results can open
 * dialogs that start another search, and most state changes dispatch an event on the meeting's
 * bus.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.ui.pdfcache.PdfDocumentSearch;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.SequentialPageSource;
import com.tortaro.anywherepad.ui.search2.ResultSink;
import com.tortaro.anywherepad.ui.search2.SearchController;
import com.tortaro.anywherepad.ui.search2.SearchQuery;
import com.tortaro.anywherepad.ui.search2.SearchSession;
import com.tortaro.anywherepad.ui.toolbar.ToggleCheckButton;
import com.tortaro.anywherepad.ui.toolbar.ToggleIconButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.preferences.UserPreference;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jpedal.PdfDecoderServer;
import org.jpedal.exception.PdfException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import swing2swt.layout.BorderLayout;

/**
 * Toolbar to do free text search.
 */
public class FreeTextSearchBar extends Composite {
  private static final Logger LOG = LoggerFactory.getLogger(FreeTextSearchBar.class);
  /**
   * These icons and cursors are static, so every instance of the bar shares the same objects.
   */
  private static final ImageResource CANCEL_ICON = new ImageResource("search_cancel.png");
  private static final ImageResource SEARCH_ICON = new ImageResource("search_box_icon.png");
  private static final Cursor CANCEL_CURSOR = CursorFactory.getCursor(SWT.CURSOR_HAND);
  private static final Cursor TEXT_CURSOR = CursorFactory.getCursor(SWT.CURSOR_IBEAM);

  /**
   * Read once at class load and used as the container's top margin.
   */
  private static final int MENU_TOP_MARGIN = Messages.getIntValue("search_toolbar.menu_top_margin");
  
  /**
   * Package-private so SearchCancelListener can call hideConversation on it.
   */
  ToolbarPanel searchOwner;
  private DocumentViewerData meeting;
  private Composite container;
  private Composite inputRow;
  private Text searchText;
  private Composite optionsRow;
  private SearchScopeCombo searchOptions;
  private ToggleIconButton documentSearchPanel;
  private ToggleCheckButton nextDocumentPanel;
  private StyledButton cancelButton;
  private GridLayout gridLayout;
  /**
   * The constructor sets this same GridData instance on the bar, and buildLayout sets it on the
   * container too, so changes made in show and hide reach both.
   */
  private GridData collapsedLayoutData;
  /**
   * Package-private so SearchCancelListener can clear it; it comes from the meeting, so other
   * views of the same meeting share it.
   */
  SearchController searchController;

  public FreeTextSearchBar(Composite parent, ToolbarPanel searchOwner,
      DocumentViewerData meeting, EventDispatcher eventBus) {
    super(parent, SWT.NONE);

    this.searchOwner = searchOwner;
    this.meeting = meeting;
    // Assigned before buildLayout and the listener registration, because the refresh callback
    // reads it.
    this.searchController = meeting.getSearchController();

    setBackground(AbstractSearchToolbar.backgroundColor.getColor());
    // The bar starts excluded from layout and invisible, so it takes no space until show is
    // called.
    collapsedLayoutData = SwtUiUtils.createGridData(0, 0, true, false);
    collapsedLayoutData.exclude = true;

    setVisible(false);
    setLayoutData(collapsedLayoutData);
    setLayout(new BorderLayout(0, 0));

    // buildLayout has to create searchText before scheduleRefresh registers a callback that reads
    // it.
    buildLayout(eventBus, meeting);
    scheduleRefresh(eventBus);
  }

  /**
   * Listens for event code 300 on the given bus and runs updateSearchState on the UI thread for
   * each such event.
   */
  private void scheduleRefresh(EventDispatcher eventBus) {
    eventBus.addListener(
        (e) -> SwtUtils.runOnUi((Runnable) this::updateSearchState, true),
        new int[] {300});
  }

  /**
   * With no results or blank text the scope combo is rebuilt; otherwise it only gets a layout
   * pass. In both cases applyOptionsPanel then runs configureLayout once more.
   */
  private void updateSearchState() {
    if (!searchController.hasResults() || StringUtils.isBlank(searchText.getText())) {
      resetOptionsPanel();
    } else if (this.searchOptions != null) {
      searchOptions.configureLayout();
    }

    applyOptionsPanel();
  }

  private void buildLayout(EventDispatcher eventBus, DocumentViewerData meeting) {
    container = new Composite(this, SWT.NONE);
    SwtUiUtils.createGridData(0, 0, false, true).verticalAlignment = SWT.CENTER;
    container.setLayoutData(collapsedLayoutData);
    container.setBackground(ToolbarPanel.backgroundColor.getColor());

    gridLayout = new GridLayout();
    gridLayout.marginHeight = AbstractSearchToolbar.topMargin;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 0;
    gridLayout.makeColumnsEqualWidth = false;
    // The 60-pixel gap between columns is scaled for the display's density.
    gridLayout.horizontalSpacing = DisplayScale.scale(60);
    gridLayout.marginTop = MENU_TOP_MARGIN;
    gridLayout.marginLeft = AbstractSearchToolbar.horizontalSpacing;
    gridLayout.marginRight = AbstractSearchToolbar.horizontalSpacing;

    container.setLayout(gridLayout);

    buildControls(eventBus, meeting);
  }

  private void buildControls(EventDispatcher eventBus, DocumentViewerData meeting) {
    createOptionsRow();
    createSearchBox();
    createSearchButtons(eventBus, meeting);

    createCancelButton();
    // Set after every child exists, so each direct child of the container takes one column of a
    // single row, and the count depends on whether the options row was built.
    gridLayout.numColumns = container.getChildren().length;
  }

  /**
   * True when the meeting is limited, in private mode or presenting. When false, searchOptions
   * stays null and runSearch forces WHOLE_PACK.
   */
  private boolean hasSearchableContent() {
    return meeting.isLimited() || (meeting.isPrivateMode() || meeting.isPresenting());
  }

  private void createOptionsRow() {
    if (hasSearchableContent()) {
      optionsRow = new Composite(container, SWT.NONE);
      optionsRow.setLayout(SwtUiUtils.createSpacedGridLayout(1));
      this.searchOptions = new SearchScopeCombo(optionsRow, SWT.NONE, meeting);
      
      GridData optionsGridData = SwtUiUtils.createGridData(searchOptions.registerEvents(), 0, false, false);
      optionsGridData.verticalAlignment = SWT.CENTER;
      optionsRow.setLayoutData(optionsGridData);
    }
  }

  private void createSearchBox() {
    searchText = SwtUiUtils.createLabeledText(container, UiText.FREE_TEXT_SEARCH_ENTER_TEXT.getText());
    inputRow = searchText.getParent();
    // Return starts a search with the box's current text; runSearch ignores blank text.
    searchText.addTraverseListener(event -> {
      if (event.detail == SWT.TRAVERSE_RETURN) {
        searchFor(searchText.getText());
      }
    });

    final GridLayout searchLayout = SwtUiUtils.createSpacedGridLayout(3);
    searchLayout.horizontalSpacing = 0;
    inputRow.setLayout(searchLayout);
    // Reuses the GridData that createLabeledText attached and turns off vertical grabbing, so the
    // row keeps its natural height.
    final GridData textGridData = (GridData) inputRow.getLayoutData();
    textGridData.grabExcessVerticalSpace = false;
    inputRow.setLayoutData(textGridData);
    inputRow.setCursor(TEXT_CURSOR);
    // One shared listener makes a click on the row or on the search icon focus the text field.
    Listener l = event -> focusSearchText();
    inputRow.addListener(SWT.MouseUp, l);

    final CLabel searchIcon = new CLabel(inputRow, SWT.NONE);
    searchIcon.setBackground(searchText.getBackground());

    final GridData searchIconGridData = SwtUiUtils.createGridData(0, 0, false, true);
    searchIconGridData.verticalAlignment = SWT.CENTER;
    searchIcon.setLayoutData(searchIconGridData);

    searchIcon.setImage(SEARCH_ICON.getImage());
    searchIcon.setCursor(TEXT_CURSOR);
    searchIcon.addListener(SWT.MouseUp, l);
    // GridLayout places children in child order, so moving the icon above the text gives icon,
    // text, cancel icon in the three columns.
    searchIcon.moveAbove(searchText);

    final CLabel cancelIcon = new CLabel(inputRow, SWT.NONE);
    cancelIcon.setBackground(searchText.getBackground());

    final GridData cancelIconData = SwtUiUtils.createGridData(0, 0, false, true);
    cancelIconData.verticalAlignment = SWT.CENTER;
    cancelIcon.setLayoutData(cancelIconData);

    cancelIcon.setImage(CANCEL_ICON.getImage());
    cancelIcon.setCursor(CANCEL_CURSOR);
    cancelIcon.addListener(SWT.MouseUp, evt -> {
      clearSearch(true);
      focusSearchText();
    });
    // The modify listener below shows the cancel icon only while the text is not blank.
    cancelIcon.setVisible(false);

    searchText.addModifyListener(evt -> cancelIcon.setVisible(!StringUtils.isBlank(searchText.getText())));
  }

  private void createSearchButtons(EventDispatcher eventBus, DocumentViewerData meeting) {
    documentSearchPanel = new ToggleIconButton(container, SWT.NONE, eventBus, meeting);
    documentSearchPanel.setEnabled(false);

    nextDocumentPanel = new ToggleCheckButton(container, SWT.NONE, eventBus, meeting);
    nextDocumentPanel.setEnabled(false);
  }

  private void createCancelButton() {
    cancelButton = SwtUtils.createFixedButton(container, UiText.BUTTON_CANCEL.getText());
    // Hides the owner's conversation and clears the controller.
    cancelButton.addSelectionListener(new SearchCancelListener(this));
    cancelButton.setFont(SwtUiUtils.getDefaultFont());
    cancelButton.applyInactiveTheme();
  }

  /**
   * Replays a query: fills the box and selects the scope so the UI matches, then runs it.
   */
  void applyResult(SearchQuery query) {
    searchText.setText(query.getText());
  
    if (searchOptions != null) {
      searchOptions.selectScope(query.getScope());
    }
  
    runSearch(query);
  }

  /**
   * Uses the combo's scope, or WHOLE_PACK when there is no combo, and anchors the search to the
   * current page.
   */
  private void searchFor(String text) {
    runSearch(
        SearchQuery.builder()
            .text(text)
            .scope(searchOptions == null ?
                SearchScope.WHOLE_PACK : searchOptions.openDropdown())
            .pageIndex(meeting.getCurrentPageInfo().getPageIndex())
            .build());
  }

  private void searchScope(SearchScope scope) {
    runSearch(
        SearchQuery.builder()
            .text(searchText.getText())
            .scope(scope)
            .pageIndex(meeting.getCurrentPageInfo().getPageIndex())
            .build());
  }

  /**
   * Carries a document key and no page index, unlike the other two builders.
   */
  private void searchScopeFor(SearchScope scope, String document) {
    runSearch(
        SearchQuery.builder()
            .text(searchText.getText())
            .scope(scope)
            .documentKey(document)
            .build());
  }

  private void runSearch(SearchQuery query) {
    final String text = query.getText();
    // Blank text returns before anything else, so no event is posted.
    if (StringUtils.isBlank(text)) {
      return;
    }

    // Without the options row, any requested scope becomes WHOLE_PACK.
    final SearchScope scope = hasSearchableContent() ? query.getScope() : SearchScope.WHOLE_PACK;
    final String documentKey = query.getDocumentKey();

    // A document-scoped key that PdfDocumentSearch recognises goes to a dialog instead of a
    // search. The early return also skips empty-result handling and the update event.
    if (scope.isDocument() && PdfDocumentSearch.matchesDocument(documentKey)) {
      searchController.setFilterText(documentKey);
      routeSearch(documentKey);
      return;

    } else if (searchController.isSearchStale(text, scope, documentKey)) {
      searchController.setFilterText(documentKey);
      searchController.setDocument(scope);
      // Old results are cleared before the session starts. The task factory returns a Runnable
      // that feeds the session's page sink.
      searchController.clearSearch();
      SearchSession session = searchController.startNewSearch();
      session.setTaskFactory(() -> () -> searchInBackground(text, session.getPageSink()));
      final Future<?> future = session.start();

      try {
        // waitFor blocks behind a cancellable progress dialog, and pressing cancel there cancels
        // the session.
        BuilderFactory.newExecutionBuilder(UiText.FREE_TEXT_SEARCH_SEARCHING.getText())
            .setCancellable(true)
            .setCancelAction(() -> session.cancel())
            .waitFor(future);

      } catch (CancellationException e) {
        LOG.info("Search action was cancelled", e);
        // After a cancellation, flow continues to the finally block and, if the dialog is not
        // flagged cancelled, on to recording the text.
        searchController.clearSearch();
      } catch (InterruptedException | ExecutionException e) {
        LOG.error("Search action failed", e);
        session.cancel();
        searchController.clearSearch();
        // Restores the interrupt flag that catching InterruptedException cleared.
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
        return;
      } finally {
        // Runs on every path out of the try. Its return also replaces the return in the failure
        // branch, with navigation reset.
        if (ProgressBarDialog.isCancelled()) {
          searchController.resetNavigation();
          return;
        }
      }
      
      // The text is recorded, and event 1041 dispatched, only after a search that was not
      // cancelled.
      searchController.setSearchText(text);
      meeting.getEventBus()
          .dispatchDataChange(new CodedEvent(this,
              1041, 0, 1));

      // Stores the document-only preference only when the scope equals the combo's openDropdown
      // value and differs from its refreshBackground value.
      if (searchOptions != null &&
          scope == searchOptions.openDropdown() &&
          scope != searchOptions.refreshBackground()) {
        UserPreference.SEARCH_IN_DOCUMENTS_ONLY.setBoolean(scope.isDocumentOnly());
      }
    } else {
      searchController.navigatePrevious();
    }

    // Runs after both a new search and a navigation step.
    if (!searchController.hasResults()) {
      handleEmptyResults(query);
    }

    postSearchEvent();
  }

  /**
   * Acts only on a DocumentSet. Restricted ids go straight to a whole-pack confirmation; any other
   * key asks the user whether to search the whole pack or the document that follows the key.
   */
  private void routeSearch(String textToSearch) {
    LayoutContext doc = meeting.getDocument();
    if (!(doc instanceof DocumentSet)) {
      return;
    }

    if (Document2.isRestrictedId(textToSearch)) {
      searchRestrictedWholePack(textToSearch);
      return;
    }

    @SuppressWarnings("unchecked")
    final DocumentSet<Document2> docSet = (DocumentSet<Document2>) doc;
    final Document2 searchDocument = findMatchingDocument(docSet, textToSearch);

    // The Next document button appears only when findMatchingDocument found a document. Choosing
    // Cancel does nothing.
    switch (askSearchChoice(searchDocument != null)) {
      case WHOLE_PACK:
        searchOptions.createContainer();
        searchOptions.select(SearchScope.WHOLE_PACK.getIndex());
        searchScopeFor(SearchScope.WHOLE_PACK, textToSearch);
        break;
      case NEXT_DOCUMENT:
        // Opens the first page of the chosen document (page indices from 0) before searching it by
        // its secondary label.
        new SequentialPageSource(meeting)
            .resolvePage(String.valueOf(docSet.findPageIndices(0, searchDocument)[0]));

        searchScopeFor(SearchScope.DOCUMENT, searchDocument.getSecondaryLabel());
      default:
        break;
    }
  }

  private void searchRestrictedWholePack(String textToSearch) {
    if (confirmWholePackSearch(MessageKey.FREE_TEXT_SEARCH_CANNOT_SEARCH_RESTRICTED)) {
      searchScopeFor(SearchScope.WHOLE_PACK, textToSearch);
    }
  }

  /**
   * Returns the first real document after the entry whose secondary label equals the text. For
   * example, with entries A labelled "X", B not a document and C a document, the text "X" returns
   * C. A cover id, or a resolution id in private mode, sets the flag before the loop, so the first
   * document is returned. A matching entry is never itself returned, and null comes back when
   * nothing follows.
   */
  private Document2 findMatchingDocument(DocumentSet<Document2> doc, String textToSearch) {
    final boolean standardResolution = Document2.isMeetingCoverId(textToSearch)
        || (meeting.isPrivateMode() && Document2.isResolutionId(textToSearch));

    // once the entry matching the text is passed, the next real document is returned
    boolean hasSearchableEntry = standardResolution;
    for (Document2 d : doc.getDocuments().values()) {
      if (hasSearchableEntry && d.isDocument()) {
        return d;

      } else if (StringUtils.equals(d.getSecondaryLabel(), textToSearch)) {
        hasSearchableEntry = true;
      }
    }

    return null;
  }

  /**
   * Runs as the session's task. A single Document2 is searched with document scope; any other
   * layout gets the text through addEntry.
   */
  private void searchInBackground(String textToSearch, ResultSink sink) {
    try {
      LayoutContext doc = meeting.getDocument();
      PdfDecoderServer.init(true);

      if (doc instanceof Document2) {
        searchDocument((Document2) doc, textToSearch, sink);

      } else {
        doc.addEntry(textToSearch, searchController, sink);
      }
    } catch (PdfException e) {
      LOG.error("Encountered an error while searching through the meeting files.", e);
    } catch (InterruptedException e) {
      // Resetting navigation is posted to the UI thread, and the interrupt flag is restored.
      SwtUtils.runOnUi((Runnable) searchController::resetNavigation, false);
      Thread.currentThread().interrupt();
    } finally {
      // Wakes the SWT display so a UI thread sleeping in its event loop checks again whether the
      // search has finished.
      SwtUtils.getDisplay().wake();
    }
  }

  /**
   * Sets the controller's parameters to the current document's index and label for the search. An
   * InterruptedException propagates before resetSearchParams runs, while a PdfException is logged
   * with the label masked.
   */
  private void searchDocument(Document2 doc, String textToSearch, ResultSink sink) throws InterruptedException {
    int documentIndex = meeting.getDocumentIndex();
    searchController.setSearchParams(documentIndex, doc.getSecondaryLabel());
    searchController.setDocument(SearchScope.DOCUMENT);

    try {
      doc.addEntry(textToSearch, searchController, sink);
    } catch (PdfException e) {
      LOG.error("Encountered an error while searching through document: " +
          LogUploader.maskString(doc.getPrimaryLabel()), e);
    }

    searchController.resetSearchParams();
  }

  private void handleEmptyResults(SearchQuery query) {
    // In document scope, similar words are offered first. A whole-pack search is offered only when
    // the meeting has more than one document, and a single document ends silently.
    if (query.getScope().isDocument()) {
      // The term was not in current doc
      if (!query.getSimilarWords().isEmpty()) {
        offerSimilarWords(query);

      } else if (meeting.getDocumentCount() > 1) {
        offerDocumentSearch(query.getText());
      }
      return;
    }
    
    DialogFactory.showWarning(MessageKey.FREE_TEXT_SEARCH_NOT_FOUND.bind(query.getText()));
    notifySearchEnded();
  }

  /**
   * Button order is Cancel, then the optional Next document, then Whole pack. Whole pack is the
   * default only when Next document is absent. open returns the pressed button's handler, which is
   * cast back to SearchChoice.
   */
  private SearchChoice askSearchChoice(boolean documentOption) {
    final List<DialogButton> buttons = new ArrayList<>();
    buttons.add(createButton(UiText.BUTTON_CANCEL));

    if (documentOption) {
      buttons.add(nextDocumentButton(true));
    }

    buttons.add(wholePackButton(!documentOption));
    return (SearchChoice) DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons,
        MessageKey.FREE_TEXT_SEARCH_CHOOSE_SEARCH, BareText.EMPTY).open();
  }

  /**
   * Accepting re-enters runSearch with the box's text and current page in WHOLE_PACK scope.
   */
  private void offerDocumentSearch(String text) {
    if (!confirmNotFoundDocument(text)) {
      notifySearchEnded();
      return;
    }
    searchScope(SearchScope.WHOLE_PACK);
  }

  private boolean confirmNotFoundDocument(String text) {
    return confirmWholePackSearch(MessageKey.FREE_TEXT_SEARCH_NOT_FOUND_DOCUMENT.bind(text));
  }

  /**
   * True only when the Whole pack button is pressed; the No button maps to CANCEL.
   */
  private boolean confirmWholePackSearch(Label2 searchPrompt) {
    final List<DialogButton> buttons = new ArrayList<>();
    buttons.add(createButton(UiText.BUTTON_NO));
    buttons.add(wholePackButton(true));

    return DialogFactory
        .createBuilderDefault(SwtUtils.getMainShell(), buttons,
            searchPrompt, MessageKey.FREE_TEXT_SEARCH_SEARCH_WHOLE_PACK)
        .open() == SearchChoice.WHOLE_PACK;
  }

  private DialogButton createButton(StringSupplier text) {
    // Every button made here returns CANCEL, whatever its label.
    return new DialogButton(null, text.get(), true, false, SearchChoice.CANCEL);
  }

  private DialogButton wholePackButton(boolean isDefault) {
    return new DialogButton(null,
        UiText.FREE_TEXT_SEARCH_BUTTON_WHOLE_PACK.getText(), false, isDefault, SearchChoice.WHOLE_PACK);
  }

  private DialogButton nextDocumentButton(boolean isDefault) {
    return new DialogButton(null,
        UiText.FREE_TEXT_SEARCH_BUTTON_NEXT_DOCUMENT.getText(), false, isDefault, SearchChoice.NEXT_DOCUMENT);
  }

  private void offerSimilarWords(SearchQuery query) {
    String text = query.getText();
    // Empty words are dropped and the rest are joined with the COMMA and WHITESPACE texts between
    // them; three words with one empty give two entries and one separator.
    final String similarWords = query.getSimilarWords().stream()
        .filter(StringUtils::isNotEmpty)
        .collect(Collectors.joining(UiText.COMMA.getText() + UiText.WHITESPACE.getText()));
    
    final List<DialogButton> searchButtons = new ArrayList<>();
    searchButtons.add(new DialogButton(null, UiText.SEARCH_BUTTON.getText(), true, true, SearchChoice.SEARCH));
    searchButtons.add(DialogFactory.cancelButton(false, false));

    SearchChoice choice = (SearchChoice) DialogFactory.createBuilderDefault(
        SwtUtils.getMainShell(), searchButtons,
        MessageKey.SEARCH_SEARCH_TERM_NOT_FOUND.bind(text),
        MessageKey.SEARCH_SEARCH_SIMILAR_WORDS.bind(similarWords)).open();

    if (choice == SearchChoice.SEARCH) {
      // Copies the original query with the joined words as its text and no document key, then
      // submits it through the meeting.
      final SearchQuery similarSearch = SearchQuery.from(query)
          .text(similarWords)
          .clearKey()
          .build();

      meeting.submitSearch(similarSearch);
    } else {
      notifySearchEnded();
    }
  }

  public void show() {
    // One pixel less than the toolbar height; the parent must lay out again because the bar's
    // height changes.
    collapsedLayoutData.heightHint = AbstractSearchToolbar.toolbarHeight - 1;
    collapsedLayoutData.exclude = false;
    setLayoutData(collapsedLayoutData);
    setVisible(true);
    // Layout the parent as the height of the toolbar changes
    getParent().layout();
    focusSearchText();
    // Rebuilds the scope combo each time the bar opens.
    resetOptionsPanel();
    postSearchEvent();
  }

  private void resetOptionsPanel() {
    if (searchOptions != null) {
      searchOptions.createContainer();
    }
  }

  public void hide() {
    // Collapses the bar and clears the search, so a later show starts empty.
    collapsedLayoutData.heightHint = 0;
    collapsedLayoutData.exclude = true;
    setLayoutData(collapsedLayoutData);
    setVisible(false);
    // Layout the parent as the height of the toolbar changes
    getParent().layout();

    clearSearch(true);
    applyOptionsPanel();
    postSearchEvent();
  }

  private void applyOptionsPanel() {
    if (searchOptions != null) {
      searchOptions.configureLayout();
    }
  }

  /**
   * Passing false would keep the controller's results; every call in this class passes true.
   * Setting the text fires the modify listener, which hides the cancel icon.
   */
  private void clearSearch(boolean clearController) {
    if (clearController) {
      searchController.clearSearch();
    }

    searchText.setText(StringUtils.EMPTY);
    postSearchEvent();
    notifySearchEnded();
  }

  private void notifySearchEnded() {
    // The path-list request is queued only while the meeting is connected.
    if (meeting.isConnected()) {
      meeting.getSocket()
          .enqueueReceive(RequestFactory.pathListRequest());
    }
  }

  private void postSearchEvent() {
    // Event 1042 carries null for both values.
    meeting.getEventBus()
        .dispatchDataChange(new CodedEvent(this,
            1042, null, null));
  }

  private void focusSearchText() {
    SwtUtils.focusWidget(searchText);
  }
}
