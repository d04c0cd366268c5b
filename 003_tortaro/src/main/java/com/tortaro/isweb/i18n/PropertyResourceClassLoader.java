package com.tortaro.isweb.i18n;

import java.io.InputStream;

/**
 * Loads resources through the application's class loader, handing .properties files through
 * PropertyResourceInputStream so that their UTF-8 text reaches the bundle intact.
 */
class PropertyResourceClassLoader extends ClassLoader {

	PropertyResourceClassLoader() {
		super(PropertyResourceClassLoader.class.getClassLoader());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		InputStream in = getParent().getResourceAsStream(name);
		if (in != null && name.endsWith(".properties")) {
			return new PropertyResourceInputStream(in);
		}
		return in;
	}
}
