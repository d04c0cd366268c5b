package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.SsoTable;
import com.tortaro.anywherepad.device.DeviceIds;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginTask;
import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.network.AccountInfo;
import com.tortaro.anywherepad.ui.button.DropdownMenu;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.OrgProfileUpdater;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SslUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.utils.action.UriHandler;
import com.tortaro.i18n.LanguageInfo;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.autocomplete.BaseTextComposite;
import com.tortaro.autocomplete.PasswordField;
import com.tortaro.ui.theme.binder.HyperlinkBinder;
import com.tortaro.ui.theme.binder.WrapperBinder;
import com.tortaro.ui.theme.binding.BindingBuilder;
import com.tortaro.ui.theme.binding.BoundsBinding;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.LabelImageBinding;
import com.tortaro.ui.theme.resource.PlainHyperlink;

import com.tortaro.ui.theme.CursorFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen for user login. The screen displays the available servers, username,
 * password fields and the links and buttons found on the screen.
 *
 */
public class LoginScreen extends AbstractLoginScreen {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginScreen.class);

    /**
     * {@code List} of servers in the screen.
     */
    List<OrgProfile> servers = new ArrayList<OrgProfile>();

    /**
     * Holds the SSO configuration state and helps manage SSO logins.
     */
    private SsoConfigManager authState = new SsoConfigManager();

    /**
     * {@code Composite} that holds the screen elements.
     */
    private Composite container;

    /**
     * User name label.
     */
    private PlainHyperlink userNameLabel;

    /**
     * User name input box.
     */
    private BaseTextComposite userField;

    /**
     * Obscured password input field.
     */
    private PasswordField passwordField;

    /**
     * The state of the password field's visibility.
     */
    private MutableBoolean passwordVisible;

    /**
     * Server that the user will login to.
     */
    private TextLabel serverSelector;

    /**
     * Sign in button.
     */
    private StyledButton nextButton;

    /**
     * Supplier of the sign in button label.
     */
    private StringSupplier nextLabelSupplier;

    /**
     * Dropdown server section canvas.
     */
    private Canvas serverSection;

    /**
     * Server section container.
     */
    Canvas serverContainer;

    /**
     * Button that launches the server dropdown menu.
     */
    private Button serverDropdown;

    /**
     * Canvas that holds the screen links.
     */
    private Canvas linksCanvas;

    /**
     * Server url to reselect when the screen is laid out.
     */
    private String returnUrl = "";

    /**
     * Flag to skip selection.
     */
    private boolean suppressSelection;

    /**
     * Dropdown menu with the list of servers.
     */
    DropdownMenu serverMenu;

    /**
     * Link controls shown below the login fields.
     */
    private List<Control> extraControls = new ArrayList<Control>();

    /**
     * Flag to avoid refreshing user information unnecessarily.
     */
    private boolean needsUserRefresh = true;

    /**
     * Holds the current key for the link. This is compared to see
     * if an update is needed.
     */
    private UiText loginKey = null;

    /**
     * Current language selected.
     */
    private LanguageInfo currentLanguage;

    /**
     * X pos of the field labels and the links.
     */
    private static final IntegerSupplier labelX = LayoutDimension.LOGIN_SCREEN_LABEL_X;

    /**
     * X pos of the text inside the fields and the server selector.
     */
    private static final IntegerSupplier labelXWithOffset = () -> {
        return LayoutDimension.LOGIN_SCREEN_LABEL_X_OFFSET.getDimension().intValue() + LoginScreen.labelX.get().intValue();
    };

    /**
     * Focus icon shown beside the single server.
     */
    private static final ImageResource focusIcon = new ImageResource("focus_iconInfo.png");

    /**
     * The width of the server dropdown button.
     */
    private static final int dropdownWidth = Theme.textboxHeight - 8;

    /**
     * The height of the server dropdown button.
     */
    private static final int buttonWidth = Theme.textboxHeight - 6;

    /**
     * The offset of the server dropdown button from the right edge.
     */
    private static final int dropdownButtonOffset = Messages.getIntValue("login_screen.dropdown_button_offset");

    /**
     * Two times the width of the regular border line.
     */
    private static final int doubleBorderWidth = SwtUiUtils.regBorderWidth * 2;

    /**
     * Inner height of the server field, without its border.
     */
    private static final int contentWidth = Theme.textboxHeight - LoginScreen.doubleBorderWidth;

    /**
     * X pos of the links table.
     */
    private static final int linksTableX = Messages.getIntValue("login_screen.links_table_x_pos");

    /**
     * Y pos of the links table.
     */
    private static final int linksTableY = Messages.getIntValue("login_screen.links_table_y_pos");

    /**
     * Width of the server edit icon buffer.
     */
    private static final int serverEditIconBuffer = Messages.getIntValue("login_screen.server_edit_icon_buffer");

    /**
     * Height of the server label.
     */
    private static final int serverBoundHeight = Messages.getIntValue("login_screen.lbl_server_bound_height");

    /**
     * Width adjustment for the server selector.
     */
    private static final LayoutDimension serverWidthAdjust = LayoutDimension.LOGIN_SERVER_SIZE_WIDTH_ADJUST;

    /**
     * Width of a single server icon.
     */
    private static final int serverIconWidth = Messages.getIntValue("server_table.icon_width");

    /**
     * Login button margin.
     */
    private static final int signInMarginWidth = Messages.getIntValue("login_screen.btn_signin_inner_margin_width");

    /**
     * Fields and the sign in button start after the label column, which is the content padding
     * wide, and end at the right edge of the content.
     */
    private static final IntegerSupplier widthSupplier = contentPadding;

    private static final LayoutDimension rightEdge = ScreenPanel.contentWidth;

    /**
     * Height of the sign in button.
     */
    private static final int itemHeight = Theme.buttonHeight;

    /**
     * Offset that vertically centers text in the server field.
     */
    private int contentLeft;

    /**
     * Handles user log-in.
     */
    private LoginManager loginManager;

    /**
     * Supplies labels for user name.
     */
    private final StringSupplier userLabelSupplier;

    /**
     * Supplies labels for server name.
     */
    private StringSupplier serverLabelSupplier;

    /**
     * Manages generation of device IDs.
     */
    private DeviceIds deviceIds;

    /**
     * Initializes the screen.
     * @param parent The parent screen
     * @param style The style for the component
     */
    public LoginScreen(Composite parent, Integer style) {
        this(parent, style, new LoginManager(), new DeviceIds());
    }

    /**
     * Initializes the screen with a supplied {@code LoginManager}.
     * @param parent The parent screen
     * @param style The style for the component
     * @param loginManager A preconfigured {@code LoginManager} object
     * @param deviceIds Manages generation of device IDs
     */
    LoginScreen(Composite parent, Integer style, LoginManager loginManager, DeviceIds deviceIds) {
        // SWT.NONE is 0, so the given style is used unchanged. A null style fails on unboxing.
        super(parent, SWT.NONE | style);
        this.loginManager = loginManager;
        userLabelSupplier = () -> LoginManager.isEnterpriseServer()
            ? UiText.LABEL_LOGIN_USRNM.getText()
            : UiText.LOGIN_LABEL_EMAIL.getText();
        // Vertical offset that centres a line of default-font text inside the field's inner
        // height. For example, inner height 26 and text height 16 give (26 - 16) / 2 = 5.
        contentLeft = (contentWidth - SwtUiUtils.measureTextHeight("", SwtUiUtils.getDefaultFont())) / 2;

        // Create container.
        container = new Canvas(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        container.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
        this.deviceIds = deviceIds;

        // Build body of the screen
        createServerSection();
        createUserField();
        createPasswordField();
        createNextButton();
        buildLinksTable();

        // Build server dropdown menu.
        serverMenu = new DropdownMenu(SwtUtils.getMainShell(), this);
        linksCanvas = new Canvas(container, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

        // Must be set before refresh(), because checkLanguageChange compares against it and logs
        // currentLanguage.getLocaleCode() when the language differs. A null value would fail
        // there.
        currentLanguage = LocaleManager.getCurrent();

        // Update content
        refresh();
    }

    /**
     * Creates the GUI components for the server selection dropdown.
     */
    private void createServerSection() {
        int top = nextRowY(0);
        // Create "Organization" label.
        PlainHyperlink serverRow = new PlainHyperlink(container);
        // The 5-pixel drop lines the label text up with the text inside the field on the same row.
        new BindingBuilder(serverRow).setYAndHeight(() -> top + 5, serverBoundHeight)
             .setX(labelX).setWidth(widthSupplier).attachTo(bindingContext);
        new HyperlinkBinder().setTarget(serverRow)
                             .withForeground(Theme.labelColor)
                             .withDataSource(UiText.LOGIN_LABEL_ORGANISATION)
                             .withFont(SwtUiUtils::getDefaultFont)
                             .addToList(bindingContext);

        serverSection = new Canvas(container, SWT.NONE);
        new BindingBuilder(serverSection).setYAndHeight(() -> top, Theme.textboxHeight).setX(widthSupplier)
                                         .setWidth(linkWidthHint).attachTo(bindingContext);
        new ControlColorBinding(serverSection, null, Theme.mainFieldBorderColor).addToList(bindingContext);

        // Get logo y position
        int logoY = (contentWidth - Theme.loginOrgLogoSize.height) / 2;
        // Although named buttonX, this is used as the top offset of the dropdown button and
        // centres it vertically in the inner height.
        int buttonX = (contentWidth - buttonWidth) / 2;

        // Server name text label.
        serverContainer = new Canvas(serverSection, SWT.NONE);
        new BindingBuilder(serverContainer).setYAndHeight(() -> SwtUiUtils.regBorderWidth, contentWidth).setX(() -> SwtUiUtils.regBorderWidth)
                                         .setWidth(() -> linkWidthHint.get().intValue() - LoginScreen.doubleBorderWidth).attachTo(bindingContext);
        new ControlColorBinding(serverContainer, null, Theme.textFieldBgColor).addToList(bindingContext);

        serverSelector = new TextLabel(this, serverContainer, SWT.NONE);
        serverSelector.setFont(SwtUiUtils.getDefaultFont());
        // Height is the inner height minus logoY on both sides, which gives equal top and bottom
        // margins.
        new BindingBuilder(serverSelector).setX(labelXWithOffset).setYAndHeight(() -> logoY, contentWidth - logoY * 2)
                                        .setWidth(() -> linkWidthHint.get().intValue() - LoginScreen.doubleBorderWidth - serverWidthAdjust.getDimension().intValue() - serverEditIconBuffer).attachTo(bindingContext);

        // Create Select Server button.
        if (ServerDataUtils.getAllOrgProfiles().size() == 1) {
            createSingleServerLabel();
        } else {
            // Multiple servers
            serverDropdown = new Button(serverContainer, SWT.ARROW | SWT.DOWN);
            new BindingBuilder(serverDropdown)
                    .setYAndHeight(() -> buttonX, buttonWidth)
                    .setX(() -> linkWidthHint.get().intValue() - LoginScreen.doubleBorderWidth - LoginScreen.dropdownButtonOffset)
                    .setWidth(() -> LoginScreen.dropdownWidth)
                    .attachTo(bindingContext);
            // The multi-server selector and arrow toggle the dropdown. The single-server selector
            // and icon open the item instead.
            addLinkMouseListeners(serverSelector, serverDropdown);
        }
    }

    private void createSingleServerLabel() {
        // Have a focus button and allow the user to edit server information.
        CLabel label = new CLabel(serverContainer, SWT.NONE);
        Image image = LoginScreen.focusIcon.getImage();
        int height = image.getImageData().height;
        int logoY = (contentWidth - height) / 2;
        label.setFont(SwtUiUtils.getDefaultFont());
        new BindingBuilder(label).setYAndHeight(() -> logoY, height)
                                .setX(() -> linkWidthHint.get().intValue() - LoginScreen.doubleBorderWidth - LoginScreen.serverIconWidth - serverEditIconBuffer)
                                .setWidth(() -> LoginScreen.serverIconWidth)
                                .attachTo(bindingContext);
        label.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, Theme.buttonHeight, false, false));
        label.setImage(image);
        new LabelImageBinding(label, focusIcon).addToList(bindingContext);
        addServerMouseListeners(serverSelector, label);
    }

    /**
     * Creates the user name input field.
     */
    protected void createUserField() {
        // Row directly below the server section. serverContainer's parent is serverSection.
        int top = nextRowY(serverContainer.getParent().getBounds().y);
        // create label
        userNameLabel = new PlainHyperlink(container);
        new BindingBuilder(userNameLabel).setYAndHeight(() -> top + 5, Theme.textboxHeight).setX(labelX).setWidth(widthSupplier).attachTo(bindingContext);
        new HyperlinkBinder().setTarget(userNameLabel).withForeground(Theme.labelColor)
                             .withDataSource(userLabelSupplier).withFont(SwtUiUtils::getDefaultFont)
                             .addToList(bindingContext);
        // create text field
        userField = new BaseTextComposite(container, SWT.NONE | SWT.FILL);
        userField.setHint(new EmailPromptSupplier(this));
        userField.setTextLimit(250);
        // Both fields share the common traverse handling, and Return in either field starts a
        // sign-in.
        userField.addTraverseListener(traverseListener);
        userField.addTraverseListener(this::onTraverse);
        userField.setTextX(labelXWithOffset);
        new BindingBuilder(userField).setYAndHeight(() -> top, Theme.textboxHeight).setX(widthSupplier).setWidth(linkWidthHint).attachTo(bindingContext);

        Text text = userField.getTextField();
        text.addMouseListener(hoverListener);
        text.addFocusListener(createFocusListener());
        text.addKeyListener(new SelectAllKeyListener(text));
    }

    /**
     * Creates the password field.
     */
    protected void createPasswordField() {
        int top = nextRowY(userField.getBounds().y);
        // Starts true because the field is shown. It is changed only by the Hide and Show
        // listeners below and is read by the next button's position.
        passwordVisible = new MutableBoolean(true);
        passwordField = new PasswordField(container);
        passwordField.setHint(UiText.LOGIN_ENTER_PASSWORD);
        passwordField.setTextLimit(100);
        passwordField.addTraverseListener(traverseListener);
        passwordField.addTraverseListener(this::onTraverse);
        passwordField.setTextX(labelXWithOffset);
        new BindingBuilder(passwordField).setYAndHeight(() -> top, Theme.textboxHeight).setX(widthSupplier).setWidth(linkWidthHint).attachTo(bindingContext);
        Text text = passwordField.getTextField();
        text.addMouseListener(hoverListener);
        text.addFocusListener(createFocusListener());
        text.addKeyListener(new SelectAllKeyListener(text));
        // create password label
        PlainHyperlink passwordLabel = new PlainHyperlink(container);
        new BindingBuilder(passwordLabel).setX(labelX).setWidth(widthSupplier).setYAndHeight(() -> top + 5, Theme.textboxHeight).attachTo(bindingContext);
        new HyperlinkBinder().setTarget(passwordLabel).withForeground(Theme.labelColor)
                             .withDataSource(UiText.LABEL_LOGIN_PW).withFont(SwtUiUtils::getDefaultFont)
                             .addToList(bindingContext);
        passwordField.addListener(SWT.Hide, event -> {
            // Hide password label
            passwordVisible.setValue(false);
            passwordLabel.setVisible(false);
        });
        passwordField.addListener(SWT.Show, event -> {
            // Show password label
            passwordVisible.setValue(true);
            passwordLabel.setVisible(true);
        });
    }

    /**
     * Y pos of the row below a row placed at y: one field height and the input spacing further down.
     */
    private static int nextRowY(int y) {
        return y + Theme.textboxHeight + Theme.inputCtrlSpacing;
    }

    private void onTraverse(TraverseEvent event) {
        if (event.detail == SWT.TRAVERSE_RETURN) {
            onSignIn();
        }
    }

    /**
     * Creates the next/continue button below the login fields.
     */
    protected void createNextButton() {
        // With the password field hidden, as under SSO, the button moves up to the row after the
        // user field.
        IntegerSupplier nextY = () -> {
            if (passwordVisible.booleanValue()) {
                return nextRowY(passwordField.getBounds().y);
            }

            return nextRowY(userField.getBounds().y);
        };
        // "Next" when the server uses SSO, otherwise "Continue".
        nextLabelSupplier = () -> authState.hasSso() ? UiText.ENTER_EMAIL_NEXT.getText() : UiText.ENTER_EMAIL_CONTINUE.getText();
        nextButton = SwtUtils.createDefaultButton(container);
        BoundsBinding nextBinding = new BindingBuilder(nextButton).setYAndHeight(nextY, itemHeight)
                                                                                              .setWidth(linkWidthHint)
                                                                                              .setX(() -> rightEdge.getDimension().intValue() - linkWidthHint.get().intValue())
                                                                                              .attachTo(bindingContext);

        nextButton.setMarginWidth(LoginScreen.signInMarginWidth);
        nextButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        nextButton.setThemeActive(true);
        nextButton.addSelectionListener(new OptionSelectListener(this));

        // SWT calls listeners for an event in the order they were added. The Hide and Show
        // listeners from createPasswordField were added earlier, so they update passwordVisible
        // before this refreshUI evaluates nextY. Registering these earlier would place the button
        // using the old visibility.
        passwordField.addListener(SWT.Hide, event -> {
            // Update button y position
            nextBinding.refreshUI();
        });

        passwordField.addListener(SWT.Show, event -> {
            // Update button y position
            nextBinding.refreshUI();
        });

        new WrapperBinder().setTarget(nextButton).withDataSource(nextLabelSupplier).addToList(bindingContext);
    }

    /**
     * Adds the listeners for the hyperlinks.
     * @param controls The controls to add the link mouse handler to
     */
    public void addServerMouseListeners(Control... controls) {
        LoginScreen screen = this;
        for (Control control : controls) {
            control.addMouseListener(new OpenItemListener(this, screen));
        }
    }

    /**
     * Adds the listeners for the hyperlinks.
     * @param controls The controls to add the link mouse handler to
     */
    public void addLinkMouseListeners(Control... controls) {
        for (Control control : controls) {
            control.addMouseListener(new ToggleVisibilityListener(this));
        }
    }

    /**
     * Selects a server based on the current session.
     * @param force whether url refresh is necessary
     */
    protected void selectCurrentServer(boolean force) {
        if (AppContext.getCurrentSession() != null) {
            selectServer(AppContext.getCurrentSession().getServerId(), force);
        }
    }

    /**
     * Selects the server with the given url, or opens the Add Server dialog for an unknown url.
     * @param url The url of the selected server or button
     * @param keepCurrent Indicates if the current server should be kept selected.
     */
    public void selectServer(String url, boolean keepCurrent) {
        // A set flag skips exactly one call and is cleared on the way out.
        if (suppressSelection) {
            suppressSelection = false; // Reset flag
            return;
        }
        // Work is done when there is no session, when the caller forces it, or when the selector
        // shows a different server than the session. Reselecting the current server only moves
        // focus.
        if ((AppContext.getCurrentSession() == null) || keepCurrent
            || !getServerSelector().getValue().equalsIgnoreCase(AppContext.getCurrentSession().getServerId())) {
            if (getServerSelector().getData(url) instanceof OrgProfile) {
                // Change UI and application setting.
                ServerDataUtils.updateServerSetting((OrgProfile) getServerSelector().getData(getServerSelector().getValue()));
                refreshServers();
                refreshFields();
            } else if (StringUtils.isEmpty(url)) {
                refreshServers();
                refreshFields();
            } else { // Display Add Server dialog
                processAction(LinkAction.ADD_SERVER_URL, true);
            }
        } else {
            SwtUtils.focusEditable(StringUtils.isEmpty(userField.getText()) ? userField : passwordField);
        }
    }

    /**
     * Sets the server to a new configuration.
     * @param server Orgprofile of server to set the context to.
     */
    public void setServer(OrgProfile server) {
        // Update server selection field.
        String url = server.getServerId();
        getServerSelector().setText(server.getShortName());

        // Update the selected server
        if (getServerSelector().getImage() != null) {
            getServerSelector().getImage().dispose();
        }
        getServerSelector().setImage(SwtUiUtils.loadLogo(server));

        // Setting the value to url here makes selectServer's lookup by url and its update by
        // getValue() refer to the same profile.
        getServerSelector().setValue(url);

        // Update the dropdown menu.
        selectServer(url, true);
    }

    /**
     * Reloads the server list and selects the server matching the current url.
     * @return 0 if a server is selected, -1 if no server is available.
     */
    private int refreshServers() {
        servers = ServerDataUtils.getAllOrgProfiles();

        OrgProfile current = null;

        // Only one server is left: replace the dropdown button with the single server label.
        if (serverDropdown != null && !serverDropdown.isDisposed() && servers.size() == 1) {
            serverDropdown.dispose();
            Listener[] mouseListeners = serverSelector.getListeners(SWT.MouseUp);
            for (Listener ml : mouseListeners) {
                serverSelector.removeListener(SWT.MouseUp, ml);
            }
            createSingleServerLabel();
        }

        serverMenu.setItems(servers);

        String dmsUrl = AppContext.getDmsUrlValue();

        // Every profile is registered on the selector under its server id, which lets selectServer
        // recognise known urls. Each profile matching the DMS url sets the session, SSL checking
        // and server check. If several match, the last one becomes current.
        for (int k = 0, n = servers.size(); k < n; k++) {
            OrgProfile server = servers.get(k);
            getServerSelector().setData(server.getServerId(), server);
            // Deal with trailing slashes when configuring the server
            String trimmedServerUrl = LoginManager.trimTrailingSlash(server.getUrl());
            String trimmedUrl = LoginManager.trimTrailingSlash(dmsUrl);
            if (LoginScreen.urlsEqual(server.getUrl(), dmsUrl) || LoginScreen.urlsEqual(trimmedServerUrl, trimmedUrl)) {
                needsUserRefresh = true;
                AppContext.setCurrentSession(server);
                SslUtils.setCertificateChecking(server.isSslChk());
                ServerMaintenanceDialog.startServerCheck();
                current = server;
            }
        }

        if (serverSelector.getImage() != null) {
            serverSelector.getImage().dispose();
        }
        if (current == null) {
            if (!servers.isEmpty()) {
                // We have a URL that is not predefined
                setServer(servers.get(0));
            } else { // No default organization defined. Using default text.
                serverSelector.setImage(null);
                serverSelector.setForeground(Theme.textFieldHintColor.getColor());
                serverLabelSupplier = UiText.LOGIN_SELECT_SERVER;
                return -1;
            }
        } else { // Predefined server, using organization info for text.
            serverSelector.setForeground(Theme.textFieldTextColor.getColor());
            serverLabelSupplier = current::getShortName;
            serverSelector.setValue(current.getServerId());
            serverSelector.setText(serverLabelSupplier.get());
            serverSelector.setImage(SwtUiUtils.loadLogo(current));
            // Links are rebuilt only when the sign-in link key changes.
            UiText key = getSignInNewOrgKey(servers);
            if (!key.equals(loginKey)) {
                loginKey = key;
                rebuildLinks();
            }
        }
        return 0;
    }

    /**
     * Updates UI based on a server change.
     * @param server The {@code OrgProfile} of the server.
     */
    private void onServerChanged(OrgProfile server) {
        // Errors while applying SSO state or rebuilding links are logged only, and the server
        // refresh below still runs. A null server returns early and skips that refresh.
        try {
            authState.setServer(server);

            // Show or hide the password field and text depending on SSO state.
            passwordField.setVisible(!authState.hasSso());
            nextButton.setLabelText(nextLabelSupplier.get());

            // No server selected: links are removed and the user name is emptied.
            if (server == null) {
                // Remove remaining tabs and links.
                linksCanvas.dispose();
                extraControls.clear();

                // Reset user name.
                userField.setText("");
                return;
            }
            // Create tab list and links table.
            rebuildLinksAndTabOrder();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Skipped when no profiles exist, which leaves the "select server" hint in place.
        if (!ServerDataUtils.getAllOrgProfiles().isEmpty()) {
            refreshServers();
            rebuildLinks();
        }
    }

    /**
     * Rebuilds the links below the login fields and the tab order of the screen.
     */
    private void rebuildLinksAndTabOrder() {
        // Old links and their canvas are disposed before new ones are built, so repeated rebuilds
        // do not stack controls.
        for (Hyperlink link : getHyperlinks().values()) {
            link.dispose();
        }
        linksCanvas.dispose();
        extraControls.clear();
        hidePopup();

        // Create container for the links.
        linksCanvas = new Canvas(container, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        RowLayout layout = new RowLayout(SWT.VERTICAL);
        layout.center = true;
        layout.marginTop = linksTableMarginTop;
        layout.marginLeft = labelX.get().intValue();
        linksCanvas.setLayout(layout);
        linksCanvas.setBounds(LoginScreen.linksTableX, LoginScreen.linksTableY, linksTableWidth.getDimension().intValue(), linksTableHeight);

        // Build links table.
        int index = 0;
        // The forgot-password link is offered only without SSO. index counts the rows created so
        // far.
        if (!authState.hasSso()) {
            // Forgot password link.
            extraControls.add(createLinkRow(UiText.ENTER_PASSWORD_FORGOT, LinkAction.FORGOT_PASSWORD, linksCanvas, index++));
        }


        redraw();

        linksCanvas.pack();

        // Update parent container layout
        canvas.layout();

        // Set tab order
        Control[] controls = Arrays.asList(new Control[]{serverSection, userField, passwordField, nextButton, linksCanvas})
                                   .stream().filter(c -> c.isVisible()).toArray(s -> new Control[s]);
        container.setTabList(controls);
    }

    /**
     * Executes a login attempt.
     */
    void onSignIn() {
        // Without a configured DMS url, sign-in falls back to adding a server.
        if (StringUtils.isEmpty(AppContext.getDmsUrl())) {
            processAction(LinkAction.ADD_SERVER_URL, true);
        } else if (authState.hasSso() && !LoginManager.isOfflineSupported()) {
            String username = userField.getText().trim();
            if (StringUtils.isEmpty(username)) {
                DialogFactory.showErrorDialog(MessageKey.LOGIN_SSO_TITLE_INVALID_SIGNIN, MessageKey.LOGIN_SSO_USERNAME_MANDATORY);
            } else {
                try {
                    startSsoLogin(username);
                } catch (UnsupportedEncodingException e) {
                    LOGGER.error("Exception during SSO next step", e);
                    DialogFactory.showErrorDialog(MessageKey.UNEXPECTED_ERROR_TITLE, MessageKey.UNEXPECTED_ERROR_MESSAGE);
                }
            }
        } else {
            boolean standard = LoginManager.isStandardPortal(AppContext.getDmsUrl());
            if (LoginManager.validateCredentials(userField.getTextField(), passwordField.getTextField(), standard)) {
                setReturnUrl(getServerSelector().getValue());
                // Perform login
                boolean newLogin = loginManager.loginWithAccess(userField.getText().trim(), passwordField.getText(), new SessionOptions());

                // Documents are purged only when the login is new.
                if (newLogin) {
                    purgeDocuments();
                }
            }
        }
    }

    /**
     * Starts the user's SSO login attempt, based on the user's type.
     * @param username the login id entered by the user
     */
    void startSsoLogin(String username) throws UnsupportedEncodingException {
        String dmsUrl = AppContext.getDmsUrl();
        String serverId = authState.getServer().getServerId();
        AccountInfo accountInfo = null;
        try {
            // Blocks behind a progress indicator. A failed or interrupted request leaves
            // accountInfo null, which leads to the local lookup below.
            Future future = DmsConnector.requestAccountInfo(dmsUrl, username);
            accountInfo = (AccountInfo) BuilderFactory.withProgress(MessageKey.GEN_PLS_WAIT.getText()).waitFor(future);
        } catch (ExecutionException | InterruptedException ex) {
            LOGGER.error("There was a problem in determining the user's auth type.", ex);
        }

        if (accountInfo != null) {
            // "SS" users sign in through the browser. Any other auth type opens the SSO login
            // screen.
            if ("SS".equals(accountInfo.getAuth())) {
                LOGGER.info("User is SSO, launching browser.");
                openSsoBrowser(username, YesNoUtils.isYes(accountInfo.getInAppBrowser()));
            } else {
                LOGGER.info("User is not SS, opening SSO login screen.");
                SwtUtils.openScreenWith(Screen.SSO_LOGIN_SCREEN, false, LoginParams.ofSso(authState.getServer(), username));
            }
        } else {
            // Try to find user in local memory
            DmsUserTable user = Database.query(
                conn -> ServerDataUtils.findUserByLoginId(conn, username, serverId),
                err -> LOGGER.error("There was a problem in retrieving the user record", err)
            );

            // A locally known "SS" user with an offline access record may log in offline. Without
            // the record only an error is shown.
            if (user != null && "SS".equals(user.getAuthType())) {
                DmsUserOfflineAccessTable offlineAccess = new DmsUserOfflineAccessTable();
                offlineAccess.setServerId(serverId);
                offlineAccess.setUserId(user.getUserId());

                // A holder is used because the lambda cannot assign a local. It stays false on a
                // database error, which counts as no offline access.
                MutableBoolean mb = new MutableBoolean(false);
                Database.execute((SqlAction) 
                    conn -> mb.setValue(offlineAccess.exists(conn)),
                    err -> LOGGER.error("There was a problem in retrieving the user offline access record", err)
                );

                if (mb.booleanValue()) {
                    // A return code of 0 is taken as choosing the offline login option. Any other
                    // code does nothing.
                    if (0 == showOfflineDialog()) {
                        LOGGER.info("User is SSO but portal is inaccessible, opening SSO login screen for offline login");
                        SwtUtils.openScreenWith(Screen.SSO_LOGIN_SCREEN, false, LoginParams.of(authState.getServer(), user.getUserId(), username));
                    }
                } else {
                    DialogFactory.showErrorDialog(MessageKey.LOGIN_SSO_TITLE_CONNECTIVITY_ERROR, MessageKey.LOGIN_SSO_CONNECTIVITY_ERROR);
                }
            } else {
                LOGGER.info("Unable to determine user auth type.");
                // An unknown user or a non-"SS" user is still offered offline login, keyed by the
                // entered email.
                if (0 == showOfflineDialog()) {
                    LOGGER.info("User does not exists or non-SSO but portal is inaccessible, opening SSO login screen for offline login.");
                    SwtUtils.openScreenWith(Screen.SSO_LOGIN_SCREEN, false, LoginParams.ofEmail(authState.getServer(), username));
                }
            }
        }
    }

    private int showOfflineDialog() {
        MessageDialog offlineDialog = DialogFactory.askYesNoWithLabels(SwtUtils.getMainShell(),
                MessageKey.LOGIN_SSO_TITLE_CONNECTIVITY_ERROR,
                MessageKey.LOGIN_SSO_CONNECTIVITY_ERROR,
                UiText.SSO_BTN_LOGIN_OFFLINE,
                UiText.BUTTON_CANCEL, false);
        offlineDialog.open();
        return offlineDialog.getReturnCode();
    }

    /**
     * Opens the login flow in a browser window.
     */
    private void openSsoBrowser(String email, boolean inAppBrowser) {
        SsoTable ssoConfig = authState.getSsoConfig();
        // Gives "language_country", for example "en_US". An empty country gives "en_".
        String locale = AppContext.getLocale().getLanguage() + "_" + AppContext.getLocale().getCountry();

        Map<String, String> params = new HashMap<>();
        params.put("LOGIN", "APP");
        params.put("LOGIN_ID", email);
        params.put("request_locale", locale);
        params.put("APUID", WipeRequestChecker.getDeviceId());
        params.put("SSO_ID", ssoConfig.getSsoId());
        params.put("APP_VERSION", AppContext.getAppVersion().toString());
        params.put("DEVICE", AppContext.getPlatformName());
        params.put("OS_INFO", LoginManager.generateNamePair().getLeft());
        params.put("PLATFORM", Platform.getPlatformCode());

        // Only the first hashed id is sent. The parameter is omitted when there are none.
        List<String> ids = deviceIds.getHashedDeviceIds(ssoConfig.getServerId());
        if (ids != null && !ids.isEmpty()) {
            params.put("DEVICE_ID", ids.get(0));
        }

        String url = DmsConnector.appendQueryParams(ssoConfig.getUrl(), params);

        if (inAppBrowser) {
            // Session cookies are cleared first so a previous browser session does not carry into
            // this SSO login.
            Browser.clearSessions();
            BrowserLauncher.openSsoBrowser(url);
        } else {
            // Shells are minimized on Windows before the external browser is launched.
            if (Platform.isWindows()) {
                SwtUtils.minimizeAllShells();
            }
            Program.launch(url);
        }
    }

    /**
     * Refreshes all components on the screen in preparation for display.
     */
    @Override
    public void layout() {
        // The background profile update starts first, and its callback later re-applies the server
        // via onServerChanged on the UI thread.
        super.layout();
        OrgProfileUpdater.getInstance().startUpdate(createUpdateTask());
        refreshServers();
        if (SessionState.isActive()) {
            selectCurrentServer(true);
        }

        // The user field is cleared before reselecting, so only prefill or the session key below
        // can fill it.
        userField.setText("");
        selectServer(getReturnUrl(), true);

        refreshFields();
        // A non-blank session key overrides any prefilled user name.
        if (!StringUtils.isBlank(AppContext.getSessionKey())) {
            userField.setText(AppContext.getSessionKey());
        }
    }

    private Runnable createUpdateTask() {
        return () -> {
            SwtUtils.runOnUi((Runnable) () -> {
                // Callback invoked after update
                try {
                    onServerChanged(AppContext.getCurrentSession());
                } catch (Exception e){
                    LOGGER.error("Unable to update UI after callback." + e);
                }
            }, true);
        };
    }

    /**
     * Refreshes all the components on the screen.
     */
    private void refreshFields() {
        // Applied first so the SSO state and field visibility are set before labels and focus.
        onServerChanged(AppContext.getCurrentSession());
        userNameLabel.setText(userLabelSupplier.get());
        if (serverSelector != null && serverLabelSupplier != null) {
            serverSelector.setText(serverLabelSupplier.get());
        }
        prefillUsername();
        // With an active session, its user name fills the field and is stored as the session key.
        // The password is emptied in both branches.
        if (SessionState.isActive()) {
            // There is an active session
            if (SessionState.getUserName() != null) {
                userField.setText(SessionState.getUserName());
                AppContext.setSessionKey(SessionState.getUserName());
            }
            passwordField.setText("");
        } else {
            // No active session
            passwordField.setText("");
        }
        // Focus on username if empty, otherwise focus on password
        SwtUtils.focusEditable(StringUtils.isEmpty(userField.getText()) ? userField : passwordField);
    }

    /** Prefill the user name text box. */
    private void prefillUsername() {
        try {
            String userName = ""; // Default to empty if unable to determine user name
            // Prefill runs once per needsUserRefresh, and never while a URI action is pending. The
            // flag is cleared before the lookup, so a failure is not retried.
            if (!UriHandler.hasPendingAction() && needsUserRefresh) {
                needsUserRefresh = false;
                if (AppContext.getCurrentSession() != null) {
                    // Prefill the user name of the current org
                    List<DmsUserTable> users = ServerDataUtils.findServersLike(AppContext.getCurrentSession().getServerId());
                    // Uses the first user with a non-blank name. If none has one, the field is set
                    // to empty.
                    for (DmsUserTable u : users) {
                        if (!StringUtils.isBlank(u.getLoginId())) {
                            userName = u.getLoginId();
                            break;
                        }
                    }
                    userField.setText(userName);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Indicates the server has been changed/updated.
     *
     * @param redraw Indicates if the items should be reloaded or not
     */
    @Override
    public void onStateChanged(boolean redraw) {
        refreshServers();
        refreshFields();
        if (redraw) {
            serverMenu.reloadItems();
        }
    }

    /**
     * Checks if the link action is handled.
     * @param target The target action
     * @return true if the link is handled, otherwise false
     */
    @Override
    protected boolean isLinkHandled(LinkAction target) {
        // Passes userAction false because the action did not come from a click.
        return processAction(target, false);
    }

    /**
     * Processes the action from a link clicked.
     * @param target The target action
     * @param userAction The user action which originates from a user's click (only used for adding server url)
     * @return true if the link is processed, otherwise false
     */
    protected boolean processAction(LinkAction target, boolean userAction) {
        if (target == LinkAction.ADD_SERVER_URL) {
            ServerMaintenanceDialog.openAddServer(this, null, userAction, servers);
            SwtUtils.focusEditable(userField);
            return true;
        } else if (target == LinkAction.CONFIG_PROXY_PUBLIC) {
            return true;
        }

        return false;
    }

    /**
     * Gets the server url to reselect on layout.
     * @return The server url
     */
    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * Sets the server url to reselect on layout.
     * @param url the url to set
     */
    public void setReturnUrl(String url) {
        returnUrl = url;
    }

    /** Compare the two given URLs while ignoring trailing slash. */
    public static boolean urlsEqual(String url1, String url2) {
        // Null on either side is unequal, even when both are null. Only one trailing slash is
        // removed, so "a//" and "a" differ.
        if (url1 == null || url2 == null) {
            return false;
        }
        String u1 = url1;
        String u2 = url2;

        if (url1.endsWith("/")) {
            u1 = url1.substring(0, url1.length() - 1);
        }
        if (url2.endsWith("/")) {
            u2 = url2.substring(0, url2.length() - 1);
        }
        return StringUtils.equals(u1, u2);
    }

    /**
     * Gets the preferred width of this {@code Control}.
     * @return the preferred width of this {@code Control}.
     */
    @Override
    public int getPreferredWidth() {
        return 700;
    }

    /**
     * Gets the preferred height of this {@code Control}.
     * @return the preferred height of this {@code Control}.
     */
    @Override
    public int getPreferredHeight() {
        return 500;
    }

    /**
     * Gets the user name input field.
     * @return the user name input field.
     */
    public BaseTextComposite getUserField() {
        return userField;
    }

    /**
     * Gets the password field.
     * @return the password field.
     */
    public BaseTextComposite getPasswordField() {
        return passwordField;
    }

    /**
     * Gets the currently selected server.
     * @return the currently selected server.
     */
    public TextLabel getServerSelector() {
        return serverSelector;
    }

    /**
     * Sets the currently selected server.
     * @param serverSelector the currently selected server.
     */
    public void setServerSelector(TextLabel serverSelector) {
        this.serverSelector = serverSelector;
    }

    /**
     * Gets the title of the login screen.
     * @return the title of the login screen.
     */
    @Override
    protected String getDescription() {
        return Screen.LOGIN_SCREEN.getTitle();
    }

    /**
     * Reloads all components on the current screen based on new changes to the
     * various managers.
     */
    @Override
    public void refresh() {
        super.refresh();
        refreshServers();
        checkLanguageChange();
        if (!canvas.isDisposed()) {
            canvas.layout();
        }
    }

    /**
     * Checks if the user selected a new language and updates
     * the text of all labels and buttons.
     */
    private void checkLanguageChange() {
        LanguageInfo lang = LocaleManager.getCurrent();

        // Unchanged language: nothing is rebuilt.
        if (lang.equals(currentLanguage)) {
            LOGGER.info("Login Screen will not refresh since the preferred "
                + "language " + lang.getLocaleCode() + " is still the same");
            return;
        }

        LOGGER.info("Refreshing Login Screen because language has changed from "
            + currentLanguage.getLocaleCode() + " to " + lang.getLocaleCode());

        packControls();
        rebuildLinks();

        // Updated last, so a failure while rebuilding leaves the old value and the next refresh
        // tries again.
        currentLanguage = lang;
    }

    private void packControls() {
        for (Control control : extraControls) {
            if (!control.isDisposed()) {
                control.pack();
            }
        }
    }

    /**
     * Submits the password to the authentication manager using a loading progress bar.
     * @param configKey the authentication manager request key
     */
    public void submitPassword(LoginTask configKey) {
        // The field shows a fixed non-empty text while the task runs and is emptied afterwards. It
        // is not emptied if run throws.
        passwordField.setText("password");
        BuilderFactory.withProgress(MessageKey.PROGRESSBAR_ENTER_PASSWORD.getText())
            .run(configKey);
        passwordField.setText("");
    }

    @Override
    UiText getLinkKey() {
        return loginKey;
    }

    @Override
    void focusNext(int index) {
        // Index 0 focuses the next button, and index k focuses extraControls[k - 1]. k must be
        // between 1 and the list size.
        if (index == 0) {
            nextButton.setFocus();
        } else {
            extraControls.get(index - 1).setFocus();
        }
    }

    @Override
    void focusPrevious(int index) {
        // Indexes at or past the last link wrap to the server container, as does any index when
        // extraControls is empty. Otherwise focus goes to extraControls[index + 1].
        if (extraControls.size() - 1 <= index) {
            serverContainer.setFocus();
        } else {
            extraControls.get(index + 1).setFocus();
        }
    }
}
