package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.model.IModel;

/**
 * LogicEvent carrying an optional model and its model class.
 */
public class LogicEvent extends AbstractEvent {

	private static final long serialVersionUID = 7505359147667497300L;

	private Class<? extends IModel> modelClass;

	private IModel model;

	/**
	 * Constuctor of LogicEvent
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param modelClass
	 */
	protected LogicEvent(IEventCode eventCode, IEventData eventData, Class<? extends IModel> modelClass) {
		super(eventCode, eventData);
		// May be null. setModel with a non-null model overwrites it.
		this.modelClass = modelClass;
	}

	/**
	 * Set model to event
	 * 
	 * @param model
	 */
	public void setModel(IModel model) {
		this.model = model;
		// A null model clears the model but keeps the previous modelClass.
		if (model != null) {
			// The runtime class replaces the constructor's class and may be a subclass of it.
			this.modelClass = (Class<? extends IModel>) model.getClass();
		}
	}

	/**
	 * Return model associated with event
	 * 
	 * @return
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
}
