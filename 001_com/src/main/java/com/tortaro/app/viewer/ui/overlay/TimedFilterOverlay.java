package com.tortaro.app.viewer.ui.overlay;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import javax.swing.Timer;

import org.eclipse.draw2d.Layer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Provides a base definition for a filtered figure overlay that times out after
 * a specified delay.
 */
public abstract class TimedFilterOverlay extends FigureOverlay {
	
	private Timer timer;
	private Listener filter;
	
	public TimedFilterOverlay(DocumentViewerData context , EventDispatcher eventBus, Layer layer) {
		super(context, eventBus, layer);
	}

	@Override
	protected void applyVisibility(boolean visible) {
		super.applyVisibility(visible);
		if (visible) {
			installFilter(); 
			Integer delay = getDelay();
			if (delay != null) {
				// Cancels a timer left from an earlier show, so only the newest delay hides the
				// overlay.
				stopTimer();
				// The Swing timer fires on the Swing event thread, where Display.getCurrent() is
				// null, so setVisible hands the hide to the SWT UI thread.
				timer = new Timer(delay, e -> setVisible(false));
				timer.setRepeats(false);
				timer.start();
			}
		} else {
			removeEventFilter();
		}
	}
	
	/**
	 * Does nothing if no filter has been created yet.
	 */
	private void removeEventFilter() {
		if (filter != null) {
			SwtUtils.getMainShell().getDisplay().removeFilter(SWT.MouseDown, filter);
		}
	}

	private void addEventFilter() {
		SwtUtils.getMainShell().getDisplay().addFilter(SWT.MouseDown, filter);
	}
	
	private void installFilter() {
		if (isFilterEnabled()) {
			// The listener is created once and reused, so removeFilter receives the same instance
			// that addFilter registered.
			if (filter == null) {
				filter = e -> {
			        if (handleEvent(e)) {
			            setVisible(false);
			        }
			    };
			}
			removeEventFilter();
			addEventFilter();
		}
	}

	protected void stopTimer() {
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
	}

	/**
	 * Handle the supplied mouse-down event. Return true to dismiss the overlay.
	 */
	protected abstract boolean handleEvent(Event e);

	/**
	 * Control whether or not the filter is enabled in this overlay instance.
	 */
	protected abstract boolean isFilterEnabled();
	
	/**
	 * Control the delay (in millis) after which the overlay will be hidden. Return
	 * {@code null} to disable the delay.
	 */
	protected abstract Integer getDelay();
}
