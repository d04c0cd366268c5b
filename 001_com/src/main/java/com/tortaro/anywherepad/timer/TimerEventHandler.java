package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.net.message.model.ProgressInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener that handles {@link ServerConnection} events related to the
 * timers.
 */
public class TimerEventHandler extends EmptyListener {
	private static final Logger LOG = LoggerFactory.getLogger(TimerEventHandler.class);

	/** The menu that holds the registered timers. */
	final TimerMenu timers;

	final DocumentViewerData viewer;

	public TimerEventHandler(final TimerMenu timers, final DocumentViewerData viewer) {
		this.timers = timers;
		this.viewer = viewer;
	}

	/**
	 * A server range is applied on the UI thread through StartTimerTask. Titles with no registered
	 * timer are only logged.
	 */
	@Override
	public void setRange(final ServerConnection connection, final String timerTitle, final long timeStart, final long timeEnd) {
		// The exact timer with the corresponding title.
		final ReviewSessionRecord timer = findTimer(timerTitle);
		if (timer == null) {
			LOG.info("No timer to start.");
			return;
		}

		SwtUtils.runOnUi(new StartTimerTask(this, timer, timeStart, timeEnd), true);
	}

	/**
	 * Resets the named timer on the UI thread. Unknown titles are logged and dropped.
	 */
	@Override
	public void setStatus(final ServerConnection connection, final String timerTitle) {
		// The exact timer with the corresponding title.
		final ReviewSessionRecord timer = findTimer(timerTitle);
		if (timer == null) {
			LOG.info("No timer to reset.");
			return;
		}

		SwtUtils.runOnUi(new ResetTimerTask(this, timer), true);
	}

	/**
	 * Pauses the named timer on the UI thread and makes the timestamp its new start offset.
	 */
	@Override
	public void setTimestamp(final ServerConnection connection, final String timerTitle, final long timestamp) {
		// The exact timer with the corresponding title.
		final ReviewSessionRecord timer = findTimer(timerTitle);
		if (timer == null) {
			LOG.info("No timer to stop");
			return;
		}

		SwtUtils.runOnUi(new StopTimerTask(this, timer, timestamp), true);
	}

	/**
	 * Syncs every registered timer with the server's progress map. Timers missing from the map are
	 * left untouched.
	 */
	@Override
	public void setAuthorization(final ServerConnection connection, final boolean isStarted, final String currentTimer, final Map<String, ProgressInfo> progresses) {
		// First importantly, iterate through all the timers.
		final Collection<ReviewSessionRecord> timers = this.timers.getTimers().values();
		for (final ReviewSessionRecord timer : timers) {
			// Get the timer corresponding to the name.
			final String timerName = timer.getReviewTitle();
			final ProgressInfo progress = progresses.get(timerName);
			if (progress == null) {
				continue;
			}

			// Zero transferred and zero total means the server holds no range for this timer, so
			// it goes back to its unstarted state.
			if ((progress.getTransferred() == 0L) && (progress.getTotal() == 0L)) {
				// Reset the timer.
				timer.resetState();
			} else {
				// Set this on the timer and refresh that one.
				timer.setRange(progress.getTransferred(), progress.getTotal());
				// If the selected timer is the same, then refresh it.
				if ((this.timers.getCurrentTimer() != null) && StringUtils.equals(progress.getStage(), this.timers.getCurrentTimer().getReviewTitle())) {
					SwtUtils.runOnUi(new RefreshTimerTask(this), false);
				}
			}

			// If the current attached timer is running, then apply it again.
			if (isStarted && StringUtils.equals(timerName, currentTimer)) {
				// Runs after the range update above, so the reapplied timer resumes with the new
				// values.
				SwtUtils.runOnUi(new ApplyTimerTask(this, timer), true);
			}
		} // end for each timer.
	}

	/**
	 * Returns the {@link ReviewSessionRecord} with the specified title, returns
	 * <code>null</code> if not found.
	 *
	 * @param timerTitle
	 *            The title of the timer that needs to be found.
	 * @return The {@link ReviewSessionRecord} with that title, else
	 *         <code>null</code> if not found.
	 */
	private ReviewSessionRecord findTimer(final String timerTitle) {
		// The exact timer with the corresponding title.
		for (final int key : timers.getTimers().keySet()) {
			// Get the timer registered under this key.
			final ReviewSessionRecord currentTimer = timers.getTimers().get(key);
			if (currentTimer != null) {
				// The first timer whose title matches wins. StringUtils.equals also matches a null
				// title against a timer whose title is null.
				if (StringUtils.equals(currentTimer.getReviewTitle(), timerTitle)) {
					return currentTimer;
				}
			}
		}

		return null;
	}
}
