/*
 * Shows a small modal centred on the main shell where the user types a page number and then
 * confirms or cancels. The handler supplies the page count for the hint, is told when the dialog
 * opens and closes, and turns the typed text into a ResultPair. On success the modal closes; on
 * failure the pair's two labels are shown in a diagnose dialog and the field is refocused with its
 * text selected. Go and Return both reach submitPage.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.DigitsOnlyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoadException;
import com.tortaro.app.ResultPair;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.richtext.Label2;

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

public class JumpToPageModal extends BaseDialogWrapper {
    public static final Logger LOGGER = LoggerFactory.getLogger(JumpToPageModal.class);
    private static final ColorResource labelColor = Theme.modalFgColor;
    private static final Font labelFont = SwtUiUtils.getDefaultFont();
    private final String title;
    private Text pageField;
    private StyledButton goButton;
    private StyledButton cancelButton;
    private final JumpToPageHandler handler;

    public JumpToPageModal(String titleText, JumpToPageHandler pageHandler) {
        super(SwtUtils.getMainShell());
        // A handler is required up front because opening, closing, the hint and every submit call
        // it, so a missing one fails here instead of later.
        if (pageHandler == null)
            throw new LoadException("Jump to page modal has no handler.");
        title = titleText;
        handler = pageHandler;
    }

    @Override
    protected void createContents(Composite composite) {
        // INHERIT_DEFAULT lets the label and field take the composite's background, which is set
        // to the shell's background below.
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
        layout.marginWidth = LayoutDimension.JUMP_TO_PAGE_MODAL_MARGIN.getDimension();
        layout.horizontalSpacing = 20;
        composite.setLayout(layout);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.verticalAlignment = SWT.CENTER;
        composite.setLayoutData(layoutData);
        composite.setBackground(getShell().getBackground());
        addPageField(composite);
        addButtons();
    }

    @Override
    protected void onDialogOpened() {
        // The handler is told before the base class's own open handling runs, and the field is
        // focused last so its text is selected when typing starts.
        handler.onOpen();
        super.onDialogOpened();
        focusPageField();
    }

    @Override
    protected void onDialogClosing() {
        // Mirrors opening in reverse: the base closing step runs first, then the handler is told.
        super.onDialogClosing();
        handler.onClose();
    }

    @Override
    protected void centerOnParent(Shell shell) {
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
        // Only the width is bounded; a zero minimum height leaves the height to the layout.
        shell.setMinimumSize(LayoutDimension.JUMP_TO_PAGE_MODAL_WIDTH.getDimension(), 0);
    }

    private void addPageField(Composite composite) {
        Label pageLabel = new Label(composite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        pageLabel.setForeground(labelColor.getColor());
        pageLabel.setFont(labelFont);
        pageLabel.setText(UiText.JUMP_TO_PAGE_PAGE_NO.getText());
        pageField = SwtUiUtils.createLabeledText(composite,
                UiText.JUMP_TO_PAGE_HINT.formatMessage(String.valueOf(handler.getPageCount())));
        pageField.addTraverseListener((event) -> {
            if (event.detail == SWT.TRAVERSE_RETURN)
                submitPage();
        });
        // Edits pass through DigitsOnlyListener before the text changes; resolvePage must still
        // cope with an empty field being submitted.
        pageField.addVerifyListener(new DigitsOnlyListener());
    }

    private void addButtons() {
        createButtonBar();
        goButton = createButton(UiText.JUMP_TO_PAGE_GO);
        goButton.useAlternateColors();
        goButton.addSelectionListener(new GoButtonListener(this));
        cancelButton = createButton(UiText.BUTTON_CANCEL);
        cancelButton.useDefaultColors();
        cancelButton.addSelectionListener(new CancelButtonListener2(this));
    }

    /**
     * Reads the field, asks the handler to resolve it, and either closes or reports the failure;
     * on any unsuccessful result the modal stays open.
     */
    final void submitPage() {
        String pageText = pageField.getText();
        ResultPair result = handler.resolvePage(pageText);
        if (result.isSuccess()) {
            close();
            return;
        } else {
            // On failure the pair's first value becomes the diagnose header and the second its
            // message.
            showResolveError(result.getFirst(), result.getSecond());
            return;
        }
    }

    private void showResolveError(Label2 header, Label2 message) {
        DialogFactory.showDiagnoseModal(header, message);
        // Refocusing after the diagnose dialog puts the field back in focus with all text
        // selected, so the next entry replaces the rejected one.
        focusPageField();
    }

    private void focusPageField() {
        SwtUtils.focusWidget((Object) pageField);
        pageField.selectAll();
    }
}
