package com.tortaro.anywherepad.utils.action;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.LoginResult;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Task to check the account for the given user name on the server.
 *
 */
class ServerCheckTask extends NetworkTask {

    final String uri;
    final UriHandler owner;

    ServerCheckTask(UriHandler owner, String uri) {
        this.owner = owner;
        this.uri = uri;
    }

    /** Check the account on the server; network failures give {@link LoginResult#ERROR} */
    public LoginResult checkServer() {
        try {
            return DmsConnector.checkAccountExists(uri, true);
        } catch (UnknownHostException he) {
            return LoginResult.ERROR;
        } catch (IOException ie) {
            return LoginResult.ERROR;
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object call() {
        return checkServer();
    }
}
