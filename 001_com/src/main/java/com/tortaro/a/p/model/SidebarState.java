/*
 * Holds a sidebar's enabled, expanded and visible flags and the SWT controls registered with it,
 * on top of the session and dispatcher from BaseState. Disabling also hides the sidebar and
 * dispatches a data-change event coded 1023. The other setters dispatch nothing, and a copy shares
 * its controls list with the source.
 */
package com.tortaro.a.p.model;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.annotation.state.BaseState;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class SidebarState extends BaseState implements Cloneable {

	private boolean enabled;
	private boolean expanded;
	private boolean visible;
	private List<Control> controls;

	public SidebarState(DocumentViewerData session, EventDispatcher eventBus) {
		super(session, eventBus);
		this.enabled = true;
		this.expanded = false;
		this.visible = false;
		this.controls = new ArrayList<Control>();
	}

	public SidebarState(SidebarState src) {
		super(src.session, src.eventBus);
		this.enabled = src.enabled;
		this.expanded = src.expanded;
		this.visible = src.visible;
		// The list is shared, not copied, so adding or removing a control through a copy changes
		// the original's list too.
		this.controls = src.controls;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Enabling leaves visibility as it was; only disabling forces it off.
		if (!enabled) {
			setVisible(false);
		}
		// Sent on every call, even when the flag did not change.
		eventBus.dispatchDataChange(
				new CodedEvent(this, 1023, 0, 0));
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addControl(Control control) {
		controls.add(control);
	}

	public void removeControl(Control control) {
		// List.remove drops only the first equal entry, so a control added twice stays registered
		// once.
		controls.remove(control);
	}

	public boolean hasControls() {
		return (controls != null) && !controls.isEmpty();
	}
	
	public boolean containsControl(Control control) {
		return controls.contains(control);
	}
	
	/**
	 * @see SidebarState#copy()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public SidebarState copy() {
		return new SidebarState(this);
	}

}
