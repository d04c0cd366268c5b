/*
 * Holds the HTTP_AUTH_INFO element of a server response, parsed by Simple XML with unknown content
 * ignored. It carries a code, a message and a device-check flag, each optional and null when
 * absent; User reads all three through it.
 */
package com.tortaro.anywherepad.account2;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Object for capturing the account based login information.
 */
@Root(name = "HTTP_AUTH_INFO", strict = false)
public class HttpAuthInfo implements Serializable {

    private static final long serialVersionUID = 335034750359996302L;

    @Element(name = "CODE", required = false)
    private String code;

    @Element(name = "MESSAGE", required = false)
    private String message;

    @Element(name = "CHECK_DEVICE", required = false)
    private String checkDevice;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * True only for exactly "Y"; a null, "y" or "N" value gives false.
     */
    public boolean isCheckDevice() {
        return StringUtils.equals("Y", checkDevice);
    }

    public void setCheckDevice(String checkDevice) {
        this.checkDevice = checkDevice;
    }
}
