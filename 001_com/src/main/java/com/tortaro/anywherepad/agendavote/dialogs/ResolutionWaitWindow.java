/*
 * Shows a translucent, input-blocking wait window with a message and a spinner, then closes it on
 * a worker thread so that it stays up for about 2000 ms in all. showFor builds the window and
 * restarts the timer. startWaitThread sleeps only for the time still left, then on the UI thread
 * hides the window and runs an optional follow-up task. All state is static and shared by every
 * call, and the lock on the class guards which worker is current.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionWaitWindow extends WaitWindow {
    private static Logger LOG = LoggerFactory.getLogger(ResolutionWaitWindow.class);

    private static CLabel messageLabel;

    private static final int SPACING = 20;
    private static final int MARGIN = 25;
    private static final int MARGIN_EXTRA = 25;

    private static final ColorResource SHELL_BACKGROUND = Theme.waitWindowBgColor;
    private static final ColorResource LABEL_FOREGROUND = Theme.waitWindowFgColor;

    /** True if this window is currently in its loop waiting. */
    private static boolean waiting = false;

    /** Timer to measure duration window is displayed. */
    private static StopWatch elapsedTimer = new StopWatch();

    /** Milliseconds to wait before removing this window from display. */
    private static long waitMillis = 2000;

    /** Reference to the main shell of this dialog. */
    private static Shell waitShell;

    /**
     * Shows the wait window with the given text and starts timing how long it is displayed.
     *
     * @param text text to display on the window
     */
    public static void showFor(String text) {
        // The flag is raised before the shell exists; only the current worker clears it again.
        setWaiting(true);
        waitShell = createWindow(text);
        // The timer is reset before start because StopWatch.start() throws on a watch that is
        // already running.
        elapsedTimer.reset();
        elapsedTimer.start();
        openWindows();
        waitShell.layout();
    }

    /**
     * Sizes the shell to the larger of the message width and the spinner size plus 25 px on each
     * side, capped at the parent's width. For example, a 300 px message with a 64 px spinner gives
     * 350 px, or 320 px under a 320 px parent.
     */
    private static Shell createWindow(String text) {
        Shell shell = createWaitShell();

        Point mainSize = shell.getParent().getSize();

        int messageWidth = SwtUiUtils.measureTextWidth(text, SwtUiUtils.getDefaultFont());
        int spinnerWidth = LayoutDimension.SPINNER_HEIGHT.getDimension();
        int width = Math.max(messageWidth, spinnerWidth);
        width += MARGIN_EXTRA * 2; // margins on both sides

        // Can't be wider than main window.
        if (width > mainSize.x) {
            width = mainSize.x;
        }

        shell.setImages(AnywherePadMain.icons);
        SwtUtils.sharedShell = shell;
        // The message also becomes the shell title.
        shell.setText(text);

        shell.setBackground(SHELL_BACKGROUND.getColor());
        // Height 50 is only provisional; the shell is resized to its computed height once its
        // children exist.
        shell.setSize(width, 50);
        // Alpha runs from 0 to 255 in SWT, so 212 leaves the shell slightly see-through.
        shell.setAlpha(212);
        final int vspacing = 20;

        RowLayout layout = new RowLayout(SWT.VERTICAL);
        layout.center = false;
        layout.justify = true;

        layout.marginTop = vspacing + 5;
        layout.marginBottom = vspacing + 5;
        layout.spacing = SPACING;
        layout.wrap = false;
        layout.marginLeft = MARGIN;

        shell.setLayout(layout);

        // The label is created only for non-empty text, so an empty message leaves just the
        // spinner.
        if (!StringUtils.isEmpty(text)) {
            messageLabel = new CLabel(shell, SWT.CENTER);
            messageLabel.setForeground(LABEL_FOREGROUND.getColor());
            messageLabel.setMargins(0, 0, 0, 0);
            messageLabel.setBackground(SHELL_BACKGROUND.getColor());
            // The label and the spinner take the shell width less both extra margins, which is the
            // measured content width unless the parent capped it.
            messageLabel.setLayoutData(new RowData(width - (2 * MARGIN_EXTRA), SWT.DEFAULT));
            messageLabel.setText(text);
            messageLabel.setFont(SwtUiUtils.getDefaultFont());
        }

        // Escape is blocked so the user cannot close the window while the operation is running.
        shell.addTraverseListener(new EscapeTraverseBlocker());

        shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

        SpinnerWidget spinner = new SpinnerWidget(shell, SWT.CENTER);
        spinner.setAnimation("refresh_spinnerWhite.gif");
        spinner.setForeground(LABEL_FOREGROUND.getColor());
        spinner.setLayoutData(new RowData(width - (2 * MARGIN_EXTRA), LayoutDimension.SPINNER_HEIGHT.getDimension()));
        spinner.redraw();

        // The final height comes from the real contents at the fixed width; centering happens
        // after this so it uses the final size.
        shell.setSize(shell.computeSize(width, SWT.DEFAULT));
        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);
        return shell;
    }

    private static Shell createWaitShell() {
        return createShell(true);
    }

    /**
     * A control listener keeps the wait shell in step with the main shell, and a dispose listener
     * receives it together with the main shell so the pair can be undone when the wait shell
     * closes.
     */
    private static Shell createShell(boolean blockInput) {
        Shell shell = openOnMain(blockInput);

        Shell mainShell = SwtUtils.getMainShell();
        ControlListener mainListener = createSyncListener(mainShell, shell, false);
        mainShell.addControlListener(mainListener);
        shell.addDisposeListener(createDisposeListener(mainShell, mainListener));

        return shell;
    }

    static Thread workerThread = null;

    public static void runWait() {
        startWaitThread((Runnable) null);
    }

    /**
     * Synchronized on the class: the old worker is interrupted and replaced before this lock is
     * released.
     */
    public static synchronized void startWaitThread(final Runnable afterTask) {
        if (workerThread != null) {
            workerThread.interrupt();
        }

        // time remaining to wait = maximum wait time - elapsed wait time
        waitMillis -= elapsedTimer.getTime();
        // Never allow anything but a positive value to be used.
        if (waitMillis <= 0) {
            // For example, a window shown for 500 ms waits 1500 ms more, and one shown for 2500 ms
            // is closed at once with a delay of 0.
            waitMillis = 0;
        }

        workerThread = new Thread(() -> {
            try {
                try {
                    Thread.sleep(waitMillis);
                    SwtUtils.runOnUi(() -> {
                        // Restores the 2000 ms budget and clears the timer so that the next
                        // showFor starts fresh.
                        waitMillis = 2000;
                        elapsedTimer.reset();
                        hideThen(afterTask);
                    }, true);
                } catch (InterruptedException ex) {
                    // An interrupted worker neither hides the window nor runs its task; the
                    // replacing worker does that.
                    LOG.info("ResolutionWaitWindow dispose thread interrupted.");
                }
            } finally {
                synchronized (ResolutionWaitWindow.class) {
                    // Only the worker still registered clears the flag and the reference. A
                    // replaced worker waits for the lock held by startWaitThread and then finds
                    // the new thread stored, so it leaves both alone.
                    if (workerThread == Thread.currentThread()) {
                        setWaiting(false);
                        workerThread = null;
                    }
                }
                try {
                    // stop() throws IllegalStateException when the watch is not running, for
                    // example after the reset on the UI thread; that exception is ignored.
                    elapsedTimer.stop();
                } catch (IllegalStateException ex) {
                    // timer probably wasn't started.. Ignore exception
                }
            }
        });
        workerThread.start();
    }

    /**
     * @return the waiting
     */
    public static boolean isWaiting() {
        return waiting;
    }

    /**
     * @param whether the waiting period is about to start or to stop
     */
    public static void setWaiting(boolean whether) {
        ResolutionWaitWindow.waiting = whether;
    }

    /**
     * The follow-up task runs even when the window was already gone or disposed.
     */
    private static void hideThen(final Runnable afterTask) {
        // Hide the window if it is still showing, then run the follow-up task.
        Shell shell = waitShell;
        if (shell != null && !shell.isDisposed()) {
            closeAll();
        }

        if (afterTask != null) {
            afterTask.run();
        }
    }

}
