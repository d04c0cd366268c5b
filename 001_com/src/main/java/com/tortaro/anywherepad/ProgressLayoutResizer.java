/*
 * Keeps the progress shell's column in the middle third whenever the shell is resized. It sets the
 * left margin and the widths of the message label, progress bar and Cancel button to a third of
 * the shell's new width, reading each widget from ProgressBarDialog's static fields. Widgets that
 * are missing or disposed are skipped. For a width of 960, the margin and each row's width become
 * 320. Moves are ignored.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Shell;

class ProgressLayoutResizer implements ControlListener {

    private final Shell shell;
    private final RowLayout layout;

    ProgressLayoutResizer(Shell shell, RowLayout layout) {
        this.shell = shell;
        this.layout = layout;
    }

    @Override
    public void controlResized(ControlEvent event) {
        int parentSize = this.shell.getSize().x;
        // The layout is given once in the constructor, but it is still tested before use.
        if (this.layout != null) {
            this.layout.marginLeft = parentSize / 3;
        }

        if (ProgressBarDialog.getMessageLabel() != null && !ProgressBarDialog.getMessageLabel().isDisposed()) {
            ProgressBarDialog.getMessageLabel().setLayoutData(new RowData(parentSize / 3, -1));
        }

        if (ProgressBarDialog.progressBar != null && !ProgressBarDialog.progressBar.isDisposed()) {
            ProgressBarDialog.progressBar.setLayoutData(new RowData(parentSize / 3, -1));
        }

        if (ProgressBarDialog.cancelButton != null && !ProgressBarDialog.cancelButton.isDisposed()) {
            ProgressBarDialog.cancelButton.setLayoutData(new RowData(parentSize / 3, -1));
        }
    }

    @Override
    public void controlMoved(ControlEvent event) {
    }
}
