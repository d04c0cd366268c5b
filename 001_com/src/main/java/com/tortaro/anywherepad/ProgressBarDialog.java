/*
 * Shows a modal progress shell over the main shell while background work runs, and keeps the SWT
 * event loop running on the calling UI thread until that work ends. runWithProgress starts a
 * Thread, runFuture waits on a given Future, and runTask and runTaskAndGet hand a FutureTask to
 * SwtUtils.executor. Each builds the shell with setupProgressShell and pumps events until the work
 * finishes, the shell is disposed, or the cancelled or done flag stops the loop; it then waits out
 * the rest of about 500 ms, disposes the shell and may call finish. All state is static, so the
 * label, bar, button container, callback and flags describe the most recently built shell. Worker
 * code reports through setMessage, setProgress and setProgressMax, which pass widget updates to
 * SwtUtils.runOnUi.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SslUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressBarDialog extends ProgressWindowBase {
    private static final Logger logger = LoggerFactory.getLogger(ProgressBarDialog.class);

    /**
     * Volatile so a write made on one thread is seen by a loop polling on another. cancelled is a
     * request to stop. done ends the Future and FutureTask loops, and isCancelled copies a true
     * cancelled into it.
     */
    private static volatile boolean cancelled;
    private static volatile boolean done;

    /**
     * Kept statically so recreateProgressBar can rebuild the Cancel button with the same callback
     * that setupProgressShell received.
     */
    private static CancelCallback cancelCallback;

    /**
     * Not reset when a later shell has no message, so it can point at a label disposed with an
     * earlier shell; the isDisposed checks here and in ProgressLayoutResizer skip it.
     */
    private static Label messageLabel;
    /**
     * Package-visible because ProgressLayoutResizer and ProgressMaxSetter act on whichever bar is
     * current.
     */
    static ProgressBar progressBar;
    /**
     * Holds the Cancel button. It is null or disposed when the current shell was built without
     * one, which hideButtonContainer and recreateProgressBar check.
     */
    private static Composite buttonContainer;
    static StyledButton cancelButton;
    /**
     * Set only by setupProgressShell. recreateProgressBar's parameter of the same name does not
     * change it, so getProgressStyle keeps the style chosen when the shell was built.
     */
    private static int progressStyle;

    /**
     * Read once at class load. The height is the shell's starting height, and half of it becomes
     * each of the top and bottom margins.
     */
    private static final int PROGRESS_BAR_HEIGHT = Messages.getIntValue("anywhere_pad_progress_bar.height");
    private static final int ROW_SPACING = Messages.getIntValue("anywhere_pad_progress_bar.row_layout_spacing");

    private static final ColorResource progressBarBgColor = Theme.progressBarBgColor;
    private static final ColorResource progressBarFgColor = Theme.progressBarFgColor;
    private static final ColorResource progressButtonBgColor = Theme.progressButtonBgColor;
    private static final ColorResource progressButtonTextColor = Theme.progressButtonTextColor;
    private static final ColorResource progressButtonBgAltColor = Theme.progressButtonBgAltColor;

    private static Shell createDefaultShell() {
        return createShell(true);
    }

    /**
     * The sync listener is registered on the main shell, so it gets the main window's move and
     * resize events; the dispose listener receives the same instance.
     */
    private static Shell createShell(boolean borderStyleFull) {
        final Shell progressShell = openOnMain(borderStyleFull);
        final Shell appShell = SwtUtils.getMainShell();

        final ControlListener shellListener = createSyncListener(appShell, progressShell, true);
        appShell.addControlListener(shellListener);

        progressShell.addDisposeListener(createDisposeListener(appShell, shellListener));
        return progressShell;
    }

    /** Closes the open progress shell; the name its callers use for {@link #closeAll()}. */
    public static void close() {
        closeAll();
    }

    /**
     * Same effect as close(); both delegate to closeAll().
     */
    public static void closeProgress() {
        closeAll();
    }

    /** Hides the open progress shell; the name its callers use for {@link #suspendWindows()}. */
    public static void hide() {
        suspendWindows();
    }

    public static void hideProgress() {
        suspendWindows();
    }

    // contains the logic for the shell layout that each different kind of progress
    // should follow
    // processing is shared among all kinds
    protected static Shell setupProgressShell(final String message,
                                            boolean cancellable,
                                            boolean smoothProgress,
                                            CancelCallback cancelCallback) {
        // Stored before any widget is built, so a later recreateProgressBar reattaches the same
        // callback.
        ProgressBarDialog.cancelCallback = cancelCallback;
        final Shell progressShell = createDefaultShell();
        // Width of the shell's parent; the layout uses thirds of it. For a width of 900, the left
        // margin is 300 and the label, bar and button are each 300 wide, filling the middle third.
        int parentSize = progressShell.getParent().getSize().x;

        progressShell.setImages(AnywherePadMain.icons);
        // recreateProgressBar builds new bars on this shell. runWithProgress clears it after the
        // run; the other runners leave a disposed shell here, which recreateProgressBar checks
        // for.
        SwtUtils.sharedShell = progressShell;
        // A null message becomes an empty title instead of being passed to setText.
        progressShell.setText(StringUtils.defaultString(message));
        progressShell.setBackground(progressBarBgColor.getColor());
        progressShell.setSize(parentSize, PROGRESS_BAR_HEIGHT);
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), progressShell);
        // Escape is always blocked here, and only cancels when cancellable is true.
        progressShell.addTraverseListener(new EscapeKeyListener(cancellable));

        final RowLayout rowLayout = new RowLayout(SWT.VERTICAL);

        // With a configured height of 120, the top and bottom margins are each 60.
        int marginTop = PROGRESS_BAR_HEIGHT / 2;
        rowLayout.center = false;
        rowLayout.justify = true;
        rowLayout.marginTop = marginTop;
        rowLayout.marginBottom = marginTop;
        rowLayout.spacing = ROW_SPACING;
        rowLayout.wrap = false;

        rowLayout.marginLeft = parentSize / 3;
        progressShell.setLayout(rowLayout);

        // A null or empty message adds no label row, and messageLabel keeps its old value.
        if (!StringUtils.isEmpty(message)) {
            messageLabel = new Label(progressShell, SWT.NONE);
            messageLabel.setForeground(progressBarFgColor.getColor());
            messageLabel.setTextDirection(LocaleManager.getCurrent().isRtl() ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);
            getMessageLabel().setBackground(progressBarBgColor.getColor());
            getMessageLabel().setLayoutData(new RowData(parentSize / 3, -1));
            getMessageLabel().setText(message);
            getMessageLabel().setFont(SwtUiUtils.getDefaultFont());
            fitLabelText(getMessageLabel());
        }

        // Drops a bar left over from an earlier shell before the static field is replaced.
        if (progressBar != null) {
            progressBar.dispose();
        }

        // A smooth bar starts at 0 and shows setProgress values; otherwise the bar is
        // indeterminate and only animates.
        progressStyle = smoothProgress ? SWT.SMOOTH : SWT.INDETERMINATE;
        progressBar = new ProgressBar(progressShell, progressStyle);
        progressBar.setLayoutData(new RowData(parentSize / 3, -1));
        progressBar.setBackground(progressBarBgColor.getColor());

        if (smoothProgress) {
            progressBar.setMinimum(0);
            progressBar.setSelection(0);
        }

        // The spacer has the button's height, so the shell ends up the same height with or without
        // a Cancel button.
        if (cancellable) {
            addCancelButton(progressShell, Optional.ofNullable(cancelCallback));
        } else {
            addSpacer(progressShell);
        }

        progressShell.addControlListener(new ProgressLayoutResizer(progressShell, rowLayout));
        // The width hint keeps the parent's width, while the height is computed from the rows.
        // This replaces the starting PROGRESS_BAR_HEIGHT.
        progressShell.setSize(progressShell.computeSize(parentSize, -1));

        return progressShell;
    }

    protected static void runWithProgress(final Thread thread,
                                          final String message,
                                          final boolean cancellable,
                                          boolean smoothProgress,
                                          boolean closeWindowOnFinish,
                                          boolean hibernating,
                                          boolean registerThreadWithSSL,
                                          CancelCallback cancelCallback) {
        // The idle timer is resumed in finally, so an exception while running still restores it.
        if (hibernating) {
            IdleSessionTimer.suspendIdleTimer();
        }
        try {
            // Passing false also clears done, so flags from a previous run can't end this one at
            // once.
            setCancelled(false);
            final Display display = SwtUtils.getDisplay();
            final Shell shell = setupProgressShell(message, cancellable, smoothProgress, cancelCallback);

            ProgressBarDialog.openWindows();
            shell.layout();

            if (registerThreadWithSSL) {
                // Registration happens before start, so it already applies when the thread's run
                // begins.
                SslUtils.registerThread(thread);
            }
            thread.start();
            long startTime = System.currentTimeMillis();
            // wake is called on the Display the loop ended with, which is Display.getDefault() if
            // the original one was disposed meanwhile.
            pumpThreadEvents(thread, display, shell).wake();
            long elapsedTime = System.currentTimeMillis() - startTime;
            // If the thread finished after 120 ms, this waits 380 ms more so the shell doesn't
            // just flash.
            delayIfNeeded(thread, elapsedTime);

            if (isCancelled()) {
                // interrupt only signals the thread; it ends only if its code reacts to the
                // interrupt.
                thread.interrupt();
            }
            // Cleared before dispose, so recreateProgressBar no longer targets a shell that is
            // going away.
            SwtUtils.sharedShell = null;

            shell.dispose();

            // A cancel always calls finish, even when closeWindowOnFinish is false.
            if (closeWindowOnFinish || isCancelled()) {
                finish();
            }
        } finally {
            if (hibernating) {
                IdleSessionTimer.resumeIdleTimerKeepAwake();
            }
        }
    }

    /**
     * Loops until the thread ends, the shell is disposed or a cancel is seen; each isCancelled
     * test here also marks done once cancelled. An exception from a dispatched event is logged and
     * the loop goes on.
     */
    private static Display pumpThreadEvents(Thread thread, Display display, Shell shell) {
        Display currentDisplay = display;
        while (thread.isAlive() && !shell.isDisposed() && !ProgressBarDialog.isCancelled()) {
            try {
                // If the given Display was disposed during the loop, dispatching moves to the
                // default Display.
                if (currentDisplay.isDisposed()) {
                    currentDisplay = Display.getDefault();
                }

                if (!currentDisplay.readAndDispatch()) {
                    currentDisplay.sleep();
                }
            } catch (Exception e) {
                logger.error("An exception is encountered while running a thread on a progress bar.", e);
            }
        }
        return currentDisplay;
    }

    private static void delayIfNeeded(Thread thread, long elapsedTime) {
        try {
            // No delay when the work already took 500 ms or longer.
            if (elapsedTime < 500) {
                waitRemainingDelay(thread, elapsedTime);
            }
        } catch (InterruptedException e) {
            logger.error("Delay interrupted", e);
        }
    }

    /**
     * Sleeps in steps of at most 100 ms, testing for a cancel between steps. With 230 ms elapsed,
     * it sleeps 100, 100 and 70 ms. No events are dispatched while it sleeps.
     */
    private static void waitRemainingDelay(Thread thread, long elapsedTime) throws InterruptedException {
        long remainingTime = 500 - elapsedTime;
        while (remainingTime > 0) {
            if (isCancelled()) {
                thread.interrupt();
                break;
            }

            long waitTime = remainingTime < 100 ? remainingTime : 100;
            Thread.sleep(waitTime);
            remainingTime -= waitTime;
        }
    }

    private static void addCancelButton(Shell parent, Optional<CancelCallback> cancelCallback) {
        // The parent's parent is the main shell, so the button area is one third of the main
        // window's width and Theme.buttonHeight tall.
        int parentWidth = parent.getParent().getSize().x / 3;
        RowData buttonLayoutData = new RowData(parentWidth, Theme.buttonHeight);
        cancelButton = createCancelButton(parent, UiText.BUTTON_CANCEL.getText(), buttonLayoutData);
        cancelButton.requestLayout();
        cancelButton.addSelectionListener(new CancelButtonListener(cancelCallback));
    }

    /**
     * Wait for a Future on a progress bar.
     *
     * @param future The future to wait for.
     * @param msg    The message to be displayed.
     * @return returns the created object
     * @throws ExecutionException   exception
     * @throws InterruptedException exception
     */
    protected static <T> T runFuture(final Future<T> future,
                                     final String msg,
                                     final boolean cancellable,
                                     final boolean closeWindowOnFinish,
                                     boolean hibernating,
                                     boolean resetUcObjects,
                                     CancelCallback cancelCallback) {
        // Any Throwable, including the checked ExecutionException and InterruptedException from
        // future.get, is rethrown unchanged through sneakyThrow even though none is declared.
        try {
            if (hibernating) {
                IdleSessionTimer.suspendIdleTimer();
            }
            // Untrusted certificates are reset before the shell is built, unlike executeTask,
            // which resets them after.
            if (resetUcObjects) {
                SslUtils.resetUntrustedCertificates();
            }
            try {
                setCancelled(false);
                final Display display = SwtUtils.getDisplay();
                // Always starts as an indeterminate bar; convertToSmooth can switch it later.
                final Shell shell = setupProgressShell(msg, cancellable, false, cancelCallback);

                ProgressBarDialog.openWindows();
                shell.layout();
                long startTime = System.currentTimeMillis();
                // Stops on done, not on cancelled. A Cancel click ends this loop only once
                // something calls isCancelled(), which copies the cancel into done.
                pumpFutureEvents(future, display, shell);
                display.wake();

                long elapsedTime = System.currentTimeMillis() - startTime;
                // Unlike runWithProgress, this sleeps the whole remainder in one step and doesn't
                // check for a cancel.
                sleepRemainingDelay(elapsedTime);

                // Dispose shell after the future is done.
                shell.dispose();

                if (closeWindowOnFinish || isDone()) {
                    finish();
                }

                // If the loop ended because the shell was disposed or done was set, the future may
                // still be running, and get() then blocks until it completes.
                return future.get();
            } finally {
                if (hibernating) {
                    IdleSessionTimer.resumeIdleTimerKeepAwake();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static void sleepRemainingDelay(long elapsedTime) {
        if (elapsedTime < 500) {
            try {
                Thread.sleep(500 - elapsedTime);
            } catch (InterruptedException e) {
                logger.error("Delay interrupted", e);
            }
        }
    }

    private static void pumpFutureEvents(Future<?> future, Display display, Shell shell) {
        while (!future.isDone() && !shell.isDisposed() && !ProgressBarDialog.isDone()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Exception e) {
                logger.error("An exception is encountered while running a future on a progress bar.", e);
            }
        }
    }

    /**
     * The unchecked cast is erased at run time, so the original Throwable is thrown as it is. The
     * RuntimeException return type lets callers write "throw sneakyThrow(e)", which tells the
     * compiler the path ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private static void addSpacer(Shell container) {
        Composite spacer = new Composite(container, SWT.NONE);
        spacer.setBackground(progressBarBgColor.getColor());
        // Zero width, so it takes up only the button's height.
        spacer.setLayoutData(new RowData(0, Theme.buttonHeight));
    }

    protected static <T> T runTaskAndGet(final FutureTask<T> task,
                                         final String msg,
                                         final boolean cancellable,
                                         final boolean closeWindowOnFinish,
                                         boolean hibernate,
                                         boolean resetUcObjects,
                                         CancelCallback cancelCallback)
            throws InterruptedException, ExecutionException {
        if (hibernate) {
            IdleSessionTimer.suspendIdleTimer();
        }
        try {
            executeTask(task, msg, cancellable, closeWindowOnFinish, resetUcObjects, cancelCallback);
            // Returns the task's result, or throws ExecutionException if the task threw. It blocks
            // if the wait ended before the task finished.
            return task.get();
        } finally {
            if (hibernate) {
                IdleSessionTimer.resumeIdleTimerKeepAwake();
            }
        }
    }

    protected static void runTask(final FutureTask<?> task,
                                  final String msg,
                                  final boolean cancellable,
                                  final boolean closeWindowOnFinish,
                                  boolean hibernate,
                                  boolean resetUcObjects,
                                  CancelCallback cancelCallback) {
        if (hibernate) {
            IdleSessionTimer.suspendIdleTimer();
        }
        try {
            // The task's own exceptions are kept inside the FutureTask and aren't reported by this
            // method.
            executeTask(task, msg, cancellable, closeWindowOnFinish, resetUcObjects, cancelCallback);
        } finally {
            if (hibernate) {
                IdleSessionTimer.resumeIdleTimerKeepAwake();
            }
        }
    }

    protected static void executeTask(final FutureTask<?> task,
                                      final String msg,
                                      final boolean cancellable,
                                      final boolean closeWindowOnFinish,
                                      boolean resetUcObjects,
                                      CancelCallback cancelCallback) {
        setCancelled(false);
        final Display display = SwtUtils.getDisplay();
        final Shell shell = setupProgressShell(msg, cancellable, false, cancelCallback);

        ProgressBarDialog.openWindows();
        shell.layout();
        // Reset after the shell is built but before the task is submitted, so the task runs with
        // the cleared state.
        if (resetUcObjects) {
            SslUtils.resetUntrustedCertificates();
        }
        // The task runs on the shared executor while this thread keeps dispatching UI events
        // below.
        SwtUtils.executor.execute(task);
        long startTime = System.currentTimeMillis();
        pumpTaskEvents(task, display, shell);
        display.wake();

        long elapsedTime = System.currentTimeMillis() - startTime;
        sleepRemainingDelay(elapsedTime);

        shell.dispose();

        if (closeWindowOnFinish || isDone()) {
            finish();
        }
    }

    private static void pumpTaskEvents(FutureTask<?> task, Display display, Shell shell) {
        while (!task.isDone() && !shell.isDisposed() && !ProgressBarDialog.isDone()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Exception e) {
                logger.error("Progress Bar Error", e);
            }
        }
    }

    /**
     * Reading has a side effect: while cancelled is true, every call also sets done, which the
     * Future and FutureTask loops test.
     */
    public static boolean isCancelled() {
        if (cancelled) {
            setDone(true); // a requested cancel also marks the progress as done
        }
        return cancelled;
    }

    /**
     * false starts a fresh run by clearing done as well. true hides the Cancel button and shows
     * the cancelling text before the flag is written.
     */
    public static void setCancelled(boolean iscancelled) {
        if (!iscancelled) {
            setDone(false);
        } else {
            hideButtonContainer();
            setMessage(UiText.STATUS_CANCELLING.getText());
        }
        ProgressBarDialog.cancelled = iscancelled;
    }

    public static void hideButtonContainer() {
        SwtUtils.runOnUi(() -> {
            // Guards against runs built without a Cancel button and against a shell that has
            // already been disposed.
            if (buttonContainer != null && !buttonContainer.isDisposed()) {
                buttonContainer.setVisible(false);
            }
        }, false);
    }

    public static boolean isDone() {
        return done;
    }

    /** A failed task ends the progress: it is marked done, as a requested cancel is. */
    public static void markFailed() {
        setDone(true);
    }

    public static void setDone(boolean isDone) {
        ProgressBarDialog.done = isDone;
    }

    public static Label getMessageLabel() {
        return messageLabel;
    }

    public static void setMessage(String msg) {
        try {
            SwtUtils.runOnUi(() -> {
                if (messageLabel != null && !messageLabel.isDisposed()) {
                    // Ampersands are escaped because an SWT Label treats a single "&" as a
                    // mnemonic marker.
                    messageLabel.setText(SwtUiUtils.escapeAmpersand(msg));
                    fitLabelText(messageLabel);
                    Shell parentShell = (Shell) messageLabel.getParent();
                    // The shell is resized to the new label height, keeping its parent's width as
                    // the width hint.
                    parentShell.setSize(parentShell.computeSize(parentShell.getParent().getSize().x, -1));
                    parentShell.layout();
                    // Wakes the UI loop if it is sleeping in display.sleep(), so the change is
                    // shown without waiting for another event.
                    SwtUtils.getDisplay().wake();
                }
            }, true);

            // A message such as "Uploading 100%" adds a 100 ms pause. A null msg makes endsWith
            // throw, and the catch below logs it.
            boolean finished = msg.endsWith("100%");
            if (finished) {
                SwtUtils.runOnUi(() -> {
                    pauseBriefly();
                    SwtUtils.getDisplay().wake();
                }, false);
            }
        } catch (Exception e) {
            logger.error("Something went wrong during update progress text", e);
        }
    }

    /**
     * Sleeps the thread that runs it for 100 ms; an interrupt ends the pause early and is logged.
     */
    private static void pauseBriefly() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            logger.error("Thread sleep interrupted.", ex);
        }
    }

    public static void setProgress(int selection) {
        try {
            SwtUtils.runOnUi(() -> {
                // Skips a bar disposed with its shell, so updates that arrive after the run ends
                // do nothing.
                if (progressBar.isDisposed()) {
                    return;
                }
                progressBar.setSelection(selection);
                SwtUtils.getDisplay().wake();
            }, false);
        } catch (Exception e) {
            logger.error("Something went wrong during update progress", e);
        }
    }

    public static void setProgressMax(int max) {
        try {
            // ProgressMaxSetter reads the static bar only when it runs, so it targets whichever
            // bar exists at that moment.
            SwtUtils.runOnUi(new ProgressMaxSetter(max), true);
        } catch (Exception e) {
            logger.error("Something went wrong during set progress max", e);
        }
    }

    private static StyledButton createCancelButton(final Composite shell, String title, RowData layoutData) {
        // Only one button container exists at a time; an earlier one is disposed first.
        if (buttonContainer != null && !buttonContainer.isDisposed()) {
            buttonContainer.dispose();
        }
        buttonContainer = new Composite(shell, SWT.NONE);
        buttonContainer.setLayoutData(layoutData);
        buttonContainer.setBackground(progressBarBgColor.getColor());
        final StyledButton cancelBtn = createButtonWidget(buttonContainer, title);
        cancelBtn.applyEnabledColors(progressButtonBgColor, progressButtonBgColor, progressButtonBgAltColor,
                progressButtonTextColor);
        cancelBtn.setFont(SwtUiUtils.getDefaultFont());
        // Right-aligns the button in its container: with a 300-wide container and a 230-wide
        // button, x is 70.
        cancelBtn.setLocation(layoutData.width - cancelBtn.getSize().x, 0);
        return cancelBtn;
    }

    public static StyledButton createButtonWidget(Composite parent, String title) {
        return SwtUtils.createFixedButton(parent, title);
    }

    public static int getProgressStyle() {
        return progressStyle;
    }

    public static void convertToSmooth() {
        try {
            // Replaces the bar with a new one, so any maximum set through setProgressMax must be
            // set again.
            SwtUtils.runOnUi(() -> recreateProgressBar(SWT.SMOOTH), false);
        } catch (Exception ex) {
            logger.error("An error occurred while converting progress bar to smooth.", ex);
        }
    }

    public static void convertToStandard() {
        try {
            SwtUtils.runOnUi(() -> recreateProgressBar(SWT.INDETERMINATE), false);
        } catch (Exception ex) {
            logger.error("An error occurred while converting progress bar to smooth.", ex);
        }
    }

    private static void recreateProgressBar(int progressStyle) {
        // Does nothing when no progress shell is open. The new bar becomes the last child, and any
        // existing cancel button is rebuilt after it so it stays below the bar in row order.
        if (SwtUtils.sharedShell == null || SwtUtils.sharedShell.isDisposed()) {
            return;
        }
        if (progressBar != null && !progressBar.isDisposed()) {
            progressBar.dispose();
        }

        // The parameter shadows the progressStyle field, which stays as it was.
        progressBar = new ProgressBar(SwtUtils.sharedShell, progressStyle);
        // The width comes from the shell's current size, so the new bar gets the same third-width
        // rule as in setupProgressShell.
        Point progressBarParentSize = progressBar.getParent().getSize();
        int parentSize = progressBarParentSize.x;
        progressBar.setLayoutData(new RowData(parentSize / 3, -1));
        progressBar.setBackground(progressBarBgColor.getColor());
        progressBar.setMinimum(0);
        progressBar.setSelection(0);
        progressBar.requestLayout();

        if (buttonContainer != null && !buttonContainer.isDisposed()) {
            buttonContainer.dispose();
            // Uses the callback stored by the last setupProgressShell.
            addCancelButton(SwtUtils.sharedShell, Optional.ofNullable(cancelCallback));
        }
    }
}
