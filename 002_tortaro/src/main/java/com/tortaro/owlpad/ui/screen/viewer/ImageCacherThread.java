package com.tortaro.owlpad.ui.screen.viewer;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingWorker;

/**
 * This is a simple thread class that is meant to be used exclusively to image cache.
 * This class allows image cache calls, given by {@link ImageCacher} to be placed in a
 * queue until the thread is ready to process those calls.
 */
public class ImageCacherThread extends SwingWorker<Void, Void> {

	private static final ImageCacherThread instance = new ImageCacherThread();

	/**
	 * The queue is static and thread-safe so ImageCacher callers on any thread can add tasks while
	 * the worker drains it.
	 */
	private static ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
	private static volatile boolean isRunning = false;

	public static ImageCacherThread getInstance() {
		return instance;
	}

	public void addTask(Runnable runnable) {
		queue.add(runnable);
	}

	public void start() {
		isRunning = true;
		// A SwingWorker runs only once, so after end() a second start() will not process tasks
		// again.
		execute();
	}

	public void end() {
		isRunning = false;
	}

	public boolean isStarted() {
		return isRunning;
	}

	@Override
	protected Void doInBackground() throws Exception {
		
		Thread.currentThread().setName("IMAGE_CACHER_THREAD");
		
		// Polls every 100 ms while idle; a task that throws is reported and skipped.
		while(isRunning) {
			if(queue.isEmpty()) {
				Thread.sleep(100);
			} else {
				try {
					queue.poll().run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
