/*
 * Base for URL-encoded requests whose result is a ResponseEnvelope; isSupported checks a version
 * against the one getConfig returns.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

public abstract class AbstractServiceRequest<R, P extends RequestParams> extends UrlEncodedNetworkService<ResponseEnvelope<R>, P> {

    public boolean isSupported(Version ver) {
        return ver.isAtLeast(getConfig());
    }

    public abstract Version getConfig();

}
