package com.tortaro.anywherepad.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(final X509Certificate[] xcs, final String string) {
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] xcs, final String string) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
