package com.tortaro.anywherepad.dms.client.utils;

/**
 * Encapsulated class to hold sign up data from getSignupMethod.
 *
 */
public class DMSAdapterSignUpData {
    /**
     * URL method
     */
    private static final String METHOD_URL  = "Url";
    /**
     * Signup method
     */
    private String              signUpMethod;
    /**
     * Signup URL
     */
    private String              signUpUrl;

    /**
     * @return the signUpMethod
     */
    public String getSignUpMethod() {
        return signUpMethod;
    }

    /**
     * @param signUpMethod the signUpMethod to set
     */
    public void setSignUpMethod(String signUpMethod) {
        this.signUpMethod = signUpMethod;
    }

    /**
     * @return the signUpUrl
     */
    public String getSignUpUrl() {
        return signUpUrl;
    }

    /**
     * @param signUpUrl the signUpUrl to set
     */
    public void setSignUpUrl(String signUpUrl) {
        this.signUpUrl = signUpUrl;
    }

    /**
     * @return true if signup type is URL based
     */
    public boolean isURLMethod() {
        // The comparison is case-sensitive and null-safe, so a missing method or "URL" in other
        // casing yields false.
        return METHOD_URL.equals(getSignUpMethod());
    }
}
