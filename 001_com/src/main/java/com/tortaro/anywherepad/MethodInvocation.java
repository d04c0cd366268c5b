/*
 * Pairs a reflective Method with the argument array to invoke it with.
 */
package com.tortaro.anywherepad;

import java.lang.reflect.Method;

final class MethodInvocation {
	
	Method method;
	Object[] args;
	
	MethodInvocation(Method method, Object[] args) {
		this.method = method;
		this.args = args;
	}
}
