/*
 * Modal, trimless popup for recording a voice clip, with a progress bar on top, a title, a mic
 * icon with the elapsed time, and Done and Cancel buttons. startNewRecording stops the
 * conversation audio player with an application event, discards any earlier clip, starts a
 * VoiceRecorder on a temporary WAV file and schedules a RecordingTimerTask; startRecording then
 * shows the popup. Button clicks and the recorder's finish callback reach callers through three
 * listener lists. startSendAnimation drives the bar from a SendAnimationThread while a clip is
 * sent. Several fields are package-private because those helper classes read them directly.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.conversation.callbacks.RecordFinishListener;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialog;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.voice.VoiceRecorder;
import com.tortaro.voice.VoiceUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for audio controls for recording voice.
 */
public class VoiceRecorderPanel extends BaseDialog {

    /**
     * Package-visible so SendAnimationThread can log interruptions through it.
     */
    Logger logger = LoggerFactory.getLogger(VoiceRecorderPanel.class);

    /**
     * Reset by startSendAnimation and stopSendAnimation, and advanced by SendAnimationThread
     * through the UI thread.
     */
    ProgressComposite progress;
    private Label titleLabel;
    /**
     * Written on each tick by RecordingTimerTask and reset to zero by registerFilters.
     */
    Label timerLabel;
    StyledButton doneButton, cancelButton;
    /**
     * Non-null only between startTimer and stopTimer. Each recording gets a new Timer because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * While this thread is alive, a second startSendAnimation throws. stopSendAnimation interrupts
     * it and clears the field.
     */
    Thread sendThread;
    VoiceRecorder recorder;
    /**
     * Temporary WAV file of the current clip. registerFilters deletes it and clears the field, and
     * a failed save leaves it null.
     */
    private File recordingFile;
    /**
     * True when the recording was stopped to be kept: stopRecording() then has the recorder notify the finish
     * listeners; false drops it and closes the popup.
     */
    private boolean stopped;

    /**
     * The three lists are only added to, and each fire method calls its listeners in registration
     * order.
     */
    private List<ActionListener> doneActions = new ArrayList<ActionListener>();
    private List<ActionListener> cancelActions = new ArrayList<>();
    private List<RecordFinishListener> finishListeners = new ArrayList<>();

    private static final int MAX_RECORDING_MILLIS = 30 * 1000;
    private static final LayoutDimension recorderWidth = LayoutDimension.LISTS_CONVERSATION_VOICE_RECORDER_WIDTH;
    /**
     * The popup height, margin and title indent are integers read from the message resources.
     */
    private static final int recorderHeight = Messages
                    .getIntValue("lists.conversation.voice_recorder.height"); //$NON-NLS-1$
    private static final int recorderMargin = Messages
                    .getIntValue("lists.conversation.voice_recorder.margin"); //$NON-NLS-1$
    private static final int messageIndent = Messages
                    .getIntValue("lists.conversation.voice_recorder.message.vertical_indent"); //$NON-NLS-1$
    private static final ImageResource micIcon = new ImageResource(
                    "conversationRecorder_iconMic.png"); //$NON-NLS-1$

    /**
     * Creates a new voice recorder with a parent shell.
     *
     * @param parent
     *            the parent shell
     */
    public VoiceRecorderPanel(Shell parent) {
        // APPLICATION_MODAL blocks input to the application's other windows while the popup is
        // open, and NO_TRIM drops the title bar and border.
        super(parent, SWT.APPLICATION_MODAL | SWT.NO_TRIM);

        setOutsideClickClose(false);
        // Passing fireRecordFinish means every RecordFinishListener receives the WAV file the
        // recorder hands to this callback.
        recorder = new VoiceRecorder(this::fireRecordFinish);
    }

    @Override
    protected void positionShell() {
        // The size is fixed from a layout dimension and the height resource instead of being
        // computed from the content.
        setSize(recorderWidth.getDimension(), recorderHeight);
        SwtUtils.focusWidget((Object) timerLabel);
    }

    @Override
    protected void buildContent(Composite parent) {
        // Built in this order so the progress bar sits above the body.
        buildProgressBar(parent);
        buildBody(parent);
    }

