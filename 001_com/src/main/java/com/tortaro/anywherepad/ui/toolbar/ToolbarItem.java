/*
 * Base class for composite toolbar items that keeps the viewer data model and dispatcher. The
 * constructor creates the listener through createListener and starts disabled. Registration is
 * left to afterCreate, which must be called once construction is done.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ListenerAction;
import com.tortaro.anywherepad.ui.actions.SessionContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class ToolbarItem extends ToolbarBase implements SessionContext {

	private final DocumentViewerData document;

	private final EventDispatcher binding;

	private final ListenerAction listener;

	public ToolbarItem(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id);
		this.document = dataModel;
		this.binding = dispatcher;
		this.listener = createListener(dataModel);
		this.setEnabled(false);
	}

	@Override
	public void afterCreate() {
		// The mouse-down hook is always added for a non-null listener. Dispatcher events are wired
		// only for a BaseAction with non-null event ids.
		if (this.listener != null) {
			addListener(SWT.MouseDown, this.listener);
			if (this.listener instanceof BaseAction) {
				if (((BaseAction) this.listener).getEventIds() != null) {
					getModel().addListener((BaseAction) this.listener, ((BaseAction) this.listener).getEventIds());
				}
			}
		}
	}

	protected abstract ListenerAction createListener(DocumentViewerData model);

	@Override
	public final EventDispatcher getModel() {
		return binding;
	}

	@Override
	public DocumentViewerData getController() {
		return document;
	}

	@Override
	public Object getData() {
		return getController();
	}
}
