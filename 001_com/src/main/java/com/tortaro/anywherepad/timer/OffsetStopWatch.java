package com.tortaro.anywherepad.timer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.StopWatch;

/**
 * A class that handles the timer functionality. Unlike the simple
 * {@link StopWatch} class this also allows the user to specify an offset before
 * the timer starts. The end and starting range of the timer has to be set too.
 */
public class OffsetStopWatch extends StopWatch {
	/**
	 * The start point of the clock, this is not the actual start of the clock
	 * since this is just the start-point offset.
	 */
	private long startTime;

	/**
	 * The end point of the clock, this is not the actual end of the clock since
	 * this is just the end-point offset.
	 */
	private long endTime = 0;

	/**
	 * The current progress of the clock, derived from the end point.
	 */
	private double progress;

	/**
	 * Information flag that indicates whether the timer is running or not.
	 */
	private boolean running;

	/**
	 * Information whether the timer has been started before. Used by
	 * {@link #resume()} to decide whether the stopwatch still needs to be
	 * started.
	 */
	private boolean started;

	/**
	 * Basic constructor for creating the stopwatch.
	 */
	public OffsetStopWatch() {
		super();
		this.startTime = 0;
	}

	/**
	 * Resets the stopwatch to it's original state which is that it didn't
	 * start, the end points haven't been set, etc.
	 */
	public void resetState() {
		running = false;
		started = false;
		progress = 0;
		endTime = 0;
		startTime = 0;
		reset();
	}

	/**
	 * Sets the range that the clock will count from and to. That means that
	 * when rendering, the clock will start at timeStart and count up until it
	 * reaches timeEnd.
	 */
	public void setRange(final long timeEnd, final long timeStart) {
		// resetState comes first so every new range starts from the unstarted state. The end is
		// the first argument, the start the second.
		resetState();

		setEndTime(timeEnd);
		setStartTime(timeStart);
	}

	/**
	 * Formats the given value in milliseconds as a clock time.
	 */
	private String formatTime(final long milis) {
		final StringBuilder s = new StringBuilder();

		// GMT keeps the epoch at midnight, so the millis read as a duration. 5,000 gives "0:05",
		// 65,000 gives "1:05" and 3,725,000 gives "1:02:05".
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(new Date(milis));

		// The day-of-year is 1-based, substract 1 to make it zero-based.
		final int days = calendar.get(Calendar.DAY_OF_YEAR) - 1;
		// Whole days are folded into hours, so 90,000,000 gives "25:00:00". DAY_OF_YEAR limits
		// this to one year.
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int mins = calendar.get(Calendar.MINUTE);
		final int secs = calendar.get(Calendar.SECOND);

		// Account for days.
		hours += days * 24;

		// If there are still hours to be displayed.
		final boolean showHours = hours > 0;
		if (showHours) {
			s.append(hours);
			s.append(":");
		}

		// If we'll display the hours, then we at least format minutes to double
		// digits.
		if (showHours && (mins < 10)) {
			s.append("0");
		}

		// Minutes are always shown.
		s.append(mins);
		s.append(":");

		// Format seconds nonetheless.
		if (secs < 10) {
			s.append("0");
		}

		s.append(secs);

		return s.toString();
	}

	/**
	 * @return Returns the current time of the clock, rounded down to whole
	 *         seconds.
	 */
	private long currentRoundedTime() {
		// Floors to whole seconds, start offset included: 12,345 becomes 12,000.
		return ((long) Math.floor(getTime() / 1000.0)) * 1000;
	}

	@Override
	public long getTime() {
		// Every reading includes the start offset, including the remaining-time and expiry checks.
		return super.getTime() + startTime;
	}

	/**
	 * Computes and formats a string to return the end time of the countdown.
	 */
	public String formatEndTime() {
		return formatTime(endTime);
	}

	/**
	 * Computes and formats a string to return the current time of the clock.
	 */
	public String formatCurrentTime() {
		return formatTime(currentRoundedTime());
	}

	/**
	 * Computes and formats a string to return the difference between the end
	 * time from the current time. In case that the end is exceeded in the
	 * current time, it will instead be signified by having a plus sign before
	 * the elapsed time. A difference of a second is also accepted.
	 */
	public String formatElapsed() {
		final long timeCurrent = currentRoundedTime();

		// Up to 999 ms past the end still shows the countdown form; a full second over switches to
		// "+". With an end of 60,000, a current time of 60,000 gives "0:00" and 61,000 gives
		// "+0:01".
		if ((endTime - timeCurrent) > -1000) {
			return formatTime(endTime - timeCurrent);
		} else {
			return "+" + formatTime(timeCurrent - endTime);
		}
	}

