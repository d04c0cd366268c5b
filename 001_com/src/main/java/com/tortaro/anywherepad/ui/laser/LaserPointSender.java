package com.tortaro.anywherepad.ui.laser;

import java.util.ArrayList;
import java.util.Queue;

import com.tortaro.anywherepad.session3.ServerConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread that periodically sends the queued laser points in batches.
 */
public class LaserPointSender extends Thread {
	/* Maximum number of points sent per batch */
	private final static int MAX_BATCH_SIZE = 30;
	private final static Logger LOG = LoggerFactory.getLogger(LaserPointSender.class);

	private ServerConnection sender;

	public LaserPointSender(ServerConnection sender) {
		super("LASER_POINT_SENDER");
		this.sender = sender;
		// The queue is static, so points left from an earlier sender are dropped here.
		LaserPointQueue.getQueue().clear();
	}

	@Override
	public void run() {
		try {
			while (true) {
				// Polls every 50 ms with at most 30 points per pass, so up to 600 points a second.
				Thread.sleep(50);
				if (!LaserPointQueue.getQueue().isEmpty()) {
					try {
						sendBatch();
					} catch (RuntimeException ex) {
						LOG.warn("Failed to send laser point batch.", ex);
					}
				}
			}
		} catch (InterruptedException e) {
			//Thread has been asked to quit.
		} catch (Exception ex) {
			// Any other exception ends the loop; points queued later are not sent.
			LOG.info("Laser sending thread stopped.", ex);
		}
	}

	private void sendBatch() {
		Queue<LaserPoint> queue = LaserPointQueue.getQueue();
		LaserPoint lp;

		ArrayList<Object> parameters = new ArrayList<Object>();

		int i = 0;
		// Check the batch size before polling so no point is taken and dropped
		while (i < MAX_BATCH_SIZE && (lp = queue.poll()) != null) {
			i++;
			// Five values per point in this fixed order, flattened into one list, so a full batch
			// is 150 values.
			parameters.add(lp.getPage());
			parameters.add(lp.getTimestamp());
			parameters.add(lp.getX());
			parameters.add(lp.getY());
			parameters.add(lp.getScale());
		}
		sender.sendLaserPoints(parameters);
	}
}
