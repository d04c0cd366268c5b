// Stand-in for the SWT timing source of the Timing Framework (its SWT part is not served; the
// served timingframework-core 7.3.1 holds TimingSource), written from its callers: ticks every
// PERIOD_MILLIS on the SWT user-interface thread of the given display until disposed.
package org.jdesktop.swt.animation.timing.sources;

import org.eclipse.swt.widgets.Display;
import org.jdesktop.core.animation.timing.TimingSource;

public final class SWTTimingSource extends TimingSource {

	static final int PERIOD_MILLIS = 15;

	private final Display display;
	private volatile boolean running;
	private volatile boolean disposed;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running && !display.isDisposed()) {
				runPerTick();
				display.timerExec(PERIOD_MILLIS, this);
			}
		}
	};

	public SWTTimingSource(Display display) {
		this.display = display;
	}

	@Override
	public void init() {
		if (running || disposed) {
			return;
		}
		running = true;
		display.asyncExec(() -> display.timerExec(PERIOD_MILLIS, tick));
	}

	@Override
	public void dispose() {
		running = false;
		disposed = true;
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}
}
