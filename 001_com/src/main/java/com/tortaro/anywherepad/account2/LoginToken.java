/*
 * Holds an access token with its type, lifetime, scope and optional refresh token. Simple XML maps
 * it from a TOKEN element, and Gson maps it from a JSON object using the snake_case names. Every
 * value is kept as a string, expires_in included, so callers convert it themselves.
 */
package com.tortaro.anywherepad.account2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "TOKEN", strict = false)
public class LoginToken implements Serializable {

	private static final long serialVersionUID = 1506878968287096840L;

    /**
     * Required only for Simple XML: a TOKEN element that lacks ACCESS_TOKEN, TOKEN_TYPE,
     * EXPIRES_IN or SCOPE fails the parse. Gson ignores these annotations and leaves missing keys
     * null.
     */
    @Element(name = "ACCESS_TOKEN", required = true)
    @SerializedName("access_token")
    private String accessToken;

	@Element(name = "TOKEN_TYPE", required = true)
    @SerializedName("token_type")
	private String tokenType;

	@Element(name = "EXPIRES_IN", required = true)
    @SerializedName("expires_in")
	private String expiresIn;

	@Element(name = "SCOPE", required = true)
    @SerializedName("scope")
	private String scope;

	@Element(name = "REFRESH_TOKEN", required = false)
    @SerializedName("refresh_token")
	private String refreshToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
