/*
 * Shows a modal wait window with an optional message and a spinner while a thread, future or task
 * runs. Each path creates the shell, configures and opens it, then pumps UI events on the calling
 * thread until the work is done or the window is disposed. It then keeps the window up for at
 * least one second and disposes it. When asked, it also calls finish to drop the overlay. When the
 * idle timer is suspended, it is resumed in a finally block, even if the work fails.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SslUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaitWindow extends ProgressWindowBase {
	private static final Logger logger = LoggerFactory.getLogger(WaitWindow.class);
	private static HintTextEditor hintEditor;
	private static final int SPACING = 20;
	private static final int MARGIN_WIDTH = Messages.getIntValue("wait_window.margin_width");
	private static final int MARGIN_HEIGHT = Messages.getIntValue("wait_window.margin_height");
	private static final ColorResource bgColor = Theme.waitWindowBgColor;
	private static final ColorResource fgColor = Theme.waitWindowFgColor;

	/*
	 * Wait Window methods
	 */

	private static Shell createDefault() {
		return createOnMain(true);
	}

	private static Shell createOnMain(boolean region) {
		return createInParent(SwtUtils.getMainShell(), region);
	}

	private static Shell createOnParent(Shell parent) {
		return createInParent(parent, true);
	}

	private static Shell createInParent(Shell parent, boolean region) {
		return createWindow(parent, region, null, null);
	}

	private static Shell createWithRegion(Shell parent, Region region, Rectangle bounds) {
		return createWindow(parent, true, region, bounds);
	}

	/**
	 * The overlay region is applied to whatever overlay shell is current, which may be one reused
	 * from an earlier window. The sync listener is removed from the parent once the window is
	 * disposed.
	 */
	private static Shell createWindow(Shell parent, boolean region, Region overlayRegion, Rectangle bounds) {
		Shell window = createShell(parent, region);
		if (region && overlayRegion != null) {
			getOverlayShell().setRegion(overlayRegion);
		}
		ControlListener syncListener = createSyncListener(parent, window, false, bounds);
		parent.addControlListener(syncListener);
		window.addDisposeListener(createDisposeListener(parent, syncListener));

		return window;
	}

	private static void openOnShell(Shell shell, String message) {
		configure(shell, message, null);
	}

	/**
	 * SwtUtils.sharedShell points at this shell until the running path clears it after the wait.
	 */
	private static void configure(Shell shell, String message, Rectangle bounds) {
		int waitWindowWidth = LayoutDimension.WAIT_WINDOW_MAX_WIDTH.getDimension();

		shell.setImages(AnywherePadMain.icons);
		SwtUtils.sharedShell = shell;
		shell.setText(message);
		shell.setBackground(bgColor.getColor());
		// An alpha of 212 out of 255 makes the window slightly translucent.
		shell.setAlpha(212);
		RowLayout shellLayout = new RowLayout(SWT.VERTICAL);
		shellLayout.center = false;
		shellLayout.justify = true;
		shellLayout.marginTop = MARGIN_HEIGHT;
		shellLayout.marginBottom = MARGIN_HEIGHT;
		shellLayout.spacing = SPACING;
		shellLayout.wrap = false;
		shellLayout.marginLeft = MARGIN_WIDTH;
		shell.setLayout(shellLayout);

		// A null or empty message leaves out the text area, so only the spinner is shown.
		if (!StringUtils.isEmpty(message)) {
			hintEditor = new HintTextEditor(shell, SWT.CENTER | SWT.WRAP);
			hintEditor.setForeground(fgColor.getColor());
			hintEditor.setMargins(0, 0, 0, 0);
			hintEditor.setBackground(bgColor.getColor());
			hintEditor.setLayoutData(new RowData(waitWindowWidth - (MARGIN_WIDTH * 2), SWT.DEFAULT));
			hintEditor.setText(message);
			hintEditor.setFont(SwtUiUtils.getDefaultFont());
			// The text area has no caret and is disabled, so it only displays the message.
			hintEditor.setCaret(null);
			hintEditor.setEnabled(false);
		}

		// Escape traversal is vetoed, so the user cannot close the window before the work ends.
		shell.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE) {
				e.doit = false;
			}
		});
		shell.setBackgroundMode(SWT.INHERIT_FORCE);

		SpinnerWidget spinner = new SpinnerWidget(shell, SWT.CENTER);
		spinner.setAnimation("refresh_spinnerWhite.gif");
		spinner.setForeground(fgColor.getColor());
		spinner.setLayoutData(new RowData(waitWindowWidth - (MARGIN_WIDTH * 2),
				LayoutDimension.SPINNER_HEIGHT.getDimension()));
		spinner.redraw();

		// The height follows from the laid-out content at the fixed width. The window is centred
		// in the bounds if they are given, or else on the parent shell.
		shell.setSize(shell.computeSize(waitWindowWidth, SWT.DEFAULT));
		if (bounds != null) {
			SwtUtils.centerControlInRect(bounds, shell);
		} else {
			SwtUtils.centerControlOnShell((Shell) shell.getParent(), shell);
		}

		openWindows();
		shell.layout();
	}

	public static void show(String message) {
		openOnShell(createDefault(), message);
	}

	/**
	 * Brings the open wait windows back to the front, on the UI thread.
	 */
	public static void refresh() {
		SwtUtils.runOnUi(ProgressWindowBase::resumeWindows, false);
	}

	/*
	 * Thread handling
	 */

	protected static void runThread(Thread thread, String message, Shell parent, boolean closeWhenFinished,
			boolean suspendIdleTimer, boolean closeWhenFinishedTimed) {
		// Suspending the idle timer before the window opens means the finally block below has a
		// matching resume on every exit.
		if (suspendIdleTimer) {
			IdleSessionTimer.suspendIdleTimer();
		}

		try {
			Display display = SwtUtils.getDisplay();
			// With no parent, the window and the overlay go over the main shell.
			Shell exitWindow = parent != null ? createOnParent(parent) : createDefault();
			openOnShell(exitWindow, message);
			// The thread is registered with SslUtils before it starts, so that it is already known
			// when it begins running.
			if (closeWhenFinishedTimed) {
				SslUtils.registerThread(thread);
			}
			thread.start();
			long startTime = System.currentTimeMillis();
			// This returns when the thread ends, when the window is disposed, or when the first
			// dispatch exception occurs.
			pumpEvents(thread, display, exitWindow);
			display.wake();

			long duration = System.currentTimeMillis() - startTime;
			// The sleep runs on the calling thread, so no events are dispatched while it lasts.
			ensureMinimumDuration(duration);
			SwtUtils.sharedShell = null;
			exitWindow.dispose();
			if (closeWhenFinished) {
				finish();
			}
		} finally {
			if (suspendIdleTimer) {
				IdleSessionTimer.resumeIdleTimerKeepAwake();
			}
		}
	}

	/**
	 * This pads a short wait up to one second. For example, work that took 300 ms adds a 700 ms
	 * sleep; an interrupt only logs and ends the wait early.
	 */
	private static void ensureMinimumDuration(long duration) {
		final int MINIMUM_DURATION = 1000;
		try {
			if (duration < MINIMUM_DURATION) {
				Thread.sleep(MINIMUM_DURATION - duration);
			}
		} catch (InterruptedException e) {
			logger.error("Wait interrupted", e);
		}
	}

	private static void pumpEvents(Thread thread, Display display, Shell exitWindow) {
		boolean isRunning = true;
		// Unlike pumpFuture and pumpTask, this loop stops at the first exception thrown while
		// dispatching.
		while (thread.isAlive() && !exitWindow.isDisposed() && isRunning) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Exception e) {
				logger.error("An exception is encountered while running a thread on a wait window.", e);
				// stop waiting once event dispatching fails
				isRunning = false;
			}
		}
	}

	/*
	 * Future handling
	 */
	@SneakyThrows
	protected static <T> T awaitFuture(Future<T> future, String message, Shell parent, boolean closeWhenFinished,
			Region overlayRegion, Rectangle bounds, boolean suspendIdleTimer, boolean closeWhenFinishedTimed) {

		if (suspendIdleTimer) {
			IdleSessionTimer.suspendIdleTimer();
		}
		try {
			runFuture(future, message, parent, closeWhenFinished, overlayRegion, bounds, closeWhenFinishedTimed);

			// The pump can end early if the window is disposed, so get may still block until the
			// future completes. Its checked exceptions pass through @SneakyThrows without being
			// declared.
			return future.get();
		} finally {
			if (suspendIdleTimer) {
				IdleSessionTimer.resumeIdleTimerKeepAwake();
			}
		}
	}

	protected static void showFuture(Future<?> future, String message, Shell parent, boolean closeWhenFinished,
			Region overlayRegion, Rectangle bounds, boolean suspendIdleTimer, boolean closeWhenFinishedTimed) {

		if (suspendIdleTimer) {
			IdleSessionTimer.suspendIdleTimer();
		}
		try {
			runFuture(future, message, parent, closeWhenFinished, overlayRegion, bounds, closeWhenFinishedTimed);
		} finally {
			if (suspendIdleTimer) {
				IdleSessionTimer.resumeIdleTimerKeepAwake();
			}
		}
	}

	protected static void runFuture(Future<?> future, String message, Shell parent, boolean closeWhenFinished,
			Region overlayRegion, Rectangle bounds, boolean closeWhenFinishedTimed) {
		// When the flag is set, untrusted certificates are reset before the window opens, so they
		// are cleared before the wait starts.
		if (closeWhenFinishedTimed) {
			SslUtils.resetUntrustedCertificates();
		}

		Display display = SwtUtils.getDisplay();
		// With no parent, the window goes over the main shell. With a parent and a region, the
		// overlay is clipped and the bounds are used. Otherwise a full overlay covers the parent.
		Shell exitWindow = parent == null ? createDefault()
				: overlayRegion != null ? createWithRegion(parent, overlayRegion, bounds) : createOnParent(parent);
		configure(exitWindow, message, bounds);
		long startTime = System.currentTimeMillis();
		pumpFuture(future, exitWindow, display);

		display.wake();
		long duration = System.currentTimeMillis() - startTime;
		ensureMinimumDuration(duration);
		SwtUtils.sharedShell = null;
		exitWindow.dispose();

		if (closeWhenFinished) {
			finish();
		}
	}

	private static void pumpFuture(Future<?> future, Shell exitWindow, Display display) {
		// The future is only watched here and is not started by this loop. The loop ends when the
		// future is done or the window is disposed.
		while (!future.isDone() && !exitWindow.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Exception e) {
				// Dispatch errors are logged and the loop keeps waiting.
				logger.error("Progress Bar Error", e);
			}
		}
	}

	/*
	 * Task handling
	 */

	@SneakyThrows
	protected static <T> T awaitTask(FutureTask<T> task, String message, boolean closeWhenFinished,
			boolean suspendIdleTimer, boolean closeWhenFinishedTimed) {

		if (suspendIdleTimer) {
			IdleSessionTimer.suspendIdleTimer();
		}
		try {
			Display display = SwtUtils.getDisplay();
			// This path always opens the window over the main shell.
			Shell exitWindow = createDefault();
			openOnShell(exitWindow, message);
			if (closeWhenFinishedTimed) {
				SslUtils.resetUntrustedCertificates();
			}
			// The task is handed to the shared executor only after the window is open, and the
			// loop below waits for it to be done.
			SwtUtils.executor.execute(task);
			long startTime = System.currentTimeMillis();
			pumpTask(task, display, exitWindow);

			display.wake();
			long duration = System.currentTimeMillis() - startTime;
			ensureMinimumDuration(duration);
			SwtUtils.sharedShell = null;
			exitWindow.dispose();

			if (closeWhenFinished) {
				finish();
			}

			// If the task threw, get raises an ExecutionException, which @SneakyThrows passes to
			// the caller.
			return task.get();
		} finally {
			if (suspendIdleTimer) {
				IdleSessionTimer.resumeIdleTimerKeepAwake();
			}
		}
	}

	private static void pumpTask(FutureTask<?> t, Display display, Shell exitWindow) {
		while (!t.isDone() && !exitWindow.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Exception e) {
				logger.error("Progress Bar Error", e);
			}
		}
	}

}
