package com.tortaro.anywherepad.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.NetworkDiagnostics;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.ValueRunnable;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class which handles the proper building of dialogs complete with images, text, and action listeners
 * Simple dialogs will only need to call the appropriate utility methods while more complex dialogs can rely on the
 * return of the setters for the dialog instance.
 *
 */
public class DialogFactory {

    private static final Logger logger = LoggerFactory.getLogger(DialogFactory.class);

    /**
     * Keyed by SWT icon constant. Entries are written only by SystemImageTask, so each system
     * image is fetched from the Display once and then reused.
     */
    static final Map<Integer, Image> imageCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Create a DialogBuilder instance with the given group of attributes
     *
     * @param shell
     * @param buttons
     * @param header
     * @param message
     * @param appName the name of the app
     * @return
     */
    public static DialogBuilder createBuilder(final Shell shell, final List<DialogButton> buttons,
            final Label2 header, final Label2 message, final Label2 appName) {
        logger.trace("Builder requested.");
        return new DialogBuilder(shell, buttons, header, message, appName);
    }

    /**
     * Similar to {@link DialogFactory#createBuilder(Shell, List, Label2, Label2, Label2)} but uses the default
     * app name.
     *
     * @param shell
     * @param buttons
     * @param header
     * @param message
     * @return
     */
    public static DialogBuilder createBuilderDefault(final Shell shell, final List<DialogButton> buttons,
            final Label2 header, final Label2 message) {
        return createBuilder(shell, buttons, header, message, UiText.APP_NAME);
    }

    /**
     * Default OK button
     *
     * @return
     */
    public static List<DialogButton> defaultButtons() {
        // Returns a new mutable list on every call, so callers such as buttonsWithDiagnose can
        // append buttons without affecting other dialogs.
        final List<DialogButton> ret = new ArrayList<>();
        ret.add(okButton(true, false));
        return ret;
    }

    /**
     * Default OK button with Diagnose button.
     *
     * @return
     */
    public static List<DialogButton> buttonsWithDiagnose() {
        final List<DialogButton> buttons = defaultButtons();
        buttons.add(diagnoseButton(false, false));
        return buttons;
    }

    /**
     * Update button and Later.
     *
     * @param updateLink the installer link.
     * @return
     */
    public static List<DialogButton> updateButtons(final String updateLink) {
        final List<DialogButton> ret = new ArrayList<>();
        // Get Update runs the installer launch; Later has no action and only closes the dialog.
        ret.add(new DialogButton(() -> VersionUtils.launchInstaller(updateLink), UiText.UPDATE_APP_GET_UPDATE.getText(), true, true));
        ret.add(new DialogButton(null, UiText.UPDATE_APP_LATER.getText(), false, false));
        return ret;
    }

    /**
     * Returns the OK and Cancel buttons. The given parameter decides which of the two buttons is the default.
     *
     * @param okIsDefault
     * @return
     */
    public static List<DialogButton> okCancelButtons(final boolean okIsDefault) {
        // OK and Cancel always receive opposite values for both flags, so exactly one of them is
        // flagged.
        final List<DialogButton> ret = new ArrayList<>();
        ret.add(okButton(okIsDefault, okIsDefault));
        ret.add(cancelButton(!okIsDefault, !okIsDefault));
        return ret;
    }

    // --------------------------------------------------------------------------
    // Methods for showing dialogs. Each of these are simple shortcuts for
    // commonly used text/image renderings which require little to no additional
    // input
    // --------------------------------------------------------------------------
    /**
     * Shows a simple dialog with the default OK button and just the given text. Same as calling
     * {@link DialogFactory#showInfo(Label2, Label2)} with empty text as second param.
     *
     * @param text
     */
    public void showDialog(final Label2 text) {
        // Instance method, unlike the rest of this class, though it uses no instance state.
        showInfo(text, BareText.EMPTY);
    }

    /**
     * Show an "info" dialog with OK button, using the information icon.
     *
     * @param header  the dialog title
     * @param message the dialog body
     */
    public static void showInfo(final Label2 header, final Label2 message) {
        createBuilderDefault(SwtUtils.getMainShell(), defaultButtons(), header, message).setImage(getSystemImage(SWT.ICON_INFORMATION)).show();
    }

    /**
     * Blocks the calling thread until the dialog closes. The dialog is built and opened inside the
     * UI task, and awaitFlag waits on the gate.
     */
    public static void showInfoModal(final Label2 header, final Label2 message) {
        // The gate holds the closed state and also serves as the monitor that the close listener
        // notifies.
        final AtomicBoolean gate = new AtomicBoolean(false);
        final Runnable onClose = () -> {
            synchronized (gate) {
                // The flag is set before notifyAll under the same lock, so a waiter that only
                // starts waiting after the close still sees true.
                gate.set(true);
                gate.notifyAll();
            }
        };
        // The cast fixes the lambda's target type as Runnable. All widget work happens inside the
        // lambda, on the UI thread.
        SwtUtils.runOnUi((Runnable) () -> createBuilderDefault(SwtUtils.getMainShell(), defaultButtons(), header, message).
                setImage(getSystemImage(SWT.ICON_INFORMATION)).
                addCloseListener(onClose).
                build().
                open(), false);
        SwtUtils.awaitFlag(gate);
    }

