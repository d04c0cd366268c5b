package com.tortaro.i18n;

import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A loaded properties bundle as handed out by {@link BundleLoader}: it answers from the wrapped
 * bundle only, so MessageBundle reloads replace the whole bundle.
 */
class PropertyBundleWrapper extends ResourceBundle {

    private final PropertyResourceBundle delegate;

    PropertyBundleWrapper(PropertyResourceBundle delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Object handleGetObject(String key) {
        return delegate.handleGetObject(key);
    }

    @Override
    public Enumeration<String> getKeys() {
        return delegate.getKeys();
    }
}
