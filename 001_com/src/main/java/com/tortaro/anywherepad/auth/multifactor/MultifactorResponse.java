/*
 * Gson maps the multifactor endpoint's JSON body onto these fields; the getters turn missing text
 * into empty strings and a missing retry interval into 0.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.tortaro.anywherepad.network.ServerResponse;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class MultifactorResponse extends ServerResponse {
    @SerializedName("auth_token")
    private String authToken;
    /**
     * A primitive long, so an absent field reads as 0, the same as a zero the server sent.
     */
    @SerializedName("rem_login")
    private long remLogin;
    @SerializedName("last_login_ts")
    private long lastLoginTs;
    @SerializedName("smsPhoneNo")
    private String smsPhoneNo;
    @SerializedName("smsPrefix")
    private String smsPrefix;
    /**
     * Boxed so an absent value stays null until getRetryInterval maps it to 0.
     */
    @SerializedName("retryInt")
    private Integer retryInterval;


    public String getAuthToken() {
        return authToken;
    }

    public long getRemLogin() {
        return remLogin;
    }

    /** The detail of a failed authentication: the logins that remain (rem_login). */
    public long getErrorDetails() {
        return getRemLogin();
    }

    public long getLastLoginTs() {
        return lastLoginTs;
    }
    
    public String getSmsPhoneNo() {
        return StringUtils.defaultString(this.smsPhoneNo);
    }

    public String getSmsPrefix() {
        return StringUtils.defaultString(this.smsPrefix);
    }
    
    public int getRetryInterval() {
        return (this.retryInterval == null ? 0 : this.retryInterval);
    }
}
