package com.tortaro.owlpad.dms.annot.sync;

import static org.junit.Assert.assertFalse;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.db.ConnectionManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The periodic sync that a sign-in starts, stopped (as opening the viewer stops it) while its upload waits for
 * the device database, leaves the connection of the one that holds the database open.
 */
public class AnnotationSyncStopTest {

	@Test
	public void aSyncStoppedWhileItWaitsLeavesTheHoldersConnectionOpen() throws Exception {
		StandInDms.start();
		ProgramStart.signIn();
		Connection conn = ConnectionManager.getConnection();
		try {
			// the sync started again as a sign-in starts it: its first upload waits for the connection held here
			AnnotationsSynchronizer.doPeriodicSync(true);
			long end = System.currentTimeMillis() + 10000;
			while (syncThreads().stream().noneMatch(t -> t.getState() == Thread.State.WAITING)
					&& System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// stopped as SWTUtils.openViewer stops it
			AnnotationsSynchronizer.stopPeriodicSync(false);
			for (Thread t : syncThreads()) {
				t.join(10000);
			}
			assertFalse("the holder's connection is still open", conn.isClosed());
		} finally {
			ConnectionManager.closeConnection();
		}
	}

	private static List<Thread> syncThreads() {
		List<Thread> found = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("ANNOTATION SYNC THREAD".equals(t.getName())) {
				found.add(t);
			}
		}
		return found;
	}
}
