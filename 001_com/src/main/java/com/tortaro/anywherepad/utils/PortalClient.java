package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.network.AbstractServiceRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

/**
 * The organisation's public settings (the stgs element of the reply), which the server gives
 * without a login.
 */
class PortalClient extends AbstractServiceRequest<Settings, RequestParams> {

    /** Lowest server version with the service. */
    private static final Version CONFIG = new Version(1, 0);

    @Override
    public Version getConfig() {
        return CONFIG;
    }

    @Override
    protected String getEndpoint() {
        return AppConstants.GET_PUBLIC_SETTINGS_PATH;
    }

    /** Null when the reply cannot be read. */
    @Override
    @SuppressWarnings("unchecked")
    protected ResponseEnvelope<Settings> parseBody(InputStream body, RequestParams params) {
        try {
            return new Persister().read(ResponseEnvelope.class, body, false);
        } catch (Exception e) {
            LOGGER.error("Cannot read the public settings.", e);
            return null;
        }
    }

    @Override
    protected ResponseEnvelope<Settings> parseFailure(InputStream error, RequestParams params) {
        return null;
    }
}
