/*
 * Backs a dynamic proxy of a bean-style interface with a name-keyed map, so setters store values
 * and getters read them back without any implementing class. A setter and its getter share one
 * key, formed by dropping the set, get or is prefix: setName and getName both use "Name". An unset
 * or null value comes back as the return type's default.
 */
package com.tortaro.azelf.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelInvocationHandler implements InvocationHandler {
	private final Map<String, Object> locks;
	private final Map<String, Object> values;
	public ModelInvocationHandler(Class<?> c) {
		locks = new ConcurrentHashMap<String, Object>();
		values = Collections.synchronizedMap(new HashMap<String, Object>());
		for (Method m : c.getMethods()) {
			String name = m.getName();
			if (name.startsWith("set")) {
				String field = name.substring(3);
				// Only properties that have a setter get their own lock; any other key falls back
				// to locking the whole value map.
				locks.put(field, new Object());
			}
		}
		
	}
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		String key = null;
		boolean getter = false;
		if(methodName.startsWith("set")) {
			key = methodName.substring(3);
		} else {
			// Every other method ends in the exception below, including toString, equals and
			// hashCode called on the proxy.
			if(methodName.startsWith("get"))
				key = methodName.substring(3);
			else if(methodName.startsWith("is"))
				key = methodName.substring(2);
			else
				throw new UnsupportedOperationException("Must be a Javabean getter or setter (method name starts with is, get, or set)");
			getter = true;
		}
		Object lock = locks.get(key);
		if (lock == null)
			lock = values;
		synchronized (lock) {
			if(getter) {
				Object value = values.get(key);
				if(value == null) {
					return DefaultValues.getDefaultValueForClass(method.getReturnType());
				}
				return value;
			} else {
				values.put(key, args[0]);
				return null;
			}
		}
	}

}
