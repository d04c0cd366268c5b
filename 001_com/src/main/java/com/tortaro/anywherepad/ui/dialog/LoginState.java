package com.tortaro.anywherepad.ui.dialog;

/**
 * Login parameters plus the password typed so far. The password is null until the first submit.
 */
class LoginState {

    final LoginParams params;
    private String password;

    public LoginState(LoginParams params) {
        this.params = params;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

}
