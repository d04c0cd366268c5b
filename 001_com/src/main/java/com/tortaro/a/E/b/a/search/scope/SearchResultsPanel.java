/*
 * Shows the search screen as a popup sized to the main shell. A back header, a search bar, a
 * results heading with a refine dropdown and the results view are stacked in one column inside a
 * body composite. A SearchPresenter drives it: its page, result and error callbacks move the
 * results view between loading, result and error states and lay the body out again.
 * Theme-dependent setup sits in update methods registered as refreshables rather than being
 * applied inline.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.dialog.LoginScreenMarker;
import com.tortaro.anywherepad.ui.dialog.PopupPanel;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.search.core.CodedException;
import com.tortaro.search.core.QueryFailedException;
import com.tortaro.search.core.ResultGroup;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.SearchException;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.theme.ThemeManager;
import com.tortaro.theme.ThemeSource;
import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SearchResultsPanel extends PopupPanel implements LoginScreenMarker {

    private static final ImageResource backIcon = new ImageResource("server_btnBack.png");
    private static final ImageResource dropdownIcon = new ImageResource("gen_dropdownArrow.png");

    /**
     * The presenter is created per panel, and controller is the options object that presenter
     * exposes.
     */
    private final SearchPresenter searchModel = new SearchPresenter();
    private final SearchOptions controller;

    private Composite body;
    private ClickableHeader header;
    private SearchBar resultsPanel;
    private DropdownRow filterPanel;
    private SearchResultsView noResultsPanel;

    public SearchResultsPanel(
        Composite parent,
        Integer startupScope,
        SearchScope initScope,
        String idFolder) {
        super(parent, startupScope, false);
        searchModel.addPageListener(this::onResultCount);
        searchModel.addResultListener(this::onResultsLoaded);
        searchModel.addErrorListener(this::onSearchError);
        controller = searchModel.getOptions();

        // Initial scope and folder come from the caller and are stored on the options before any
        // section is built.
        controller.setScope(initScope);
        controller.setFolder(idFolder);

        // Each step needs the previous one: createSections adds to body, and refreshLayouts calls
        // into the sections.
        refreshComponents();
        createBody();
        createSections();
        refresh();
        refreshLayouts();

        // Runs the options' refresh whenever the panel is disposed, including after the back
        // header's click.
        addDisposeListener(disposeEvent -> controller.refresh());
    }

    /**
     * Gives the panel a single-column grid with no margins or spacing, so the body fills it edge
     * to edge.
     */
    private void refreshComponents() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginBottom = 0;
        gridLayout.makeColumnsEqualWidth = false;
        this.setLayout(gridLayout);
    }

    private void createBody() {
        GridData bodyGridData = new GridData(GridData.FILL_BOTH);
        body = new Composite(this, SWT.TRANSPARENT);
        body.setLayoutData(bodyGridData);
        GridLayout bodyGridLayout = new GridLayout();
        bodyGridLayout.numColumns = 1;
        bodyGridLayout.marginHeight = 0;
        bodyGridLayout.marginWidth = 0;
        bodyGridLayout.verticalSpacing = 0;
        bodyGridLayout.horizontalSpacing = 0;
        bodyGridLayout.marginTop = 0;
        bodyGridLayout.makeColumnsEqualWidth = false;
        body.setLayout(bodyGridLayout);
    }

    private void createSections() {
        header = new ClickableHeader(body);
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Going back opens the main menu screen and then disposes this panel, which also fires the
        // dispose listener set in the constructor.
        header.addClickListener(() -> {
            SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
            dispose();
        });
        // The back icon is tinted with the header's foreground colour through this transform.
        header.setIconTransform(ImageUtils::tintImage);
        header.setText(UiText.SEARCH_TITLE.getText());
        refreshables.add(this::updateHeader);

        Composite topDivider = new Composite(body, SWT.NONE);
        // Dividers are empty composites painted with a theme divider colour.
        topDivider.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));
        topDivider.setBackground(Theme.dividerColor.getColor());
        refreshables.add(new ControlColorBinding(topDivider, Theme.dividerColor, Theme.dividerColor));

        resultsPanel = new SearchBar(body);
        resultsPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        resultsPanel.bindResults(searchModel);
        refreshables.add(this::updateResults);

        Composite bottomDivider = new Composite(body, SWT.NONE);
        bottomDivider.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));
        bottomDivider.setBackground(Theme.mainContentDividerColor.getColor());
        refreshables.add(new ControlColorBinding(
            bottomDivider, Theme.mainContentDividerColor, Theme.mainContentDividerColor
        ));

        filterPanel = new DropdownRow(body);
        filterPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        filterPanel.setSource(searchModel);
        refreshables.add(this::updateFilter);

        // Besides the no-matches message, this view shows the loading states and result rows that
        // the callbacks below drive.
        noResultsPanel = new SearchResultsView(body);
        noResultsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        noResultsPanel.setContext(searchModel);
        refreshables.add(this::updateNoResults);
    }

    private void updateHeader() {
        ThemeSource theme = ThemeManager.getInstance().getTheme();
        // Foreground is set before the icon, so the tinted back icon is rendered with the theme's
        // secondary colour.
        header.setForeground(theme.getSecondaryColor());
        header.setBackground(theme.getPrimaryColor());

        header.setIcon(backIcon.getImage());
    }

    private void updateResults() {
        resultsPanel.setBackground(Theme.sidePanelBgColor.getColor());
        resultsPanel.applyTheme();
    }

    private void updateFilter() {
        filterPanel.setLabelText(UiText.SEARCH_SEARCH_RESULTS.getText());
        filterPanel.setDropdownText(UiText.SEARCH_REFINE.getText());
        filterPanel.setDropdownImage(dropdownIcon.getImage());
        filterPanel.setLabelForeground(Theme.labelColor.getColor());
        filterPanel.setDropdownForeground(Theme.linkDefaultColor.getColor());
    }

    private void updateNoResults() {
        noResultsPanel.setBackground(Theme.mainBgColor.getColor());
        noResultsPanel.setMessage(MessageKey.SEARCH_NO_MATCHES_FOUND.getText());
    }

    private void refreshLayouts() {
        // Clears the search bar and sets the filter row's and results view's visibility before the
        // first body layout.
        resultsPanel.clearSearch();
        filterPanel.refreshVisibility();
        noResultsPanel.updateVisibility();
        body.layout();
    }

    /**
     * Picks a loading state from the reported count and the searching flag: with 3 the existing
     * results stay visible, with 0 while searching only the loader shows, and with 0 otherwise the
     * loader appears at the top.
     */
    private void onResultCount(final int size) {
        if (size > 0) {
            noResultsPanel.showLoadingKeepResults();
        } else if (controller.isSearching()) {
            noResultsPanel.showLoadingOnly();
        } else {
            noResultsPanel.showLoadingAtTop();
        }
        body.layout();
    }

    private void onResultsLoaded(final ResultGroup groups, final int offset) {
        filterPanel.setVisible(true);
        List<Row> items = groups.getItems();

        // A positive offset means a further page, so its rows are appended; offset 0 is a new
        // search, which ends the searching state and replaces the rows.
        if (offset > 0) {
            noResultsPanel.appendResults(items);
        } else {
            controller.setSearching(false);
            noResultsPanel.showResults(items);
        }
        body.layout();
    }

    private void onSearchError(Throwable e, int offset) {

        // Touching disposed SWT widgets throws, so errors arriving after the panel is disposed are
        // dropped.
        if (isDisposed()) {
            return;
        }

        SearchScope scope = controller.getScope();

        if (e instanceof QueryFailedException) {
            showOfflineMessage(scope, offset);
        } else if (e instanceof CancellationException) {
            // Returning here skips hideLoading, so the loading state and the filter row are left
            // as they were.
            return; // Cancelled searches are ignored
        } else {
            // Show unknown error
            Label2 title = MessageKey.SEARCH_UNKNOWN_ERROR;
            BareText message = BareText.EMPTY;
            // CodedException is tested before SearchException, so its message becomes the title
            // and the detail stays empty; a SearchException keeps the generic title and shows its
            // cause's message when it has a cause.
            if (e instanceof CodedException) {
                title = new BareText(((CodedException) e).getMessage());
            } else if (e instanceof SearchException) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    message = new BareText(cause.getMessage());
                }
            } else {
                // Any other throwable shows its own message under the generic title.
                message = new BareText(e.getMessage());
            }

            // Everything and documents scopes get a plain error dialog; other scopes get one with
            // a button that calls searchModel.searchAll.
            if (scope.isEverything() || scope.isDocuments()) {
                DialogFactory.showErrorDialog(title, message);
            } else {
                showErrorDialog(title, message);
            }
        }

        noResultsPanel.hideLoading();
        // Only a failed first page hides the filter row; a failed later page keeps the rows
        // already shown.
        if (offset == 0) {
            filterPanel.setVisible(false);
        }
    }

    private void showOfflineMessage(SearchScope scope, int offset) {

        Label2 message = BareText.EMPTY;
        // A failed later page reports that no more results can be shown, split by scope the same
        // way as the error dialogs.
        if (offset > 0) {
            message = MessageKey.SEARCH_CANNOT_SHOW_MORE_RESULTS;
            if (scope.isEverything() || scope.isDocuments()) {
                DialogFactory.showModalInfo(message);
            } else {
                showErrorDialog(message, BareText.EMPTY);
            }
        } else {
            // For a failed first page the text depends on scope; scopes other than everything and
            // documents show the empty text.
            if (scope.isEverything()) {
                message = MessageKey.SEARCH_EVERYTHING_OFFLINE;
            } else if (scope.isDocuments()) {
                message = MessageKey.SEARCH_DOC_LIB_OFFLINE;
            }
            DialogFactory.showModalInfo(message);
        }
    }

    private void showErrorDialog(Label2 title, Label2 message) {
        // The first button calls searchModel.searchAll under the offline-button label; the second
        // is the standard cancel button.
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(
            searchModel::searchAll,
            UiText.SEARCH_OFFLINE_BUTTON.getText(),
            false,
            false
        ));
        buttons.add(DialogFactory.cancelButton(true, true));
        DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons, title, message).show();
    }

    @Override
    public int getPreferredWidth() {
        // This gets the largest area possible within the window.
        return SwtUtils.getMainShell().getBounds().width;
    }

    @Override
    public int getPreferredHeight() {
        // This gets the largest area possible within the window.
        return SwtUtils.getMainShell().getBounds().height;
    }
}
