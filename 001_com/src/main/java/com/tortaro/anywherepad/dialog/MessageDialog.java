/*
 * Shows a JFace dialog holding an optional icon, the header and message as read-only styled text,
 * any check options, and one button per map entry. open refuses when a dialog with an equal key is
 * already registered in DialogRegistry. Otherwise it builds, sizes and centers the shell,
 * registers it there and with SwtUtils.focusLock, and opens it. A button press stores that
 * button's key as the result, closes the dialog and then runs the button's action. close fixes the
 * return code, runs the close listeners and undoes both registrations before disposing the shell.
 */
package com.tortaro.anywherepad.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.Label2;
import com.tortaro.theme.Disposable;
import com.tortaro.widgets.HintTextEditor;
import com.surelogic.Nullable;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create a simple dialog with a header, a bodymessage, and a title. Instead of instantiating directly, use
 * {@link DialogBuilder}.
 * 
 */
public class MessageDialog extends Dialog implements Disposable {
    public static final Logger logger = LoggerFactory.getLogger(MessageDialog.class);
    private final Shell shell;
    private final Image image;
    private final String title;
    private final String header;
    private final String message;

    private final DialogCallback key;
    private final List<StyleRange> headerRanges;
    private final List<StyleRange> messageRanges;
    private final Map<Integer, DialogButton> buttons;
    private final List<Runnable> closeListeners;
    private final List<CheckOption> checkOptions;

    /**
     * Stays StandardButton.DEFAULT unless a button is pressed; DialogBuilder.showAndWait reads it
     * after the close.
     */
    private DialogHandler result = StandardButton.DEFAULT;

    /**
     * Dimensions read once from the Messages settings when the class loads.
     */
    private static final int minimumHeight = Messages.getIntValue("dialog.height.minimum");
    protected static final int horizontalMargin = Messages.getIntValue("dialog.new.horizontal_margin");
    private static final int verticalMargin = Messages.getIntValue("dialog.vertical_margin");
    private static final int marginBuffer = Messages.getIntValue("dialog.margin_buffer");
    private static final LayoutDimension maximumWidth = LayoutDimension.DIALOG_MAXIMUM_WIDTH;
    private static final LayoutDimension minimumWidth = LayoutDimension.DIALOG_MINIMUM_WIDTH;
    /**
     * Tells a close made by a button apart from one made through the window trim, for
     * applyDefaultReturnCode.
     */
    private boolean buttonPressed = false;

    /**
     * Do not instantiate this object directly. Use {@link DialogBuilder} instead
     */
    public MessageDialog(final Shell shell, final Image image, final Label2 title,
            final Label2 header, final Label2 message, @Nullable final DialogCallback key,
            final boolean blockOnOpen, final List<StyleRange> headerRanges,
            final List<StyleRange> messageRanges,
            final Map<Integer, DialogButton> buttons,
            final List<Runnable> closeListeners,
            List<CheckOption> checkOptions) {
        super(shell);

        this.shell = shell;
        this.image = image;
        this.title = title.getText();
        this.header = header.getText();
        this.message = message.getText();
        // Without an explicit key, dialogs whose three labels have the same keys share an equal
        // StringDialogKey, so open lets only one of them show at a time.
        this.key = key == null ? new StringDialogKey(title, header, message) : key;
        this.messageRanges = messageRanges;
        this.headerRanges = headerRanges;
        this.buttons = buttons;
        this.checkOptions = checkOptions;
        this.closeListeners = closeListeners;
        // Replacing the shell style drops the APPLICATION_MODAL bit that JFace's Dialog sets by
        // default, and with blocking off, open returns without running an event loop.
        if (!blockOnOpen) {
            setShellStyle(SWT.DIALOG_TRIM);
            setBlockOnOpen(false);
        }
    }

    public void setDisplayModal() {
        // Only takes effect if called before the shell is created, because the style is read when
        // the shell is made.
        setShellStyle(getShellStyle() | SWT.ON_TOP);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite dialogArea = (Composite) super.createDialogArea(parent);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginTop = verticalMargin;
        layout.marginLeft = horizontalMargin;
        layout.marginRight = horizontalMargin;
        dialogArea.setLayout(layout);

        if (image != null) {
            // With an image the grid has two columns, so children pair up by row: the icon with
            // the header, then each spacer composite with the content after it, which leaves the
            // spacers in the icon column.
            layout.numColumns++;
            addIcon(dialogArea);
        }

        addContent(dialogArea);
        return dialogArea;
    }

