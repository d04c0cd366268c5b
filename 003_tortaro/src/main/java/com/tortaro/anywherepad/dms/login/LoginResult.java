package com.tortaro.anywherepad.dms.login;

import com.tortaro.anywherepad.login.LoginUtils;

/**
 * Bean class to encapsulate login result from DMS server.
 * 
 * 
 */
public class LoginResult
{
    /**
     * LoginUtils.LOGIN_STATUS
     */
    private LoginUtils.LOGIN_STATUS loginStatus;

    /**
     * Message from server
     */
    private String       errMessage;

    /**
     * Sets the login status.
     * 
     * @param aStatus
     *            LoginUtils.LOGIN_STATUS
     */
    public void setLoginStatus(LoginUtils.LOGIN_STATUS aStatus)
    {
        loginStatus = aStatus;
    }

    /**
     * Sets message from server.
     * 
     * @param aMessage
     *            Message from server
     */
    public void setMessage(String aMessage)
    {
        errMessage = aMessage;
    }

    /**
     * Return login status from server.
     * 
     * @return LoginUtils.LOGIN_STATUS
     */
    public LoginUtils.LOGIN_STATUS getLoginStatus()
    {
        // Null until setLoginStatus is called; nothing here sets a default.
        return loginStatus;
    }

    /**
     * Return message from server.
     * 
     * @return Message from server
     */
    public String getMessage()
    {
        // Despite the field name, this returns whatever text was set, whether or not the login
        // failed.
        return errMessage;
    }

}
