/*
 * Base class for popup-style toolbar buttons. It holds the viewer data model and event dispatcher
 * and keeps its own enabled and selected flags. The constructor stores both references, builds the
 * subclass action through initListeners, starts disabled, sets the first image and then hooks the
 * action in. setEnabled updates the widget, the enabled flag and the image together, so
 * subclasses' buildImage can read isEnabled.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.SessionContext;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class ToolbarButton extends PopupBase implements SessionContext, ToolView {
	private final DocumentViewerData document;

	private final EventDispatcher binding;

	private final BaseAction listener;

	private boolean enabled;

	private boolean selected;

	public ToolbarButton(final Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id);
		this.document = dataModel;
		this.binding = dispatcher;
		// document and binding are assigned first so that the action built here can reach them.
		// Subclass constructor bodies and field initializers have not run yet.
		this.listener = initListeners();
		// Starts disabled, so the first image that buildImage produces is each subclass's disabled
		// variant.
		this.setEnabled(false);
		this.setImage(buildImage());
		this.setAlignment(SWT.RIGHT);
		hookListener();
	}

	private void hookListener() {
		// A null action leaves the button with no input handling. Dispatcher registration happens
		// only when the action reports event ids.
		if (this.listener != null) {
			addListener(SWT.MouseDown, this.listener);
			if (this.listener.getEventIds() != null) {
				getModel().addListener(this.listener, this.listener.getEventIds());
			}
		}
	}

	protected abstract BaseAction initListeners();

	@Override
	public final DocumentViewerData getController() {
		return document;
	}

	@Override
	public final EventDispatcher getModel() {
		return binding;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEnabledFlag(enabled);
		applyImage(buildImage());
		redraw();
	}

	@Override
	public boolean isEnabled() {
		// Returns the stored flag, not the widget's own state; setEnabledFlag on its own changes
		// this value without updating the image or the widget.
		return this.enabled;
	}

	public void setEnabledFlag(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public Object getData() {
		return getController();
	}
}
