package com.tortaro.anywherepad.utils;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to ensure only a single instance of the application is 
 * running. If a second instance starts, it sends a message to the first instance.
 *
 */
public class SingleInstanceLock {
	private static final Logger LOG = LoggerFactory.getLogger(SingleInstanceLock.class);
	
	/** String that will be sent to the first instance, if second instance is the started without arguments.*/
	public static final String DUMMY_MESSAGE = "DUMMY";
	
	private final String lockName; // name of the single instance
	
	/**
	 * 
	 * @param lockName the name of the lock.
	 */
	public SingleInstanceLock(String lockName) {
		super();
		this.lockName = lockName;
	}

	/**
	 * Tries to establish a unique lock. If the attempt is successful, a lock is
	 * acquired and normal execution continues. If another application has
	 * already established the lock, an attempt is made to send a message to the
	 * main instance of the application. 
	 *
	 *
	 * @param args
	 *            the first element is sent to the main instance of the application,
	 *            if there is a running instance. An empty array results in the
	 *            dummy String "DUMMY" being sent.
	 * @param messageHandler
	 *            a {@code MessageHandler} to receive messages in the main instance
	 *            
	 * @return {@code true} if main instance was already running, {@code false} otherwise.
	 *
	 */
	public boolean notifyIfAlreadyRunning(String[] args, MessageHandler messageHandler) {
		
		boolean mainInstanceRunning;
		try {
			// Acquiring the lock registers messageHandler to receive messages from instances
			// started later.
			JUnique.acquireLock(lockName, messageHandler);
			mainInstanceRunning = false;
		} catch (AlreadyLockedException e) {
			// Another process holds the lock under this name.
			mainInstanceRunning = true;
		}

		// A running instance was found, send a message to this instance.
		if (mainInstanceRunning) {
			String delivered;
			// Only the first argument is forwarded and the rest are dropped. Without arguments,
			// DUMMY_MESSAGE is sent so the running instance is still notified.
			if (args.length > 0) {
				delivered = JUnique.sendMessage(lockName, args[0]);
			} else {
				delivered = JUnique.sendMessage(lockName, SingleInstanceLock.DUMMY_MESSAGE);
			}
			// A null reply counts as not delivered. The method still reports the main instance as
			// running.
			if (delivered == null) {
				LOG.info("App '{}' is already running, but a message could not be delivered to it.", lockName);
			} else {
				LOG.info("App '{}' is already running. A message has been delivered successfully.", lockName);
			}
		}

		return mainInstanceRunning;
	}
	
	/**
	 * Releases the lock at the end of the program execution.
	 *
	 */
	public void release() {
		// Call only in the instance for which notifyIfAlreadyRunning returned false.
		JUnique.releaseLock(lockName);		
	}
	
}
