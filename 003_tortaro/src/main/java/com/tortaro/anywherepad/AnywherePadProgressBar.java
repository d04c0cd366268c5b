/*
 * A modal, indeterminate progress popup that blocks its caller in a nested SWT event loop while
 * work runs elsewhere. The Thread variant starts the thread and returns when it ends, the shell is
 * disposed, or cancel is set. The FutureTask variant hands the task to SWTUtils.executor and
 * returns its result, or null if the task was left unfinished. The cancel flag and message label
 * are static and shared by all launches. updateProgressText changes the label text from any
 * thread.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnywherePadProgressBar {
	
	/**
	 * Polled by both event loops. The cancel button sets it, and each launch resets it at the
	 * start.
	 */
	private static boolean cancelProgress;
	
	/**
	 * Kept by both launch variants; updateProgressText writes to it.
	 */
	private static Label lblMessage;
	
	/**
	 * Shows a modal progress bar while the given thread runs.
	 */
	public static void launch(final Thread t, final String message) {
		// Not cancelable: there is no cancel button, and Escape is swallowed.
		launch(t, message, false);
	}
	
	/**
	 * Shows a modal progress bar while the given thread runs, optionally with a cancel button.
	 */
	public static void launch(final Thread t, final String message, final boolean cancelable) {
		// Reset first, so a cancel left over from an earlier popup does not end this one at once.
		setCancelProgress(false);
		
		Display d = SWTUtils.getDisplay();
		
		final Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		shell.setImages(AnywherePadMain.icons);
		// Published while the popup is open and set back to null after the loop.
		SWTUtils.popupShell = shell;
		shell.setText(message);
		shell.setBackground(SWTResourceManager.getColor(35));
		// The extra 17 pixels of height (80 versus 63) leave room for the cancel button row.
		if(cancelable)
			shell.setSize(250, 80);
		else
			shell.setSize(250, 63);
		SWTUtils.center(SWTUtils.getShell(), shell);
		shell.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Without cancel, doit=false stops Escape from closing the shell. With cancel,
				// Escape keeps its default; a shell closed that way ends the loop below through
				// isDisposed.
				if (e.detail == SWT.TRAVERSE_ESCAPE){
					if(cancelable) {
						setCancelProgress(false);
					} else {
						e.doit = false;
					}
				}
			}
		});
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		shell.setLayout(rl_shell);
		rl_shell.marginTop = 0;
		rl_shell.wrap = true;
		
		// No label is made for a null or empty message, and lblMessage then keeps whatever an
		// earlier launch set.
		if(!StringUtils.isEmpty(message)) {
			lblMessage = new Label(shell, SWT.NONE);
			getLblMessage().setBackground(SWTResourceManager.getColor(35));
			getLblMessage().setLayoutData(new RowData(222, -1));
			getLblMessage().setText(message);
		}
		
		Composite padFrame = new Composite(shell, SWT.NONE);
		padFrame.setBackground(SWTResourceManager.getColor(35));
		padFrame.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout sl = new RowLayout();
		padFrame.setLayout(sl);
		
		ProgressBar pb = new ProgressBar(padFrame, SWT.INDETERMINATE);
		pb.setLayoutData(new RowData(230, -1));
		pb.setBounds(shell.getBounds());
		pb.setBackground(SWTResourceManager.getColor(35));
		
		if(cancelable) {
			AnywherePadButton btnNewButton = SWTUtils.getGradButton(shell);
			btnNewButton.setText(Labels.join_meeting_join.getLabel());
			btnNewButton.setInnerMarginWidth(6);
			btnNewButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setCancelProgress(true);
				}
			});
			btnNewButton.setLayoutData(new RowData(52, -1));
			btnNewButton.setText(ResourceUtils.getLabel("button.cancel"));
		}
	
		shell.open();
		shell.layout();
		
		// Started only after the shell is open, so the popup shows before the work begins. On
		// cancel or disposal the method returns without stopping or joining the thread.
		t.start();	
		// readAndDispatch keeps the UI responsive. The conditions are re-checked only after an
		// event wakes the display from sleep.
		while (t.isAlive() && !shell.isDisposed() && !isCancelProgress()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		SWTUtils.popupShell = null;
		shell.dispose();
	}
	
	/**
	 * Shows a modal progress bar while the given task runs and returns its result.
	 */
	public static Object launch(final FutureTask<?> task, final String message) throws InterruptedException, ExecutionException {
		return launch(task, message, false);
	}
	
	
	/**
	 * Shows a modal progress bar while the given task runs, optionally with a cancel button,
	 * and returns its result.
	 */
	public static Object launch(final FutureTask<?> task, final String message, final boolean cancelable) throws InterruptedException, ExecutionException {
		setCancelProgress(false);
		
		Display d = SWTUtils.getDisplay();
		
		// Same layout as the Thread variant, but without window icons and without setting
		// popupShell.
		final Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		shell.setBackground(SWTResourceManager.getColor(35));
		if(cancelable)
			shell.setSize(250, 80);
		else
			shell.setSize(250, 63);
		SWTUtils.center(SWTUtils.getShell(), shell);
		shell.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE){
					if(cancelable) {
						setCancelProgress(false);
					} else {
						e.doit = false;
					}
				}
			}
		});
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		shell.setLayout(rl_shell);
		rl_shell.marginTop = 0;
		rl_shell.wrap = true;
		
		if(!StringUtils.isEmpty(message)) {
			lblMessage = new Label(shell, SWT.NONE);
			lblMessage.setBackground(SWTResourceManager.getColor(35));
			lblMessage.setLayoutData(new RowData(222, -1));
			lblMessage.setText(message);
		}
		
		Composite padFrame = new Composite(shell, SWT.NONE);
		padFrame.setBackground(SWTResourceManager.getColor(35));
		padFrame.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout sl = new RowLayout();
		padFrame.setLayout(sl);
		
		ProgressBar pb = new ProgressBar(padFrame, SWT.INDETERMINATE);
		pb.setLayoutData(new RowData(230, -1));
		pb.setBounds(shell.getBounds());
		pb.setBackground(SWTResourceManager.getColor(35));
		
		if(cancelable) {
			AnywherePadButton btnNewButton = SWTUtils.getGradButton(shell);
			btnNewButton.setText(Labels.join_meeting_join.getLabel());
			btnNewButton.setInnerMarginWidth(6);
			btnNewButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setCancelProgress(true);
				}
			});
			btnNewButton.setLayoutData(new RowData(52, -1));
			btnNewButton.setText(ResourceUtils.getLabel("button.cancel"));
		}
	
		shell.open();
		shell.layout();
		// Submitted only after the shell is open.
		SWTUtils.executor.execute(task);
		while (!task.isDone() && !shell.isDisposed() && !isCancelProgress()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		shell.dispose();	
		// After a cancel or a closed dialog the unfinished task is cancelled and null is returned;
		// task exceptions surface as ExecutionException.
		if (!task.isDone()) {
			// cancel(true) interrupts the task if it has already started running.
			task.cancel(true);
			return null;
		}
		// Does not block, because the task is done at this point.
		return task.get();
	}
	
	public static boolean isCancelProgress() {
		return cancelProgress;
	}

	public static void setCancelProgress(boolean cancelProgress) {
		AnywherePadProgressBar.cancelProgress = cancelProgress;
	}

	public static Label getLblMessage() {
		return lblMessage;
	}

	public static void setLblMessage(Label lblMessage) {
		AnywherePadProgressBar.lblMessage = lblMessage;
	}

	/**
	 * updates progress bar text
	 */
    public static void updateProgressText(final String msg){
        try {
            SWTUtils.execute(new Runnable() {            
                @Override
                public void run() {
                    if (lblMessage == null || lblMessage.isDisposed()) {
                        return;
                    }
                    lblMessage.setText(msg);
                }
            },true);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }	
}
