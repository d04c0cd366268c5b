/*
 * Modal SWT dialog that edits proxy settings for three protocols, HTTP, HTTPS and SOCKS, through
 * one shared set of host, port, username and password fields. selectedIndex names the row those
 * fields belong to: saveProtocolFields copies them into the ProxySettings object and
 * loadProtocolFields copies that row's values back, so any change of selectedIndex must commit the
 * current fields first or their edits are overwritten. A same-proxy checkbox forces HTTP and HTTPS
 * on and SOCKS off, snapshotting the earlier flags, URLs and ports so they can be restored when it
 * is cleared. Saving commits the visible fields, validates each protocol, writes the settings to
 * the database in one transaction and then hands control back to ServerMaintenanceDialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.DigitsOnlyListener;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;

import java.sql.Connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Widget fields stay null until show creates them, so the field-handling methods need a dialog
 * whose show call has passed widget creation; the package-private fields and methods are used by
 * the listener classes of this package.
 */
public class ProxySettingsDialog {

    /**
     * Row names in row order 0, 1, 2; they also prefix settings keys, e.g. HTTPS plus URL_SUFFIX
     * gives HTTPS_URL and SOCKS plus ENABLED_SUFFIX gives SOCKS_ENABLED.
     */
    private static final String HTTP_PROTOCOL = "HTTP";
    private static final String HTTPS_PROTOCOL = "HTTPS";
    private static final String SOCKS_PROTOCOL = "SOCKS";
    private static final String URL_SUFFIX = "_URL";
    private static final String PORT_SUFFIX = "_PORT";
    private static final String ENABLED_SUFFIX = "_ENABLED";
    /**
     * Auth keys take no suffix for HTTP and an underscore plus the protocol name otherwise, e.g.
     * USERNAME for HTTP but USERNAME_SOCKS for SOCKS.
     */
    private static final String AUTH_ENABLED_KEY = "AUTH_ENABLED";
    private static final String USERNAME_KEY = "USERNAME";
    private static final String PASSWORD_KEY = "PASSWORD";
    private static final Logger logger = LoggerFactory.getLogger(ProxySettingsDialog.class);
    /**
     * Static colours are fetched once when the class is initialised and shared by every dialog
     * instance.
     */
    private static final Color disabledColor = CursorFactory.getColor(22);
    private static final String FONT_NAME = "Arial";


    /**
     * Row (0 HTTP, 1 HTTPS, 2 SOCKS) whose values the shared host, port and auth fields currently
     * show and into which saveProtocolFields commits them.
     */
    int selectedIndex = 0;
    /**
     * These three arrays are parallel and indexed by row number; show fills them after all row
     * widgets exist, and they are null before that.
     */
    Button[] protocolButtons;
    Label[] protocolLabels;
    Shell shell;
    /**
     * Settings object the dialog edits in memory; save writes it to the database.
     */
    ProxySettings settings = ServerMaintenanceDialog.getSettings();
    Canvas[] protocolRowCanvases;
    private Canvas hostCanvas;
    private Canvas portCanvas;
    private Canvas usernameCanvas;
    private Canvas passwordCanvas;
    private Canvas httpRowCanvas;
    private Canvas httpsRowCanvas;
    private Canvas socksRowCanvas;
    private Text hostField;
    private Text portField;
    private Text usernameField;
    private Text passwordField;
    private Label protocolConfigLabel;
    Label titleLabel;
    private Label usernameLabel;
    private Label passwordLabel;
    private Label sameProxyLabel;
    private Label httpLabel;
    private Label httpsLabel;
    private Label socksLabel;
    Button httpButton;

    private Button authEnabledButton;
    Button sameProxyButton;
    Button httpsButton;
    Button socksButton;

    static final Color backgroundColor = CursorFactory.getColor(1);
    /**
     * Snapshot taken by saveState when same-proxy mode is switched on, so restoreSavedState can
     * put back the enabled flags, URLs and ports that mode overwrites.
     */
    private boolean savedHttpEnabled;
    private boolean savedHttpsEnabled;
    private boolean savedSocksEnabled;
    private String savedHttpUrl;
    private Integer savedHttpPort;
    private String savedHttpsUrl;
    private Integer savedHttpsPort;
    private String savedSocksUrl;
    private Integer savedSocksPort;
    /**
     * True while a snapshot is held; it stops a second saveState from replacing the first with the
     * forced same-proxy values, and restoreSavedState clears it.
     */
    private boolean hasSavedState = false;

    /**
     * Copied from show's arguments so saveAndClose can reload the parent settings and decide
     * whether to close or re-show the parent shell.
     */
    private boolean closeOnExit = false;
    private int parentId;