    /**
     * Sizes the shell to its contents and its buttons, within the minimum and maximum dialog dimensions, and centers
     * it on the parent shell.
     */
    private void adjustSize() {
        // Compute the preferred size.
        final Shell shell = dialogArea.getShell();
        // pack comes first so getClientArea reflects the packed shell; the gap between its width
        // and the computed width is the window trim.
        shell.pack();
        Point preferredSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Rectangle currentSize = shell.getClientArea();
        int widthTrim = preferredSize.x - currentSize.width;

        // Example: a preferred width of 900 against a maximum of 600 becomes 600; a width of 100
        // against a minimum of 300 becomes 300.
        if (preferredSize.x < minimumWidth.getDimension()) {
            preferredSize.x = minimumWidth.getDimension();
        }
        else if (preferredSize.x > maximumWidth.getDimension()) {
            preferredSize.x = maximumWidth.getDimension();
        }

        // The button bar plus 20 pixels can still widen the shell past the maximum, so no button
        // is cut off.
        int buttonBarWidth = buttonBar.getBounds().width + 20;
        if (buttonBarWidth > preferredSize.x) {
            preferredSize.x = buttonBarWidth;
        }

        // computeSize takes a client-area width, so the trim is removed first and added back in
        // its result; the height is then measured with the text wrapped at that width.
        preferredSize.x -= widthTrim;
        preferredSize = shell.computeSize(preferredSize.x, SWT.DEFAULT, true);

        if (preferredSize.y < minimumHeight) {
            preferredSize.y = minimumHeight;
        }

        shell.setSize(preferredSize.x, preferredSize.y);

        SwtUtils.centerControlOnShell(this.shell, shell);
    }

    /**
     * Adds the {@link #image} to the composite.
     */
    private void addIcon(final Composite parent) {
        final CLabel icon = new CLabel(parent, SWT.NONE);
        icon.setAlignment(SWT.RIGHT);
        icon.setMargins(0, 0, 0, 0);
        icon.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
        icon.setImage(image);
    }

    /**
     * Adds the {@link #header} and the {@link #message} to the dialog as styled text, followed by the check options.
     */
    protected void addContent(final Composite parent) {
        // Add in the Message body and style.
        addStyledText(parent, headerRanges, header);

        // The spacer and message are added only when the message has text; a header-only dialog
        // shows just the header and the check options.
        if (!StringUtils.isEmpty(message)) {
            final Composite dummy = new Composite(parent, SWT.NONE);
            dummy.setLayoutData(SwtUiUtils.createGridData(marginBuffer, marginBuffer, false, false));
            addStyledText(parent, messageRanges, message);
        }

        addCheckOptions(parent);
    }

    private void addCheckOptions(final Composite parent) {
        // Add checkbox options
        if (checkOptions != null && !checkOptions.isEmpty()) {
            final Composite spacing = new Composite(parent, SWT.NONE);
            spacing.setLayoutData(new GridData(0, marginBuffer));

            final Composite checkOptionsComposite = new Composite(parent, SWT.NONE);
            GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
            layout.marginLeft = horizontalMargin;
            checkOptionsComposite.setLayout(layout);
            checkOptionsComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

            checkOptions.forEach((checkOption) -> checkOption.createButton(checkOptionsComposite));
        }
    }

