/*
 * Class loader that serves resources through AES decryption, using the key and init vector held by
 * BundleLoader. It relies on the parent loader to find each resource.
 */
package com.tortaro.i18n;

import com.tortaro.crypto.AesDecryptingInputStream;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

class DecryptingClassLoader extends ClassLoader {

    @Override
    public InputStream getResourceAsStream(final String name) {
        if (StringUtils.isEmpty(BundleLoader.getEncryptionKey())) {
            return super.getResourceAsStream(name);
        }
        final InputStream stream = super.getResourceAsStream(name);
        // A missing resource returns null instead of wrapping a null stream.
        if (stream == null) {
            return null;
        }
        return new AesDecryptingInputStream(
            stream,
            BundleLoader.getEncryptionKey(),
            BundleLoader.getInitVector()
        );
    }
    
}
