/*
 * Reads frames from one socket on an executor thread, decodes each as UTF-8 and passes it to
 * whichever delegate is current at that moment. Read errors go to that delegate's
 * onConnectionError unless polling has been stopped. newPoller creates a poller and submits it to
 * the executor. stopPolling sets the cancelled flag, interrupts the task and waits for run to end,
 * except when called from the polling thread itself, so no frame is handled after it returns.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.ConversationsSessionSocket.SocketDelegate;

import java.nio.charset.Charset;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class ConversationsSessionSocketPoller implements Runnable {
	
	private Future<?> pollerFuture;
	
	private final AtomicReference<SocketDelegate> socketDelegate;
	private final ConversationsSocketAdapter socket;
	private final ConversationLogger logger;
	
	private volatile boolean isCancelled = false;
	
	private final AtomicBoolean started = new AtomicBoolean();
	private final CountDownLatch finished = new CountDownLatch(1);
	private volatile Thread pollingThread;
	
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	
	/**
	 * Never submitted, so pollerFuture stays null and stopPolling returns immediately.
	 */
	public static final ConversationsSessionSocketPoller NULL_POLLER = new ConversationsSessionSocketPoller(null, null, null);

	private ConversationsSessionSocketPoller(AtomicReference<SocketDelegate> socketDelegate, 
			ConversationsSocketAdapter socket, ConversationLogger logger) {
	
		this.socketDelegate = socketDelegate;
		this.socket = socket;
		this.logger = logger;
	}
	
	public static ConversationsSessionSocketPoller newPoller(AtomicReference<SocketDelegate> socketDelegate, 
			ConversationsSocketAdapter socket, ExecutorService executor, ConversationLogger logger) {
		
		ConversationsSessionSocketPoller newPoller = new ConversationsSessionSocketPoller(socketDelegate, socket, logger);
		Future<?> pollerFuture = executor.submit(newPoller);
		newPoller.pollerFuture = pollerFuture;
		return newPoller;
	}

	@Override
	public void run() {
		// Ensures run works at most once; stopPolling also claims this flag, so a poller stopped
		// before it started returns here without reading.
		if (!started.compareAndSet(false, true))
			return;
		pollingThread = Thread.currentThread();
		try {
			while (!isCancelled) {
				
				try {
					byte[] textBytes = socket.read();
					
					String text = new String(textBytes, UTF_8);
					SocketDelegate delegate = socketDelegate.get();
					
					if (logger.isDebugEnabled())
						logger.debug(delegate + " got text: " + text);
					
					delegate.onTextMessage(text);
					
				} catch (InterruptedException e) {
				} catch (Exception ex) {
					// Errors after cancellation, such as the one caused by closing the socket, are
					// dropped rather than treated as connection errors.
					if (isCancelled) 
						return;
					
					SocketDelegate delegate = socketDelegate.get();
					
					if (logger.isDebugEnabled())
						logger.debug(delegate + " got exception: " + ex);
					
					// Handler failures are logged so the loop keeps reading.
					try {
						delegate.onConnectionError(ex);
					} catch (Exception innerEx) {
						logger.debug("Error occurred when exception handled.", innerEx);
					}
				}
			}
		} finally {
			// Released on every exit path so a waiting stopPolling always wakes.
			finished.countDown();
		}
		
	}

	public void stopPolling() {
		if (pollerFuture == null || pollerFuture.isDone())
			return;
		
		isCancelled = true;
		// Interruption unblocks a read that responds to it; isCancelled is set first so the
		// resulting error is ignored.
		pollerFuture.cancel(true);

		// ensure thoroughly stopped
		
		try {
			// A connection error handled on the polling thread stops polling from that thread,
			// which cannot wait for its own run to end.
			if (!started.compareAndSet(false, true) && Thread.currentThread() != pollingThread)
				finished.await();
			// get() on the cancelled future throws CancellationException at once, which is
			// ignored; the actual wait for run to end is done by the latch above.
			pollerFuture.get();
		} catch (CancellationException e) {
			// ignore
		} catch (Exception e) {
			logger.error("Error cancelling poller.", e);
		}
	}
	
}
