/*
 * Base for toolbar actions: it stores the control and the data event ids the action answers. It
 * also supplies the controller and event dispatcher, either as given or, when built without them,
 * from the control viewed as a SessionContext.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;

import org.eclipse.swt.widgets.Control;

public abstract class BaseAction extends ListenerAction implements CodedListener {

	private Control control;
	private int[] eventIds;
	private DocumentViewerData controller;

	private EventDispatcher model;

	public BaseAction(DocumentViewerData controller, EventDispatcher model, Control control, int... eventIds) {
		this.control = control;
		this.eventIds = eventIds;
		this.controller = controller;
		this.model = model;
	}

	public BaseAction(Control control, int... eventIds) {
		this.control = control;
		this.eventIds = eventIds;
		this.controller = null;
		this.model = null;
	}

	public final SessionContext getContext() {
		return (SessionContext) control;
	}

	public final int[] getEventIds() {
		return eventIds;
	}

	public final DocumentViewerData getController() {
		// With the two-argument constructor this field is null, so the control must implement
		// SessionContext or the cast in getContext throws ClassCastException.
		return (controller != null) ? controller : getContext().getController();
	}

	public final EventDispatcher getModel() {
		return (model != null) ? model : getContext().getModel();
	}

	public Control getControl() {
		return control;
	}

}
