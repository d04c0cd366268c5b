package com.tortaro.a.w.b.records;

/**
 * Used as internal representation of field groups.
 */
public interface RecordSection {

    /**
     * Gets the JSON key associated with this object.
     * @return the JSON key containing a map of the object's properties
     */
    String getJsonKey();
}
