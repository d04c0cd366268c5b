package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A selectable button. Just a special case of a combo box with no action handler.
 */
public class SelectableButton extends ComboBox {
	/**
	 * Constructor.
	 * @param parent Parent composite.
	 * @param style Style flag.
	 */
	public SelectableButton(final Composite parent, final int style) {
		// No action handler. Selection is reported only through SWT.Selection listeners.
		super(parent, style, null);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onItemSelected(final int index) {
		// The selected index is not carried in the event. Item and widget are both this button.
		final Event eventObject = new Event();
		eventObject.item = this;
		eventObject.widget = this;
		eventObject.type = SWT.Selection;
		
		// Notify all listeners.
		notifyListeners(SWT.Selection, eventObject);
	}
	
	/** {@inheritDoc} */
	@Override
	protected String getMenuName() {
		return toString();
	}
	
	/**
	 * Add a selection listener to this button.
	 * @param listener Listener to add.
	 */
	public void addSelectionListener(final SelectionListener listener) {
		// The listener is wrapped, so add and remove are not given the same object.
		addListener(SWT.Selection, new TypedListener(listener));
	}
	
	/**
	 * Remove the provided selection listener, if it is present.
	 * @param listener Listener to remove.
	 */
	public void removeSelectionListener(final SelectionListener listener) {
		removeListener(SWT.Selection, listener);
	}
	
	/** {@inheritDoc} */
	@Override
	protected Point computeDropdownLocation() {
		final Rectangle bounds = getBounds();
		final Point point = createLabels();
		// Puts the dropdown just below the button: bounds (10, 20, h 30) with an ancestor offset
		// of (5, 5) gives (15, 55).
		return new Point(point.x + bounds.x, point.y + bounds.y + bounds.height);
	}
	
	/**
	 * Sums the locations of the parent composites up to, but not including, the shell.
	 * @return The summed location.
	 */
	protected Point createLabels() {
		Composite parent = getParent();
		Point point = parent.getLocation();
		// Starts from the direct parent's location and stops once the next ancestor is a Shell or
		// there is none.
		while (parent.getParent() != null && !(parent.getParent() instanceof Shell)) {
			parent = parent.getParent();
			point = SwtUtils.addPoints(point, parent.getLocation());
		}
		return point;
	}
}
