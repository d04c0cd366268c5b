package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;

/**
 * Thread handler for the timer button bounce effect.
 */
public class BouncerThread extends Thread {
	/** The damping coefficient when subsequently bouncing. */
	private static final float DAMPING = 0.8f;

	/** The per-second change of the bounce step, acting like gravity. */
	private static final int INITIAL_OFFSET = -40;

	/** The maximum allowed vertical offset of the figure. */
	private static final int MAX_OFFSET = 60;

	/** The number of milliseconds between animation ticks when bouncing. */
	private static final int STEP_MILLIS = (int) Math.floor(1000 / 60f);

	/** The amplitude of the current bounce. */
	private float amplitude = MAX_OFFSET / 6f;

	/** The vertical offset that needs to occur, if any. */
	private int stepOffset = (int) amplitude;

	/** The elapsed time in seconds of the current bounce. */
	private float elapsed = 0f;

	/** The current number of pixels the vertical offset is. */
	private int offset = 0;

	/** The figure that will bounce in this thread. */
	private final Figure figure;

	/**
	 * Creates the bouncer thread for the specified figure.
	 *
	 * @param figure
	 *            The figure that will be bouncing.
	 */
	public BouncerThread(final Figure figure) {
		this.figure = figure;
		setName("FIGURE BOUNCER");
	}

	@Override
	public void run() {
		final long start = System.currentTimeMillis();
		// Besides settling, the loop also ends after 2 seconds.
		do {
			try {
				// Sleeps 16 ms per tick, the floor of 1000/60. An interrupt ends the thread
				// without another step.
				Thread.sleep(STEP_MILLIS);
			} catch (final InterruptedException e) {
				return;
			}

			SwtUtils.runOnUi(new BounceStepTask(this), true);

			// Stop after the animation has carried on too long.
		} while (!isFinished() && ((System.currentTimeMillis() - start) < 2000));
	}

	/**
	 * Performs one step of the bounce animation.
	 */
	public void bounceStep() {
		final Point point = figure.getLocation();

		// Each tick advances 1/60 s, so floor(-40 t + amplitude) shrinks by about 0.67 px per
		// tick. With amplitude 10 the first delta is 9 and it turns negative after 0.25 s, so the
		// figure rises and then falls.
		elapsed += 1 / 60f;
		stepOffset = computeDelta(INITIAL_OFFSET, elapsed, amplitude);

		// Make sure the total offset does not go below zero.
		if ((offset + stepOffset) <= 0) {
			stepOffset = -offset;
		}

		offset += stepOffset;
		// A positive offset moves the figure up, since y grows downward.
		point.y = point.y - stepOffset;
		figure.setLocation(point);

		if (figure.getParent() != null) {
			figure.getParent().repaint();
		}

		// Once back at the base position, restart the bounce with a dampened
		// amplitude.
		if (offset <= 0) {
			elapsed = 0f;
			// Amplitude shrinks in whole pixels: 10, 8, 6, 4, 3, 2, 1, 0. At 0 the next delta is
			// clamped to 0, which lets isFinished end the loop.
			amplitude = (int) Math.floor(amplitude * DAMPING);

			offset = 0;
		}
	}

	/**
	 * Computes the delta y of the bounce, which is the current height level
	 * minus previous height-level.
	 *
	 * @param initialOffset
	 *            The per-second change of the bounce step.
	 * @param time
	 *            The current time of the bounce.
	 * @param amplitude
	 *            The amplitude of the current bounce.
	 * @return Returns the amount of pixels to change, notice that this uses
	 *         {@link Math#floor(double)}.
	 */
	private int computeDelta(final int initialOffset, final float time, final float amplitude) {
		return (int) Math.floor((initialOffset * time) + amplitude);
	}

	/**
	 * Returns <code>true</code> if the bounce animation has either been
	 * interrupted or finished, <code>false</code> to indicate that it should
	 * continue.
	 */
	private boolean isFinished() {
		return isInterrupted() || ((stepOffset == 0) && (offset == 0));
	}
}
