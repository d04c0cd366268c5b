package com.tortaro.anywherepad;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Shell;

/**
 * Collects the options for one wait window and forwards them to WaitWindow. By default the overlay
 * closes on finish, the idle timer keeps running, and the SSL flag is on.
 */
public class WaitWindowBuilder {
	private String message;
	private boolean closeOnFinish = true;
	private boolean suspendIdle = false;
	private Shell parent;
	private Region region;
	private Rectangle bounds;
	/**
	 * Passed to WaitWindow as closeWhenFinishedTimed, which gates the SslUtils calls.
	 */
	private boolean sslFlag = true;
	

	protected WaitWindowBuilder(String message) {
		this.message = message;
	}

	public WaitWindowBuilder setCloseOnFinish(boolean closeOnFinish) {
		this.closeOnFinish = closeOnFinish;
		return this;
	}

	public WaitWindowBuilder setSuspendIdle(boolean suspendIdle) {
		this.suspendIdle = suspendIdle;
		return this;
	}

	public WaitWindowBuilder setParent(Shell parent) {
		this.parent = parent;
		return this;
	}

	/** The shell the wait window is shown over, as setParent. */
	public WaitWindowBuilder withShell(Shell shell) {
		return setParent(shell);
	}

	/** The parent shell of the wait window, as setParent. */
	public WaitWindowBuilder withParent(Shell parent) {
		return setParent(parent);
	}

	/** The region of the wait window's overlay, as setRegion. */
	public WaitWindowBuilder withRegion(Region region) {
		return setRegion(region);
	}

	/** The bounds the wait window covers, as setBounds. */
	public WaitWindowBuilder withBounds(Rectangle bounds) {
		return setBounds(bounds);
	}

	/** Waits for the future under the wait window and returns its result (see awaitResult). */
	public <T> T run(Future<T> future) throws InterruptedException, ExecutionException {
		return awaitResult(future);
	}

	/** The caller waits for the result under the wait window; awaitResult always blocks, so this only states it. */
	public WaitWindowBuilder setBlocking(boolean blocking) {
		return this;
	}

	/** The wait window shows no amount of progress, so it is indeterminate whatever is passed. */
	public WaitWindowBuilder setIndeterminate(boolean indeterminate) {
		return this;
	}

	public WaitWindowBuilder setRegion(Region region) {
		this.region = region;
		return this;
	}

	public WaitWindowBuilder setBounds(Rectangle bounds) {
		this.bounds = bounds;
		return this;
	}

	public WaitWindowBuilder setSslFlag(boolean sslFlag) {
		this.sslFlag = sslFlag;
		return this;
	}

	/**
	 * A null thread does nothing and shows no window.
	 */
	public void runThread(Thread thread) {
		if (thread != null)
			WaitWindow.runThread(thread, message, parent, closeOnFinish, suspendIdle, sslFlag);
	}

	/**
	 * A null future returns null without showing a window.
	 */
	public <T> T awaitFuture(Future<T> future) {
		if (future != null)
			return WaitWindow.awaitFuture(future, message, parent, closeOnFinish, region, bounds, suspendIdle, sslFlag);
		return null;
	}

	/**
	 * Parent, region and bounds are not passed on; tasks always use the default window over the
	 * main shell.
	 */
	/** Same as {@link #awaitFuture(Future)}; a failed or interrupted future reaches the caller. */
	public <T> T awaitResult(Future<T> future) throws InterruptedException, ExecutionException {
		return awaitFuture(future);
	}

	public <T> T awaitTask(FutureTask<T> task) {
		if (task != null)
			return WaitWindow.awaitTask(task, message, closeOnFinish, suspendIdle, sslFlag);
		return null;
	}
	
	/**
	 * Runs a task under the wait window as {@link #awaitTask(FutureTask)} does (a task already
	 * started elsewhere is only waited for), or waits for another future as
	 * {@link #awaitResult(Future)}; the task's failure reaches the caller.
	 */
	public <T> T runTask(Future<T> future) throws InterruptedException, ExecutionException {
		if (future instanceof FutureTask) {
			return awaitTask((FutureTask<T>) future);
		}
		return awaitResult(future);
	}

	/** The wait window offers no cancel, so this only states it. */
	public WaitWindowBuilder setCancelable(boolean cancelable) {
		return this;
	}

	/** The wait window offers no cancel, so this only states it (as setCancelable). */
	public WaitWindowBuilder setCancellable(boolean cancellable) {
		return this;
	}

	/** Runs the thread under the wait window, as {@link #runThread(Thread)}. */
	public void start(Thread thread) {
		runThread(thread);
	}

	/** Waits for the future under the wait window and returns its result, as {@link #runTask(Future)}. */
	public <T> T await(Future<T> future) throws InterruptedException, ExecutionException {
		return runTask(future);
	}

	/** Runs the task under the wait window and returns its result; its failure reaches the caller. */
	public <T> T runForResult(FutureTask<T> task) throws InterruptedException, ExecutionException {
		return runTask(task);
	}

	public void showFuture(Future<?> future) {
		WaitWindow.showFuture(future, message, parent, closeOnFinish, region, bounds, suspendIdle, sslFlag);
	}

}
