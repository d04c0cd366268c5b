package com.tortaro.anywherepad.conversation;

/**
 * Class that holds the constants of keys used in attribute maps.<br />
 * 
 */
public class AttributeKeys {

    /**
     * Readers and writers of attribute maps must use these exact key names, or lookups miss.
     */
    public static final String DURATION = "duration";

    public static final String ENCODING = "encoding";

}
