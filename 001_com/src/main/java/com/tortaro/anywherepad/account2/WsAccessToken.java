/*
 * Simple XML mapping for a WS_ACCESS_TOKEN element holding four child elements. All four are
 * marked required, so a document that lacks any of them fails to deserialize, while extra elements
 * are ignored because strict is false.
 */
package com.tortaro.anywherepad.account2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Class for the container element of the WS_ACCESS_TOKEN tag.
 */
@Root(name = "WS_ACCESS_TOKEN", strict = false)
public class WsAccessToken {
    @Element(name = "REQUEST_TOKEN", required = true)
    private String requestToken;

    @Element(name = "TOKEN_TYPE", required = true)
    private String tokenType;

    /**
     * Kept as the raw element text. It is not turned into a number or a time here, so any
     * arithmetic on it must parse it first.
     */
    @Element(name = "EXPIRES_IN", required = true)
    private String expiresIn;

    @Element(name = "SCOPE", required = true)
    private String scope;

    public String getRequestToken() {
        return this.requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getTokenType() {
        return this.tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getExpiresIn() {
        return this.expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getScope() {
        return this.scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
