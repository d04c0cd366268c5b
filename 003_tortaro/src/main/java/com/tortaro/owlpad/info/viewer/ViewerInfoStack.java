/*
 * Stack of viewer items that reports each pop, add and remove as one ViewerDataEvent. The subclass
 * supplies the event type. The base InfoStack does the actual storage, and the event fires only
 * after that call returns. A copy made through the protected constructor has no manager, so
 * changes to a clone notify nobody.
 */
package com.tortaro.owlpad.info.viewer;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.InfoStack;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public abstract class ViewerInfoStack<T extends ViewerInfo> extends
		InfoStack<T> {

	private final ViewerEventManager eventManager;

	public ViewerInfoStack(ViewerEventManager eventManager) {
		this.eventManager = eventManager;
	}

	/**
	 * The manager is left null on purpose, so a copy's own mutations never reach listeners.
	 */
	protected ViewerInfoStack(ViewerInfoStack<T> viewerInfoStack) {
		super(viewerInfoStack);
		this.eventManager = null;
	}

	protected ViewerEventManager getEventManager() {
		return eventManager;
	}

	protected void fireViewerDataEvent() {
		ViewerEventManager eventManager = getEventManager();
		if (eventManager == null) {
			return;
		}
		// Old and new values are both this stack, so listeners cannot diff the change and must
		// reread the stack's current contents.
		ViewerDataEvent ev = new ViewerDataEvent(this, getEventType(), this,
				this);
		getEventManager().fireViewerDataEvent(ev);
	}

	protected abstract int getEventType();

	@Override
	public T pop() {
		T pop = super.pop();
		fireViewerDataEvent();
		return pop;
	}

	@Override
	public void add(T co) {
		super.add(co);
		fireViewerDataEvent();
	}

	@Override
	public void remove(T co) {
		super.remove(co);
		fireViewerDataEvent();
	}

	@Override
	public abstract ViewerInfoStack<T> clone();
}
