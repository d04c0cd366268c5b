/*
 * Turns left-button drags on a Draw2D FigureCanvas into vertical scrolling, then keeps the motion
 * going as a fling after release. mouseDown records the start, mouseMove scrolls by each pointer
 * step and keeps the last few per-move deltas, and mouseUp averages those deltas to schedule a
 * ScrollAnimator on a daemon timer. The timer and the fling task are static, so a press on any
 * instance cancels a running fling. Wheel events scroll directly by the event count and leave the
 * drag state alone.
 */
package com.tortaro.anywherepad.ui.controls;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.meeting.ScrollAnimator;

import java.util.ArrayList;
import java.util.Timer;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

public class KineticScrollListener implements MouseListener, MouseMoveListener,
		MouseWheelListener
{

	/**
	 * Working copy of the view location during a drag, null outside one; if mouseMove finds it
	 * null it ends the drag.
	 */
	private Point lastViewLocation;
	private boolean dragging;

	private int lastY = 0;
	private int previousViewY;
	private static long lastMoveTime;

	private int flingSpeed;

	private static Timer scrollTimer;
	private static ScrollAnimator flingTask;

	/**
	 * Per-move scroll deltas in pixels, oldest first, positive when the pointer moved down and the
	 * view scrolled up.
	 */
	private ArrayList<Long> recentDeltas = new ArrayList<Long>();

	private final int sampleWindow = 2;

	private FigureCanvas canvas;

	public KineticScrollListener(final FigureCanvas canvas)
	{
		this.canvas = canvas;
		canvas.addMouseWheelListener(this);
		canvas.addMouseListener(this);
		canvas.addMouseMoveListener(this);
	}

	public void mouseDoubleClick(MouseEvent e)
	{
	}

	public void mouseDown(MouseEvent me)
	{

		cancelFling();
		// Only button 1 starts a drag, but any press first stops a running fling.
		dragging = (me.button == 1);
		if (dragging)
		{
			lastY = me.y;
			lastViewLocation = canvas.getViewport().getViewLocation();
			recentDeltas.clear();
		}

	}

	private void cancelFling()
	{
		if (scrollTimer != null)
		{
			scrollTimer.purge();
			scrollTimer.cancel();
			scrollTimer = null;
			if (flingTask != null)
			{
				flingTask.cancel();
				flingTask = null;
			}
		}
	}

	public void mouseUp(MouseEvent event)
	{
		if (dragging)
		{

			canvas.setCursor(null);
			dragging = false;
			lastViewLocation = null;

			// A release more than 20 ms after the last move counts as a stop, so the content stays
			// put instead of flinging.
			if ((System.currentTimeMillis() - lastMoveTime) > 20)
			{
				return;
			}

			int sum = 0;
			for (Long delta : recentDeltas)
			{
				sum += delta;
			}

			// Averages the kept deltas, at most sampleWindow + 3 = 5 of them. For example, deltas
			// 4,6,5,5,5 sum to 25, giving speed 5 and fling speed 10. An average under 1 in
			// magnitude gives 0, so there is no fling.
			int speed = recentDeltas.isEmpty() ? 0 : (sum / recentDeltas.size());

			if (Math.abs(speed) > 0)
			{
				scrollTimer = getScrollTimer();
				Point startVl = canvas.getViewport().getViewLocation();
				flingSpeed = 2 * speed;

				flingTask = createFlingTask(startVl);
				// The animator runs every 10 ms after a 10 ms delay, on the timer's own thread.
				scrollTimer.schedule(flingTask, 10, 10);
			}
		}
	}

	public void mouseMove(MouseEvent me)
	{
		if (dragging)
		{

			if (lastViewLocation == null)
			{
				dragging = false;
				return;
			}

			canvas.setCursor(Theme.focusPanDraggingCursor);
			lastMoveTime = System.currentTimeMillis();
			previousViewY = lastViewLocation.y;
			// Moving the pointer down 12 px lowers the view y by 12, so the content follows the
			// pointer.
			lastViewLocation.y += (lastY - me.y);
			lastY = me.y;
			canvas.scrollToY(lastViewLocation.y);

			// Sends a Selection event to the vertical bar's listeners so they see the drag scroll.
			notifyScrollBarListeners();

			recentDeltas.add(new Long(previousViewY - lastViewLocation.y));
			if (recentDeltas.size() > (sampleWindow + 3))
			{
				recentDeltas.remove(0);
			}
		}
	}

	private void notifyScrollBarListeners()
	{
		ScrollBar scrollbar = canvas.getVerticalBar();
		Event event = new Event();
		event.item = scrollbar;
		event.widget = scrollbar;
		event.display = scrollbar.getDisplay();
		event.type = SWT.Selection;
		scrollbar.notifyListeners(SWT.Selection, event);
	}

	protected ScrollAnimator createFlingTask(Point startVl)
	{

		org.eclipse.swt.graphics.Point startPoint =
			new org.eclipse.swt.graphics.Point(startVl.x, startVl.y);
		return new ScrollAnimator(startPoint, flingSpeed, canvas);

	}

	protected Timer getScrollTimer()
	{
		if (scrollTimer == null)
		{
			// Daemon thread, so a pending fling does not keep the JVM alive.
			scrollTimer = new Timer("Scroll Timer", true);
		}
		return scrollTimer;
	}

	public void mouseScrolled(MouseEvent event)
	{

		lastViewLocation = canvas.getViewport().getViewLocation();
		int y = (lastViewLocation.y - event.count);
		canvas.scrollToY(y);
		lastViewLocation = null;
	}
}