    private void buildProgressBar(Composite parent) {
        progress = new ProgressComposite(parent, SWT.NONE);
        progress.setBarColor(Theme.toolbarDropdownLinkColor.getColor());
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.BEGINNING, true, false);
        progress.setLayoutData(data);
    }

    private void buildBody(Composite parent) {
        Composite body = new Composite(parent, SWT.NONE);
        body.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true));
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        // The same margin is applied on all four sides of the body.
        layout.marginHeight = layout.marginWidth = recorderMargin;
        body.setLayout(layout);

        buildTitle(body);
        buildTimer(body);
        buildButtons(body);
    }

    private void buildTitle(Composite parent) {
        titleLabel = new Label(parent, SWT.NONE);
        titleLabel.setFont(SwtUiUtils.getDefaultFont());
        titleLabel.setText(MessageKey.CONVERSATION_VOICE_RECORDING.getText());
        titleLabel.setAlignment(SWT.LEFT);
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        data.horizontalAlignment = SWT.LEFT;
        data.verticalIndent = messageIndent;
        titleLabel.setLayoutData(data);
    }

    private void buildTimer(Composite parent) {
        Composite timerComposite = new Composite(parent, SWT.NONE);

        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, true);
        data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment = SWT.CENTER;
        timerComposite.setLayoutData(data);
        timerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(2));

        Label micLabel = new Label(timerComposite, SWT.NONE);
        micLabel.setImage(micIcon.getImage());
        micLabel.setAlignment(SWT.RIGHT);
        GridData micData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false);
        micData.verticalAlignment = SWT.CENTER;
        micLabel.setLayoutData(micData);

        timerLabel = new Label(timerComposite, SWT.NONE);
        timerLabel.setFont(SwtUiUtils.getTooltipFont());
        timerLabel.setText(VoiceUtils.formatDuration(0L));
        timerLabel.setAlignment(SWT.LEFT);
        GridData timerData = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        timerData.horizontalAlignment = SWT.LEFT;
        timerData.verticalAlignment = SWT.TOP;
        timerData.horizontalIndent = 5;
        // The horizontal indent spaces the time from the mic icon, and the negative vertical
        // indent lifts the text five pixels.
        timerData.verticalIndent = -5;
        timerLabel.setLayoutData(timerData);
    }

    private void buildButtons(Composite parent) {
        Composite buttonComposite = new Composite(parent, SWT.NONE);
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        data.horizontalAlignment = SWT.RIGHT;
        buttonComposite.setLayoutData(data);
        buttonComposite.setLayout(SwtUiUtils.createSpacedGridLayout(2));

        // Done is created first, so it takes the left cell of the two-column row and Cancel takes
        // the right.
        buildDoneButton(buttonComposite);
        buildCancelButton(buttonComposite);
    }

    private void buildDoneButton(Composite parent) {
        doneButton = SwtUtils.createFixedButton(parent, UiText.CONVERSATION_DONE_AND_SEND.getText());
        doneButton.setFont(SwtUiUtils.getDefaultFont());
        doneButton.useAlternateColors();
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, false);
        data.verticalAlignment = SWT.BOTTOM;
        data.horizontalAlignment = SWT.RIGHT;
        doneButton.setLayoutData(data);

        // Clicks are handled on mouse up through RecorderDoneListener, which checks that the
        // button is enabled.
        doneButton.addMouseListener(new RecorderDoneListener(this));
    }

    private void buildCancelButton(Composite parent) {
        cancelButton = SwtUtils.createFixedButton(parent, UiText.BUTTON_CANCEL.getText());
        cancelButton.setFont(SwtUiUtils.getDefaultFont());
        cancelButton.useDefaultColors();
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false);
        data.verticalAlignment = SWT.BOTTOM;
        data.horizontalAlignment = SWT.RIGHT;
        cancelButton.setLayoutData(data);

        cancelButton.addMouseListener(new RecorderCancelListener(this));
    }

    @Override
    protected void buildControls(Composite parent) {
        parent.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        parent.setBackground(Theme.toolbarDropdownContentBgColor.getColor());
    }

    @Override
    protected void onHide() {
        // Hiding resets the title, the time and the Done label and deletes the temporary file, so
        // the clip file does not outlive the popup.
        registerFilters();
    }

    /** Shows the recorder popup once startNewRecording has started the recording. */
    public void startRecording() {
        show();
    }

    /**
     * Stops the audio player, resets the recorder and starts a new recording.
     *
     * @return whether the recording has started
     */
    public boolean startNewRecording() {
        // stop player
        Application.raiseEvent(Events
                        .newUIEvent(
                                ConversationEvent.STOP_CONVERSATION_AUDIO_PLAYER,
                                new EventData(), AudioPlayerModel.class).build());

        // Any recording still running is stopped, and the previous clip's labels and temporary
        // file are cleared, before a new one begins.
        saveRecording(false);
        registerFilters();

        // The timer starts only if the recorder started, and false tells the caller that no
        // recording is under way.
        if (startRecorder()) {
            startTimer();
            return true;
        }
        else {
            return false;
        }
    }

    private boolean startRecorder() {
        try {
            // Each recording gets a fresh temporary file. Any exception from creating it or from
            // starting the recorder is logged and reported as false.
            recordingFile = AppFiles.getTempWavFile();
            return recorder.startRecordingTo(recordingFile);
        }
        catch (Exception e) {
            logger.error("An error occured while creating voice files.", e);
            return false;
        }
    }

    private void startTimer() {
        timer = new Timer();
        // With no initial delay the first tick runs at once. The period is the recorder's progress
        // step, so the label updates at that granularity.
        timer.scheduleAtFixedRate(new RecordingTimerTask(this), 0,
                        recorder.getProgressStep());
    }

    /**
     * Read only by the no-argument stopRecording, which passes it on as isCancelled.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void stopRecording() {
        stopRecording(stopped);
        // A recording dropped (Cancel, a clip too short to send), running or finished, closes the popup, whose onHide
        // deletes it.
        if (!stopped) {
            hide();
        }
    }

    public void stopRecording(boolean isCancelled) {
        // The timer is cancelled before the recorder stops, so no further ticks read progress from
        // it. RecordingTimerTask itself calls this from the timer thread when the time limit is
        // reached.
        stopTimer();
        saveRecording(isCancelled);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void saveRecording(boolean isCancelled) {
        try {
            // Does nothing when the recorder is not recording, so a second call has no effect.
            if (recorder != null && recorder.isRecording()) {
                recorder.stopRecording(isCancelled);
                recordingFile = AppFiles.getTempWavFile();
            }
        }
        catch (Exception e) {
            // On failure the file reference is dropped, so registerFilters has nothing to delete.
            recordingFile = null;
            logger.error("An error occurred while saving the recorded audio.",
                            e);
        }
    }

    /**
     * Restores the popup to its initial recording state and removes the clip file. It sets widget
     * text, so it must run on the SWT UI thread.
     */
    public void registerFilters() {
        setTitle(MessageKey.CONVERSATION_VOICE_RECORDING.getText());
        timerLabel.setText(VoiceUtils.formatDuration(0L));
        setDoneLabel(UiText.CONVERSATION_DONE_AND_SEND.getText());
        if (recordingFile != null) {
            if (recordingFile.exists()) {
                recordingFile.delete();
            }
            recordingFile = null;
        }
    }

    /**
     * Disabled buttons make both click listeners ignore mouse-up events, since each listener
     * checks isEnabled first.
     */
    public void setButtonsEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    protected final void fireDoneAction() {
        for (ActionListener listener : doneActions) {
            listener.onAction();
        }
    }

    public void addDoneListener(ActionListener listener) {
        doneActions.add(listener);
    }

    protected final void fireCancelAction() {
        for (ActionListener listener : cancelActions) {
            listener.onAction();
        }
    }

    public void addCancelListener(ActionListener listener) {
        cancelActions.add(listener);
    }

    /**
     * Called by the VoiceRecorder through the callback given in the constructor.
     */
    protected final void fireRecordFinish(File wavFile) {
        for (RecordFinishListener listener : finishListeners) {
            listener.onRecordFinish(wavFile);
        }
    }

    public void addRecordFinishListener(RecordFinishListener listener) {
        finishListeners.add(listener);
    }

    /**
     * Called through the UI thread by RecordingTimerTask when the 30-second limit is passed. It
     * switches the title and the Done label to the send wording.
     */
    public void showSendingState() {
        setTitle(MessageKey.CONVERSATION_VOICE_FOR_SENDING.getText());
        setDoneLabel(UiText.CONVERSATION_SEND.getText());
    }

    private void setDoneLabel(String str) {
        doneButton.setLabelText(str);
        // Packing resizes the button to the new text, and laying out the parent moves Cancel to
        // fit.
        doneButton.pack();
        doneButton.getParent().layout();
    }

    /**
     * Completes the progress bar at the given rate, over the given time duration,
     * then invokes a given action.
     *
     * @param minDuration
     *            estimated time duration to complete the progress, in seconds
     * @param completionRate
     *            the progress target, in percentage
     * @param maxDuration
     *            the max time until the operation gets complete, in millis
     * @param onComplete
     *            the action to perform when the progress completes
     */
    public void startSendAnimation(int minDuration, int completionRate, int maxDuration, Runnable onComplete) {
        setTitle(MessageKey.CONVERSATION_VOICE_SENDING.getText());
        // Valid rates are 1 to 100. For example, 0 or 101 throws before any thread starts.
        if (completionRate > 100 || completionRate <= 0) {
            throw new IllegalArgumentException(
                            "Completion rate should only be between 1 and 100, inclusive");
        }

        // Only one animation may run at a time, so stopSendAnimation must be called first to
        // restart it.
        if (sendThread != null && sendThread.isAlive()) {
            throw new IllegalStateException("Animation is already running.");
        }

        // The bar's total, which is 100 unless setTotal changed it, sets the step count, and the
        // bar is reset to zero before the thread starts.
        int total = progress.getTotal();
        progress.setProgress(0);
        sendThread = new SendAnimationThread(this, minDuration, total, completionRate, maxDuration, onComplete);
        sendThread.start();
    }

    public void stopSendAnimation() {
        // Interrupting ends the thread without running onComplete, and clearing the field makes
        // any queued bar update skip.
        if (sendThread != null && sendThread.isAlive()) {
            sendThread.interrupt();
            sendThread = null;
        }

        progress.setProgress(0);
    }

    private void setTitle(String title) {
        titleLabel.setText(title);
        // Packing resizes the label to fit titles of different lengths.
        titleLabel.pack();
    }

    /** The recorder popup's size (its shell's size). */
    public org.eclipse.swt.graphics.Point getPopupSize() {
        return getSize();
    }

    /** Moves the recorder popup to the given display position. */
    public void setPopupLocation(int x, int y) {
        setLocation(x, y);
    }
}
