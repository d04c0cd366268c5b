/*
 * Builds a LogicEvent from the base builder's code and data and a model class. The built event
 * holds no model until setModel is called on it.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.model.IModel;

/**
 * LogicEventBuilder
 */
public class LogicEventBuilder extends AbstractEventBuilder {

	/**
	 * Only the starting class. LogicEvent.setModel replaces it with a non-null model's runtime
	 * class.
	 */
	private Class<? extends IModel> modelClass;

	/**
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param modelClass
	 */
	public LogicEventBuilder(IEventCode eventCode, IEventData eventData, Class<? extends IModel> modelClass) {
		super(eventCode, eventData);
		this.modelClass = modelClass;
	}

	@Override
	public IEvent build() {
		return new LogicEvent(getEventCode(), getEventData(), modelClass);
	}
}
