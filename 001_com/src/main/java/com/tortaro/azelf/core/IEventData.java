package com.tortaro.azelf.core;

import java.io.Serializable;
import java.util.Map;

/**
 * An {@link IEventData} object is a container for a {@link Map} of data associated
 * with an {@link IEvent}. All data in an {@link IEventData} object MUST be Serializable,
 * as it is piped through {@link IEventBus}s and
 * {@link IEventProcessor}s.
 */
public interface IEventData extends Serializable{
    /**
     * Adds a key-value pair to the {@link Map}.
     * If this data object already contains a key-value pair with the same key,
     * the current object with that key will be replaced
     * @param key the object's label
     * @param value the associated object (must be Serializable)
     */
    void set(String key, Serializable value);

    /**
     * Returns the object associated with the parameter of the {@link Map}
     * If no associated object is found, null is returned
     * @param key the object's label
     * @return the associated object, null if not found
     */
    Object get(String key);
    /**
     * Returns the object associated with the parameter of the {@link Map},
     * and then removes the object from the {@link Map}.
     * If there is no object associated with the key, null is returned.
     * @param key the object's label
     * @return the associated object, null if not found
     */
    Object remove(String key);

    /**
     * Returns true if this object contains an object associated with the provided key.
     * @param key the object's label
     * @return whether an object is associated with the key
     */
    boolean has(String key);

    /**
     * Returns the data in this object as a {@link Map} of {@link String} keys to values.
     * @return the data map
     */
    Map<String, Serializable> getData();

}
