package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.autocomplete.BaseTextComposite;
import com.tortaro.autocomplete.PasswordField;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.binder.HyperlinkBinder;
import com.tortaro.ui.theme.binder.WrapperBinder;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.PlainHyperlink;

import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Login screen that asks for the password of a user whose organisation and user name are already
 * known. The "forgot password" link exists only for non-SSO logins.
 */
public class SsoLoginComposite extends AbstractLoginScreen implements LoginScreenMarker {
    private static final Logger LOGGER = LoggerFactory.getLogger(SsoLoginComposite.class);

    private static final ImageResource hintIcon = new ImageResource("login_user_hint_icon.png");

    private static final int PASSWORD_TAB = 0;
    private static final int FORGOT_TAB = 1;

    private final LoginState state;

    private BaseTextComposite passwordField;
    private StyledButton continueLink;
    private Canvas container;
    private Canvas buttonRow;
    private Canvas forgotPasswordLink;
    private Canvas signInDiffLink;
    private final UiText screenId;

    public SsoLoginComposite(Composite parent, Integer style, LoginParams params) {
        super(parent, SWT.NONE | style);
        this.state = new LoginState(params);

        // Link key for this screen, worked out once from the org profiles loaded when the screen
        // is built.
        this.screenId = getSignInNewOrgKey(ServerDataUtils.getAllOrgProfiles());

        createControls();
        // Must run after createControls(), which is what assigns passwordField.
        SwtUtils.focusEditable(passwordField);
    }

    private void createControls() {
        this.container = new Canvas(this.canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        this.container.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        // One column with no margins or spacing, so every row spans the full container width.
        GridLayout layout = SwtUiUtils.createGridLayout(1, 0, 0, 0, 0, 0, 0);
        layout.horizontalSpacing = 0;
        layout.marginWidth = 0;
        this.container.setLayout(layout);

        CLabel logo = new CLabel(this.container, SWT.NONE);
        logo.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        logo.setAlignment(SWT.CENTER);
        new CLabelBinder()
                .withFont(SwtUiUtils::getSubtitleFont)
                .withForeground(Theme.labelColor)
                .withDataSource(MessageKey.LOGIN_SSO_WELCOME.withArgs(state.params.account.getShortName()))
                .setTarget(logo)
                .addToList(refreshables);

        CLabel hintItem = new CLabel(this.container, SWT.NONE);
        hintItem.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
        hintItem.setAlignment(SWT.CENTER);
        new CLabelBinder()
                .setImage(hintIcon)
                .withFont(SwtUiUtils::getDefaultFont)
                .withForeground(Theme.labelColor)
                .withDataSource(() -> this.state.params.userName)
                .setTarget(hintItem)
                .addToList(refreshables);

        Canvas row = new Canvas(this.container, SWT.NONE);
        GridData gData = SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false);
        // The indent goes through DisplayScale, so the gap below the user hint grows with the
        // display scale.
        gData.verticalIndent = DisplayScale.scale(60);
        row.setLayoutData(gData);
        // Two columns: password label and input on the first line, and the continue button below
        // them spanning both.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 5;
        row.setLayout(gridLayout);

        findFirstEnabledLink(row);

        createContinueLink(row);

        this.buttonRow = createButtonRow(this.container);
        // forgotPasswordLink stays null for SSO logins, and focusNext() relies on that null check.
        if (!this.state.params.isSso) {
            this.forgotPasswordLink = createLinkRow(UiText.ENTER_PASSWORD_FORGOT, LinkAction.FORGOT_PASSWORD, buttonRow, PASSWORD_TAB);
        }
        this.signInDiffLink = createLinkRow(UiText.ENTER_PASSWORD_SIGN_IN_DIFF_ACNNT, LinkAction.SIGN_IN_DIFF_ACCNT, buttonRow, FORGOT_TAB);

        // Tab order is the password row first, then the link rows.
        this.container.setTabList(new Control[] { row, buttonRow });
        buildLinksTable();
        refresh();
        this.requestLayout();
    }

    protected void findFirstEnabledLink(Composite parent) {
        PlainHyperlink passwordLabel = new PlainHyperlink(parent);
        new HyperlinkBinder()
                .setTarget(passwordLabel)
                .withForeground(Theme.labelColor)
                .withDataSource(UiText.LABEL_LOGIN_PW)
                .withFont(SwtUiUtils::getDefaultFont)
                .addToList(this.refreshables);
        addRelayoutListener(passwordLabel);

        GridData gData = new GridData(SWT.DEFAULT, Theme.textboxHeight);
        gData.verticalAlignment = GridData.CENTER;
        gData.grabExcessHorizontalSpace = true;

        passwordLabel.setLayoutData(gData);

        PasswordField passwordInput = new PasswordField(parent);
        passwordInput.setHint(UiText.LOGIN_ENTER_PASSWORD);
        // At most 100 characters can be typed.
        passwordInput.setTextLimit(100);
        passwordInput.addTraverseListener(this.traverseListener);
        // Return submits the form, just as clicking the continue button does; the shared
        // traverseListener is added first.
        passwordInput.addTraverseListener(event -> {
            if (event.detail == SWT.TRAVERSE_RETURN) {
                submitLogin();
            }
        });
        passwordInput.setLayoutData(SwtUiUtils.createGridData(linkWidthHint.get().intValue(), Theme.textboxHeight, false, false));
        Text field = passwordInput.getTextField();
        field.addMouseListener(this.hoverListener);
        field.addFocusListener(this.createFocusListener());
        field.addKeyListener(new SelectAllKeyListener(field));

        this.passwordField = passwordInput;
    }

