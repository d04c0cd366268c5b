/*
 * Asks for a certificate password in a modal and has a signing service sign the current document
 * page with it. The constructor reads the certificate path and alias from the layout element of
 * the current page. createContents builds the prompt label, the masked password field and two
 * buttons. Pressing Return in the field or pressing the sign button both call signDocument. It
 * registers the completion and error listeners, sends the request, waits for the reply and then
 * closes the dialog whatever the outcome. The document is told when the modal opens and when it
 * closes.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.agenda.LayoutElement;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.markup.signature.DocPageRequest;
import com.tortaro.anywherepad.ui.markup.signature.SignatureSignService;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigitalSignDialog extends BaseDialogWrapper {

    public static final Logger LOG = LoggerFactory.getLogger(DigitalSignDialog.class);

    private static final ColorResource labelColor = Theme.modalFgColor;
    private static final Font labelFont = SwtUiUtils.getDefaultFont();

    private Text passwordField;
    private StyledButton signButton;
    private StyledButton cancelButton;

    /**
     * Viewer data whose current page picks the certificate; it is also told when the modal opens
     * and closes.
     */
    final DocumentViewerData document;
    String certPath;
    String certAlias;

    public DigitalSignDialog(DocumentViewerData document) {
        super(SwtUtils.getMainShell());
        this.document = document;
        // The element at the current page index supplies the certificate: its sub label becomes
        // the path sent in the request, and its alt label becomes the alias shown in the prompt.
        final LayoutElement target = document.getDocument().getElement(document.getCurrentPageIndex());
        certPath = target.getSubLabel();
        certAlias = target.getAltLabel();
    }

    /**
     * Single-column grid whose margins and spacing come from the message resources; the content
     * fills the dialog and is centred vertically, with the password prompt above the buttons.
     */
    @Override
    protected void createContents(Composite parent) {
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        final GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginLeft = Messages.getIntValue("dig_sign_modal.margin_left");
        layout.marginRight = Messages.getIntValue("dig_sign_modal.margin_right");
        layout.horizontalSpacing = Messages.getIntValue("dig_sign_modal.horizontal_spacing");
        layout.verticalSpacing = Messages.getIntValue("dig_sign_modal.vertical_spacing");
        parent.setLayout(layout);
        final GridData grid = SwtUiUtils.createGridData(0, 0, true, true);
        grid.verticalAlignment = SWT.CENTER;
        parent.setLayoutData(grid);
        parent.setBackground(getShell().getBackground());
        createPasswordField(parent);
        createButtons();
    }

    @Override
    protected void onDialogClosing() {
        super.onDialogClosing();
        // The document is told when the modal closes, mirroring the notice in onDialogOpened.
        document.onModalClosed();
    }

    /**
     * The field gets focus and its text is selected before the document is told that a modal
     * opened.
     */
    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        focusPassword();
        document.onModalOpened();
    }

    /**
     * Centres against the main application shell taken from SwtUtils instead of using the base
     * behaviour.
     */
    @Override
    protected void centerOnParent(Shell parent) {
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), parent);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(UiText.SIGNATURE_DIGITAL_SIG.getText());

    }

    /**
     * The prompt wraps within a fixed width read from the message resources and names the
     * certificate alias; the field is a password input with a hint text.
     */
    private void createPasswordField(Composite contentArea) {
        final Label lbl = new Label(contentArea, SWT.WRAP | SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        lbl.setForeground(labelColor.getColor());
        lbl.setFont(labelFont);
        lbl.setText(UiText.DIGITAL_SIGNATURE_ENTER_CERT_PASSWORD.format(certAlias));
        lbl.setLayoutData(SwtUiUtils.createGridData(Messages.getIntValue("dig_sign_modal.password_lbl_width"),0,false, false));
        passwordField = SwtUiUtils.createHintedTextField(contentArea, SWT.PASSWORD, UiText.SIGNATURE_CERT_PASSWORD.getText()).getInput();
        // Return in the password field signs at once, the same as pressing the sign button.
        passwordField.addTraverseListener(event -> {
            if(event.detail == SWT.TRAVERSE_RETURN) {
                signDocument();
            }
        });
    }

    /**
     * Sign uses the alternate colours and cancel the default ones; cancel is handled by
     * ChangePasswordCancelListener with this dialog as its owner.
     */
    private void createButtons() {
        this.getShell();
        signButton = createButton(UiText.SIGNATURE_SIGN);
        signButton.useAlternateColors();
        signButton.addSelectionListener(new SignButtonListener(this));
        cancelButton = createButton(UiText.BUTTON_CANCEL);
        cancelButton.useDefaultColors();
        cancelButton.addSelectionListener(new ChangePasswordCancelListener(this));
    }

    /**
     * The password is read at the moment of signing. sendAndWait blocks until the service answers;
     * success and failure both go to one SignCompletionListener, and exceptions go to
     * SignErrorListener.
     */
    final void signDocument() {
        final String password = passwordField.getText();
        try {
            final SignatureSignService signService = new SignatureSignService();
            final SignCompletionListener listener = new SignCompletionListener(this);

            signService.addSuccessListener(listener);
            signService.addFailListener(listener);
            signService.addExceptionListener(new SignErrorListener(this));

            signService.sendAndWait(AppContext.getDmsUrl(), new DocPageRequest(certPath, password), MessageKey.SIGNING_DOC.getText());
        }
        catch (Exception e) {
            // Errors from building or sending the request are only logged, and the dialog still
            // closes below.
            LOG.error("Encountered an unexpected error while performing digital signing", e);
        }

        // Reached after success, failure and caught exceptions alike, so the dialog closes after
        // an attempt whatever its outcome.
        close(); // close
    }

    /**
     * Selecting all the text means the next keystroke replaces any text typed earlier.
     */
    private void focusPassword() {
        SwtUtils.focusWidget(passwordField);
        passwordField.selectAll();
    }
}
