/*
 * Builds a UIEvent from the base builder's code and data and a model class. The event has no
 * ViewManager until setViewManager is called, and getView dereferences it.
 */
package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.model.IModel;

/**
 * UIEventBuilder
 */
public class UIEventBuilder extends AbstractEventBuilder {

	/**
	 * Only seeds the event's model class. UIEvent.setModel overwrites it with the given model's
	 * runtime class.
	 */
	private Class<? extends IModel> modelClass;

	/**
	 * Constructor
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param modelClass
	 */
	public UIEventBuilder(IEventCode eventCode, IEventData eventData, Class<? extends IModel> modelClass) {
		super(eventCode, eventData);
		this.modelClass = modelClass;
	}

	@Override
	public IEvent build() {
		return new UIEvent(getEventCode(), getEventData(), modelClass);
	}

}
