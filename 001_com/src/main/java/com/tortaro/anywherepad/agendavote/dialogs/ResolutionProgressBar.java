package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.ProgressBarDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * The progress window of the resolution download and open flows. Unlike a progress run it is
 * opened and closed by separate events: show opens it and marks it for disposal, and the handler
 * that ends the flow clears that mark and hides or closes it. Call on the UI thread.
 */
public class ResolutionProgressBar extends ProgressBarDialog {
    private static boolean smooth;

    public static void show(String message, boolean cancellable, boolean smoothProgress) {
        setCancelled(false);
        Shell shell = setupProgressShell(message, cancellable, smoothProgress, null);
        smooth = smoothProgress;
        openWindows();
        shell.layout();
        disposing = true;
    }

    public static boolean isDisposing() {
        return disposing;
    }

    public static void setDisposing(boolean disposing) {
        ResolutionProgressBar.disposing = disposing;
    }

    public static boolean isSmooth() {
        return smooth;
    }

    public static void switchToSmooth() {
        smooth = true;
        convertToSmooth();
    }

    public static void setMaximum(int max) {
        setProgressMax(max);
    }

    public static void updateText(String text) {
        setMessage(text);
    }
}
