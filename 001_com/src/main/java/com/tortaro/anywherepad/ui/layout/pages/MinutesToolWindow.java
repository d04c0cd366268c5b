/*
 * Base dialog for a meeting minutes tool window whose subclasses supply the page views kept in
 * pages. Construction binds a MinutesManager to the document session, starts an AutoSaveThread and
 * registers a selection handler on the session event bus. Closing goes through tryClose: an
 * editable window with deferred edits vetoes the close and uploads first, and the result returns
 * through onUploadResult onto the UI thread, where handleMinutesStatus disposes, shows a lock
 * error, or merges the portal copy. The flags hidden, deferred, dirty, closeRequested and
 * minutesReset carry state between these callbacks, and onDisposed tears everything down.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.DragScroller;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.ui.agendaminutes.AutoSaveThread;
import com.tortaro.anywherepad.ui.agendaminutes.MinutesManager;
import com.tortaro.anywherepad.ui.dialog.TitledDialog;
import com.tortaro.anywherepad.ui.mouse.ViewerSelectionHandler;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.convene.minutes.MinutesSyncListener;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.widgets.HintTextEditor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the page view type stored in pages and given to the selection handler; findPageById casts
 * matches to T without a check.
 */
public abstract class MinutesToolWindow<T extends ItemView<?>> extends TitledDialog
        implements MinutesSyncListener {
    protected static final Logger LOGGER = LoggerFactory.getLogger(MinutesToolWindow.class);
    protected static final ImageResource LOCK_ICON = new ImageResource("lock_icon.png");
    protected static final int TOOLBAR_MARGIN = Messages.getIntValue("minutes_tool.toolbar.margin");
    protected static final int MINUTES_MARGIN_HEIGHT = Messages
            .getIntValue("minutes_tool.minutes.margin_height");
    protected static final int MINUTES_VERTICAL_SPACING = Messages
            .getIntValue("minutes_tool.minutes.vertical_spacing");
    protected static final ColorResource TOOLBAR_BG_COLOR = new ColorResource(
            "minutes_tool.toolbar.bg_color");
    protected static final ColorResource TOOLBAR_FG_COLOR = new ColorResource(
            "minutes_tool.toolbar.fg_color");

    /**
     * Created lazily by getListView, so the handler registered in the constructor is the same
     * object that unregisterRefresh later removes.
     */
    private ViewerSelectionHandler<T> selectionHandler;
    protected MinutesManager minutesController;
    protected DocumentViewerData context;

    protected DragScroller host;
    private ShellAdapter shellAdapter;
    private Listener fullScreenListener;
    protected boolean readOnly;
    /**
     * Set by onOffline while the window is hidden and cleared by refreshMinutes; while set,
     * updateMinutes skips merging portal data and tryClose vetoes closing an editable window.
     */
    protected AtomicBoolean deferred = new AtomicBoolean(false);
    /**
     * Taken from the second argument of refreshMinutes; when true, an outdated or blank upload
     * result leaves the window open and handleStatusMessage reopens it.
     */
    private boolean hidden;
    /**
     * Set by tryClose; makes an upload result with a non-blank message dispose the window and
     * return early.
     */
    private boolean closeRequested;
    /**
     * Set by tryClose and cleared before each dispose in the status paths; onDisposed uploads
     * instead of tearing down only while this, deferred and an editable window coincide.
     */
    private boolean dirty;
    private AutoSaveThread refreshThread;
    protected boolean enabled = true;
    protected Map<String, T> pages = new HashMap<>();
    private Composite wrapper;
    private ItemStackLayout toolbarLayout;
    private HintTextEditor readOnlyLabel;
    /**
     * Set after resetMinutes merges successfully and consumed once by handleStatusMessage, which
     * then shows the status and calls onMinutesReset.
     */
    private boolean minutesReset;

    /**
     * setSession must run first, because the selection handler and registerRefresh both read
     * context.
     */
    public MinutesToolWindow(Shell shell, DocumentViewerData documentData) {
        super(shell, SWT.CLOSE | SWT.RESIZE);
        setSession(documentData);
        initRefreshThread();
        registerRefresh();
    }

    /**
     * Each call builds a new MinutesManager with this window as its listener;
     * ShellActivatedListener calls it again on every shell activation with the same context.
     */
    public void setSession(DocumentViewerData context) {
        this.context = context;
        this.minutesController = new MinutesManager(context, this);
    }

    private void initRefreshThread() {
        this.refreshThread = new AutoSaveThread(this);
        this.refreshThread.start();
    }

    protected void registerRefresh() {
        ViewerSelectionHandler<?> handler = getListView();
        // unregisterRefresh must pass these same three numbers to removeListener.
        context.getEventBus().addListener(handler, 300, 3000, 1020);
    }

    protected void unregisterRefresh() {
        ViewerSelectionHandler<?> handler = getListView();
        context.getEventBus().removeListener(handler, 300, 3000, 1020);
    }

    @Override
    protected void createShells() {
        setTitle(UiText.MINUTES_TOOL_WINDOW_TITLE.getText());
        super.createShells();
    }

    @Override
    protected void setShellLayout() {
        super.setShellLayout();

        Rectangle displayBounds = SwtUtils.getDisplay().getBounds();
        Shell shell = getShell();

        // Displays 1024 pixels wide or narrower, or a full-screen main shell, get
        // layoutMinutesWindow; a 1280-wide display goes to layoutWindows with false.
        if (displayBounds.width <= 1024 || SwtUtils.getMainShell().getFullScreen()) {
            MeetingMinutesManager.layoutMinutesWindow(shell);
        } else {
            MeetingMinutesManager.layoutWindows(shell, false);
        }

        attachShellHandlers();
    }

    private void attachShellHandlers() {
        Shell shell = getShell();
        // doit is the inverse of tryClose: when tryClose starts an upload it returns true and the
        // close is cancelled; otherwise the shell closes.
        shell.addListener(SWT.Close, event -> event.doit = !tryClose());
        shell.addShellListener(new ShellActivatedListener(this));
    }

    /**
     * Adds a resize listener on this shell that calls refreshContent(true) on every resize.
     */
    public void addDeactivateListener() {
        this.getShell().addListener(SWT.Resize,
                event -> this.refreshContent(true));
    }

    @Override
    public void layoutAll() {
        super.layoutAll();
    }

    protected abstract void refreshContent(boolean manual);

    @Override
    protected void buildControls(Composite parent) {
        parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }

    public abstract void onEditEnabled();

    public abstract void onEditDisabled();

    /**
     * Uploads with refresh false and passes manual as the hidden flag, so a manual reload that
     * comes back outdated keeps the window and reopens it through handleStatusMessage.
     */
    public void reload(boolean manual) {
        refreshMinutes(false, manual);
    }

    /**
     * Commits the focused editor first so the upload includes its text, and clears deferred so
     * updateMinutes resumes merging portal data.
     */
    protected void refreshMinutes(boolean refresh, boolean hidden) {
        this.hidden = hidden;
        this.commitActiveText();
        this.deferred.set(false);
        this.minutesController.uploadChanges(refresh);
    }

    public abstract void commitActiveText();

    @Override
    public void onUploadResult(MeetingMinutesResult result) {
        // Handling is moved onto the UI thread because it disposes widgets and opens dialogs.
        SwtUtils.runOnUi(() -> handleMinutesStatus(result), false);
    }

    /**
     * Status 1 or a blank message ends the edit: the window disposes unless hidden. A non-blank
     * message with closeRequested disposes and returns, skipping handleStatusMessage. Otherwise
     * the status code picks a lock error or a reset; for example status 0, message "x" and a
     * locked code show the error dialog, then handleStatusMessage still runs.
     */
    private void handleMinutesStatus(MeetingMinutesResult result) {
        int status = result.getStatus();
        boolean outdated = status == 1;
        String statusMessage = result.getMessage();
        String statusCode = result.getCode();

        if (outdated || StringUtils.isBlank(statusMessage)) {
            if (!hidden) {
                this.dirty = false;
                this.dispose();
            }
        } else if (closeRequested) {
            this.dirty = false;
            this.dispose();
            return;
        } else {
            handleLockedMinutes(result, statusMessage, statusCode);
        }

        handleStatusMessage(statusCode, statusMessage);
    }

    private void handleLockedMinutes(MeetingMinutesResult result,
            String statusMessage, String statusCode) {
        // A locked code only informs the user; an unlocked code replaces local minutes with the
        // portal copy and warns that they were outdated.
        if (MeetingMinutesManager.isLockedStatusCode(statusCode)) {
            DialogFactory.showErrorDialog(MessageKey.AGENDA_MINUTES_LOCKED_TITLE,
                    MessageKey.AGENDA_MINUTES_LOCKED_MESSAGE.bind(statusMessage));
        } else if (MeetingMinutesManager.isUnlockedStatusCode(statusCode)) {
            resetMinutes(result);
            result.showOutdatedWarning();
        }
    }

    private void resetMinutes(MeetingMinutesResult result) {
        try {
            // Merges with true, whereas updateMinutes passes false; minutesReset is set only when
            // both the merge and the page refresh succeed, so a failure logs and triggers no
            // follow-up.
            this.minutesController.mergePortalMeeting(result, true);
            this.refreshPages();
            this.minutesReset = true;
        } catch (Exception e) {
            LOGGER.error(String.format("Something went wrong while resetting meeting minutes '%s'",
                    result.getMeetingId()), e);
        }
    }

    private void handleStatusMessage(String statusCode, String statusMessage) {
        // The branches above may already have disposed the window; then nothing more is shown.
        if (getShell().isDisposed())
            return;

        // A reset takes priority over hidden, and clearing the flag keeps onMinutesReset to one
        // call per reset.
        if (minutesReset) {
            showStatus(statusCode, statusMessage);
            this.onMinutesReset();
            minutesReset = false;
        } else if (hidden) {
            MeetingMinutesManager.openWindow(context, true);
        }
    }

    private void showStatus(String statusCode, String statusMessage) {
        if (MeetingMinutesManager.isLockedStatusCode(statusCode)) {
            // The status message is passed as the owner name, so it appears after the read-only
            // prefix in the toolbar.
            this.refreshWithMessage(statusMessage);
        } else if (MeetingMinutesManager.isUnlockedStatusCode(statusCode)) {
            MeetingMinutesManager.openWindow(context, true);
        }
    }

    protected abstract void onMinutesReset();

    @Override
    public void onOffline() {
        // A visible window closes at once with dirty cleared; a hidden one marks edits deferred so
        // a later close goes through tryClose and uploads.
        SwtUtils.runOnUi(() -> {
            if (!hidden) {
                dirty = false;
                dispose();
            } else {
                deferred.set(true);
            }
        }, true);
    }

    @Override
    protected boolean canClose() {
        return false;
    }

    @Override
    protected void positionShell() {
        // Only attaches the main-shell listeners; the window's bounds are set in setShellLayout.
        addShellListeners();
    }

    protected void addShellListeners() {
        Shell shell = SwtUtils.getMainShell();
        // The cached listener lets removeShellListeners remove the very object added here.
        Listener listener = getFullScreenListener();
        shell.addListener(SWT.Resize, listener);
        shell.addListener(SWT.Move, listener);
    }

    private void removeShellListeners() {
        Shell shell = SwtUtils.getMainShell();
        Listener listener = getFullScreenListener();
        shell.removeListener(SWT.Resize, listener);
        shell.removeListener(SWT.Move, listener);
    }

    @Override
    protected void onHide() {
    }

    @Override
    protected void onDisposed() {
        // Commits text first so an upload below carries it. Teardown runs unless the window is
        // editable with deferred and dirty both set; then it uploads with refresh true and not
        // hidden instead, for example after tryClose set dirty while edits were deferred.
        this.commitActiveText();

        if (this.refreshThread != null) {
            // Stops the auto-save thread before any teardown or final upload.
            this.refreshThread.interrupt();
        }

        if (this.readOnly || !this.deferred.get() || !this.dirty) {
            enableToolbar();
            removeShellListeners();
            unregisterRefresh();
            if (!isReadOnly()) {
                MeetingMinutesManager.refreshWindow(context.isSessionDocument());
            }
            disposePages();
        } else {
            this.refreshMinutes(true, false);
        }

        // Runs after either branch.
        MeetingMinutesManager.resetToolbar();
        LOGGER.info("Disposing Minutes Tool Window");
    }

    protected void disposePages() {
        // Disposes every page and then empties the map, so getPages and findPageById find nothing
        // afterwards.
        for (ItemView<?> page : pages.values()) {
            page.dispose();
        }
        pages.clear();
    }

    @Override
    protected String getTitle() {
        return this.title;
    }

    @Override
    protected void setTitle(String title) {
        this.title = title;
    }

    protected void refreshPages() {
        for (ItemView<?> page : pages.values()) {
            page.refresh();
        }
    }

    public void updateMinutes(MeetingMinutesResult result) {
        try {
            // Portal changes merge only while no offline edits are deferred; the outdated warning
            // is posted to the UI thread, and exceptions are logged rather than rethrown.
            if (!this.deferred.get()) {
                this.minutesController.mergePortalMeeting(result, false);
                SwtUtils.runOnUi(result::showOutdatedWarning, true);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to update meeting minutes", e);
        }
    }

    private Listener getFullScreenListener() {
        if (fullScreenListener == null) {
            // On each main-shell resize or move, hides the toolbar on non-touch screens and
            // refreshes the minutes window when the main shell is full-screen or maximized.
            fullScreenListener = event -> {
                if (!ScreenInfo.isTouchEnabled()) {
                    MeetingMinutesManager.hideToolbar();
                }

                if (((Shell) event.widget).getFullScreen() || ((Shell) event.widget).getMaximized()) {
                    MeetingMinutesManager.refreshMinutesWindow();
                }
            };
        }
        return fullScreenListener;
    }

    @Override
    protected ShellAdapter createShellListener() {
        if (this.shellAdapter == null) {
            // Cached so repeated calls return one handler.
            shellAdapter = new ShellEventHandler(this);
        }
        return this.shellAdapter;
    }

    private ViewerSelectionHandler<T> getListView() {
        if (selectionHandler == null) {
            selectionHandler = new ViewerSelectionHandler<>(this.context, this);
        }
        return this.selectionHandler;
    }

    void enableToolbar() {
        setToolbarEnabled(true);
    }

    /**
     * When the viewer is missing or disposed there is nothing to enable or disable, and this
     * window disposes itself instead.
     */
    void setToolbarEnabled(boolean enable) {
        NewViewerPanel viewer = SwtUtils.getViewer();

        if (viewer != null && !viewer.isDisposed()) {
            NewViewerScreen screen = viewer.getPageView();
            if (enable) {
                screen.getMainViewerController().enable();
                screen.getSideViewerState().enable();
            } else {
                screen.getMainViewerController().disable();
                screen.getSideViewerState().disable();
            }
        } else {
            this.dispose();
        }
    }

    public Collection<T> getPages() {
        return pages.values();
    }

    public void selectPage(int index) {
        ViewerSelectionHandler<T> list = getListView();
        list.selectIndex(index);
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * The owner name is any text shown after the read-only prefix; showStatus passes the server
     * status message here.
     */
    public void refreshWithMessage(String ownerName) {
        this.setReadOnly(true, ownerName);
    }

    public abstract void showPage(int index);

    /**
     * Linear scan over pages returning the first view whose model matches pageId, or null when
     * none does.
     */
    public T findPageById(int pageId) {
        T page = null;
        for (ItemView<?> itemView : this.getPages()) {
            if (itemView.getModel().matchesId(pageId)) {
                page = (T) itemView;
                break;
            }
        }
        return page;
    }

    public abstract int getScrollerHeight();

    /**
     * Loads with an empty owner name.
     */
    public void refreshDefault() {
        loadMessage("");
    }

    public abstract void loadMessage(String ownerName);

    /**
     * Returns true when it started an upload and the close must wait, false when the caller may
     * close now; dirty and closeRequested make the upload result dispose the window.
     */
    public boolean tryClose() {
        // Vetoes the close and uploads the pending changes first.
        if (!isReadOnly() && this.deferred.get()) {
            this.closeRequested = true;
            this.dirty = true;
            this.refreshMinutes(true, false);
            return true;
        }
        return false;
    }

    /**
     * After a vetoed close the answer is whether the window already disposed, false while the
     * upload is pending; otherwise it disposes now and returns true.
     */
    public boolean closeWindow() {
        if (tryClose()) {
            return isDisposed();
        }
        this.dispose();
        return true;
    }

    public abstract void onPageSelected(T itemView);

    /**
     * The wrapper starts excluded from the grid, taking no space until setReadOnly(true) clears
     * exclude.
     */
    protected void createToolbar(Composite content) {
        wrapper = new Composite(content, SWT.NONE);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, false);
        layoutData.exclude = true;
        wrapper.setLayoutData(layoutData);

        Composite itemPanel = createToolbarContent(wrapper);
        toolbarLayout = new ItemStackLayout(itemPanel);
        wrapper.setLayout(toolbarLayout);
    }

    private Composite createToolbarContent(Composite parent) {
        Composite itemPanel = new Composite(parent, SWT.NONE);
        itemPanel.setBackground(TOOLBAR_BG_COLOR.getColor());
        itemPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

        GridLayout itemLayout = SwtUiUtils.createSpacedGridLayout(2);
        itemLayout.marginWidth = TOOLBAR_MARGIN;
        // Vertical margin is half the horizontal one by integer division: a margin of 10 gives 5,
        // and 7 gives 3.
        itemLayout.marginHeight = TOOLBAR_MARGIN / 2;
        itemPanel.setLayout(itemLayout);

        CLabel lockLabel = new CLabel(itemPanel, SWT.NONE);
        lockLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        lockLabel.setImage(LOCK_ICON.getImage());

        readOnlyLabel = new HintTextEditor(itemPanel, SWT.READ_ONLY | SWT.WRAP);
        readOnlyLabel.setForeground(TOOLBAR_FG_COLOR.getColor());
        readOnlyLabel.setText(UiText.MINUTES_TOOL_READ_ONLY.getText());
        readOnlyLabel.setFont(SwtUiUtils.getBodyFont());

        GridData readOnlyData = SwtUiUtils.createGridData(0, 0, true, true);
        readOnlyData.verticalAlignment = SWT.CENTER;
        readOnlyLabel.setLayoutData(readOnlyData);
        return itemPanel;
    }

    @Override
    protected void buildContent(Composite content) {
        createToolbar(content);
    }

    /**
     * The field changes at once on the calling thread, widgets later on the UI thread. Passing
     * false leaves the toolbar's exclusion unchanged and only updates the pages; each page
     * receives the flag before content refreshes.
     */
    public void setReadOnly(boolean readOnly, String ownerName) {
        this.readOnly = readOnly;
        SwtUtils.runOnUi(() -> {
                    if (readOnly) {
                        ((GridData) wrapper.getLayoutData()).exclude = false;
                        toolbarLayout.showIfRequested(readOnly);
                        updateReadOnlyText(ownerName);
                    }

                    for (ItemView<?> itemView : pages.values()) {
                        itemView.setReadOnly(readOnly);
                    }

                    refreshContent(true);
                }, true
        );
    }

    protected void updateReadOnlyText(String ownerName) {
        if (this.readOnlyLabel != null && !this.readOnlyLabel.isDisposed()) {
            String readOnlyMessage =
                    UiText.MINUTES_TOOL_READ_ONLY.getText()
                            + AppConstants.PERIOD_TOKEN
                            + AppConstants.WHITESPACE_TOKEN;

            // The bold range covers the prefix and both tokens: if they total 11 characters,
            // StyleRange(0, 11) bolds indexes 0 to 10 and the owner name from index 11 stays
            // plain.
            int messageStart = readOnlyMessage.length();
            StyleRange style = new StyleRange(0, messageStart, null, null, SWT.BOLD);
            this.readOnlyLabel.setText(readOnlyMessage + ownerName);
            this.readOnlyLabel.setStyleRange(style);
        }
    }

    protected void focusWindow() {
        this.getShell().forceFocus();
    }

    public DocumentViewerData getSession() {
        return context;
    }

    /**
     * A page counts as valid only while its editor has focus.
     */
    public boolean isPageValid(T itemView) {
        return itemView.isEditorFocused();
    }

    /**
     * Stops at the first page whose selectById returns true; HashMap order leaves which page is
     * tried first unspecified.
     */
    public void notifyPages(String broadcast) {
        for (Map.Entry<String, T> entry : this.pages.entrySet()) {
            if (entry.getValue().selectById(broadcast)) {
                break;
            }
        }
    }
}
