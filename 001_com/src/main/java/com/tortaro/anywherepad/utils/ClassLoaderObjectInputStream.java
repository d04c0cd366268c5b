/*
 * Deserializes objects while resolving their classes through a supplied class loader first,
 * falling back to the stream's default resolution when that loader cannot find the class.
 */
package com.tortaro.anywherepad.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

final class ClassLoaderObjectInputStream extends ObjectInputStream {

    final ClassLoader classLoader;

    ClassLoaderObjectInputStream(final InputStream inputStream, final ClassLoader classLoader) throws IOException {
        super(inputStream);
        this.classLoader = classLoader;
    }

    @Override
    public Class<?> resolveClass(final ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        Class clazz;
        try {
            // Passing false loads the class without running its static initializers; a
            // ClassNotFoundException here only selects the fallback below.
            clazz = Class.forName(objectStreamClass.getName(), false, this.classLoader);
        } catch (final ClassNotFoundException e) {
            clazz = null;
        }
        if (clazz == null) {
            return super.resolveClass(objectStreamClass);
        }
        return clazz;
    }
}
