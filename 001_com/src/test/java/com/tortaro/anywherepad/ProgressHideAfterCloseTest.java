package com.tortaro.anywherepad;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Joining a live meeting closes the join's progress window (ProgressBarDialog.close) and SwtUtils.openViewer then
 * hides it in its finally (ProgressBarDialog.hide). The close disposes the progress shell at once and the dimming
 * overlay only later on the UI thread; the hide in between must not fail on the disposed shell, or the rest of the
 * join (ClientStartTask's 617, which resumes the viewer's message processing) never runs.
 */
public class ProgressHideAfterCloseTest {

    private final Shell main = new Shell(Display.getDefault(), SWT.SHELL_TRIM);

    @After
    public void closeMain() {
        main.dispose();
    }

    @Test
    public void hidingAClosedProgressWindowDoesNotFail() {
        Shell progress = ProgressWindowBase.createShell(main, true);
        Shell overlay = ProgressWindowBase.overlayShell;

        ProgressBarDialog.close();
        assertTrue(progress.isDisposed());

        ProgressBarDialog.hide();

        while (Display.getDefault().readAndDispatch()) {
            // the overlay's disposal queued by the close
        }
        assertTrue(overlay.isDisposed());
    }
}