    /**
     * Shows a warning dialog with OK button, using the warning icon.
     *
     * @param header
     * @param message
     */
    public static void showWarningDialog(final Label2 header, final Label2 message) {
        createBuilderDefault(SwtUtils.getMainShell(), defaultButtons(), header, message).setImage(getSystemImage(SWT.ICON_WARNING)).show();
    }

    /**
     * Shows a simple error dialog with OK button and just the given text, using the error icon.
     *
     * @param header
     * @param message
     */
    public static void showErrorDialog(final Label2 header, final Label2 message) {
        createBuilderDefault(SwtUtils.getMainShell(), defaultButtons(), header, message).setImage(getSystemImage(SWT.ICON_ERROR)).show();
    }

    /**
     * Blocks like showDiagnoseModal, with an empty body.
     */
    public static void showModalDiagnose(final Label2 header) {
        showDiagnoseModal(header, BareText.EMPTY);
    }


    /**
     * Shows the error icon with only an OK button and no Diagnose button, then blocks until
     * closed, like showInfoModal.
     */
    public static void showDiagnoseModal(final Label2 header, final Label2 message) {
        final AtomicBoolean gate = new AtomicBoolean(false);
        final Runnable onClose = () -> {
            synchronized (gate) {
                gate.set(true);
                gate.notifyAll();
            }
        };
        SwtUtils.runOnUi((Runnable) () -> createBuilderDefault(SwtUtils.getMainShell(), defaultButtons(), header, message).
                setImage(getSystemImage(SWT.ICON_ERROR)).
                addCloseListener(onClose).
                build().
                open(), false);
        SwtUtils.awaitFlag(gate);
    }

    /**
     * Shortcut for {@link DialogFactory#showErrorDialog(Label2, Label2)} with only the first param and message set to EMPTY
     *
     * @param header
     */
    public static void showWarning(final Label2 header) {
        // Shows the error icon, not the warning icon.
        showErrorDialog(header, BareText.EMPTY);
    }

    /**
     * Shortcut for {@link DialogFactory#showDiagnoseDialog(Label2, Label2)} with only the first param and message set to EMPTY
     *
     * @param header
     */
    public static void showError(final Label2 header) {
        // Blocks until closed, and offers OK and Diagnose.
        showDiagnoseDialog(header, BareText.EMPTY);
    }

    private static void showDiagnoseDialog(final Label2 header, final Label2 message) {
        final AtomicBoolean flag = new AtomicBoolean(false);
        final Runnable onClose = () -> {
            synchronized (flag) {
                flag.set(true);
                flag.notifyAll();
            }
        };
        // The button list is built on the calling thread; only dialog construction runs on the UI
        // thread.
        final List<DialogButton> buttons = defaultButtons();
        buttons.add(diagnoseButton(false, false));
        SwtUtils.runOnUi((Runnable) () -> createBuilderDefault(SwtUtils.getMainShell(), buttons, header, message).
                setImage(getSystemImage(SWT.ICON_ERROR)).
                addCloseListener(onClose).
                build().
                open(), false);
        SwtUtils.awaitFlag(flag);
    }

    /**
     * Shortcut for {@link DialogFactory#showPlainDialog(Label2, Label2)} with only the first param and message set to EMPTY
     *
     * @param header
     */
    public static void showModalInfo(final Label2 header) {
        // Does not block. It shows the error icon with OK and Diagnose, through showPlainDialog.
        showPlainDialog(header, BareText.EMPTY);
    }

    /**
     * Shows a simple error dialog with OK and Diagnose buttons and just the given header and message
     *
     * @param header
     * @param message
     */
    public static void showPlainDialog(final Label2 header, final Label2 message) {
        // A null image map means the text references no extra images.
        showDialogWithImages(header, message, null);
    }

    /**
     * Show an error dialog which uses the default button settings, and also has a Diagnose button. The given images
     * can be referenced by the dialog text.
     *
     * @param header
     * @param message
     * @param images
     */
    public static void showDialogWithImages(final Label2 header, final Label2 message, final Map<String, Image> images) {
        final List<DialogButton> buttons = defaultButtons();
        buttons.add(diagnoseButton(false, false));
        createBuilderDefault(SwtUtils.getMainShell(), buttons, header, message).
                setImage(getSystemImage(SWT.ICON_ERROR)).
                setImages(images).
                show();
    }

    /**
     * Shows a prompt with an error image and Get Update/Later buttons. Upon pressing the update button the installer
     * link is launched.
     *
     * @param header  Text that appears at the top of the dialog box.
     * @param message The rest of the message, beneath the header.
     */
    public static void showInstallerLink(final Label2 header, final Label2 message) {
        // The installer link is read from SysPar on every call, so a changed value applies to the
        // next prompt.
        final List<DialogButton> buttons = updateButtons(SysPar.APAD_INSTALLER_LINK.getValue());
        createBuilderDefault(SwtUtils.getMainShell(), buttons, header, message).setImage(getSystemImage(SWT.ICON_ERROR)).show();
    }

