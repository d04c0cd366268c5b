/*
 * Loads resource bundles and wraps the property-based ones. Once an encryption key is set, the
 * bundle lookup reads through the shared decrypting class loader; otherwise it uses the default
 * lookup. The key and init vector are kept here, each set once, and DecryptingClassLoader reads
 * them on every resource request.
 */
package com.tortaro.i18n;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public abstract class BundleLoader {
    
    public static final ResourceBundle loadBundle(final String baseName, final Locale locale) {
        // With no key, or an empty one, the standard lookup is used.
        if (StringUtils.isEmpty(encryptionKey)) {
            return wrap(ResourceBundle.getBundle(baseName, locale));    
        }
        return wrap(ResourceBundle.getBundle(baseName, locale, LoaderHolder.loader));
    }
    
    private static String encryptionKey;

    public static synchronized void setEncryptionKey(String encryptionKey) {
        // Set-once: a second call throws, unless the stored value is still null or empty.
        if (StringUtils.isEmpty(BundleLoader.encryptionKey)) {
            BundleLoader.encryptionKey = encryptionKey;
        } else {
            throw new RuntimeException("Encryption key already set.");
        }
    }

    private static String initVector;

    public static synchronized void setInitVector(String initVector) {
        if (StringUtils.isEmpty(BundleLoader.initVector)) {
            BundleLoader.initVector = initVector;
        } else {
            throw new RuntimeException("Init vector already set.");
        }
    }
    
    private static ResourceBundle wrap(final ResourceBundle bundle) {
        // Only PropertyResourceBundle instances are wrapped; bundles of any other kind are
        // returned unchanged.
        if (!(bundle instanceof PropertyResourceBundle)) {
            return bundle;
        }
        return new PropertyBundleWrapper((PropertyResourceBundle) bundle);
    }

    static String getEncryptionKey() {
        return encryptionKey;
    }

    static String getInitVector() {
        return initVector;
    }
}
