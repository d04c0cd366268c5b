/*
 * Backs the map returned by getStacks. Before any Map call, including toString, equals and
 * hashCode, a dirty stack is cleared and rebuilt into the same map, and then the call runs on it.
 */
package com.tortaro.anywherepad.annotation.stack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

class StackInvocationHandler implements InvocationHandler {
	final Map cache;
	final AnnotationStack stack;

	StackInvocationHandler( AnnotationStack stack , Map cache ) {
		this.stack = stack;
		this.cache = cache;
	}

	@Override
	public Object invoke( Object proxy, Method method, Object[] args ) throws IllegalAccessException, InvocationTargetException {
		if ( stack.dirty ) {
			cache.clear();
			stack.stackItems( cache );
			stack.dirty = false;
		}
		return method.invoke( cache, args );
	}
}
