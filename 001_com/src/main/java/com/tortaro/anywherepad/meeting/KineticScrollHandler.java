/*
 * Adds drag-to-scroll with fling to a ScrolledComposite, plus a highlighted overlay while it is
 * pressed. mouseDown records the press point and origin, each mouseMove shifts the origin and
 * stores the distance actually scrolled, and mouseUp either reports a tap through onTap or, if the
 * pointer was still moving at release, schedules a ScrollAnimator on a timer. Subclasses supply
 * the overlay control, an isActive flag that suppresses the overlay, and the tap action. The
 * timer, its task and lastMoveTime are static, so a press on any handler stops a fling started by
 * another.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class KineticScrollHandler implements MouseListener, MouseMoveListener, TouchListener {

    private int dragStartY = 0;
    private int lastY;
    private Point origin;
    private boolean dragging = false;
    private boolean moved = false;
    
    private ScrolledComposite scrollComposite;
    private boolean enabled;
    private Control control;
    
    private static long lastMoveTime;
    private int scrollStep;
    private static Timer scrollTimer;
	private static ScrollAnimator scrollTask;
    /**
     * Holds the five most recent per-move scroll distances at most, oldest first.
     */
    private ArrayList<Long> velocityHistory = new ArrayList<Long>();
    private final int sampleCount = 2;

    protected KineticScrollHandler(ScrolledComposite scrollComposite,
    		boolean enabled, Control control) {
    	this.scrollComposite = scrollComposite;
    	this.enabled = enabled;
    	this.control = control;
    }
    

    @Override
	public void mouseDoubleClick(MouseEvent e) {
    	// Do nothing
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		stopScrollTimer();
		// Only the primary button starts a drag; with any other button dragging stays false, and
		// move and up events do nothing to the scroll.
		dragging = e.button == 1;
        if (dragging) {
        	moved = false;
        	velocityHistory.clear();
        	dragStartY = e.y;
            origin = scrollComposite.getOrigin();
            showOverlay();
        }
	}

	@Override
	public void touch(TouchEvent e) {
		// touching is reset in mouseUp, so the overlay is shown once per touch sequence.
		if (!touching) {
			touching = true;
			showOverlay();
		}
	}

	private void stopScrollTimer() {
		if (scrollTimer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped here and getScrollTimer
            // creates a new one for the next fling.
            scrollTimer.purge();
            scrollTimer.cancel();
            scrollTimer = null;
            if(scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
        }
	}
    
    @Override
	public void mouseUp(MouseEvent e) {
    	hideOverlay();
    	touching = false;
        if (dragging) {
        	if (isEnabled()) {
        		control.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        	}
        	else {
        		control.setCursor(null);
        	}
        	
        	// A press without movement is a tap; a drag counts as a fling only if its last move
        	// came at most 20 ms before release.
        	if(!moved) {
        		onTap();
        	} else if(System.currentTimeMillis() - lastMoveTime <= 20) {
        		// average the last drag distances to get the fling speed
        		int totalLastDragDistance = 0;
        		for (Object element : velocityHistory) {
        			totalLastDragDistance += (Long) element;
        		}
        		// Example: samples -10, -12, -8, -10 and -10 sum to -50, giving -10 and a step of
        		// -20 per tick; integer division makes any sum from -4 to 4 zero, so no fling
        		// starts.
        		totalLastDragDistance = totalLastDragDistance / (sampleCount + 3);
        		
        		if (Math.abs(totalLastDragDistance) > 0) {
        			scrollTimer = getScrollTimer();
        			Point p = scrollComposite.getOrigin();
        			scrollStep = 2 * totalLastDragDistance;
        			scrollTask = createScrollTask(p);
        			scrollTimer.schedule(scrollTask, 10, 10);
        		}        			
        	}
        }
        dragging = false;
        moved = false;
	}
	
    
    
	@Override
	public void mouseMove(MouseEvent e) {
    	hideOverlay();
        if (dragging) {
            moved = true;
            lastMoveTime = System.currentTimeMillis();
            lastY = origin.y;            
            // Example: pressed at y 100 with the pointer now at 90 and origin 0, the origin is
            // asked to move to 10.
            origin.y += dragStartY - e.y;
            scrollComposite.setOrigin(origin);
            // Re-read because the composite may not move by the full requested amount, so the
            // history records the distance actually scrolled (here 0 - 10 = -10).
            origin = scrollComposite.getOrigin();
            velocityHistory.add(new Long(lastY - origin.y));
            
            if (velocityHistory.size() > 5) {
            	velocityHistory.remove(0);	
            }
        }
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
    
	protected ScrollAnimator createScrollTask(Point p) {
		return new ScrollAnimator(p, scrollStep, scrollComposite);
	}
	
	protected Timer getScrollTimer() {
		if (scrollTimer == null) {
			scrollTimer = new Timer("Scroll Timer", true);
		}
		return scrollTimer;
	}

	private void collectLabels(Composite cmp) {
		for (Control c : cmp.getChildren()) {
			// Each colour is stored at the same index as its label, so ScrollOverlayRestorer can
			// pair them back up.
			if (c instanceof Label || c instanceof CLabel) {
				overlayLabels.add(c);
				labelColors.add(c.getForeground());
			}
			else if (c instanceof Composite) {
				collectLabels((Composite) c);
			}
		}
	}

	protected abstract Control createOverlay(Control parent);

	Composite overlay;
	ArrayList<Control> overlayLabels;
	ArrayList<Color> labelColors;
	boolean overlayShown = false;
	private boolean touching = false;

	private void showOverlay() {
        // Skipped while isActive() is true or the overlay is already shown, so a repeated press
        // cannot overwrite the saved original label colours.
        if (!isActive() && !overlayShown) {
			overlay = (Composite) createOverlay(control);
			overlay.setBackground(Theme.hoveredBgColor.getColor());
			overlay.layout();

			overlayLabels = new ArrayList<Control>();
			labelColors = new ArrayList<Color>();
			collectLabels(overlay);
			for (Control c : overlayLabels) {
				c.setForeground(Theme.hoveredFgColor.getColor());
			}
			overlayShown = true;
        }
	}
	
	private void hideOverlay() {
		if (!isActive() && overlay != null && overlayShown) {
			SwtUtils.runOnUi(new ScrollOverlayRestorer(this), true);
		}		
	}

	protected abstract boolean isActive();

	protected abstract void onTap();
}
