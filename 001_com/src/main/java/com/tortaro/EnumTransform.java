package com.tortaro;

import org.simpleframework.xml.transform.Transform;

/**
 * Writes an enum constant as its name and reads it back from the constants a subclass lists.
 */
@SuppressWarnings("rawtypes")
public abstract class EnumTransform implements Transform<Enum> {

    protected abstract Enum<?>[] getConstants();

    @Override
    public Enum read(String value) {
        for (Enum<?> constant : getConstants()) {
            if (constant.name().equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unknown value " + value);
    }

    @Override
    public String write(Enum value) {
        return value.name();
    }
}
