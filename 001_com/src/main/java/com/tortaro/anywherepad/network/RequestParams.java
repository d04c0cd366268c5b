package com.tortaro.anywherepad.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds request parameters in two maps, single values and string arrays. A name lives in at most
 * one of them, because every setter first removes it from both.
 */
public class RequestParams {

    private final static Logger logger = LoggerFactory.getLogger(RequestParams.class);

    /**
     * Shared instance.
     */
    public final static RequestParams INSTANCE = new RequestParams();

    private final Map<String, String> values = new HashMap<>();

    private final HashMap<String, String[]> arrays = new HashMap<>();

    /**
     * Checks if a name-value pair is already declared and removes the previous value,
     * be it single-value or array.
     *
     * @param name the property name
     */
    private void removeExisting(String name) {
        // A null, empty or whitespace-only name throws here, before either map is changed.
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Key cannot be null.");
        }
        // Overwrites across kinds: setting "a" as an array after a value for "a" leaves only the
        // array.
        if (values.containsKey(name) || arrays.containsKey(name)) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Key %s been set already. Overwriting previous value(s).", name));
            }
            values.remove(name);
            arrays.remove(name);
        }
    }

    /**
     * Sets a value for the named property
     *
     * @param name property name
     * @param property the property value
     */
    public final void setValue(String name, String property) {
        removeExisting(name);
        this.values.put(name, property);
    }

    /**
     * Sets an array value for the named property
     *
     * @param name the property name
     * @param arr the array value
     */
    public final void setArray(String name, String[] arr) {
        removeExisting(name);
        this.arrays.put(name, arr);
    }

    /**
     * Creates a string array value for the named property from the contents of
     * the supplied {@link List}.
     *
     * @param name property name
     * @param list the source list
     */
    protected void setList(String name, List<String> list) {
        // Copies the list in order. An empty list yields an empty array, which still counts as
        // present for require.
        int i = list.size();
        String[] arr = new String[i];
        for (i = 0; i < arr.length; i++) {
            arr[i] = list.get(i);
        }
        setArray(name, arr);
    }

    /**
     * @return the values
     */
    public final Map<String, String> getValues() {
        // Returns the live map, so changes made through it skip the one-map-per-name rule.
        return values;
    }

    /**
     * @return the arrays
     */
    public final Map<String, String[]> getArrays() {
        return arrays;
    }

    /**
     * Checks if a property is present, either single-valued or array. If not,
     * an exception is thrown.
     *
     * @param propertyName name of the property to check
     */
    public void require(String propertyName) {
        if (StringUtils.isBlank(propertyName)) {
            throw new IllegalArgumentException("Key cannot be null.");
        }

        // A null, empty or blank single value counts as missing, but any non-null array, even an
        // empty one, passes.
        if (StringUtils.isBlank(this.values.get(propertyName)) && this.arrays.get(propertyName) == null) {
            throw new IllegalStateException("The parameter " + propertyName + " is required and should be defined properly.");
        }
    }

    /**
     * Two {@code RequestParams} are equal if their value maps and array maps are equal;
     * array values are compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestParams)) {
            return false;
        }

        RequestParams other = (RequestParams) o;
        return this.values.equals(other.values) && this.arrays.equals(other.arrays);
    }

    @Override
    public int hashCode() {
        // Combines both map hashes so that equal instances hash alike.
        return 31 * this.values.hashCode() + this.arrays.hashCode();
    }
}
