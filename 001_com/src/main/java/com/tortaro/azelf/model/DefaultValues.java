/*
 * Supplies the value a model getter returns when nothing is stored: the registered view for view
 * types, the Java default for primitives, and null for any other type.
 */
package com.tortaro.azelf.model;

import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.view.View;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DefaultValues {
	public static Object getDefaultValueForClass(Class clazz) {
		if (View.class.isAssignableFrom(clazz)) {
			// View types are looked up by their fully qualified class name in the application's
			// view manager.
			return Application.getLiaison().getViewManager().getViewById(clazz.getName());
		} else
			return DEFAULT_VALUES.get(clazz);
	}

	private static final Map<Class, Object> DEFAULT_VALUES = Collections
			.unmodifiableMap(new HashMap<Class, Object>() {
				// Uninitialized primitive members whose default values are collected below
				private boolean b;
				private byte by;
				private char c;
				private double d;
				private float f;
				private int i;
				private long l;
				private short s;

				{
					// Loop through this class's members and add them as
					// key-value pairs
					for (Field field : getClass().getDeclaredFields()) {
						try {
							put(field.getType(), field.get(this));
						} catch (IllegalAccessException e) {
							throw new IllegalArgumentException(e);
						}
					}
				}
			});
}