    /**
     * Shows a prompt with a warning image and OK/Cancel buttons.
     *
     * @param header      Text that appears at the top of the dialog box.
     * @param message     The rest of the message, beneath the header.
     * @param okIsDefault Passed on to {@link DialogFactory#okCancelButtons(boolean)} to choose the default button.
     * @return The built instance of the MessageDialog
     */
    public static MessageDialog askOkCancel(final Label2 header, final Label2 message, final boolean okIsDefault) {
        // Built but not opened; the caller opens it and reads the result.
        return createBuilderDefault(SwtUtils.getMainShell(), okCancelButtons(okIsDefault), header, message).
                setImage(getSystemImage(SWT.ICON_WARNING)).
                build();
    }

    /**
     * Similar to {@link DialogFactory#askOkCancel(Label2, Label2, boolean)}, but with the given shell as a parent and
     * the given labels on the two buttons.
     *
     * @param shell
     * @param header
     * @param message
     * @param yesLabel
     * @param noLabel
     * @param yesIsDefault
     * @return
     */
    public static MessageDialog askYesNoWithLabels(final Shell shell, final Label2 header, final Label2 message, final Label2 yesLabel, final Label2 noLabel, final boolean yesIsDefault) {
        final List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(null, yesLabel.getText(), !yesIsDefault, yesIsDefault));
        buttons.add(new DialogButton(null, noLabel.getText(), yesIsDefault, !yesIsDefault));
        return createBuilderDefault(shell, buttons, header, message).
                setImage(getSystemImage(SWT.ICON_WARNING)).
                build();
    }

    // --------------------------------------------
    // Creation of individual button configurations
    // --------------------------------------------
    /**
     * OK button
     * @param isDefaultButton
     * @param closeOnMinimize
     * @return
     */
    public static DialogButton okButton(final boolean isDefaultButton, final boolean closeOnMinimize) {
        return new DialogButton(null, UiText.BUTTON_OK.getText(), isDefaultButton, closeOnMinimize);
    }

    /**
     * Same as okButton, but tagged StandardButton.OK.
     */
    public static DialogButton okButtonWithResult(final boolean isDefaultButton, final boolean closeOnMinimize) {
        return new DialogButton(null, UiText.BUTTON_OK.getText(), isDefaultButton, closeOnMinimize, StandardButton.OK);
    }

    public static DialogButton cancelButton(final boolean isDefaultButton, final boolean closeOnMinimize) {
        return new DialogButton(null, UiText.BUTTON_CANCEL.getText(), isDefaultButton, closeOnMinimize);
    }

    /** A Retry button, as cancelButton. */
    public static DialogButton retryButton(final boolean isDefaultButton, final boolean closeOnMinimize) {
        return new DialogButton(null, UiText.BUTTON_RETRY.getText(), isDefaultButton, closeOnMinimize);
    }

    /**
     * Same as cancelButton, but tagged StandardButton.CANCEL.
     */
    public static DialogButton cancelButtonWithResult(final boolean isDefaultButton, final boolean closeOnMinimize) {
        return new DialogButton(null, UiText.BUTTON_CANCEL.getText(), isDefaultButton, closeOnMinimize, StandardButton.CANCEL);
    }

    public static DialogButton diagnoseButton(final boolean isDefaultButton, final boolean closeOnMinimize) {
        // Pressing Diagnose runs NetworkDiagnostics.startDefaultDiagnosis; the button is tagged
        // StandardButton.DIAGNOSE.
        return new DialogButton(NetworkDiagnostics::startDefaultDiagnosis,
                UiText.NETWORK_TEST_BUTTON_DIAGNOSE.getText(),
                isDefaultButton,
                closeOnMinimize,
                StandardButton.DIAGNOSE);
    }

    /**
     * Returns the image represented by the SWT image type given.
     *
     * @param imageType
     * @return
     */
    public static Image getSystemImage(final int imageType) {
        // Store the images into cache after looking them up for later reuse
        final Image image = imageCache.get(imageType);
        // A cache hit returns at once on any thread, without going through the UI thread.
        if (image != null) {
            return image;
        } else {
            // On a miss, the lookup goes to the UI thread, because SWT allows Display access only
            // there. The task fills the cache and its own value. Display system images are shared
            // and must never be disposed.
            final ValueRunnable systemImageTask = new SystemImageTask(imageType);
            SwtUtils.runOnUi(systemImageTask, false);
            return (Image) systemImageTask.getValue();
        }
    }

    /**
     * Header is the confirmation message and the body is empty. Returns what MessageDialog.open
     * reports for the Discard or Continue Editing choice.
     */
    public static int confirmDiscard() {
        return DialogFactory.askYesNoWithLabels(
                SwtUtils.getMainShell(),
                MessageKey.CLOSE_DIALOG_CONFIRMATION_MESSAGE,
                BareText.EMPTY,
                UiText.LABEL_DISCARD,
                UiText.LABEL_CONTINUE_EDITING,
                true).open();
    }

}
