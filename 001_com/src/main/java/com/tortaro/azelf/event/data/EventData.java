package com.tortaro.azelf.event.data;

import com.tortaro.azelf.core.IEventData;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Encapsulates details about a single {@link IEvent} instance.</p>
 *
 * <p>To provide useful details about an {@link IEvent} instance, put them in this
 * <code>EventData</code> under a string key, which can then be retrieved by calling {@link #get(String)} with the
 * same {@code key} when needed by the receiving event handler instance.</p>
 *
 * <p>This class implements {@link IEventData}.</p>
 */
public class EventData implements IEventData
{
    //==================================================================================================================
    // FIELDS
    //==================================================================================================================

    /** This is the serial version ID for this object, used by Serializable. */
    private static final long serialVersionUID = 1L;

    /** The {@link Map} holding the key-value pairs of this instance. */
    private Map<String, Serializable> map;

    //==================================================================================================================
    // CONSTRUCTORS
    //==================================================================================================================

    /** Creates a new {@link EventData} instance. */
    public EventData()
    {
        // The default backing map is a plain HashMap: it accepts null keys and values, and
        // concurrent writers need outside locking.
        this.map = new HashMap<String, Serializable>();
    }

    /**
     * <p>Creates a new {@link EventData} instance, and sets the {@link Map} instance to back the instance.</p>
     *
     * @param map the {@link Map} to back the instance. It is used directly, not copied
     */
    public EventData(Map<String, Serializable> map)
    {
        // The given map is shared: changes made through either reference are seen by both. A null
        // map makes every method throw a NullPointerException.
        this.map = map;
    }

    //==================================================================================================================
    // METHODS
    //==================================================================================================================

    /**
     * <p>Assigns the {@link Serializable} {@code value} with the given {@code key}.</p>
     *
     * @param key   the {@link String} key to be associated with the given {@link Serializable} instance
     * @param value the {@link Serializable} instance to be associated with the given {@code key}
     */
    @Override
    public void set(String key, Serializable value)
    {
        // Replaces any value already stored under the same key.
        this.map.put(key, value);
    }

    /**
     * <p>Returns the {@link Serializable} instance associated to the given {@code key}.</p>
     *
     * @param key  the {@link String} instance to be used to get the value associated with it
     *
     * @return the {@link Serializable} instance associated to the given {@code key}, or {@code null} if there is no
     * such {@link Serializable} instance
     */
    @Override
    public Serializable get(String key)
    {
        // Null also when the key maps to a stored null; has(String) tells the two cases apart.
        return this.map.get(key);
    }

    /**
     * <p>Returns a {@code boolean} determining whether or not there is a {@link Serializable} instance associated
     * with the given {@code key}.</p>
     *
     * @param key the {@link String} key to query for the {@link Serializable} instance it may be associated with
     *
     * @return a {@code boolean} determining whether or not there is a {@link Serializable} instance associated with
     * the given {@code key}
     */
    @Override
    public boolean has(String key)
    {
        // True for a key stored with a null value as well.
        return this.map.containsKey(key);
    }

    /**
     * <p>Removes the {@link Serializable} instance associated with the given {@code key}, if any.</p>
     *
     * @param key the {@link String} key of the {@link Serializable} instance to be removed
     *
     * @return the {@link Serializable} instance removed from this {@link EventData} instance, or {@code null} if
     * there is no such {@link Serializable} instance
     */
    @Override
    public Serializable remove(String key)
    {
        // As with get, a null result does not prove the key was absent.
        return this.map.remove(key);
    }

    /**
     * <p>Returns the {@link Map} instance underlying this {@link EventData} instance.</p>
     *
     * @return an unmodifiable view of the {@link Map} underlying this {@link EventData} instance
     */
    @Override
    public Map<String, Serializable> getData()
    {
        // The view follows later changes to the map but rejects writes through it; entries change
        // only through set and remove.
        return Collections.unmodifiableMap(this.map);
    }
}
