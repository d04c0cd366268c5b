package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.ui.button.CodeEntry;
import com.tortaro.anywherepad.ui.participants.VerificationCodeController;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Second-factor screen where the user types a 6-digit SMS code. Verification starts each time the
 * last digit cell changes to non-empty text.
 */
public class SmsVerificationComposite extends SetupScreenBase implements LoginScreenMarker {
    static final Logger LOG = LoggerFactory.getLogger(SmsVerificationComposite.class);

    private static final ColorResource ERROR_BG_COLOR = new ColorResource("general.error.bg_color");
    private static final ColorResource ERROR_FG_COLOR = new ColorResource("general.error.fg_color");
    private static final ImageResource WARNING_ICON2 = new ImageResource("warning_icon_light_yellow.png");

    private static final String UNDERLINE_PATTERN = ".*(<u>).*(</u>).*";
    private static final String UNDERLINE_OPEN = "<u>";
    private static final String UNDERLINE_CLOSE = "</u>";

    private static final String INIT_TEXT_KEY = "INIT_TEXT_DATA";
    private static final String WARNING_IMAGE_KEY = "WARNING_IMAGE_DATA";
    private static final int CODE_LENGTH = 6;

    CodeEntry codeInput;
    private Composite warningContainer;
    private Hyperlink verificationNumberLink;
    String userId;
    String sessionToken;
    private String maskedNumber;
    private String initialCode;
    private Listener resendListener;
    private final SmsVerificationPopup dialogController;
    final VerificationCodeController verifyHandler;

    public SmsVerificationComposite(Composite parent, Integer style, String userId, String sessionToken, String maskedNumber,
            String initialCode, String seconds) {
        super(parent, 0);
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.maskedNumber = maskedNumber;
        this.initialCode = initialCode;
        this.verifyHandler = new VerificationCodeController(this);
        // Throws NumberFormatException when seconds is not an integer. The popup is disposed
        // together with this composite.
        this.dialogController = new SmsVerificationPopup(getShell(), verifyHandler, Integer.parseInt(seconds));
        addDisposeListener(event -> {
            dialogController.dispose();
        });
        createContent();
        this.refresh();
    }

    @Override
    protected void createContent() {
        ((GridData) this.contentComposite.getLayoutData()).widthHint = LayoutDimension.VERIFY_SCREEN_TITLE_WIDTH.getDimension()
                + this.BACK_BUTTON_WIDTH * 2;
        ((GridData) this.canvas.getLayoutData()).widthHint = LayoutDimension.VERIFY_SCREEN_TITLE_WIDTH.getDimension();

        createBackButtonWithAction(UiText.VERIFY_IDENTITY, Screen.LOGIN_SCREEN);

        // The resend link under the code opens the popup. Only the expired-code banner resends
        // directly.
        Listener helpListener = event -> {
            this.dialogController.show();
        };
        this.resendListener = event -> {
            this.verifyHandler.resendVerificationCode();
        };
        this.warningContainer = createWarningBanner(this.canvas);
        // The banner is built once and kept hidden. showWarning() refills and shows it.
        hideWarning();
        createEmptyText(this.canvas);
        createVerificationNumberLink(this.canvas);
        createEmptyText(this.canvas);

        this.codeInput = new CodeEntry(this.canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND, CODE_LENGTH, this.initialCode);
        // Only the last cell triggers verification; VerificationCodeModifyListener then reads all
        // cells.
        this.codeInput.getLastCell().addModifyListener(new VerificationCodeModifyListener(this));
        createEmptyText(this.canvas);
        createEmptyText(this.canvas);

        createTextWithListener(this.canvas, UiText.SMS_2FA_RESEND_LINK, helpListener);
    }

    /**
     * Functions layout and focus verification code field
     */
    @Override
    public void layout() {
        super.layout();
        // Every layout pass of this composite puts focus back on the first code cell.
        SwtUtils.focusWidget(this.codeInput.getFirstCell());
    }

