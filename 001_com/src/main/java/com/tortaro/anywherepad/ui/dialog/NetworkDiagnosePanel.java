/*
 * Shows a network diagnosis screen with one row per test: internet and server always, plus meeting
 * and, if enabled, conversation. Each row starts with waiting text. The panel is the callback of a
 * diagnostic thread. A started event puts a loading indicator in its row, a result call puts a
 * pass or fail icon there, and showStatus ends the run on the UI thread through
 * DiagnoseEndRunnable. The thread is stored so cancel and OK can interrupt it, and onReady can add
 * meeting and conversation rows later. Closing shows the hidden shells again and resets any
 * reconnect in progress.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.NetworkDiagnosticThread;
import com.tortaro.anywherepad.utils.NetworkDiagnostics;
import com.tortaro.anywherepad.utils.NetworkTestCallback;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkDiagnosePanel extends SetupScreenBase implements NetworkTestCallback {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkDiagnosePanel.class);

    private Composite contentPanel;
    private Composite internetPanel;

    private Composite serverPanel;

    private Composite meetingPanel;

    private Composite conversationPanel;

    /**
     * okArea, cancelArea and resultArea are package-visible because DiagnoseEndRunnable reads
     * them. It disposes the cancel row, fills or disposes the result area and reveals the OK row.
     */
    Composite okArea;

    Composite cancelArea;

    Composite resultArea;

    /**
     * Top Composite on the screen stack, read when the panel is built; it hosts the back link and
     * the close-on-click of both buttons.
     */
    private final Composite componentHost = SwtUtils.getScreenStack().getTopOfType(Composite.class);

    /**
     * Set by setDiagnosticThread; the cancel and OK listeners interrupt it, and stay null until a thread is
     * reported.
     */
    NetworkDiagnosticThread diagnosticThread;

    /**
     * Left margin of each title column; it is also subtracted from every column's width.
     */
    private static final int LABEL_MARGIN_LEFT = Messages.getIntValue("diagnose_network_screen.server_lbl.margin.left"); //$NON-NLS-1$

    private static final String LOADING_GIF = "gen_networkTest_loading.gif";

    private static final ImageResource PASS_ICON = new ImageResource("gen_networkTest_pass.png");

    private static final ImageResource FAIL_ICON = new ImageResource("gen_networkTest_fail.png");

    private static final int LAYOUT_COLUMNS = 2;

    /**
     * Shells hidden while this panel is open; on close they are shown again and the list is
     * emptied.
     */
    private final List<Shell> shells;

    /**
     * Creates the panel using the specified style and shell reference.
     * 
     * @param parent the parent composite
     * @param style the widget style
     * @param shells the shells to show again when the panel is closed
     */
    public NetworkDiagnosePanel(Composite parent, Integer style, ArrayList<Shell> shells) {
        super(parent, style);
        this.shells = shells;
        createContent();
        refresh();
    }

    /**
     * Each column is half the content width less the label margin. For example, a content width of
     * 600 with a margin of 20 gives columns 280 wide. With LAYOUT_COLUMNS at 2 each column holds a
     * one-column grid, and only the title column gets the left margin.
     */
    private Composite createColumn(Composite parent, boolean insertComponentGap) {
        final Composite column = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(LAYOUT_COLUMNS - 1);
        if (insertComponentGap)
            layout.marginLeft = LABEL_MARGIN_LEFT;
        column.setLayout(layout);
        // shared / equal / balanced
        column.setLayoutData(SwtUiUtils.createGridData(contentWidth.getDimension().intValue() / LAYOUT_COLUMNS - LABEL_MARGIN_LEFT, 0,
                true, false));
        return column;
    }

    /**
     * Full-width two-column grid holding a title column and a status column.
     */
    private Composite createRow(Composite parent) {
        final Composite row = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        row.setLayout(SwtUiUtils.createSpacedGridLayout(LAYOUT_COLUMNS));
        row.setLayoutData(SwtUiUtils.createGridData(contentWidth.getDimension().intValue(), 0, true, false));
        return row;
    }

    /**
     * One-column grid aligned to the end, used for the cancel and OK rows.
     */
    private Composite createButtonRow(Composite parent) {
        final Composite row = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        row.setLayout(layout);
        GridData grid = SwtUiUtils.createGridData(0, 0, true, false);
        grid.horizontalAlignment = SWT.END;
        row.setLayoutData(grid);
        return row;
    }

    /**
     * Button width is twice the width of the label text in the default font, so a 40-pixel label
     * gives an 80-pixel button.
     */
    @Override
    protected StyledButton createButton(Composite parent, StringSupplier content) {
        final StyledButton label = super.createButton(parent, content);
        label.setLayoutData(SwtUiUtils.createGridData((int) ((FigureUtilities.getTextWidth(content.get(), SwtUiUtils.getDefaultFont())) * 2.0f),0,
                false, false));
        return label;
    }

    /**
     * Order matters here. The test rows go into contentPanel first, and the result area lies
     * between the cancel and OK rows. The OK row starts hidden, so only cancel shows until
     * DiagnoseEndRunnable swaps them.
     */
    @Override
    protected void createContent() {
        createBackLink(UiText.NETWORK_TEST_DIAGNOSE, componentHost);
        createEmptyText(canvas);
        createText(canvas, UiText.NETWORK_TEST_DIAGNOSE_DESC.getText());
        createEmptyText(canvas);

        contentPanel = new Composite(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        contentPanel.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        contentPanel.setLayoutData(SwtUiUtils.createGridData(contentWidth.getDimension().intValue(), 0, true, false));

        buildTestSections();

        createEmptyText(canvas);
        cancelArea = createButtonRow(canvas);
        final StyledButton cancelButton = createButton(cancelArea, UiText.BUTTON_CANCEL);
        addCloseOnClick(cancelButton, componentHost);
        cancelButton.applyInactiveTheme();
        // Besides closing the screen, cancel interrupts the diagnostic thread if one has been set.
        cancelButton.addSelectionListener(new CancelButtonListener(this));

        resultArea = new Composite(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        resultArea.setLayoutData(SwtUiUtils.createGridData(contentWidth.getDimension().intValue(), 0, true, false));
        resultArea.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        okArea = createButtonRow(canvas);
        okArea.setVisible(false);
        final StyledButton okButton = createButton(okArea, UiText.BUTTON_OK);
        addCloseOnClick(okButton, componentHost);
        okButton.applyInactiveTheme();
        // OK likewise closes the screen and interrupts the diagnostic thread if one has been set.
        okButton.addSelectionListener(new OkButtonListener(this));

        createSupportLink(canvas);
    }

    /**
     * Internet and server rows always appear. The conversation row also needs the system parameter
     * enabled and a known portal version of at least ALT_RANGE.
     */
    private void buildTestSections() {
        ensureInternetPanel();
        ensureServerPanel();
        // If the user is logged in
        if (AppContext.getLoginUser() != null) {
            ensureMeetingPanel();

            final Version portal = AppContext.getPortalMajorBuildVersion();
            if (SysPar.ENABLE_CONVERSATION.isEnabled() && portal != null && portal.isAtLeast(NetworkDiagnostics.ALT_RANGE))
                ensureConversationPanel();
        }

    }

    /**
     * Returns the status column, not the row, so later resets and results replace only the text
     * next to the title.
     */
    private Composite createTestSection(String title) {
        final Composite panel = createRow(contentPanel);
        createText(createColumn(panel, true), title);
        final Composite innerPanel = createColumn(panel, false);
        createColoredText(innerPanel, UiText.NETWORK_TEST_WAITING.getText(), Theme.networkWaitingColor.getColor());
        return innerPanel;
    }

    /**
     * Each ensure method creates its row only when it is missing or disposed, so later calls do
     * not duplicate rows.
     */
    private void ensureInternetPanel() {
        if (internetPanel == null || internetPanel.isDisposed())
            internetPanel = createTestSection(UiText.NETWORK_TEST_INTERNET_CONNECTION.getText());
    }

    private void ensureServerPanel() {
        if (serverPanel == null || serverPanel.isDisposed())
            serverPanel = createTestSection(UiText.NETWORK_TEST_CONVENE_SERVER.getText());
    }

    /**
     * Package-visible so NetworkResultRunnable can add the meeting and conversation rows after
     * onReady.
     */
    final void ensureMeetingPanel() {
        if (meetingPanel == null || meetingPanel.isDisposed())
            meetingPanel = createTestSection(UiText.NETWORK_TEST_MEETING_SERVER.getText());
    }

    final void ensureConversationPanel() {
        if (conversationPanel == null || conversationPanel.isDisposed())
            conversationPanel = createTestSection(UiText.NETWORK_TEST_CONVERSATION_SERVER.getText());
    }

    /**
     * Wrapper width is the waiting text width plus the grid spacing, so the loading, pass and fail
     * content keeps the width of the first waiting text and stays centred.
     */
    private Composite createSectionWrapper(Composite parent) {
        final Composite wrapper = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        wrapper.setLayout(layout);
        final GridData data = SwtUiUtils.createGridData(measureWaitingWidth() + layout.horizontalSpacing, 0, false, true); // centre
        data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment = SWT.CENTER;
        wrapper.setLayoutData(data);
        return wrapper;
    }

    /**
     * Each plain text widget made here goes into its own centred wrapper and is centred inside it;
     * createImageLink below does the same for icons.
     */
    @Override
    protected Composite createPlainTextWidget(Composite parent, String content) {
        final Composite label = super.createPlainTextWidget(createSectionWrapper(parent), content);
        final GridData data = SwtUiUtils.createGridData(0, 0, true, true); // centre alike
        data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment = SWT.CENTER;
        label.setLayoutData(data);
        return label;
    }

    @Override
    protected Composite createImageLink(Composite parent, ImageResource icon) {
        final Composite label = super.createImageLink(createSectionWrapper(parent), icon);
        final GridData data = SwtUiUtils.createGridData(0, 0, true, true); // centre alike
        data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment = SWT.CENTER;
        label.setLayoutData(data);
        return label;
    }

    private Composite showPassIcon(Composite parent) {
        return createImageLink(parent, PASS_ICON);
    }

    private Composite showFailIcon(Composite parent) {
        return createImageLink(parent, FAIL_ICON);
    }

    private Composite showLoadingIndicator(Composite parent) {
        return createPlainTextWidget(parent, LOADING_GIF);
    }

    /**
     * Does nothing on a disposed parent; the reset and update tasks and DiagnoseEndRunnable call
     * it on the UI thread.
     */
    final void clearChildren(Composite parent) {
        if (!parent.isDisposed()) {
            for (Control child : parent.getChildren()) {
                child.dispose();
            }
        }
    }

    @Override
    protected String getDescription() {
        return Screen.DIAGNOSE_NETWORK_SCREEN.getTitle();
    }

    /**
     * Shows each hidden shell that still exists and empties the list, so a second close leaves
     * them alone; it then resets any reconnect in progress.
     */
    @Override
    protected void closeContent(Composite mainPanel) {
        super.closeContent(mainPanel);

        // show the hidden shells again
        if (shells != null) {
            for (Shell shell : shells) {
                if (!shell.isDisposed())
                    shell.setVisible(true);
            }
            shells.clear();
        }

        resetReconnectThread();
    }

    /**
     * Acts only when a viewer exists and its connection is reconnecting; any failure is logged, so
     * closing still completes.
     */
    @Deprecated
    private void resetReconnectThread() {
        try {
            if (SwtUtils.getViewer() == null)
                return;

            if(SwtUtils.getViewer().getViewerController().getConnection().isReconnecting()) {
                SwtUtils.getViewer().getViewerController().getConnection().resetReconnect();
            }
        }
        catch (Exception e) {
            LOG.error("Failed to reset reconnect thread.", e);
        }
    }

    /**
     * Each of the four started callbacks puts a loading indicator into its own row.
     */
    @Override
    public void onInternetTestStarted() {
        resetPanel(internetPanel);
    }

    @Override
    public void onServerTestStarted() {
        resetPanel(serverPanel);
    }

    @Override
    public void onMeetingTestStarted() {
        resetPanel(meetingPanel);
    }

    @Override
    public void onConversationTestStarted() {
        resetPanel(conversationPanel);
    }

    /**
     * The result callbacks map to rows as follows: internet here, server via setVisible, meeting
     * via setEnabled and conversation via setConversationResult.
     */
    @Override
    public void setInternetResult(boolean status) {
        updatePanel(status, internetPanel);
    }

    /**
     * Display.getCurrent() is null only off the UI thread, which is how the two kinds of caller
     * are told apart.
     */
    @Override
    public void setVisible(boolean status) {
        // The screen stack shows and hides this panel through Control.setVisible on the UI
        // thread; the server test reports through the same name from the diagnosis thread.
        if (Display.getCurrent() != null) {
            super.setVisible(status);
            return;
        }
        updatePanel(status, serverPanel);
    }

    /**
     * Every call, from any thread, counts as the meeting result, unlike setVisible.
     */
    @Override
    public void setEnabled(boolean status) {
        updatePanel(status, meetingPanel);
    }

    @Override
    public void setConversationResult(boolean status) {
        updatePanel(status, conversationPanel);
    }

    /**
     * The ok flag is only logged; what the result area shows depends on details alone, and the end
     * is handed to the UI thread with false passed.
     */
    @Override
    public void showStatus(boolean ok, String details) {
        LOG.info(String.format("[Diagnose End] Network diagnostic test finished. Can Proceed: %s, Error message: %s", ok, details));
        SwtUtils.runOnUi(new DiagnoseEndRunnable(this, details), false);
    }

    @Override
    public void setDiagnosticThread(NetworkDiagnosticThread thread) {
        diagnosticThread = thread;
    }

    /**
     * Hands the session version and settings to NetworkResultRunnable on the UI thread, passing
     * false as showStatus does.
     */
    @Override
    public void onReady(Version session, Settings settings) {
        SwtUtils.runOnUi(new NetworkResultRunnable(this, session, settings), false);
    }

    /**
     * Disposal is checked before scheduling and again inside the task, because the panel can close
     * in between; true is passed here, where showStatus and onReady pass false.
     */
    private void resetPanel(Composite parent) {
        if (parent == null || parent.isDisposed())
            return;

        SwtUtils.runOnUi(() -> {
            if (parent.isDisposed())
                return;
            clearChildren(parent);
            showLoadingIndicator(parent);
            parent.layout();
        }, true);
    }

    /**
     * Replaces the row content with the pass icon when ok is true, otherwise with the fail icon,
     * using the same double disposal check as resetPanel.
     */
    private void updatePanel(boolean ok, Composite parent) {
        if (parent == null || parent.isDisposed())
            return;

        SwtUtils.runOnUi(() -> {
            if (parent.isDisposed())
                return;
            clearChildren(parent);
            if (ok)
                showPassIcon(parent);
            else
                showFailIcon(parent);
            parent.layout();
        }, true);
    }

    /**
     * Width of the waiting text in DEFAULT_FONT, used to size each status wrapper.
     */
    private int measureWaitingWidth() {
        return FigureUtilities.getTextWidth(UiText.NETWORK_TEST_WAITING.getText(), DEFAULT_FONT);
    }

}
