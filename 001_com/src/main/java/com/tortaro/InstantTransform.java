package com.tortaro;

import java.time.Instant;

import org.simpleframework.xml.transform.Transform;

/**
 * Writes an Instant in ISO-8601 form, e.g. 2020-01-02T03:04:05Z.
 */
public class InstantTransform implements Transform<Instant> {

    @Override
    public Instant read(String value) {
        return Instant.parse(value);
    }

    @Override
    public String write(Instant value) {
        return value.toString();
    }
}
