package com.tortaro.app;

/**
 * <p>
 * For specifying the type of an identifier.
 */
public enum IdentifierType {
    /**
     * APUID is the only identifier type, so valueOf throws for any other name.
     */
    APUID;
}
