/*
 * Lazily creates one proxy-backed model per interface and returns that same instance on later
 * calls; a null class yields null.
 */
package com.tortaro.azelf.model;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelManager {
	private Map<Class, Object> map = new ConcurrentHashMap<Class, Object>();

	@SuppressWarnings("unchecked")
	public <E> E getInstance(Class<E> model) {
		if (model != null) {
			if (!map.containsKey(model)) {
				// Locking on the class object and checking again stops two threads from building
				// rival proxies.
				synchronized (model) {
					if (!map.containsKey(model)) {
						Object proxy = Proxy.newProxyInstance(model.getClassLoader(), new Class[] { model },
								new ModelInvocationHandler(model));
						map.put(model, proxy);
					}
				}
			}
			return (E) map.get(model);
		}
		return null;
	}
}