	/**
	 * @return Returns the amount of time that is remaining before reaching
	 *         zero.
	 */
	public long remainingMillis() {
		return endTime - getTime();
	}

	/**
	 * @return Returns the percent of the clock that is remaining until it gets
	 *         to empty. <br/>
	 *         If this is negative, then it's exceeded the time.
	 */
	public double percentRemaining() {
		// An end of 600,000 with a time of 150,000 gives 75.0. With endTime 0 the double division
		// yields NaN or an infinity rather than throwing.
		return ((1.0 * (endTime - getTime())) / endTime) * 100;
	}

	/**
	 * @return Returns the timer's current progress.
	 */
	public double getProgress() {
		return progress;
	}

	/**
	 * Sets the time that this watch should work for. The end point is set to
	 * the given hours and minutes and the start point to <i>timeStart</i>.
	 */
	public void setTimeOfDay(final int offsethours, final int offsetMinutes, final long timeStart) {
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// clear() sets the calendar to the epoch, so only hours and minutes count: 1 h 30 min
		// gives 5,400,000. Lenient fields let 25 hours give 90,000,000.
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, offsethours);
		cal.set(Calendar.MINUTE, offsetMinutes);

		// Unlike setRange, this keeps the stopwatch state and flags.
		setEndTime(cal.getTimeInMillis());
		setStartTime(timeStart);
	}

	/**
	 * Sets the time that this watch should work for, counting from zero to
	 * the given hours and minutes.
	 */
	public void setTimeOfDay(final int offsethours, final int offsetMinutes) {
		setTimeOfDay(offsethours, offsetMinutes, 0);
	}

	/**
	 * Sets the endpoint of the clock.
	 */
	protected void setEndTime(final long timeEnd) {
		this.endTime = timeEnd;

		// progress follows the end time only: an end of 3,600,000 gives 10,000.0. resetState
		// zeroes it.
		progress = timeEnd / 360.0;
	}

	/**
	 * @return Returns the end point of the clock countdown.
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Sets this starting range of the clock countdown. So that when the count
	 * down is started it will count from <i>timeStart</i>, which is added to
	 * the actual elapsed time.
	 */
	protected void setStartTime(final long timeStart) {
		this.startTime = timeStart;
	}

	/**
	 * @return Returns the start position of the clock countdown.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Starts the stopwatch and then calls it's superclass method. Having done
	 * so, sets its flags so that it also knows that it's been started and is
	 * currently running.
	 */
	@Override
	public void start() {
		// commons-lang3 StopWatch.start throws IllegalStateException unless the watch is
		// unstarted, so a used watch needs resetState first.
		super.start();
		started = true;
		running = true;
	}

	/**
	 * Suspends the stopwatch and calls it's superclass method to pause. Aside
	 * from that, it sets the running flag to false.
	 */
	@Override
	public void suspend() {
		super.suspend();
		running = false;
	}

	/**
	 * Resumes the stopwatch, or starts it if it has a start offset but was
	 * never started. Sets the running flag so that it knows it's back in
	 * operation.
	 */
	@Override
	public void resume() {
		// A watch with an offset that was never started has no running StopWatch to resume, so it
		// is started instead.
		if (hasStartTime() && !started) {
			start();
		} else {
			super.resume();
			running = true;
		}
	}

	/**
	 * Stops the timer and clears the running flag.
	 */
	@Override
	public void stop() {
		super.stop();
		running = false;
	}

	/**
	 * @return Returns true if it's currently running, toggled by stopping,
	 *         suspending and resuming.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * @return Returns <code>true</code> if this watch has been started before
	 *         or has a start offset, <code>false</code> if not.
	 */
	public boolean isStarted() {
		// An offset alone counts as started, so callers resume such a watch rather than start it.
		if (hasStartTime()) {
			return true;
		}

		return started;
	}

	/**
	 * Returns true if {@link #startTime} has been set.
	 */
	private boolean hasStartTime() {
		// A zero or negative offset counts as no offset.
		return startTime > 0;
	}

	/**
	 * Returns <code>true</code> if the timer has expired, that is, it reached
	 * the time range that it was set, and now only increasing the elapsed time
	 * since reaching that zero-point.
	 */
	public boolean isExpired() {
		// Exactly zero remaining already counts as expired.
		return remainingMillis() <= 0;
	}
}