    protected void createContinueLink(Composite parent) {
        this.continueLink = SwtUtils.createDefaultButton(parent);
        // The cursor comes from CursorFactory by numeric id.
        this.continueLink.setCursor(CursorFactory.getCursor(21));
        this.continueLink.setThemeActive(true);
        this.continueLink.addClickListener(new LoginClickListener(this));
        // Same width as the password input, and right-aligned under both columns.
        GridData gridData = new GridData(linkWidthHint.get().intValue(), Theme.buttonHeight);
        gridData.horizontalSpan = 2;
        gridData.horizontalAlignment = SWT.END;
        this.continueLink.setLayoutData(gridData);
        new WrapperBinder()
                .setTarget(this.continueLink)
                .withDataSource(UiText.ENTER_EMAIL_CONTINUE)
                .addToList(this.refreshables);
    }

    private Canvas createButtonRow(Composite parent) {
        Canvas buttonRow = new Canvas(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
        rowLayout.center = true;
        rowLayout.marginTop = linksTableMarginTop;
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        buttonRow.setLayout(rowLayout);
        buttonRow.setSize(linksTableWidth.getDimension().intValue(), linksTableHeight);

        return buttonRow;
    }

    /**
     * Links are packed before they are rebuilt, so each one is sized to its current text after a
     * theme or language refresh.
     */
    @Override
    public void refresh() {
        super.refresh();
        packHyperlinks();
        rebuildLinks();
        this.requestLayout();
    }

    /**
     * Does nothing when there is no hyperlink map. Disposed links are skipped because packing a
     * disposed widget throws.
     */
    private void packHyperlinks() {
        HashMap hyperlinks = getHyperlinks();
        if (hyperlinks == null) {
            return;
        }
        for (Hyperlink link : (Collection<Hyperlink>) hyperlinks.values()) {
            if (!link.isDisposed()) {
                link.pack();
            }
        }
    }

    @Override
    protected String getDescription() {
        return Screen.SSO_LOGIN_SCREEN.getTitle();
    }

    @Override
    public void onStateChanged(boolean newState) {
    }

    @Override
    UiText getLinkKey() {
        return this.screenId;
    }

    /**
     * FORGOT_TAB moves focus to the forgot link, or to the continue button when there is none, as
     * for SSO. Unknown tab values are ignored.
     */
    @Override
    void focusNext(int tab) {
        switch (tab) {
        case PASSWORD_TAB:
            this.continueLink.setFocus();
            break;
        case FORGOT_TAB:
            if (this.forgotPasswordLink != null) {
                this.forgotPasswordLink.setFocus();
            } else {
                this.continueLink.setFocus();
            }
            break;
        default:
            break;
        }
    }

    @Override
    void focusPrevious(int tab) {
        switch (tab) {
        case PASSWORD_TAB:
            this.signInDiffLink.setFocus();
            break;
        case FORGOT_TAB:
            getLinksComposite().setFocus();
            break;
        default:
            break;
        }
    }

    /**
     * Only SIGN_IN_DIFF_ACCNT is handled here, by opening the main login screen. Every other
     * action returns false.
     */
    @Override
    protected boolean isLinkHandled(LinkAction action) {
        if (action == LinkAction.SIGN_IN_DIFF_ACCNT) {
            SwtUtils.openScreen(Screen.LOGIN_SCREEN);
            return true;
        }
        return false;

    }

    /**
     * Re-lays out target on every refresh. The refreshable is removed again when target is
     * disposed, so the list never holds a dead control.
     */
    private void addRelayoutListener(Control target) {
        Refreshable relayout = () -> {
            if (!target.isDisposed()) {
                target.requestLayout();
            }
        };
        refreshables.add(relayout);
        target.addDisposeListener(event -> {
            refreshables.remove(relayout);
        });
    }

    /**
     * An empty password shows a warning and stops with no login attempt. The password is still
     * stored in state first.
     */
    final void submitLogin() {
        state.setPassword(this.passwordField.getText());
        if (StringUtils.isEmpty(state.getPassword())) {
            DialogFactory.showWarning(MessageKey.LOGIN_PASSWORD_MANDATORY_ERROR);
            return;
        }
        boolean loginResult;
        // When isSso is true, rememberMe is always false, because only the token constructor sets
        // isSso and it fixes rememberMe to false.
        boolean enableSession = this.state.params.rememberMe;

        // Both branches use the same pinned session options. They differ only in how the
        // LoginManager is obtained.
        if (state.params.isSso) {
            LOGGER.info("Logging in offline as SSO user");
            loginResult = LoginManager.createLoginManager().loginWithAccess(state.params.userName, state.getPassword(),
                    new SessionOptionsBuilder().setEnabled(enableSession).setPinned(true).build());
        } else {
            LOGGER.info("Logging in as non-SSO user");
            loginResult = new LoginManager().loginWithAccess(state.params.userName, state.getPassword(),
                    new SessionOptionsBuilder().setEnabled(enableSession).setPinned(true).build());

        }
        LOGGER.info("Login result: " + loginResult);
        // Documents are purged only after a successful login. A failed login changes nothing more
        // here.
        if (loginResult) {
            this.purgeDocuments();
        }
    }
}
