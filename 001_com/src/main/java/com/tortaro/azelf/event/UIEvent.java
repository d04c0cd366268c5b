package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.view.View;
import com.tortaro.azelf.view.ViewManager;

/**
 * UIEvent carrying a model, its model class and the ViewManager used to look
 * up views.
 */
public class UIEvent extends AbstractEvent {

	private static final long serialVersionUID = 3203697629823651822L;

	private IModel model;

	private Class<? extends IModel> modelClass;

	/**
	 * Stays null until setViewManager is called; both getView overloads dereference it.
	 */
	private ViewManager viewManager;

	/**
	 * Constructor
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param modelClass
	 */
	protected UIEvent(IEventCode eventCode, IEventData eventData, Class<? extends IModel> modelClass) {
		super(eventCode, eventData);
		this.modelClass = modelClass;
	}

	/**
	 * Set model to event
	 * 
	 * @param model
	 */
	public void setModel(IModel model) {
		this.model = model;
		// model must not be null, because getClass() on null throws NullPointerException. The
		// class always switches to the runtime class.
		this.modelClass = (Class<? extends IModel>) model.getClass();
	}

	/**
	 * Return model
	 * 
	 * @return model associated with UIEvent
	 */
	public IModel getModel() {
		return model;
	}

	/**
	 * Return model class
	 * 
	 * @return
	 */
	public Class<? extends IModel> getModelClass() {
		return modelClass;
	}

	/**
	 * Set current ViewManager
	 * 
	 * @param manager
	 */
	public void setViewManager(ViewManager manager) {
		this.viewManager = manager;
	}

	/**
	 * Get ViewManager
	 * 
	 * @return viewmanager
	 */
	public ViewManager getViewManager() {
		return this.viewManager;
	}

	/**
	 * Get View by given viewId
	 * 
	 * @param viewId
	 * @return
	 */
	public View getView(String viewId) {
		// setViewManager must be called first, or this throws NullPointerException.
		return this.viewManager.getViewById(viewId);
	}

	/**
	 * Get view by given model class
	 * 
	 * @param modelClass
	 * @return
	 */
	public View getView(Class<? extends IModel> modelClass) {
		// Uses Class.toString(), e.g. "class com.example.OrderModel", so views must be registered
		// under that form, not getName().
		return this.getView(modelClass.toString());
	}

}