    @Override
    protected String getDescription() {
        return Screen.VERIFY_CODE_SCREEN.getTitle();
    }

    private void createVerificationNumberLink(Composite parent) {
        Composite rowComp = createRowComposite(parent);
        Composite spacedComp = createSpacedRowComposite(rowComp);

        this.verificationNumberLink = createHyperlink(spacedComp, UiText.SMS_2FA_VERIFICATION_NUMBER.format(this.maskedNumber),
                SwtUiUtils.getDefaultFont(), false);
    }

    private Composite createWarningBanner(Composite parent) {
        Composite container = new Composite(parent, SWT.WRAP);
        GridData data = SwtUiUtils.createGridData(0, 0, true, false);
        data.verticalIndent = Messages.getIntValue("sms_2fa.error_vertical_indent");
        container.setLayoutData(data);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.horizontalSpacing = Messages.getIntValue("sms_2fa.error_horizontal_spacing");
        layout.marginWidth = Messages.getIntValue("sms_2fa.error_margin_width");
        layout.marginHeight = Messages.getIntValue("sms_2fa.error_margin_height");
        container.setLayout(layout);

        Composite linkComp = createImageLink(container, WARNING_ICON2);
        linkComp.setData(WARNING_IMAGE_KEY);
        GridData gridData = SwtUiUtils.createGridData(0, 0, false, false);
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.verticalIndent = Messages.getIntValue("sms_2fa.error_icon_vertical_indent");
        linkComp.setLayoutData(gridData);
        container.setBackground(ERROR_BG_COLOR.getColor());

        return container;
    }

    /**
     * Text holding <u>…</u> becomes three links: before, underlined, after. "Code expired.
     * <u>Resend</u> now" gives "Code expired. ", "Resend" and " now". Any other text is wrapped
     * into one link per line.
     */
    private List<Hyperlink> createErrorLinks(Composite parent, StringSupplier textSupply, Listener clickListener) {
        String errorText = textSupply.get();
        Composite rowComp = createRowComposite(parent);
        List<Hyperlink> linkList = new ArrayList<Hyperlink>();
        Composite spacedComp;
        Hyperlink errorLabel;
        List<String> errorList;
        // Banner width left for text. Title width 400, spacing 10, margin 8 and icon 16 give 400 -
        // (20 + 16) - 16 = 348.
        int maxTextWidth = LayoutDimension.VERIFY_SCREEN_TITLE_WIDTH.getDimension()
                - (Messages.getIntValue("sms_2fa.error_horizontal_spacing") * 2
                        + Messages.getIntValue("sms_2fa.error_margin_width") * 2) - WARNING_ICON2.getImage().getImageData().width;
        // Without DOTALL, "." stops at line breaks, so text with a newline takes the wrapping
        // path. Only the first <u> and </u> are used.
        if (errorText.matches(UNDERLINE_PATTERN)) {
            String firstStr = errorText.substring(0, errorText.indexOf(UNDERLINE_OPEN));
            String linkStr = errorText.substring(errorText.indexOf(UNDERLINE_OPEN) + UNDERLINE_OPEN.length(),
                    errorText.indexOf(UNDERLINE_CLOSE));
            String lastStr = errorText.substring(errorText.indexOf(UNDERLINE_CLOSE) + UNDERLINE_CLOSE.length());
            spacedComp = createSpacedRowComposite(rowComp);

            errorLabel = createTextLink(spacedComp, firstStr);
            errorLabel.setData(INIT_TEXT_KEY, firstStr);
            errorLabel.setForeground(ERROR_FG_COLOR.getColor());
            linkList.add(errorLabel);

            Hyperlink underlinedLabel = createTextLink(spacedComp, linkStr);
            underlinedLabel.setUnderlined(true);
            underlinedLabel.setEnabled(true);
            underlinedLabel.setData(INIT_TEXT_KEY, linkStr);
            underlinedLabel.setForeground(ERROR_FG_COLOR.getColor());
            linkList.add(underlinedLabel);

            errorLabel = createTextLink(spacedComp, lastStr);
            errorLabel.setData(INIT_TEXT_KEY, lastStr);
            errorLabel.setForeground(ERROR_FG_COLOR.getColor());
            linkList.add(errorLabel);

            // With a null listener, the underlined part is styled but does nothing on click.
            if (clickListener != null) {
                underlinedLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
                underlinedLabel.addListener(SWT.MouseUp, clickListener);
            }
        } else {
            errorList = TextWrapper.wrapLimitedLines(false, 0, SwtUiUtils.getDefaultFont(), errorText, maxTextWidth);

            for (String errorStr : errorList) {
                spacedComp = createSpacedRowComposite(rowComp);
                errorLabel = createHyperlink(spacedComp, errorStr, SwtUiUtils.getDefaultFont(), false);
                errorLabel.setData(INIT_TEXT_KEY, errorStr);
                errorLabel.setForeground(ERROR_FG_COLOR.getColor());
                linkList.add(errorLabel);
            }
        }
        return linkList;

    }