    /**
     * Builds the dialog, loads stored values, then runs its own event loop, so the call returns
     * only after the dialog shell has been disposed.
     */
    public void show(int parentId, boolean closeOnExit) {

        Display display = SwtUtils.getDisplay();

        // Application-modal child of the main shell, so other windows of the application take no
        // input while the dialog is open.
        shell = new Shell(SwtUtils.getMainShell(), SWT.CLOSE | SWT.APPLICATION_MODAL);
        shell.setSize(568, 364);
        shell.setBackground(backgroundColor);
        shell.setImages(AnywherePadMain.icons);
        shell.setText(UiText.PROXY_SERVER_URL_ADVANCE.getText());
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);
        // The listener receives its own copies of parentId and closeOnExit as arguments, so it
        // does not depend on the fields set just below.
        shell.addShellListener(new ShellCloseListener(this, parentId, closeOnExit));
        this.parentId = parentId;
        this.closeOnExit = closeOnExit;
        // One instance of each is shared: the Enter listener goes on all four text fields, the
        // digits-only filter only on the port field.
        EnterKeyListener enterKeyListener = new EnterKeyListener(this);
        DigitsOnlyListener digitsOnlyListener = new DigitsOnlyListener();

        // No initial selection is set here because loadProtocolFields overwrites it from the
        // selected row's AUTH_ENABLED key.
        authEnabledButton = new Button(shell, SWT.CHECK);
        authEnabledButton.addSelectionListener(new AuthCheckListener(this));
        authEnabledButton.setBounds(267, 99, 18, 25);
        authEnabledButton.setFont(SwtUiUtils.getDefaultFont());
        authEnabledButton.setBackground(backgroundColor);
        Label authEnabledLabel = new Label(shell, SWT.NONE);
        authEnabledLabel.setText(UiText.PROXY_REQ_AUTH.getText());
        authEnabledLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        authEnabledLabel.setBackground(backgroundColor);
        authEnabledLabel.setBounds(288, 102, 250, 18);

        // Shared by all four text fields.
        OskClickListener mouseListener = new OskClickListener();
        TraverseKeyListener traverseListener = new TraverseKeyListener();

        hostCanvas = new Canvas(shell, SWT.BORDER);
        hostCanvas.setBackground(backgroundColor);
        hostCanvas.setBounds(267, 63, 192, 30);


        // Each text field sits inside a bordered canvas; loadProtocolFields and updateFieldStates
        // recolour field and canvas together.
        hostField = new Text(hostCanvas, SWT.NONE);
        hostField.addMouseListener(mouseListener);
        hostField.setBounds(0, 5, 193, 20);
        hostField.setTextLimit(100);
        hostField.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        hostField.addTraverseListener(traverseListener);
        hostField.addTraverseListener(enterKeyListener);
        hostField.addKeyListener(new SelectAllKeyListener(hostField));

