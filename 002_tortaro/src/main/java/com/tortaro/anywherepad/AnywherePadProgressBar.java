package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.RunnableWithUIAdvice;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Reusable progress bar for displaying a form to the user. The modal will run the {@link Thread} and will keep
 * dispatching events until the Thread is no longer alive. Note: If the batch isn't a long running task and you want
 * to wait around a bit before closing the dialog, add a Thread.sleep() to avoid form blinking.
 * 
 */
public class AnywherePadProgressBar {
	
	private static boolean cancelProgress;
	
	private static Log log = LogFactory.getLog(AnywherePadProgressBar.class);
	
	private static CLabel lblMessage;
	
	private static ProgressBar progressBar;
	
	private static final int WIDTH = 300;
	
	public static void launch(Thread t, String message) {
		launch(t, message, false);
	}
	
	public static void launch(Thread t, String message, boolean cancelable) {
		launch(t, message, cancelable, false);
	}
	
	/**
	 * Launches a progress bar modal
	 * 
	 * @param t
	 *            The thread to be executed.
	 * @param message
	 *            The message
	 * 
	 * @param cancelable
	 *            Whether the user may cancel the thread
	 * 
	 * @param isSmooth
	 *            Whether to show a smooth progress bar instead of an indeterminate one
	 * 
	 * */
	public static void launch(Thread t, String message, boolean cancelable, boolean isSmooth) {
		// The flag is static and shared by every launch. It is reset here, so only one progress
		// dialog should be open at a time.
		setCancelProgress(false);
		Display d = SWTUtils.getDisplay();
		Shell s = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		s.setImages(AnywherePadMain.icons);
		SWTUtils.popupShell = s;
		s.setText(message);
		s.setBackground(bgColor);
		
		if (cancelable) {
			s.setSize(WIDTH, 80);
		} else {
			s.setSize(WIDTH, 63);
		}
		SWTUtils.center(SWTUtils.getShell(), s);
		s.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Escape sets the cancel flag only when cancelable. Otherwise doit=false stops
				// Escape from closing the modal shell.
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					if (cancelable) {
						setCancelProgress(true);
					} else {
						e.doit = false;
					}
				}
			}
		});
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		rl_shell.marginTop = 10;
		rl_shell.marginBottom = 10;
		rl_shell.spacing = 6;
		rl_shell.wrap = true;
		rl_shell.marginLeft = 10;
		s.setLayout(rl_shell);
		// When the message is empty no label is made, and lblMessage keeps the label from an
		// earlier launch, which may be disposed or null.
		if (!StringUtils.isEmpty(message)) {
			lblMessage = new CLabel(s, SWT.NONE);
			getLblMessage().setMargins(0, 0, 0, 0);
			getLblMessage().setBackground(bgColor);
			getLblMessage().setLayoutData(new RowData(280, SWT.DEFAULT));
			getLblMessage().setText(message);
			getLblMessage().setFont(UiUtils.getFont(12));
		}
		
		// The bar is static. The one from the last launch is disposed here so that
		// updateProgressBar and setProgressBarMax always reach the bar in the current dialog.
		if (progressBar != null) {
			progressBar.dispose();
		}
		
		progressBar = new ProgressBar(s, (isSmooth ? SWT.SMOOTH : SWT.INDETERMINATE));
		progressBar.setLayoutData(new RowData(280, SWT.DEFAULT));
		progressBar.setBackground(bgColor);
		
		if (isSmooth) {
			progressBar.setMinimum(0);
			progressBar.setSelection(0);
		}
		
		if (cancelable) {
			AnywherePadButton btnCancel = addButton(s, ResourceUtils.getLabel("button.cancel"), new RowData(100, SWT.DEFAULT));
			btnCancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setCancelProgress(true);
				}
			});
		}
		// The shell height is recomputed from its children at the fixed width. This replaces the
		// 80/63 size set earlier, which only served for centering.
		s.setSize(s.computeSize((WIDTH), SWT.DEFAULT));
		s.open();
		s.layout();
		// The worker is started only after the shell is open, so its first updates find live
		// widgets.
		t.start();
		// The loop pumps SWT events on the calling thread, so this method must run on the display
		// thread. It ends when the worker dies, the shell is closed or cancel is set. A dispatch
		// exception is logged and ends the wait without stopping the worker.
		while (t.isAlive() && !s.isDisposed() && !isCancelProgress()) {
			try {
				if (!d.readAndDispatch()) {
					d.sleep();
				}
			} catch (Exception e) {
				log.error("Progress Bar Error", e);
				break;
			}
		}
		try {
			// This waits up to 5 x 100 ms = 500 ms after the loop. It also gives a late cancel a
			// chance to interrupt the worker before the shell goes away.
			for (int i = 0; i < 5; i++) {
				if (isCancelProgress()) {
					t.interrupt();
					break;
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException ie) {
			log.error(ie);
		}
		// A cancel only interrupts the worker. If the thread ignores interrupts it keeps running
		// after the dialog closes.
		if (isCancelProgress()) {
			t.interrupt();
		}
		// The popupShell reference is cleared before dispose so that other code using
		// SWTUtils.popupShell does not reach a disposed shell.
		SWTUtils.popupShell = null;
		s.dispose();
	}
	
	/**
	 * Launches a progress bar modal
	 * 
	 * @param task
	 *            The task to be executed.
	 * @param message
	 *            The message
	 * 
	 * */
	/**
	 * Shows the progress bar while the work runs on the SWT thread (it may open dialogs and
	 * screens), and returns its result; a failure of the work is logged and gives null.
	 */
	public static <T> T launch(final RunnableWithUIAdvice<T> work, String message) {
		FutureTask<T> task = new FutureTask<T>(new java.util.concurrent.Callable<T>() {
			public T call() {
				final java.util.List<T> result = new java.util.ArrayList<T>(1);
				SWTUtils.execute(new Runnable() {
					public void run() {
						result.add(work.run());
					}
				}, false);
				return result.isEmpty() ? null : result.get(0);
			}
		});
		try {
			launch(task, message);
			return task.get();
		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}
	}

	public static <T> T launch(FutureTask<T> task, String message) throws InterruptedException, ExecutionException {
		return launch(task, message, false);
	}
	
	public static <T> T launch(FutureTask<T> task, String message, boolean cancelable) throws InterruptedException,
			ExecutionException {
		setCancelProgress(false);
		Display d = SWTUtils.getDisplay();
		Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		shell.setBackground(bgColor);
		
		if (cancelable) {
			shell.setSize(WIDTH, 80);
		} else {
			shell.setSize(WIDTH, 63);
		}
		SWTUtils.center(SWTUtils.getShell(), shell);
		shell.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					if (cancelable) {
						setCancelProgress(true);
					} else {
						e.doit = false;
					}
				}
			}
		});
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		rl_shell.marginTop = 10;
		rl_shell.marginBottom = 10;
		rl_shell.spacing = 6;
		rl_shell.wrap = true;
		rl_shell.marginLeft = 10;
		shell.setLayout(rl_shell);
		if (!StringUtils.isEmpty(message)) {
			lblMessage = new CLabel(shell, SWT.NONE);
			lblMessage.setMargins(0, 0, 0, 0);
			lblMessage.setBackground(bgColor);
			lblMessage.setLayoutData(new RowData(285, SWT.DEFAULT));
			lblMessage.setText(message);
			lblMessage.setFont(UiUtils.getFont(12));
		}
		
		if (progressBar != null) {
			progressBar.dispose();
		}
		
		progressBar = new ProgressBar(shell, SWT.INDETERMINATE);
		progressBar.setLayoutData(new RowData(280, SWT.DEFAULT));
		progressBar.setBackground(bgColor);
		
		if (cancelable) {
			AnywherePadButton btnCancel = addButton(shell, ResourceUtils.getLabel("button.cancel"), new RowData(100,
					-1));
			btnCancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setCancelProgress(true);
				}
			});
		}
		shell.setSize(shell.computeSize((WIDTH), SWT.DEFAULT));
		shell.open();
		shell.layout();
		SWTUtils.executor.execute(task);
		System.out.println("executing task...");
		// Same event pump as the Thread variant. A cancel stops the wait, and the task is
		// cancelled below.
		while (!task.isDone() && !shell.isDisposed() && !isCancelProgress()) {
			try {
				if (!d.readAndDispatch()) {
					d.sleep();
				}
			} catch (Exception e) {
				log.error("Progress Bar Error", e);
				break;
			}
		}
		System.out.println("task done");
		try {
			// A fixed 500 ms pause keeps the dialog from flashing off when the task ends quickly.
			Thread.sleep(500);
		} catch (InterruptedException ie) {
			log.error(ie);
		}
		shell.dispose();
		// After a cancel the task is cancelled and null is returned. After a closed shell get()
		// blocks until the task finishes. A task failure surfaces as an ExecutionException.
		if (isCancelProgress()) {
			task.cancel(true);
			return null;
		}
		return task.get();
	}
	
	/**
	 * @return the cancelProgress
	 */
	public static boolean isCancelProgress() {
		return cancelProgress;
	}
	
	/**
	 * @param cancelProgress
	 *            the cancelProgress to set
	 */
	public static void setCancelProgress(boolean cancelProgress) {
		AnywherePadProgressBar.cancelProgress = cancelProgress;
	}
	
	/**
	 * @return the lblMessage
	 */
	public static CLabel getLblMessage() {
		return lblMessage;
	}
	
	/**
	 * Call this from a worker thread. The label update runs on the display thread, then wake()
	 * makes the launch loop notice the change.
	 */
	public static void updateProgressText(final String msg) {
		try {
			SWTUtils.execute(new Runnable() {
				@Override
				public void run() {
					// No label exists until a launch with a message has made one, and the
					// label may belong to an earlier, disposed dialog.
					if (lblMessage == null || lblMessage.isDisposed()) {
						return;
					}
					lblMessage.setText(msg);
					Shell shell = (Shell) lblMessage.getParent();
					shell.setSize(shell.computeSize(WIDTH, SWT.DEFAULT));
					shell.layout();
					System.out.println("Waking up.");
					SWTUtils.getDisplay().wake();
				}
			}, true);
			// A message ending in "100%" queues one more delayed wake, so the loop re-checks the
			// worker state after the final text.
			if (msg.endsWith("100%")) {
				// short pause before waking the display once the final percentage is shown
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
						System.out.println("Waking up.");
						SWTUtils.getDisplay().wake();
					}
				}, false);
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	public static void updateProgressBar(final int value) {
		try {
			SWTUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					// Unlike the label, this throws a NullPointerException if no launch has created
					// a bar yet.
					if (progressBar.isDisposed()) {
						return;
					}
					progressBar.setSelection(value);
					System.out.println("Waking up.");
					SWTUtils.getDisplay().wake();
				}
			}, false);
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	/**
	 * The true flag is passed here as it is in updateProgressText, unlike in updateProgressBar.
	 * Call this before updateProgressBar, because SWT clamps a selection to the current maximum.
	 */
	public static void setProgressBarMax(final int value) {
		try {
			SWTUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					if (progressBar.isDisposed()) {
						return;
					}
					progressBar.setMaximum(value);
				}
			}, true);
		} catch (Exception e) {
			log.error(e);
		}
	}
	
	private static AnywherePadButton addButton(Composite parent, String text, RowData aRowData) {
		Composite cmp = new Composite(parent, SWT.NONE);
		cmp.setLayoutData(aRowData);
		// A light grey composite wraps the button and takes the RowData size.
		cmp.setBackground(SWTResourceManager.getColor(238, 238, 238));
		AnywherePadButton createButton = createButton(cmp, text);
		Color gray = SWTResourceManager.getColor(SWT.COLOR_GRAY);
		Color black = SWTResourceManager.getColor(SWT.COLOR_BLACK);
		Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		createButton.setSelectedColors(bgColor, bgColor, gray, black);
		return createButton;
	}
	
	public static AnywherePadButton createButton(Composite parent, String aLabel) {
		return SWTUtils.getFixedSizedButton(parent, aLabel);
	}
}
