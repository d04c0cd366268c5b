package com.tortaro.anywherepad.session3;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pings the remote end at a regular interval to check alive status.
 *
 */
public class PingThread extends Thread {

	/**
	 * The outgoing connection.
	 */
	private final ServerConnection owner;
	private final Logger log;

	/**
	 * Are we running or not?
	 */
	private final AtomicBoolean running;

	/**
	 * Create the thread.
	 *
	 * 
	 * @param session
	 *            The owner
	 */
	public PingThread(final ServerConnection session) {

		// The thread name shows up in thread dumps and logs.
		super("PING_SERVER");

		this.owner = session;
		this.log = LoggerFactory.getLogger(PingThread.class);
		this.running = new AtomicBoolean(true);
	}

	@Override
	public void run() {

		// Each pass queues a ping, counts it and sleeps 7 s. With no decrements in between, the
		// count reaches 4 after four pings, about 28 s after start.
		while (true) {

			try {
				if (running.get()) {
					owner.sendPing();
					owner.incrementPing();
					Thread.sleep(7000L);

					if (owner.getPingCount() >= 4) {

						// disconnect
						log.error("Exceeded ping threshold. did not receive enough pings from host. disconnecting...");
						// The loop ends after this, so the disconnect runs only once from this
						// thread.
						owner.disconnect(false);
						break;
					}
				} else {
					break;
				}
			} catch (final InterruptedException e) {

				// An interrupt during the sleep ends the thread without a disconnect.
				break;

			} catch (final Exception mue) {

				// Any other failure ends the thread too, so pinging stops for good.
				log.info("Ping server thread stopped.", mue);

				break;
			}
		}
	}

	/**
	 * Takes effect at the next loop check, after the current sleep.
	 */
	public void setRunning(boolean running) {

		this.running.set(running);
	}
}
