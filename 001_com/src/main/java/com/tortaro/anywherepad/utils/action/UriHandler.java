/*
 * Receives deep-link messages through the junique MessageHandler callback, parses their query
 * strings into UriDetails and runs the matching UriAction. The eight listed action names go
 * through dispatch, which stores the action in the shared static currentAction and checks the
 * credentials. It then connects to the link's server, switches user, or runs the action via
 * runWhenReady. Other names are created and run at once. runPendingAction later consumes the
 * stored action, resets the active session state and runs the one-shot afterAction.
 */
package com.tortaro.anywherepad.utils.action;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.dialog.QuickTourModal;
import com.tortaro.anywherepad.ui.dialog.WelcomeModal;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.DelegatingRunnable;
import com.tortaro.anywherepad.utils.LoginResult;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import it.sauronsoftware.junique.MessageHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives deep links from separate app instances. Launched applications are then able to send "custom" URIs to the
 * running instance to communicate with it.
 *
 */
public class UriHandler implements MessageHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(UriHandler.class);
    /**
     * Single pending action shared by the static methods and by OtherUserHandler, which reads it
     * for its logout reason; dispatch sets it, and runPendingAction, runWhenReady and
     * clearCurrentAction clear it.
     */
    static UriAction currentAction = null;
    private static Runnable afterAction = null;
    private static String lastUri;

    /** URI kept for {@link #handleLastUri()} */
    public static void setLastUri(String uri) {
        lastUri = uri;
    }

    /** URI kept for {@link #handleLastUri()} */
    public static String getLastUri() {
        return lastUri;
    }

    /** Handle the stored URI, then clear it */
    public static void handleLastUri() {
        // A new handler is enough because all state is static; a null or empty stored URI is
        // ignored by handle.
        UriHandler handler = new UriHandler();
        handler.handle(getLastUri());
        setLastUri("");
    }

    /**
     * Try to run the current action, if we have one
     *
     */
    public static void runPendingAction() {
        if (currentAction != null) {
            UriAction action = currentAction;
            UriDetails details = action.getDetails();
            if (details != null) {
                LOGGER.info("Running URI action " + details.getAction());
            } else {
                LOGGER.info("Running URI action, but details is null.");
            }
            // Cleared before run, so an action that starts another dispatch, or throws, does not
            // stay pending and run a second time.
            currentAction = null;
            action.run();
            if (action.resetsScreenAfterRun()) {
                SessionState.setActive(false);
            }
        }
        // afterAction runs even when no action was pending.
        runAfterAction();
    }

    public static boolean hasPendingAction() {
        return currentAction != null;
    }

    /** {@inheritDoc} */
    @Override
    public String handle(String messageStr) {

        // Ignore empty messages
        if (StringUtils.isEmpty(messageStr) || "DUMMY".equals(messageStr)) {
            LOGGER.info("Handling empty or 'DUMMY' URI message. Ignoring.");
            return null;
        }

        try {
            // Parse query string to map
            UriDetails details = new UriDetails();
            Map<String, String> data = this.parseQuery(messageStr);
            details.fromMap(data);

            LOGGER.info("Handling URI action " + details.getAction());

            SwtUtils.runOnUi((Runnable) LoginManager::bringShellsToFront, true);

            // These eight names go through dispatch's login and server check; any other name,
            // including SSO or an unknown one, is run straight away, with the initial screen shown
            // first if none is active.
            if (StringUtils.equalsAny(details.getAction(), UriAction.ACTION_VERIFY_ACCOUNT,
                    UriAction.ACTION_VIEW_ANNOUNCEMENT_LIST, UriAction.ACTION_OPEN_SURVEY,
                    UriAction.ACTION_OPEN_MEETING, UriAction.ACTION_QUICK_MEETING, UriAction.ACTION_OPEN_REVIEW_ROOM,
                    UriAction.ACTION_OPEN_RESOLUTION, UriAction.ACTION_OPEN_ACTION_ITEMS)) {
                dispatch(details);
            } else {
                if (!SwtUtils.hasActiveScreen()) {
                    SwtUtils.showInitialScreen(false);
                }

                LOGGER.info("Running URI action " + details.getAction());

                UriAction action = UriAction.create(details);
                action.run();
            }

            SwtUtils.runOnUi((Runnable) LoginManager::bringShellsToFront, false);

        } catch (UnsupportedEncodingException uee) {
            LOGGER.error("Could not parse URI message", uee);
        }

        return null;
    }

    private void dispatch(UriDetails details) {
        // Stored before the checks, so OtherUserHandler and a later runPendingAction can find it.
        currentAction = UriAction.create(details);

        String dmsUrl = AppContext.getDmsUrl();

        verifyCredentials(details);

        User loginUser = AppContext.getLoginUser();

        // Nobody logged in: connect to the link's server. A different account or server:
        // abortPending logs out, then connect. Same account: run when ready, unless the action is
        // VERIFY_ACCOUNT, in which case it stays pending.
        if (loginUser == null) {
            connect(details);
        } else if (!details.matchesAccountFor(loginUser, dmsUrl)) {
            // Different user - abort current, then connect for the new one.
            UriHandler.abortPending();

            connect(details);
        } else if (!StringUtils.equals(details.getAction(), UriAction.ACTION_VERIFY_ACCOUNT)) { // login verification
                                                                                                // for current account
            runWhenReady(details);
        }
    }

    protected void runWhenReady(UriDetails details) {
        String currentUrl = getActiveServerUrl();

        // No open viewer connection: the pending action runs now, or when the welcome or quick
        // tour modal closes if one is showing.
        if (StringUtils.isEmpty(currentUrl)) {
            // Run once the welcome or quick tour modal is closed, if one is showing
            if (WelcomeModal.getInstance().isShowing()) {
                WelcomeModal.getInstance().addCloseRunnable("Run URI action thread", () -> runPendingAction());
            } else if (QuickTourModal.getInstance().isShowing()) {
                QuickTourModal.getInstance().addCloseRunnable("Run URI action thread", () -> runPendingAction());
            } else {
                runPendingAction();
            }
        } else {

            String meetingId = details.getMeetingId();
            String resolnId = details.getResolnId();

            // && binds before ||, so the action is dropped when the meeting id equals the
            // connection URL and the action is not silent, or when the resolution id equals it
            // whatever isSilent says. A silent action whose meeting id matches goes on to
            // showBusyIndicator instead. Case is ignored.
            if (StringUtils.equalsIgnoreCase(meetingId, currentUrl) && !currentAction.isSilent()
                    || StringUtils.equalsIgnoreCase(resolnId, currentUrl)) {
                // The link points to what is already open; drop the action.
                currentAction = null;
                SessionState.setActive(false);
            } else {
                // The pending action is not run here; only the current meeting is left.
                showBusyIndicator();
            }
        }
    }

    private void verifyCredentials(UriDetails details) {
        SessionState.setCredentials(details.getUsername(), details.getPassword());
        SessionState.setActive(true);

        String dms = details.getUsername();
        if (!StringUtils.isEmpty(dms)) {
            LoginResult cr = null;
            try {
                // Blocks until the submitted check finishes; any exception leaves cr null, which
                // the next step treats as not paused.
                cr = (LoginResult) RequestSubmitter.submit(new ServerCheckTask(this, dms)).get();
            } catch (Exception e) {
                LOGGER.error("Server check failed", e);
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            // Only an explicit FAIL pauses the session; any other result, or null, leaves it
            // unpaused.
            SessionState.setPaused(LoginResult.FAIL == cr);
        } else {
            SessionState.setPaused(false);
        }
    }

    /** Run given task after login screen has been opened */
    public static void connectAndRun(UriDetails details, DelegatingRunnable callback) {
        // Delegate to server connection screen
        String dmsUrl = details.getServerUrl();

        // The link's server URL becomes the app's DMS URL before the standard-portal test; for a
        // standard portal nothing more happens and the callback is not run.
        AppContext.setDmsUrl(dmsUrl);

        if (!LoginManager.isStandardPortal(dmsUrl)) {
            dmsUrl = LoginManager.trimTrailingSlash(dmsUrl);
            ServerDataUtils.getAllOrgProfiles();
            // When removeServerProfile reports true, the login screen opens and the callback runs
            // on this thread. Otherwise the server connect screen receives the trimmed URL, the
            // proxy settings for the next id and the callback.
            if (ServerDataUtils.removeServerProfile(dmsUrl)) {
                showLoginScreen();

                callback.run();
            } else {
                String finalDmsUrl = dmsUrl;
                SwtUtils.runOnUi(() -> {
                    SwtUtils.openScreenWith(Screen.SERVER_CONNECT_SCREEN, true, finalDmsUrl,
                            ProxySettings.loadById(ServerDataUtils.nextId()), true, callback);
                }, false);
            }
        }

    }

    public static void connect(UriDetails details) {
        connectAndRun(details, DelegatingRunnable.noOp());
    }

    private static void showLoginScreen() {
        SwtUtils.runOnUi(() -> SwtUtils.openScreen(Screen.LOGIN_SCREEN), false);
    };

    private void showBusyIndicator() {
        MeetingWindowManager.leaveMeeting(true, false);
    }

    /** Value of the current viewer's open connection, if it has been loaded */
    private String getActiveServerUrl() {
        // Returns the connected user's URL, or null when there is no viewer or its connection is
        // null or closed; runWhenReady compares it with the link's meeting and resolution ids.
        NewViewerPanel viewer = SwtUtils.getViewer();
        if (viewer != null) {
            ServerConnection cc = viewer.getSession().getConnection();
            if (cc != null && !cc.isClosed()) {
                return cc.getUser().getUrl();
            }
        }
        return null;
    }

    /** Clean up things for another user account before running actions from another account */
    public static void abortPending() {

        // An open connection is left first; the logout and screen change in OtherUserHandler are
        // then handed to SwtUtils.runOnUi.
        NewViewerPanel viewer = SwtUtils.getViewer();
        if (viewer != null) {
            ServerConnection connection = viewer.getSession().getConnection();
            if (connection != null && !connection.isClosed()) {
                MeetingWindowManager.leave(false);
            }
        }

        SwtUtils.runOnUi(new OtherUserHandler(), false);
    }

    /** Parse URL query string into a map of parameters */
    protected Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();

        int index = query.indexOf("?");
        if (index >= 0) {
            String qs = query.substring(index + 1);
            String[] params = qs.split("&");
            for (int i = 0; i < params.length; i++) {
                // The limit of 2 keeps any further = inside the value. A parameter with no = gets
                // an empty value, a repeated key keeps its last value, and keys are trimmed but
                // not decoded.
                String[] vec = params[i].split("=", 2);
                String value = "";
                String key = vec[0].trim();
                if (vec.length > 1) {
                    value = URLDecoder.decode(vec[1].trim(), "UTF-8");
                }
                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * The details of the current action
     *
     */
    public static UriDetails getCurrentDetails() {
        if (currentAction != null) {
            return currentAction.getDetails();
        }
        return null;
    }

    /**
     * Runnable to execute after the pending action is run
     */
    public static Runnable getAfterAction() {
        return afterAction;
    }

    /**
     * Runnable to execute after the pending action is run
     */
    public static void setAfterAction(Runnable afterAction) {
        UriHandler.afterAction = afterAction;
    }

    public static void runAfterAction() {
        if (afterAction != null) {
            afterAction.run();
        }
        // Cleared after running so the next runPendingAction does not repeat it.
        afterAction = null;
    }

    public static void clearCurrentAction() {
        UriHandler.currentAction = null;
    }

}
