package com.tortaro.azelf.event;

import com.tortaro.azelf.core.IEventBuilder;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

/**
 * Utilities class that provides basic event builders.
 */
public final class Events {
	
	/**
	 * Create new Eventdata instance.
	 * 
	 * @return New instance of IEventData.
	 */
	private static IEventData newEventData() {
		// Each call yields a fresh EventData, so builders created without explicit data never
		// share entries.
		return new EventData();
	}

	/**
	 * Create new LogicEvent builder with given eventcode and modelClass.
	 * 
	 * @param eventCode
	 * @param modelClass
	 * @return
	 */
	public static IEventBuilder newLogicEvent(IEventCode eventCode, Class<? extends IModel> modelClass) {
		// Overloads without eventData delegate here with fresh data. Pass your own eventData only
		// when several events should share one data object, because it is stored by reference and
		// not copied.
		return newLogicEvent(eventCode, newEventData(), modelClass);
	}

	/**
	 * Create new LogicEvent builder with given eventcode, eventdata and
	 * modelClass.
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param modelClass
	 * @return
	 */
	public static IEventBuilder newLogicEvent(IEventCode eventCode, IEventData eventData, Class<? extends IModel> modelClass) {
		// modelClass is not checked, so a null class reaches the built LogicEvent unchanged.
		return new LogicEventBuilder(eventCode, eventData, modelClass);
	}

	/**
	 * Create new NetworkEvent builder with given eventcode.
	 * 
	 * @param eventCode
	 * @return
	 */
	public static IEventBuilder newNetworkEvent(IEventCode eventCode) {
		return newNetworkEvent(eventCode, newEventData());
	}

	/**
	 * Create new NetworkEvent builder with given eventcode and eventdata.
	 * 
	 * @param eventCode
	 * @param eventData
	 * @return
	 */
	public static IEventBuilder newNetworkEvent(IEventCode eventCode, IEventData eventData) {
		return new NetworkEventBuilder(eventCode, eventData);
	}

	/**
	 * Create new DatabaseEvent builder with given eventcode.
	 * 
	 * @param eventCode
	 * @return
	 */
	public static IEventBuilder newDatabaseEvent(IEventCode eventCode) {
		return newDatabaseEvent(eventCode, newEventData());
	}

	/**
	 * Create new DatabaseEvent builder with given eventcode and eventdata.
	 * 
	 * @param eventCode
	 * @param eventData
	 * @return
	 */
	public static IEventBuilder newDatabaseEvent(IEventCode eventCode, IEventData eventData) {
		return new DatabaseEventBuilder(eventCode, eventData);
	}

	/**
	 * Create new UIEvent builder with given eventcode and model class.
	 * 
	 * @param eventCode
	 * @param modelClass
	 * @return
	 */
	public static IEventBuilder newUIEvent(IEventCode eventCode, Class<? extends IModel> modelClass) {
		return newUIEvent(eventCode, newEventData(), modelClass);
	}

	/**
	 * Create new UIEvent builder - by using given eventcode, eventdata
	 * and model class.
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param modelClass
	 * @return
	 */
	public static IEventBuilder newUIEvent(IEventCode eventCode, IEventData eventData, Class<? extends IModel> modelClass) {
		// modelClass is not checked here. UIEvent.setModel later replaces it with the model's
		// runtime class.
		return new UIEventBuilder(eventCode, eventData, modelClass);
	}
	
	/**
	 * Create new UI Error event.
	 * 
	 * @param eventCode
	 * @return
	 */
	public static IEventBuilder newErrorEvent(IEventCode eventCode) {
		// Delegates with an empty, non-null message, so getMessage on the built event never
		// returns null here.
		return newErrorEvent(eventCode, "");
	}
	
	/**
	 * Create new UI Error event.
	 * 
	 * @param eventCode
	 * @param message
	 * @return ErrorEventBuilder
	 */
	public static IEventBuilder newErrorEvent(IEventCode eventCode, String message) {
		return newErrorEvent(eventCode, newEventData(), message);
	}
	
	/**
	 * Create new UI Error event with eventData and message.
	 * 
	 * @param eventCode
	 * @param eventData
	 * @param message
	 * @return
	 */
	public static IEventBuilder newErrorEvent(IEventCode eventCode, IEventData eventData, String message) {
		// The message goes only to the builder, and set() calls on the builder touch eventData
		// alone.
		return new ErrorEventBuilder(eventCode, eventData, message);
	}
}
