/*
 * Logback rolling trigger that rolls the log file over when LogUploader's cutoff time moves past
 * the current period, rather than at a clock boundary. start pins the period to that cutoff, and
 * each event compares the period with LogUploader.getStartupTime().
 */
package com.tortaro.anywherepad.diagnostics;

import ch.qos.logback.core.joran.spi.NoAutoStart;
import ch.qos.logback.core.rolling.DefaultTimeBasedFileNamingAndTriggeringPolicy;

import java.io.File;

@NoAutoStart
public class PeriodBasedTriggeringPolicy<E> extends DefaultTimeBasedFileNamingAndTriggeringPolicy<E> {

	public PeriodBasedTriggeringPolicy() {
		super();
	}

	@Override
	public void start() {
		super.start();
		super.setDateInCurrentPeriod(LogUploader.getStartupTime());
	}

	/*
		 * (non-Javadoc)
		 *
		 * @see ch.qos.logback.core.rolling.DefaultTimeBasedFileNamingAndTriggeringPolicy#
		 * isTriggeringEvent(java.io.File, java.lang.Object)
		 */
	@Override
	public boolean isTriggeringEvent(final File activeFile, final E event) {
		// Roll over once the startup time has moved past the current period
		final long time = LogUploader.getStartupTime();
		// No rollover while the current period is still at or after the cutoff; once uploadLogs
		// moves the cutoff forward, the next event records the elapsed file name and starts a new
		// period at the cutoff.
		if(dateInCurrentPeriod != null && dateInCurrentPeriod.toEpochMilli() >= time) {
			return false;
		}
		elapsedPeriodsFileName = getCurrentPeriodsFileNameWithoutCompressionSuffix();

		setDateInCurrentPeriod(time);
		return true;
	}

	/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
	@Override
	public String toString() {
		return "com.tortaro.anywherepad.v.b";
	}
}