        Label label = new Label(shell, SWT.NONE);
        label.setAlignment(SWT.CENTER);
        label.setText(":");
        label.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.BOLD));
        label.setBackground(backgroundColor);
        label.setBounds(463, 68, 15, 25);

        portCanvas = new Canvas(shell, SWT.BORDER);
        portCanvas.setBackground(backgroundColor);
        portCanvas.setBounds(481, 63, 57, 30);

        portField = new Text(portCanvas, SWT.NONE);
        portField.addMouseListener(mouseListener);
        portField.setBounds(0, 5, 57, 20);
        // Five characters hold every port up to 65535 but also values up to 99999, which
        // validateProtocol rejects by its range check.
        portField.setTextLimit(5);
        portField.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        portField.addVerifyListener(digitsOnlyListener);
        portField.addTraverseListener(traverseListener);
        portField.addTraverseListener(enterKeyListener);
        portField.addKeyListener(new SelectAllKeyListener(portField));

        protocolConfigLabel = new Label(shell, SWT.NONE);
        protocolConfigLabel.setText(MessageKey.SELECT_PROTOCOL_CONFIG.getText());
        protocolConfigLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        protocolConfigLabel.setBackground(backgroundColor);
        protocolConfigLabel.setBounds(20, 32, 230, 25);

        Canvas protocolCanvas = new Canvas(shell, SWT.BORDER);
        protocolCanvas.setBounds(20, 63, 204, 110);
        protocolCanvas.setBackground(backgroundColor);

        // HTTP row
        httpLabel = new Label(protocolCanvas, SWT.NONE);
        // Each row label carries its row index, 0, 1 or 2, matching getProtocolName and the order
        // of the arrays built below.
        httpLabel.addMouseListener(new SelectItemListener(this, 0));
        httpLabel.setText(HTTP_PROTOCOL);
        httpLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        httpLabel.setBackground(backgroundColor);
        httpLabel.setBounds(21, 13, 179, 18);

        httpButton = new Button(protocolCanvas, SWT.CHECK);
        httpButton.addSelectionListener(new HttpSelectionListener(this));
        httpButton.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        httpButton.setBackground(backgroundColor);
        httpButton.setBounds(0, 10, 15, 25);
        // This default, like those of the other two checkboxes, is replaced by the stored _ENABLED
        // flags in the loop after the arrays are built.
        httpButton.setSelection(true);

        // HTTPS row
        httpsLabel = new Label(protocolCanvas, SWT.NONE);
        httpsLabel.addMouseListener(new SelectItemListener(this, 1));
        httpsLabel.setText(HTTPS_PROTOCOL);
        httpsLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        httpsLabel.setBackground(backgroundColor);
        httpsLabel.setBounds(21, 45, 179, 18);

        httpsButton = new Button(protocolCanvas, SWT.CHECK);
        httpsButton.addSelectionListener(new HttpsSelectionListener(this));
        httpsButton.setSelection(false);
        httpsButton.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        httpsButton.setBackground(backgroundColor);
        httpsButton.setBounds(0, 41, 15, 25);

        // SOCKS row
        socksLabel = new Label(protocolCanvas, SWT.NONE);
        socksLabel.addMouseListener(new SelectItemListener(this, 2));
        socksLabel.setText(SOCKS_PROTOCOL);
        socksLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        socksLabel.setBackground(backgroundColor);
        socksLabel.setBounds(21, 76, 179, 18);

        socksButton = new Button(protocolCanvas, SWT.CHECK);
        socksButton.addSelectionListener(new SocksSelectionListener(this));
        socksButton.setSelection(false);
        socksButton.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        socksButton.setBackground(backgroundColor);
        socksButton.setBounds(0, 73, 15, 25);

        // Row canvases for highlighting
        httpRowCanvas = new Canvas(protocolCanvas, SWT.NONE);
        httpRowCanvas.setBounds(0, 10, 200, 25);
        httpRowCanvas.setBackground(backgroundColor);

        httpsRowCanvas = new Canvas(protocolCanvas, SWT.NONE);
        httpsRowCanvas.setBounds(0, 41, 200, 25);
        httpsRowCanvas.setBackground(backgroundColor);

        socksRowCanvas = new Canvas(protocolCanvas, SWT.NONE);
        socksRowCanvas.setBounds(0, 73, 200, 25);
        socksRowCanvas.setBackground(backgroundColor);

        titleLabel = new Label(shell, SWT.NONE);
        titleLabel.setText(UiText.PROXY_HTTP_PROXY_CONFIG.getText());
        titleLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        titleLabel.setBackground(backgroundColor);
        titleLabel.setBounds(267, 32, 230, 25);

        usernameLabel = new Label(shell, SWT.RIGHT);
        usernameLabel.setText(UiText.PROXY_USERNAME_COLON.getText());
        usernameLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        usernameLabel.setBackground(backgroundColor);
        usernameLabel.setBounds(256, 150, 85, 25);

        passwordLabel = new Label(shell, SWT.RIGHT);
        passwordLabel.setText(UiText.PROXY_PWD_COLON.getText());
        passwordLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        passwordLabel.setBackground(backgroundColor);
        passwordLabel.setBounds(256, 185, 85, 25);

        // Username field
        usernameCanvas = new Canvas(shell, SWT.BORDER);
        usernameCanvas.setBackground(backgroundColor);
        usernameCanvas.setBounds(346, 145, 192, 30);

        usernameField = new Text(usernameCanvas, SWT.NONE);
        usernameField.addMouseListener(mouseListener);
        usernameField.setTextLimit(100);
        usernameField.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        usernameField.setBounds(0, 5, 193, 20);
        usernameField.addTraverseListener(traverseListener);
        usernameField.addTraverseListener(enterKeyListener);
        usernameField.addKeyListener(new SelectAllKeyListener(usernameField));

        // Password field
        passwordCanvas = new Canvas(shell, SWT.BORDER);
        passwordCanvas.setBackground(backgroundColor);
        passwordCanvas.setBounds(346, 181, 192, 30);

        passwordField = new Text(passwordCanvas, SWT.PASSWORD);
        passwordField.addMouseListener(mouseListener);
        passwordField.setTextLimit(100);
        passwordField.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        passwordField.setBounds(0, 5, 193, 20);
        passwordField.addTraverseListener(traverseListener);
        passwordField.addTraverseListener(enterKeyListener);
        passwordField.addKeyListener(new SelectAllKeyListener(passwordField));

        sameProxyButton = new Button(shell, SWT.CHECK);
        sameProxyButton.addSelectionListener(new SameProxyListener(this));
        sameProxyButton.setSelection(false);
        sameProxyButton.setFont(CursorFactory.createFont(FONT_NAME, 13, SWT.NONE));
        sameProxyButton.setBackground(backgroundColor);
        sameProxyButton.setBounds(20, 229, 18, 25);
        // Restore the saved "same proxy for all" setting
        sameProxyButton.setSelection(getIntSetting("SAME_PROXY_FOR_ALL") == 1);

        sameProxyLabel = new Label(shell, SWT.NONE);
        sameProxyLabel.setText(MessageKey.USE_SAME_PROXY.getText());
        sameProxyLabel.setFont(CursorFactory.createFont(FONT_NAME, 12, SWT.NONE));
        sameProxyLabel.setBackground(backgroundColor);
        sameProxyLabel.setBounds(41, 232, 497, 18);

        // Cancel button
        StyledButton cancelButton = ServerMaintenanceDialog.createActionButton(shell, UiText.BUTTON_CANCEL.getText(), false);
        cancelButton.setBounds(440, 275, 97, 30);
        cancelButton.setPadding(28);
        cancelButton.addSelectionListener(new CancelButtonListener(this, parentId, closeOnExit));

        //Save button
        StyledButton saveButton = ServerMaintenanceDialog.createActionButton(shell, UiText.BUTTON_SAVE.getText(), true);
        saveButton.setBounds(320, 275, 100, 30);
        saveButton.setPadding(40);
        // Save goes through saveAndClose, which keeps the dialog open when validation or the
        // database write fails.
        saveButton.addSelectionListener(new SaveButtonListener(this));

        // Arrays für alle 3 Protokolle
        protocolButtons = new Button[]{httpButton, httpsButton, socksButton};
        // The order here fixes the row indices used throughout: 0 HTTP, 1 HTTPS, 2 SOCKS, matching
        // getProtocolName.
        protocolLabels = new Label[]{httpLabel, httpsLabel, socksLabel};
        protocolRowCanvases = new Canvas[]{httpRowCanvas, httpsRowCanvas, socksRowCanvas};

        // Standardmäßig HTTP (erste Zeile) auswählen
        selectedIndex = 0;
        // Einstellungen laden und Checkboxen entsprechend setzen
        boolean noProtocolEnabled = true;
        // Sets each checkbox from its stored flag, e.g. HTTPS_ENABLED stored as 1 checks
        // httpsButton; a missing flag reads as 0 and leaves it unchecked. noProtocolEnabled stays
        // true only when all three flags are off.
        for (int i = 0; i < protocolButtons.length; i++) {
            String protocol = getProtocolName(i);
            boolean enabled = getIntSetting(protocol + ENABLED_SUFFIX) == 1;
            protocolButtons[i].setSelection(enabled);
            if (enabled) {
                noProtocolEnabled = false;
            }
        }
        // Felder für aktuelles Protokoll laden
        loadProtocolFields();

        // Wenn kein Protokoll aktiviert ist ODER "same proxy" aktiviert ist, und der Proxy aktiviert ist,
        // die gespeicherte Basis-Proxy-URL in die Felder übernehmen
        if ((noProtocolEnabled || sameProxyButton.getSelection()) && ServerMaintenanceDialog.isProxyEnabled()) {
            // The basic proxy values replace the HTTP values just loaded into the fields; with an
            // empty BASIC_URL the host field becomes blank and neither the checkbox nor the
            // settings change.
            String savedUrl = getSetting("BASIC_URL");
            String savedPort = getSetting("BASIC_PORT");
            hostField.setText(savedUrl);
            portField.setText(savedPort);
            if (!org.apache.commons.lang3.StringUtils.isEmpty(savedUrl)) {
                // A non-empty basic URL switches same-proxy on and copies URL and port into the
                // HTTP and HTTPS keys, so the applySameProxyMode call below starts in same-proxy
                // mode with these values kept in the fields.
                sameProxyButton.setSelection(true);
                // Basis-Proxy in HTTP und HTTPS übernehmen
                settings.setValue(getProtocolName(0) + URL_SUFFIX, savedUrl);
                settings.setValue(getProtocolName(0) + PORT_SUFFIX, savedPort);
                settings.setValue(getProtocolName(1) + URL_SUFFIX, savedUrl);
                settings.setValue(getProtocolName(1) + PORT_SUFFIX, savedPort);
            }
        }

        // "Same proxy" auf Initialzustand anwenden
        applySameProxyMode(true);

        shell.open();

        shell.layout();
        // Dispatches events until the shell is disposed, sleeping while the queue is empty, so
        // show blocks its caller for the whole life of the dialog.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Reached only after the loop has seen the shell disposed.
        display.wake();
        shell.dispose();
    }

    /**
     * Wendet den "gleicher Proxy" Modus an, wenn sich die Auswahl ändert.
     * Wenn aktiviert, wird der aktuelle Zustand gesichert, HTTP und HTTPS aktiviert, SOCKS deaktiviert
     * und alle Protokoll-Buttons deaktiviert.
     * Wenn deaktiviert, werden die Buttons reaktiviert und (außer bei Initialisierung) der gesicherte
     * Zustand wiederhergestellt und die Protokollfelder neu geladen.
     *
     * @param isInitialization wenn true (Aufruf beim Öffnen), Feldwerte nicht neu laden
     */
    void applySameProxyMode(boolean isInitialization) {
        // SAME_PROXY_FOR_ALL is rewritten on every call, so save stores whichever mode was applied
        // last.
        boolean sameProxy = sameProxyButton.getSelection();
        settings.setValue("SAME_PROXY_FOR_ALL", sameProxy ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);

        // Alle Protokoll-Buttons aktivieren/deaktivieren
        for (int i = 0; i < protocolButtons.length; i++) {
            // Protocol checkboxes are locked while same-proxy mode is on, because that mode sets
            // their values itself.
            protocolButtons[i].setEnabled(!sameProxy);
        }

        if (sameProxy) {
            // Aktuellen Zustand für Wiederherstellung speichern
            if (!hasSavedState) {
                // Only the first activation snapshots; later calls while a snapshot is held, such
                // as from validateProtocol, would otherwise capture the forced HTTP and HTTPS
                // values.
                saveState();
            }

            // Same-proxy mode always shows the HTTP row, whose fields stand for both HTTP and
            // HTTPS; save also copies them into HTTPS.
            selectedIndex = 0;

            // HTTP und HTTPS auswählen, SOCKS abwählen und Zeilen als deaktiviert markieren
            for (int i = 0; i < protocolButtons.length; i++) {
                // Every row is greyed and none highlighted; rows 0 and 1 are checked and row 2,
                // SOCKS, unchecked.
                protocolButtons[i].setBackground(disabledColor);
                protocolLabels[i].setBackground(disabledColor);
                protocolRowCanvases[i].setBackground(disabledColor);
                protocolButtons[i].setSelection(i != 2 ? true : false);
            }
            // The settings flags are set to match the forced checkboxes because validateProtocol
            // reads the flags, not the buttons.
            settings.setValue(getProtocolName(0) + ENABLED_SUFFIX, TableRecord.TRUE_VALUE);
            settings.setValue(getProtocolName(1) + ENABLED_SUFFIX, TableRecord.TRUE_VALUE);
            settings.setValue(getProtocolName(2) + ENABLED_SUFFIX, TableRecord.FALSE_VALUE);

            // Nur bei Benutzerinteraktion, nicht beim Initialisieren
            if (!isInitialization) {
                // Felder für HTTP laden
                loadProtocolFields();
            } else {
                // Bei Initialisierung Feldwerte beibehalten, nur den Zustand der Auth-Felder aktualisieren
                updateFieldStates();
            }
        } else {
            // Leaving same-proxy mode: rows return to the normal colour and the selectedIndex row
            // gets the highlight colour.
            Color normalBg = backgroundColor;
            Color highlightColor = CursorFactory.getColor(26);
            // Hintergründe wiederherstellen, ausgewählte Zeile hervorheben
            for (int i = 0; i < protocolButtons.length; i++) {
                Color rowBg = (selectedIndex == i) ? highlightColor : normalBg;
                protocolButtons[i].setBackground(rowBg);
                protocolLabels[i].setBackground(rowBg);
                protocolRowCanvases[i].setBackground(rowBg);
            }
            // Protokollfelder mit gespeicherten Werten laden
            if (!isInitialization) {
                // Puts back the snapshot, if one is held, before reloading the selected row, so
                // the fields show the restored values; at initialization the already loaded field
                // values are left untouched.
                restoreSavedState();
                loadProtocolFields();
            }
        }

        // Titel aktualisieren
        titleLabel.setText(getCurrentProtocol() + AppConstants.WHITESPACE_TOKEN + UiText.PROXY_CONFIG.getText());
    }

    /**
     * Restores the saved protocol enabled states and URLs/ports.
     */
    private void restoreSavedState() {
        // Without a snapshot nothing changes, so a second call after a restore does nothing.
        // Checkboxes and settings flags are both set so they agree, and URLs and ports go back
        // into the settings for loadProtocolFields to read.
        if (hasSavedState) {
            protocolButtons[0].setSelection(savedHttpEnabled);
            protocolButtons[1].setSelection(savedHttpsEnabled);
            protocolButtons[2].setSelection(savedSocksEnabled);
            settings.setValue(getProtocolName(0) + ENABLED_SUFFIX, toSettingValue(savedHttpEnabled));
            settings.setValue(getProtocolName(1) + ENABLED_SUFFIX, toSettingValue(savedHttpsEnabled));
            settings.setValue(getProtocolName(2) + ENABLED_SUFFIX, toSettingValue(savedSocksEnabled));
            settings.setValue(getProtocolName(0) + URL_SUFFIX, savedHttpUrl);
            settings.setValue(getProtocolName(1) + URL_SUFFIX, savedHttpsUrl);
            settings.setValue(getProtocolName(2) + URL_SUFFIX, savedSocksUrl);
            settings.setValue(getProtocolName(0) + PORT_SUFFIX, savedHttpPort);
            settings.setValue(getProtocolName(1) + PORT_SUFFIX, savedHttpsPort);
            settings.setValue(getProtocolName(2) + PORT_SUFFIX, savedSocksPort);
            // Clearing the flag lets the next switch into same-proxy mode take a fresh snapshot.
            hasSavedState = false;
        }
    }

    /**
     * Saves the current protocol enabled states and URLs/ports for later restoration.
     */
    private void saveState() {
        // Reads through the typed ProxySettings getters, so the snapshot holds the settings
        // values, not edits still sitting uncommitted in the text fields.
        hasSavedState = true;
        savedHttpEnabled = settings.isHttpEnabled();
        savedHttpsEnabled = settings.isHttpsEnabled();
        savedSocksEnabled = settings.isSocksEnabled();
        savedHttpUrl = settings.getHttpUrl();
        savedHttpsUrl = settings.getHttpsUrl();
        savedSocksUrl = settings.getSocksUrl();
        savedHttpPort = settings.getHttpPort();
        savedHttpsPort = settings.getHttpsPort();
        savedSocksPort = settings.getSocksPort();
    }

    /**
     * Maps a flag to the TRUE_VALUE/FALSE_VALUE representation used for every enabled key this
     * dialog writes.
     */
    private Integer toSettingValue(boolean enabled) {
        return enabled ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE;
    }

    /**
     * Updates the enabled/disabled and visual state of authentication fields
     * based on the auth enabled checkbox and protocol selection state.
     */
    void updateFieldStates() {
        // Auth fields are editable only when both the auth checkbox and the selected row's
        // protocol checkbox are checked; e.g. auth checked on row 1 with HTTPS unchecked leaves
        // them greyed.
        boolean protocolEnabled = protocolButtons[selectedIndex].getSelection();
        boolean authEnabled = authEnabledButton.getSelection() && protocolEnabled;

        Color normalBg = backgroundColor;
        Color disabledBg = disabledColor;

        usernameCanvas.setBackground(authEnabled ? normalBg : disabledBg);
        passwordCanvas.setBackground(authEnabled ? normalBg : disabledBg);
        passwordField.setBackground(authEnabled ? normalBg : disabledBg);
        usernameField.setBackground(authEnabled ? normalBg : disabledBg);
        // Only enabled state and colours change; the typed values stay, so saveProtocolFields
        // still commits them.
        passwordField.setEnabled(authEnabled);
        usernameField.setEnabled(authEnabled);
    }

    /**
     * Validates a protocol's proxy URL and port before saving.
     * For an enabled protocol, shows an error if exactly one of URL and port
     * is empty, or if the port is outside the valid range (0-65535).
     *
     * @param protocolIndex index of the protocol to validate (0=HTTP, 1=HTTPS, 2=SOCKS)
     * @return true if invalid (error shown), false if valid
     */
    public boolean validateProtocol(int protocolIndex) {
        // Reads committed settings rather than the text fields, so the visible row must have gone
        // through saveProtocolFields first, as save does.
        String url = getSavedUrl(protocolIndex);
        String port = getSavedPort(protocolIndex);
        boolean isEnabled = isProtocolEnabled(protocolIndex);
        boolean urlEmpty = org.apache.commons.lang3.StringUtils.isEmpty(url);
        boolean portEmpty = org.apache.commons.lang3.StringUtils.isEmpty(port);
        String protocolName = getProtocolName(protocolIndex);
        // Focus goes to the host field for a missing URL; the port branches below switch it to the
        // port field.
        Text focusField = hostField;

        MessageKey errorMsg = null;
        String formatArg = "";

        // Branches in order: URL missing with a port given, port missing with a URL given, then
        // the range check when both are given. Both empty, or the protocol switched off, counts as
        // valid.
        if (isEnabled && urlEmpty && !portEmpty) {
            formatArg = protocolName +AppConstants.WHITESPACE_TOKEN+  UiText.PROXY_URL.getText();
            errorMsg = MessageKey.SERVICE_URL_PROXY_FIELD_MANDATORY;
        } else if (isEnabled && !urlEmpty && portEmpty) {
            formatArg = protocolName +AppConstants.WHITESPACE_TOKEN+ UiText.PROXY_PORT.getText();
            errorMsg = MessageKey.SERVICE_URL_PROXY_FIELD_MANDATORY;
            focusField = portField;
        } else if (isEnabled && !portEmpty) {
            // E.g. "70000" parses and fails the 0 to 65535 check, while "8080" passes.
            int portNum = Integer.parseInt(port);
            if (portNum < 0 || portNum > 65535) {
                formatArg = protocolName +AppConstants.WHITESPACE_TOKEN+ UiText.PROXY_PORT.getText();
                errorMsg = MessageKey.SERVICE_URL_PROXY_FIELD_PORT_RANGE;
                focusField = portField;
            }
        }

        if (errorMsg != null) {
            // bind inserts formatArg into the message, e.g. the protocol name "HTTPS", a separator
            // and the port label.
            DialogFactory.createBuilderDefault(SwtUtils.getMainShell(),
                    DialogFactory.defaultButtons(), errorMsg.bind(formatArg), BareText.EMPTY)
                    .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
                    .show();
            // Wechseln zum fehlerhaften Protokoll und Felder anzeigen
            selectedIndex = protocolIndex;
            // With same-proxy off this highlights the failing row; with it on, the method sets
            // selectedIndex back to 0 and the HTTP row stays shown.
            applySameProxyMode(false);
            // Reloads the row's values so the fields show what failed before focus is moved.
            loadProtocolFields();
            SwtUtils.focusWidget(focusField);
            // true means invalid, so save stops at the first protocol that fails.
            return true;
        }
        return false;
    }

    /**
     * Saves all protocol settings.
     * Commits the currently visible fields into the selected protocol first and validates all protocols.
     * If "same proxy" is enabled, also stores the visible URL and port as the basic proxy
     * and commits the visible fields into the HTTPS protocol. Finally writes the settings to the database.
     *
     * @return true if validation passed and the settings were written, false if
     * validation failed (error message shown already) or the database write failed
     */
    private boolean save() {
        // 1) Aktuelles Protokoll speichern (sichtbare Felder in das aktuelle Protokoll kommittieren)
        saveProtocolFields(selectedIndex);
        // In same-proxy mode the visible fields, which belong to HTTP, also go into HTTPS before
        // validation, so both protocols are checked against the same values.
        if (sameProxyButton.getSelection()) {
            saveProtocolFields(1);
        }

        // 2) Alle Protokolle validieren (URL und Port zusammen)
        for (int i = 0; i < 3; i++) {
            // Checks HTTP, then HTTPS, then SOCKS and stops at the first failure; validateProtocol
            // has already shown the message and moved focus.
            if (validateProtocol(i)) {
                return false;
            }
        }

        // 3) Wenn "same proxy" aktiviert, die Hauptseitenwerte kopieren
        if (sameProxyButton.getSelection()) {
            // The visible values become the basic proxy, which show puts into the fields on the
            // next opening when same-proxy is on or no protocol is enabled and
            // ServerMaintenanceDialog.isProxyEnabled() is true.
            settings.setValue("BASIC_URL", hostField.getText().trim());
            settings.setValue("BASIC_PORT", portField.getText().trim());
            // Sichtbare Felder zusätzlich in das HTTPS-Protokoll übernehmen
            saveProtocolFields(1);
        }

        // A failed write is rolled back and rethrown to the outer catch, where it is logged.
        // The method then returns false and the dialog stays open.
        try (Connection con = Database.getConnection(false)) {
            // The inner try rolls back on any failure of the write or the commit and rethrows; if
            // rollback itself throws, that exception is the one logged. try-with-resources closes
            // the connection in every case.
            try {
                this.settings.save(con);
                con.commit();
            } catch (Exception e) {
                con.rollback();
                throw e;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return false;
        }
        return true;
    }

    /**
     * Loads the proxy URL, port and auth fields for the selected protocol into
     * the always-visible fields and enables/disables them.
     */
    void loadProtocolFields() {
        // Auth key suffix: empty for HTTP, "_HTTPS" or "_SOCKS" otherwise; URL and port keys
        // always carry the protocol prefix. E.g. row 2 reads SOCKS_URL, SOCKS_PORT,
        // AUTH_ENABLED_SOCKS, USERNAME_SOCKS and PASSWORD_SOCKS.
        String protocol = selectedIndex == 0 ? "" : ("_" + getCurrentProtocol());
        // The enabled state comes from the row's checkbox, not from its settings flag.
        boolean protocolEnabled = protocolButtons[selectedIndex].getSelection();

        hostField.setEnabled(protocolEnabled);
        portField.setEnabled(protocolEnabled);
        Color normalBg = backgroundColor;
        Color disabledBg = disabledColor;
        hostField.setBackground(protocolEnabled ? normalBg : disabledBg);
        portField.setBackground(protocolEnabled ? normalBg : disabledBg);
        hostCanvas.setBackground(protocolEnabled ? normalBg : disabledBg);
        portCanvas.setBackground(protocolEnabled ? normalBg : disabledBg);
        // With the protocol off, the auth checkbox is locked too, and updateFieldStates then greys
        // username and password.
        authEnabledButton.setEnabled(protocolEnabled);
        authEnabledButton.setSelection(getIntSetting(AUTH_ENABLED_KEY + protocol) == 1);
        // Missing values show as empty text because getSetting maps null to "".
        hostField.setText(getSetting(getCurrentProtocol() + URL_SUFFIX));
        portField.setText(getSetting(getCurrentProtocol() + PORT_SUFFIX));
        usernameField.setText(getSetting(USERNAME_KEY + protocol));
        passwordField.setText(getSetting(PASSWORD_KEY + protocol));
        // Runs last so the auth fields follow the auth checkbox value loaded just above.
        updateFieldStates();
    }

    /**
     * Saves the current visible field values (URL, port, auth settings) into the settings.
     * Does NOT save to the DB — call save() for that.
     *
     * @param protocolIndex the protocol index to save fields into
     */
    void saveProtocolFields(int protocolIndex) {
        // URL + Port speichern
        settings.setValue(getProtocolName(protocolIndex) + URL_SUFFIX, hostField.getText().trim());
        // Values are trimmed, so a host of only spaces is stored as empty and validateProtocol
        // treats it as missing; the port is stored as text and parsed only during validation.
        settings.setValue(getProtocolName(protocolIndex) + PORT_SUFFIX, portField.getText().trim());

        // Auth-Einstellungen speichern
        String protocolSuffix = protocolIndex == 0 ? "" : "_" + getProtocolName(protocolIndex);
        // Same suffix rule as loadProtocolFields: index 1 writes AUTH_ENABLED_HTTPS,
        // USERNAME_HTTPS and PASSWORD_HTTPS, while index 0 writes the bare keys.
        settings.setValue(AUTH_ENABLED_KEY + protocolSuffix,
                authEnabledButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
        settings.setValue(USERNAME_KEY + protocolSuffix, usernameField.getText().trim());
        // The password is trimmed as well, so leading or trailing spaces typed into it are
        // dropped.
        settings.setValue(PASSWORD_KEY + protocolSuffix, passwordField.getText().trim());
    }

    /**
     * Gets the saved URL for a given protocol index from the settings.
     */
    private String getSavedUrl(int protocolIndex) {
        // Whatever getStringValue returns here, null and empty both count as missing in
        // validateProtocol.
        return settings.getStringValue(getProtocolName(protocolIndex) + URL_SUFFIX);
    }

    /**
     * Gets the saved port for a given protocol index from the settings.
     */
    private String getSavedPort(int protocolIndex) {
        return settings.getStringValue(getProtocolName(protocolIndex) + PORT_SUFFIX);
    }

    /**
     * Checks if a protocol is currently enabled for proxying.
     */
    private boolean isProtocolEnabled(int protocolIndex) {
        return settings.getBoolean(getProtocolName(protocolIndex) + ENABLED_SUFFIX);
    }

    /**
     * Gets the display name of the currently selected protocol.
     */
    String getCurrentProtocol() {
        // Used for settings key prefixes and for the title label text.
        return getProtocolName(selectedIndex);
    }

    /**
     * Gets the protocol name for the given row index.
     */
    private String getProtocolName(int index) {
        // Any index other than 0 or 1, including a negative one, maps to SOCKS; no range check is
        // made.
        String protocol = "";
        if (index == 0) {
            protocol = HTTP_PROTOCOL;
        } else if (index == 1) {
            protocol = HTTPS_PROTOCOL;
        } else {
            protocol = SOCKS_PROTOCOL;
        }
        return protocol;
    }

    final void saveAndClose() {
        // When save returns false nothing more happens: the validation message is already shown or
        // the error logged, and the dialog stays open.
        if (save()) {
            // Closing the shell also fires ShellCloseListener.shellClosed and lets the event loop
            // in show end.
            shell.close();
            ServerMaintenanceDialog.startServerCheck();
            ServerMaintenanceDialog.loadSettings(parentId);
            ServerMaintenanceDialog.syncProxyFields();
            if (closeOnExit) {
                ServerMaintenanceDialog.getShell().close();
            } else {
                ServerMaintenanceDialog.getShell().setVisible(true);
            }
        }
    }

    /**
     * Returns "" for a missing key and the string form otherwise, e.g. an Integer 8080 becomes
     * "8080".
     */
    public String getSetting(String stringValue) {
        Object val = settings.getValue(stringValue);
        return val == null ? "" : String.valueOf(val);
    }

    /**
     * A missing value reads as 0, so flags tested with == 1 count as off when unset.
     */
    public int getIntSetting(String stringValue) {
        Integer val = settings.getInteger(stringValue);
        return val == null ? 0 : val;
    }
}
