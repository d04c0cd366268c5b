/*
 * A bean holding one single sign-on configuration as plain string fields: id, display name, URL,
 * type, enabled flag and button label. It only stores values; nothing here checks or converts
 * them. SAML_TYPE is the type string for SAML entries.
 */
package com.tortaro.auth;

import com.tortaro.anywherepad.marker.Marker;

public class SsoConfig implements Marker {
    public static final String SAML_TYPE = "SAML";

    private String ssoId;
    private String name;
    private String url;
    private String type;
    /**
     * The enabled state is kept as a String, not a boolean, and nothing here parses it.
     */
    private String enable;
    private String buttonName;

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
