/*
 * Holds the single decrypting class loader, created when this class first initialises.
 */
package com.tortaro.i18n;

final class LoaderHolder {
    
    private LoaderHolder() {
        // Not called
    }

    final static ClassLoader loader = new DecryptingClassLoader();
}
