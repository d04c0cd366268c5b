package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

/**
 * Root of simple transaction request class hierarchy.
 *
 * @param <R> the response payload type
 * @param <P> request parameters
 */
public abstract class AbstractRequest<R, P extends RequestParams>
    extends BaseNetworkService<ResponseEnvelope<R>, P> {

    /**
     * True when ver is at least getConfig(). A null ver throws.
     */
    public boolean isSupported(Version ver) {
        return ver.isAtLeast(getConfig());
    }

    public abstract Version getConfig();

}
