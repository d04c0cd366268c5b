/*
 * Network task whose call signs the user out through LoginManager and returns that result; it also
 * keeps the handler that submitted it.
 */
package com.tortaro.anywherepad.logout;

import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.network.async.NetworkTask;

/**
 * This callable performs log out. 
 */
class LogoutCallable extends NetworkTask {

    final LogoutHandler owner;
    
    LogoutCallable(LogoutHandler owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        return LoginManager.logout();
    }
}