    protected void addStyledText(final Composite parent, final List<StyleRange> ranges,
            final String content) {
        // Read-only and disabled so the text can't be edited or focused; the parent's background
        // is copied so the text blends into the dialog.
        final StyledText text = new HintTextEditor(parent, SWT.WRAP | SWT.READ_ONLY);
        text.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        text.setLeftMargin(horizontalMargin);
        text.setText(content);
        text.setEnabled(false);
        text.setBackground(parent.getBackground());
        text.setFont(SwtUiUtils.getBodyFont());

        if (ranges != null && !ranges.isEmpty()) {
            // setStyleRanges throws if a range reaches beyond the text; the error is only logged,
            // and the text stays unstyled.
            StyleRange[] rangeArray = new StyleRange[ranges.size()];
            try {
                text.setStyleRanges(ranges.toArray(rangeArray));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout) parent.getLayout()).marginTop = marginBuffer;
        ((GridData) parent.getLayoutData()).horizontalAlignment = SWT.RIGHT;
        // Each map key becomes the JFace button id, which buttonPressed uses to find the
        // DialogButton; createButton adds a column to the bar for each button.
        for (Map.Entry<Integer, DialogButton> buttonEntry : buttons.entrySet()) {
            final DialogButton button = buttonEntry.getValue();
            final Button btn = createButton(parent, buttonEntry.getKey(), button.getLabel(), button.isDefault());
            // If several buttons ask for focus, the last one to call setFocus holds it.
            if (button.isFocusOnOpen()) {
                btn.setFocus();
            }
        }
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        buttonPressed = true;
        final DialogButton button = buttons.get(buttonId);
        // The result is stored before the close, so close listeners such as the one from
        // showAndWait already see it.
        result = button.getKey();
        super.buttonPressed(buttonId);

        // JFace's Dialog.buttonPressed already closes for ids 0 (OK) and 1 (Cancel); any later
        // button, for example id 2, has to close here.
        if (buttonId > IDialogConstants.CANCEL_ID) {
            close();
        }
        // The action runs only after the dialog has closed and its shell is disposed.
        Runnable action = button.getAction();
        if (action == null) {
            logger.warn("No action is done on press of button: " + button.getLabel());
        }
        else {
            action.run();
        }
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);

        // Set the title bar text.
        newShell.setText(title);
    }

    @Override
    public int open() {
        // Key equality decides this, so an equal key held by another dialog instance also blocks
        // the open.
        if (DialogRegistry.getInstance().isRegistered(key)) {
            // do not open dialog if a dialog of same instance of locking object is already opened
            if (logger.isInfoEnabled()) {
                logger.info("Dialog with key \"" + key + "\" was not opened.");
            }
            return Dialog.CANCEL;
        }
        // create runs first because adjustSize measures the shell and the button bar it builds;
        // super.open then skips creating them again.
        create();
        adjustSize();
        if (logger.isInfoEnabled()) {
            logger.info("Opening dialog with key: " + key);
        }
        DialogRegistry.getInstance().register(key, this);
        SwtUtils.focusLock.register(this);
        // Returns at once for a non-blocking dialog; otherwise runs the event loop until the
        // dialog closes.
        int result = super.open();
        logger.info("Dialog returned: " + result);
        return result;
    }

    /**
     * Returns true if a dialog with this dialog's key is registered as open.
     */
    public boolean isOpen() {
        return DialogRegistry.getInstance().isRegistered(key);
    }

    /**
     * Sets the return code of {@link #getReturnCode()} to -1 if the dialog was cancelled without a button press. All
     * close listeners get executed. The dialog is then unregistered from the lock.
     */
    @Override
    public boolean close() {
        // Order: return code first, then this dialog's listeners, then the registry's listeners
        // for the key, then the focus lock, then the shell. This runs on every close, including
        // forceClose.
        if (logger.isInfoEnabled()) {
            logger.info("Closing dialog with key: " + key);
        }
        // Example: closing from the window trim leaves CANCEL with no button pressed, so the code
        // becomes -1; pressing button 1 (Cancel) keeps CANCEL.
        applyDefaultReturnCode();
        runCloseListeners();
        // unregister lock
        DialogRegistry.getInstance().unregister(key);
        SwtUtils.focusLock.unregister(this);
        return super.close();

    }

    protected final void runCloseListeners() {
        if (closeListeners != null && !closeListeners.isEmpty()) {
            // Runs on the calling thread in list order; one that throws stops the rest and the
            // close.
            for (final Runnable onCloseRunnable : closeListeners) {
                onCloseRunnable.run();
            }
        }
    }

    private void applyDefaultReturnCode() {
        if (getReturnCode() == CANCEL && !buttonPressed) {
            // closing without pressing a button returns -1
            setReturnCode(-1);
        }
    }

    public static void reopenAll() {
        SwtUtils.runOnUi(() -> {
            // close removes each entry from the concurrent map, which lets the following open pass
            // the key check and build a fresh shell; close listeners run again on each reopen.
            for (final Dialog open : DialogRegistry.getInstance().getDialogs()) {
                open.close();
                open.open();
            }
        }, true);
    }

    @Override
    public void forceClose() {
        // -1 is not CANCEL, so applyDefaultReturnCode leaves it as set.
        setReturnCode(-1);
        close();
    }

    public DialogHandler getResult() {
        return result;
    }
}
