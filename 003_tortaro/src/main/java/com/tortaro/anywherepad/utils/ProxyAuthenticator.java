/*
 * Supplies proxy credentials to the JDK networking classes once installed as the default
 * Authenticator, which ProxyUtils.setupAuthenticator does. It holds separate HTTP, HTTPS and SOCKS
 * credentials, each gated by its own flag. On each request, getPasswordAuthentication matches the
 * requestor type, requesting protocol and URL scheme to one credential set. It returns those
 * credentials, or else the base class result.
 */
package com.tortaro.anywherepad.utils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class implements the interface to authenticate proxy requests.
 */
public class ProxyAuthenticator extends Authenticator {
    private static final Logger log = Logger.getLogger(ProxyAuthenticator.class);

    /**
     * A credential set is used only while its flag is true, however its username and password are
     * set.
     */
    private boolean httpAuthentication = false;

    private boolean httpsAuthentication = false;

    private boolean socksAuthentication = false;

    private String httpUsername;

    private String httpPassword;

    private String httpsUsername;

    private String httpsPassword;

    private String socksUsername;

    private String socksPassword;

    /*
     * (non-Javadoc)
     * 
     * @see java.net.Authenticator#getPasswordAuthentication()
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        log.debug("RequestorType=" + this.getRequestorType());
        log.debug("RequestingProtocol=" + this.getRequestingProtocol());
        if (this.getRequestorType() == Authenticator.RequestorType.PROXY) {
            String urlProtocol = this.getRequestingURL().getProtocol();

            if (StringUtils.equalsIgnoreCase(this.getRequestingProtocol(), "HTTP")
                    && StringUtils.equalsIgnoreCase(urlProtocol, "HTTP") && this.httpAuthentication) {
                // The password must be non-null whenever its flag is true, since toCharArray is
                // called on it for each request.
                return new PasswordAuthentication(httpUsername, this.httpPassword.toCharArray());
            } else if (StringUtils.equalsIgnoreCase(this.getRequestingProtocol(), "HTTP")
                    && StringUtils.equalsIgnoreCase(urlProtocol, "HTTPS") && this.httpsAuthentication) {
                return new PasswordAuthentication(httpsUsername, this.httpsPassword.toCharArray());
            } else if (StringUtils.equalsIgnoreCase(this.getRequestingProtocol(), "SOCKS") && this.socksAuthentication) {
                return new PasswordAuthentication(socksUsername, this.socksPassword.toCharArray());
            }
        } else if (this.getRequestorType() == Authenticator.RequestorType.SERVER) {
            if (StringUtils.equalsIgnoreCase(this.getRequestingProtocol(), "SOCKS5") && this.socksAuthentication) {
                return new PasswordAuthentication(socksUsername, this.socksPassword.toCharArray());
            }
        }

        // Unmatched requests fall back to the base Authenticator, which returns null, so no
        // credentials are offered.
        return super.getPasswordAuthentication();
    }

    public boolean isHttpAuthentication() {
        return httpAuthentication;
    }

    public void setHttpAuthentication(boolean httpAuthentication) {
        this.httpAuthentication = httpAuthentication;
    }

    public boolean isHttpsAuthentication() {
        return httpsAuthentication;
    }

    public void setHttpsAuthentication(boolean httpsAuthentication) {
        this.httpsAuthentication = httpsAuthentication;
    }

    public boolean isSocksAuthentication() {
        return socksAuthentication;
    }

    /**
     * Only setting the flag enables the SOCKS credentials for both the PROXY and SOCKS5 SERVER
     * branches.
     */
    public void setSocksAuthentication(boolean socksAuthentication) {
        this.socksAuthentication = socksAuthentication;
    }

    public String getHttpUsername() {
        return httpUsername;
    }

    public void setHttpUsername(String httpUsername) {
        this.httpUsername = httpUsername;
    }

    public String getHttpPassword() {
        return httpPassword;
    }

    public void setHttpPassword(String httpPassword) {
        this.httpPassword = httpPassword;
    }

    public String getHttpsUsername() {
        return httpsUsername;
    }

    public void setHttpsUsername(String httpsUsername) {
        this.httpsUsername = httpsUsername;
    }

    public String getHttpsPassword() {
        return httpsPassword;
    }

    public void setHttpsPassword(String httpsPassword) {
        this.httpsPassword = httpsPassword;
    }

    public String getSocksUsername() {
        return socksUsername;
    }

    public void setSocksUsername(String socksUsername) {
        this.socksUsername = socksUsername;
    }

    public String getSocksPassword() {
        return socksPassword;
    }

    public void setSocksPassword(String socksPassword) {
        this.socksPassword = socksPassword;
    }
}
