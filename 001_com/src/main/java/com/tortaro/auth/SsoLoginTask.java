/*
 * Handles a single sign-on URI result on the UI thread. If the URI details carry an error message,
 * it is logged and shown as a warning and nothing else happens. If the same user is already logged
 * in to the same server, the result is ignored. Otherwise any pending URI work is aborted, the
 * session key is stored when present, and UriHandler connects and then runs a task that logs in
 * with pinned session options.
 */
package com.tortaro.auth;

import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.utils.DelegatingRunnable;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.anywherepad.utils.action.UriHandler;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsoLoginTask extends UriAction {
    private static final Logger LOG = LoggerFactory.getLogger(SsoLoginTask.class);

    @Override
    protected void execute() {
        // The whole check runs on the UI thread because it may open dialogs and start a login.
        SwtUtils.runOnUi((Runnable) this::checkSsoSession, false);
    }

    private void checkSsoSession() {
        String errorMessage = getDetails().getMessage();
        String errorCode = getDetails().getErrorCode();

        // A blank message counts as no error, so only a non-blank message stops the sign-in.
        if (StringUtils.isNotBlank(errorMessage)) {
            LOG.error("Sso error code {}: {}", errorCode, errorMessage);
            DialogFactory.showWarning(new BareText(errorMessage));
            return;
        }

        User currentUser = AppContext.getLoginUser();
        String currentServerUrl = AppContext.getDmsUrl();

        // Without a logged-in user there is nothing to compare, and the sign-in goes straight
        // ahead.
        if (currentUser != null) {
            boolean isCurrentUser = StringUtils.equals(getDetails().getUserId(), currentUser.getUserId());
            boolean isCurrentServer = getDetails().matchesServer(currentServerUrl);

            if (isCurrentUser && isCurrentServer) {
                LOG.info("SSO sign in found for current user. Ignoring.");
                return;
            } else {
                UriHandler.abortPending();
            }
        }

        String destinationSessionKey = getDetails().getSessionKey();
        Runnable loginAction = () -> {
            // The access token is read from the details only when the login actually runs, not
            // when the task is built.
            String nextPageIndicator = getDetails().getAccessToken();
            SessionOptions options = new SessionOptionsBuilder().setPinned(true).build();
            new LoginManager().loginWithOptions(destinationSessionKey, "", options, nextPageIndicator, null);
        };

        // The login runs after UriHandler has connected, and it is handed back to the UI thread
        // from there.
        DelegatingRunnable signInTask = new DelegatingRunnable(() -> SwtUtils.runOnUi(loginAction, false));

        // The session key is set only when it is non-empty, so an empty key leaves the previous
        // one in place.
        if (StringUtils.isNotEmpty(destinationSessionKey)) {
            AppContext.setSessionKey(getDetails().getSessionKey());
        }

        UriHandler.connectAndRun(getDetails(), signInTask);
    }

    @Override
    protected boolean canRun() {
        return true;
    }
}
