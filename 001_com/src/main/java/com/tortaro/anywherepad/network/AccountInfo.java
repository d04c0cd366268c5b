/*
 * Maps an ACCNT XML response onto three strings read from attributes of its USER child element.
 * With strict=false on the root, Simple XML skips any elements and attributes that are not mapped
 * here.
 */
package com.tortaro.anywherepad.network;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "ACCNT")
public class AccountInfo {
    /**
     * Required by default, so a USER element without LOGIN_ID makes the whole read fail.
     */
    @Attribute(name = "LOGIN_ID")
    @Path("./USER")
    private String loginId;

    @Attribute(name = "AUTH")
    @Path("./USER")
    private String auth;

    /**
     * This is optional
     */
    @Attribute(name = "INAPP_BROWSER", required = false)
    @Path("./USER")
    private String inAppBrowser;

    public String getLoginId() {
        return loginId;
    }

    public String getAuth() {
        return auth;
    }

    /**
     * Null when the reply has no INAPP_BROWSER attribute.
     */
    public String getInAppBrowser() {
        return inAppBrowser;
    }
}
