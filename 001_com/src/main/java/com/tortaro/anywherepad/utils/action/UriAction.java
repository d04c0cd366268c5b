/*
 * Base class for actions triggered by deep links, plus a registry that maps action names to the
 * classes that implement them. create looks up the details' action name, builds that class through
 * its no-argument constructor and attaches the details; an unknown name or a failed instantiation
 * yields an UnsupportedVersionAction instead. run calls execute only when canRun allows it, and by
 * default that requires the link's username to equal the logged-in user's login id. Subclasses
 * override isSilent and resetsScreenAfterRun to change how UriHandler treats them after dispatch.
 */
package com.tortaro.anywherepad.utils.action;

import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.utils.g.actions.ActionItemMenuAction;
import com.tortaro.anywherepad.utils.g.actions.AnnouncementsAction;
import com.tortaro.anywherepad.utils.g.actions.LoginAction;
import com.tortaro.anywherepad.utils.g.actions.MeetingJoinAction;
import com.tortaro.anywherepad.utils.g.actions.MeetingOpenAction;
import com.tortaro.anywherepad.utils.g.actions.ReviewRoomAction;
import com.tortaro.anywherepad.utils.g.actions.UnsupportedVersionAction;
import com.tortaro.anywherepad.utils.g.actions.ViewResolutionAction;
import com.tortaro.anywherepad.utils.survey.SurveyMenuAction;
import com.tortaro.auth.SsoLoginTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action launched from a URI.
 *
 */
public abstract class UriAction implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(UriAction.class);

    public static final String ACTION_VERIFY_ACCOUNT = "VERIFY_ACCOUNT";

    public static final String ACTION_VIEW_ANNOUNCEMENT_LIST = "VIEW_ANNOUNCEMENT_LIST";

    public static final String ACTION_OPEN_SURVEY = "OPEN_SURVEY";

    public static final String ACTION_OPEN_MEETING = "OPEN_MEETING";

    public static final String ACTION_QUICK_MEETING = "QUICK_MEETING";

    public static final String ACTION_OPEN_REVIEW_ROOM = "OPEN_REVIEW_ROOM";

    public static final String ACTION_OPEN_RESOLUTION = "OPEN_RESOLUTION";

    public static final String ACTION_OPEN_ACTION_ITEMS = "OPEN_ACTION_ITEMS";

    public static final String ACTION_SSO = "SSO";

    /**
     * Filled once in the static block, keyed by the ACTION_ names, so create returns the fallback
     * for any name that is not put here.
     */
    private static Map<String, Class<? extends UriAction>> ACTIONS_BY_NAME = new HashMap<String, Class<? extends UriAction>>();

    private UriDetails details;

    static {
        ACTIONS_BY_NAME.put(ACTION_OPEN_MEETING, MeetingOpenAction.class);
        ACTIONS_BY_NAME.put(ACTION_QUICK_MEETING, MeetingJoinAction.class);
        ACTIONS_BY_NAME.put(ACTION_OPEN_REVIEW_ROOM, ReviewRoomAction.class);
        ACTIONS_BY_NAME.put(ACTION_OPEN_RESOLUTION, ViewResolutionAction.class);
        ACTIONS_BY_NAME.put(ACTION_VIEW_ANNOUNCEMENT_LIST, AnnouncementsAction.class);
        ACTIONS_BY_NAME.put(ACTION_VERIFY_ACCOUNT, LoginAction.class);
        ACTIONS_BY_NAME.put(ACTION_OPEN_ACTION_ITEMS, ActionItemMenuAction.class);
        ACTIONS_BY_NAME.put(ACTION_OPEN_SURVEY, SurveyMenuAction.class);
        // SSO is registered only when offline mode is not supported; otherwise an SSO link falls
        // through to UnsupportedVersionAction.
        if (!LoginManager.isOfflineSupported()) {
            ACTIONS_BY_NAME.put(ACTION_SSO, SsoLoginTask.class);
        }
    }

    /** Create the action registered for the details' action name, or a fallback action */
    public static UriAction create(UriDetails details) {
        // A null or unregistered action name finds no entry here, so it reaches the fallback
        // below.
        Class<? extends UriAction> actionClass = ACTIONS_BY_NAME.get(details.getAction());
        if (actionClass != null) {
            try {
                UriAction action = actionClass.newInstance();
                action.setDetails(details);
                return action;
            } catch (InstantiationException | IllegalAccessException e) {
                LOGGER.error("Failed to create UriAction", e);
            }
        }
        UriAction action = new UnsupportedVersionAction();
        action.setDetails(details);
        return action;
    }

    /**
     * Details on what to do with this event
     *
     */
    public UriDetails getDetails() {
        return details;
    }

    /**
     * Details on what to do with this event
     *
     */
    public void setDetails(UriDetails details) {
        this.details = details;
    }

    /**
     * @return true if the action should still run when its meeting is the one already open
     */
    public boolean isSilent() {
        return false;
    }

    /**
     * @return true if the application state should be reset from active state after the action is run.
     */
    public boolean resetsScreenAfterRun() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        if (canRun()) {
            execute();
        }
    }

    /**
     * Default gate: false when nobody is logged in or the logged-in login id differs from the
     * link's USERNAME, and then execute is skipped without any message.
     */
    protected boolean canRun() {
        return this.getDetails().isCurrentUser();
    }

    /** Run action; called by {@link #run()} when ready */
    protected abstract void execute();

}