    private Hyperlink createTextLink(Composite parent, String text) {
        Hyperlink hyp = createSupplierLink(parent, () -> {
            return text;
        });
        return hyp;
    }

    private Hyperlink createSupplierLink(Composite parent, StringSupplier textSupply) {
        return createHyperlink(parent, textSupply, SwtUiUtils.getDefaultFont(), false);
    }

    /**
     * An empty code makes showWarning() display the expired-code banner with the resend link.
     */
    public void clearWarning() {
        showWarning("");
    }

    /**
     * Shows the warning banner: the expired-code warning when code is blank, otherwise the incorrect-code error.
     * 
     * @param code
     *            the code shown in the incorrect-code error
     */
    public void showWarning(String code) {
        SwtUtils.runOnUi(() -> {
            // Runs later on the UI thread, so the widgets may already be disposed by then.
            if (this.warningContainer.isDisposed() || this.canvas.isDisposed()) {
                return;
            }
            // Everything except the icon is removed, so repeated calls replace the message rather
            // than stacking rows.
            for (Control control : this.warningContainer.getChildren()) {
                if (!StringUtils.equals(WARNING_IMAGE_KEY, (String) control.getData())) {
                    control.dispose();
                }
            }

            if (StringUtils.isBlank(code)) {
                createErrorLinks(this.warningContainer, UiText.SMS_2FA_WARNING_EXPIRED_CODE, this.resendListener);
            } else {
                createErrorLinks(this.warningContainer, () -> {
                    return UiText.SMS_2FA_ERROR_INCORRECT_CODE.formatMessage(code);
                }, null);
            }
            this.warningContainer.setVisible(true);
            ((GridData) this.warningContainer.getLayoutData()).exclude = false;
            this.warningContainer.layout();
            this.canvas.layout();
        }, true);

    }

    public void hideWarning() {
        this.warningContainer.setVisible(false);
        ((GridData) this.warningContainer.getLayoutData()).exclude = true;
        this.canvas.layout();
    }

    public void clearCodeField() {
        this.codeInput.clear();
    }

    public void setCodeText(String code) {
        // A null code leaves the cells unchanged.
        if (code != null) {
            this.codeInput.setPrefix(code);
        }
    }

    public void setMaskedNumber(String maskedNumber) {
        // A null or empty number keeps the previous one and its text.
        if (!StringUtils.isEmpty(maskedNumber)) {
            this.maskedNumber = maskedNumber;
            this.verificationNumberLink.setText(UiText.SMS_2FA_VERIFICATION_NUMBER.format(maskedNumber));
        }
    }

    @Override
    protected Listener createActionListener(Screen screen) {
        return event -> {
            LoginManager.logoutWithReason(true, "Verify code screen was closed.");
        };
    }

    public void focusCodeField() {
        this.codeInput.focusInput();
    }
}
