/*
 * Popup shown during SMS verification, with a fixed message, a resend link that starts hidden and
 * a countdown label. Building the popup starts a CountdownThread, and tickCountdown lowers
 * remainingSeconds by one and refreshes the label. Widget changes are sent to the UI thread
 * through SwtUtils.runOnUi, because countdown updates can come from the timer thread. resendCode
 * asks the callback for a new code, hides the popup and restarts the countdown from waitSeconds.
 * dispose interrupts any running timer.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.CursorFactory;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsVerificationPopup extends AnchoredWindow {
    static Logger logger = LoggerFactory.getLogger(SmsVerificationPopup.class);
    
    private static final ColorResource mainBackground = Theme.modalBgColor;

    private static final ColorResource mainForeground = Theme.modalFgColor;
    
    private static final ColorResource linkForeground = Theme.modalLinkDefaultColor;
    
    final static Pattern digitPattern = Pattern.compile("[\\d]");
    
    private static final LayoutDimension contentLength = LayoutDimension.SEND_VERIFICATION_POPUP_CONTENT_LENGTH;
    
    /**
     * The countdown thread currently running. It is replaced on every restart and interrupted on
     * dispose.
     */
    private CountdownThread resendTimer;
    
    private ResendCodeCallback callback;

    /**
     * The fixed countdown length; every restart resets remainingSeconds to this value.
     */
    private int waitSeconds;
    
    /**
     * The seconds still to wait, shown in the resend message and lowered by tickCountdown.
     */
    private int remainingSeconds;

    /**
     * Package-visible so listeners in this package, such as ResendLinkListener, can reach the
     * link.
     */
    HintTextEditor resendLink;

    HintTextEditor codeLabel;
    
    public SmsVerificationPopup(Shell editor, ResendCodeCallback callback, int waitSeconds) {
        super(editor);
        this.callback = callback;
        this.waitSeconds = waitSeconds;
        this.remainingSeconds = waitSeconds;
        // The countdown starts as soon as the popup is constructed, with remainingSeconds equal to
        // waitSeconds.
        restartTimer();
    }

    @Override
    protected void buildContent(Composite parent) {
        parent.setBackground(mainBackground.getColor());
        
        HintTextEditor mainMessage = new HintTextEditor(parent, SWT.CENTER | SWT.WRAP);
        mainMessage.setFont(SwtUiUtils.getDefaultFont());
        mainMessage.setForeground(mainForeground.getColor());
        mainMessage.setBackground(mainBackground.getColor());
        // With no caret, no editing and the control disabled, the message works as a plain label
        // that takes no input.
        mainMessage.setCaret(null);
        mainMessage.setEditable(false);
        mainMessage.setEnabled(false);
        mainMessage.setText(MessageKey.SMS_2FA_MAIN_MESSAGE.getText());
        mainMessage.setLayoutData(SwtUiUtils.createGridData(contentLength.getDimension().intValue(), 0, false, true));
        
        resendLink = new HintTextEditor(parent, SWT.CENTER | SWT.WRAP);
        resendLink.setFont(SwtUiUtils.getDefaultFont());
        resendLink.setForeground(linkForeground.getColor());
        resendLink.setBackground(mainBackground.getColor());
        resendLink.setCaret(null);
        resendLink.setEditable(false);
        resendLink.setText(MessageKey.SMS_2FA_RESEND_LINK.getText());
        // Unlike the other two editors, the link is not disabled, so it still receives the mouse
        // events its handlers need.
        resendLink.setVisible(false);
        resendLink.addSelectionListener(new ResendLinkListener(this));
        resendLink.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
        addLinkHandlers(resendLink);
        GridData resendLinkGridData = SwtUiUtils.createGridData(contentLength.getDimension().intValue(), 0, false, true);
        resendLinkGridData.verticalAlignment= SWT.CENTER;
        // While excluded, GridLayout reserves no space for the hidden link, so it adds no blank
        // row.
        resendLinkGridData.exclude = true;
        resendLink.setLayoutData(resendLinkGridData);
        
        codeLabel = new HintTextEditor(parent, SWT.CENTER | SWT.WRAP);
        codeLabel.setFont(SwtUiUtils.getDefaultFont());
        codeLabel.setForeground(mainForeground.getColor());
        codeLabel.setBackground(mainBackground.getColor());
        codeLabel.setCaret(null);
        codeLabel.setEditable(false);
        codeLabel.setEnabled(false);
        // No text is set here; the label's content comes from the refresh tasks.
        codeLabel.setLayoutData(SwtUiUtils.createGridData(contentLength.getDimension().intValue(), 0, false, true));

        // Sizing runs after all three children exist, so the popup fits their combined size.
        fitToContent(parent);
    }
    
    /**
     * Both the mouse-up and the mouse-track handler receive this popup, and the hover handler also
     * receives the target.
     */
    private void addLinkHandlers(StyledText target) {
        target.addMouseListener( new MouseUpListener2(this));
        target.addMouseTrackListener(new HoverColorListener(this, target));
    }
    
    /**
     * The order is: request a new code, hide the popup, then restart, so the wait begins again
     * from waitSeconds.
     */
    final void resendCode() {
        callback.resendVerificationCode();
        this.hide();
        restartTimer();
    }
    
    /**
     * The text is built on the calling thread and applied through runOnUi, since SWT widgets may
     * only be changed on the UI thread.
     */
    private void refreshResendLabel() {
        String message = buildResendMessage();
        Runnable task = new TextUpdateTask(this, message);
        SwtUtils.runOnUi(task, true);
    }
    
    void setUiEnabled(boolean enabled) {
        Runnable task = new VisibilityToggleTask(this, enabled);
        SwtUtils.runOnUi(task, true);
    }

    /** Sizes the popup to its content again (fitToContent). */
    void relayoutContent(Composite parent) {
        fitToContent(parent);
    }

    /** Whether the popup's shell is gone. */
    boolean isPopupDisposed() {
        // A missing shell counts as disposed, as does a disposed one, so callers can check this
        // before touching widgets.
        return getShell() == null || getShell().isDisposed();
    }

    /** Lays the popup out again (relayout). */
    void relayoutPopup() {
        relayout();
    }
    
    @Override
    protected void buildControls(Composite parent) {
        // A one-column layout whose margins and spacings come from the contact_screen_popup
        // resource keys.
        GridLayout gridLayout  = SwtUiUtils.createGridLayout(
                1,
                Messages.getIntValue("contact_screen_popup.comp_content_margin_left"),
                Messages.getIntValue("contact_screen_popup.comp_content_margin_right"),
                Messages.getIntValue("contact_screen_popup.comp_content_margin_top"),
                Messages.getIntValue("contact_screen_popup.comp_content_margin_bottom"),
                Messages.getIntValue("contact_screen_popup.comp_content_vertical_spacing"),
                Messages.getIntValue("contact_screen_popup.comp_content_horizontal_spacing"));
        parent.setLayout(gridLayout);
    }

    @Override
    protected void onHide() {
        // nop
    }
    
    private void resetCountdown() {
        remainingSeconds = waitSeconds;
    }
    
    /**
     * With waitSeconds 30, the first tick sets 29 and formats the message with 29. Nothing here
     * stops the count at zero.
     */
    final void tickCountdown() {
        remainingSeconds--;
        refreshResendLabel();
    }

    private String buildResendMessage() {
        return MessageKey.SMS_2FA_RESEND_WAIT_KEY.format(remainingSeconds);
    }
    
    /**
     * Any previous live thread is interrupted first, so the old countdown is asked to stop before
     * a new one starts on the same counter. After that the counter is reset, the label refreshed
     * and the UI disabled, in that order, before the new thread starts.
     */
    private void restartTimer() {
        if (resendTimer != null && resendTimer.isAlive()) {
            resendTimer.interrupt();
            resendTimer = null;
        }
        
        resetCountdown();
        refreshResendLabel();
        setUiEnabled(false);
        resendTimer = new CountdownThread(this, waitSeconds);
        resendTimer.start();

    }
    
    @Override
    public void dispose() {
        // A running countdown is told to stop before the popup's widgets are disposed.
        if (resendTimer != null) {
            resendTimer.interrupt();
            resendTimer = null;
        }
        super.dispose();
    }
}
