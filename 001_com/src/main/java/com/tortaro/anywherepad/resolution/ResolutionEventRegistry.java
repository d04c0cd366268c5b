/*
 * Builds the event routing table for the resolution and voting feature: when run as a Task,
 * execute binds each VotingEvent constant to a handler class through Application.registerHandler.
 * The bindings are split across six private methods, and registerVoteItemHandlers runs
 * registerVotingHandlers before its own lines. Only classes are passed, so no handler object is
 * created or held here, and the class keeps no fields between runs. No event constant is bound
 * twice across the methods, so the order of the calls decides no binding among these lines.
 */
package com.tortaro.anywherepad.resolution;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.E.e.handler.VoteEventErrorHandler;
import com.tortaro.anywherepad.resolution.event.handler.DecisionUpdateHandler;
import com.tortaro.anywherepad.resolution.event.handler.DeltaIdSaveHandler;
import com.tortaro.anywherepad.resolution.event.handler.OrganiserUpdateHandler;
import com.tortaro.anywherepad.resolution.event.handler.PortalResolutionHandler;
import com.tortaro.anywherepad.resolution.event.handler.PortalResolutionSaveHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionDeleteHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionFetchHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionLoadHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionOrganiserInsertHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionReadHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionSaveHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionStatusHandler;
import com.tortaro.anywherepad.resolution.event.handler.ResolutionVoterInsertHandler;
import com.tortaro.anywherepad.resolution.event.handler.VoteCastHandler;
import com.tortaro.anywherepad.resolution.event.handler.VoteRefreshHandler;
import com.tortaro.anywherepad.resolution.event.handler.VoterUpdateHandler;
import com.tortaro.anywherepad.resolution.event.handler2.ClearDashboardHandler;
import com.tortaro.anywherepad.resolution.event.handler2.CloseResolutionPromptsHandler;
import com.tortaro.anywherepad.resolution.event.handler2.CloseWaitWindowHandler;
import com.tortaro.anywherepad.resolution.event.handler2.DashboardRefreshHandler;
import com.tortaro.anywherepad.resolution.event.handler2.DisplayMyVoteHandler;
import com.tortaro.anywherepad.resolution.event.handler2.EndVotingHandler;
import com.tortaro.anywherepad.resolution.event.handler2.LoadResolutionHandler;
import com.tortaro.anywherepad.resolution.event.handler2.RefreshCoverPageHandler;
import com.tortaro.anywherepad.resolution.event.handler2.ResetDashboardHandler;
import com.tortaro.anywherepad.resolution.event.handler2.RestartVoteHandler;
import com.tortaro.anywherepad.resolution.event.handler2.RevertDashboardHandler;
import com.tortaro.anywherepad.resolution.event.handler2.SubmitVoteHandler;
import com.tortaro.anywherepad.resolution.event.handler2.ThumbnailHandler;
import com.tortaro.anywherepad.resolution.event.handler2.VerifyDashboardHandler;
import com.tortaro.anywherepad.resolution.event.handler2.VoteResultHandler;
import com.tortaro.anywherepad.resolution.event.handler2.VotersUiHandler;
import com.tortaro.anywherepad.resolution.handler.AddVoteItemHandler;
import com.tortaro.anywherepad.resolution.handler.BroadcastCastVoteHandler;
import com.tortaro.anywherepad.resolution.handler.BroadcastRecordVoteHandler;
import com.tortaro.anywherepad.resolution.handler.CallForVoteHandler;
import com.tortaro.anywherepad.resolution.handler.CloseResolutionPromptHandler;
import com.tortaro.anywherepad.resolution.handler.CastVoteHandler2;
import com.tortaro.anywherepad.resolution.handler.DisplayResolutionHandler;
import com.tortaro.anywherepad.resolution.handler.DownloadFailureNotifier;
import com.tortaro.anywherepad.resolution.handler.DownloadProgressHandler;
import com.tortaro.anywherepad.resolution.handler.DownloadRequestHandler;
import com.tortaro.anywherepad.resolution.handler.RecordDecisionHandler2;
import com.tortaro.anywherepad.resolution.handler.RecordingDecisionHandler;
import com.tortaro.anywherepad.resolution.handler.RefreshResolutionHandler;
import com.tortaro.anywherepad.resolution.handler.ResetResolutionsHandler;
import com.tortaro.anywherepad.resolution.handler.ResolutionDisplayHandler2;
import com.tortaro.anywherepad.resolution.handler.ResolutionDownloadFailedHandler;
import com.tortaro.anywherepad.resolution.handler.ResolutionDownloader;
import com.tortaro.anywherepad.resolution.handler.ResolutionRefreshHandler;
import com.tortaro.anywherepad.resolution.handler.ResolutionUpdateHandler;
import com.tortaro.anywherepad.resolution.handler.StartRecordingDecisionHandler;
import com.tortaro.anywherepad.resolution.handler.UpdateMeetingResolutionsHandler;
import com.tortaro.anywherepad.resolution.handler.UpdateParticipantInfoHandler;
import com.tortaro.anywherepad.resolution.handler.UpdateResolutionParticipantsHandler;
import com.tortaro.anywherepad.resolution.handler.UpdateVoteItemHandler;
import com.tortaro.anywherepad.resolution.handler2.AddVoteItemNetworkHandler;
import com.tortaro.anywherepad.resolution.handler2.CastVoteHandler;
import com.tortaro.anywherepad.resolution.handler2.DeltaResolutionHandler;
import com.tortaro.anywherepad.resolution.handler2.DownloadResolutionHandler;
import com.tortaro.anywherepad.resolution.handler2.PasswordVoteAuthHandler;
import com.tortaro.anywherepad.resolution.handler2.RecordDecisionHandler;
import com.tortaro.anywherepad.resolution.handler2.ResendSmsOtpHandler;
import com.tortaro.anywherepad.resolution.handler2.ResolutionDownloadHandler;
import com.tortaro.anywherepad.resolution.handler2.ResolutionListHandler;
import com.tortaro.anywherepad.resolution.handler2.ResolutionRefresher;
import com.tortaro.anywherepad.resolution.handler2.ResolutionStatusChanger;
import com.tortaro.anywherepad.resolution.handler2.RestartVotingHandler;
import com.tortaro.anywherepad.resolution.handler2.SmsVoteAuthHandler;
import com.tortaro.anywherepad.resolution.handler2.SmsVoteAuthHandler2;
import com.tortaro.anywherepad.resolution.handler2.UpdateVoteItemNetworkHandler;
import com.tortaro.anywherepad.resolution.handler2.UpdatedMeetingHandler;
import com.tortaro.anywherepad.resolution.handler2.VoteAuthHandler2;
import com.tortaro.anywherepad.resolution.handlers.DownloadFlowHandler;
import com.tortaro.anywherepad.resolution.handlers.HideProgressHandler;
import com.tortaro.anywherepad.resolution.handlers.ProgressUpdateHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionActionHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionDetailsHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionDisplayHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionOpenHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionReloadHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionRepaintHandler;
import com.tortaro.anywherepad.resolution.handlers.ResolutionSyncHandler;
import com.tortaro.anywherepad.resolution.handlers.VoteStateHandler;
import com.tortaro.anywherepad.resolution.votehandler.CloseResolutionDialogsHandler;
import com.tortaro.anywherepad.resolution.votehandler.OpenVoteItemDialogHandler;
import com.tortaro.anywherepad.resolution.votehandler.SaveVoteItemHandler;
import com.tortaro.anywherepad.E.e.handler.vote.VoteAuthExpiredHandler;
import com.tortaro.anywherepad.E.e.handler.vote.VoteAuthModalCloseHandler;
import com.tortaro.anywherepad.E.e.handler.vote.VoteOtpModalOpenHandler;
import com.tortaro.anywherepad.E.e.handler.vote.VoteOtpModalUpdateHandler;
import com.tortaro.anywherepad.E.e.handler.vote.VotePasswordModalOpenHandler;
import com.tortaro.azelf.core.Application;

/**
 * Has no fields, so every call to execute makes the same registerHandler calls with the same event
 * and class pairs; what a repeated registration does is decided by Application.
 */
public class ResolutionEventRegistry implements Task {
    @Override
    public void execute() {
        registerMeetingHandlers();
        registerDownloadHandlers();
        // voting handlers are registered from registerVoteItemHandlers()
        registerVoteItemHandlers();
        registerResolutionUiHandlers();
        registerVoteAuthHandlers();
    }

    /**
     * Binds nine download events. GET_UPDATED_RESOLUTION and DOWNLOAD_RESOLUTION_FILES have
     * _FROM_PORTAL counterparts bound to other classes below, so a change to one class of a pair
     * leaves the other event's handling as it was.
     */
    private void registerDownloadHandlers() {
        Application.registerHandler(VotingEvent.GET_UPDATED_RESOLUTION, DownloadRequestHandler.class);
        Application.registerHandler(VotingEvent.DOWNLOAD_RESOLUTION_FILES, ResolutionDownloader.class);
        Application.registerHandler(VotingEvent.DOWNLOAD_FAILED, DownloadFailureNotifier.class);
        Application.registerHandler(VotingEvent.UPDATE_PROGRESS, DownloadProgressHandler.class);
        // CLICK_CANCEL is a different constant from CLICK_CANCEL_UI, which registerMeetingHandlers
        // binds to HideProgressHandler; the two cancel events reach different classes.
        Application.registerHandler(VotingEvent.CLICK_CANCEL, ResolutionDownloadFailedHandler.class);
        Application.registerHandler(VotingEvent.GET_UPDATED_RESOLUTION_FROM_PORTAL, DownloadResolutionHandler.class);
        Application.registerHandler(VotingEvent.DOWNLOAD_RESOLUTION_FILE_FROM_PORTAL, ResolutionDownloadHandler.class);
        Application.registerHandler(VotingEvent.MARK_RESOLUTION_AS_READ_DB, ResolutionReadHandler.class);
        Application.registerHandler(VotingEvent.VERIFY_RESOLUTION_DASHBOARD, VerifyDashboardHandler.class);
    }

    /**
     * Binds 32 events, the largest group here. Several classes in it serve more than one event, so
     * a change inside such a class affects every event bound to it here.
     */
    private void registerMeetingHandlers() {
        // The menu click, the meeting-type tab and the company filter selection all go to
        // ResolutionRefreshHandler, so that class handles all three.
        Application.registerHandler(VotingEvent.CLICK_RESOLUTION_MENU_EVENT, ResolutionRefreshHandler.class);
        Application.registerHandler(VotingEvent.CLICK_MEETING_TYPE_TAB, ResolutionRefreshHandler.class);
        Application.registerHandler(VotingEvent.SELECT_COMPANY_FILTER, ResolutionRefreshHandler.class);
        Application.registerHandler(VotingEvent.CLICK_RESOLUTION_MENU_EVENT_UI, ResolutionReloadHandler.class);
        Application.registerHandler(VotingEvent.ADD_RESOLUTION_UI, ResolutionDisplayHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_RESOLUTION_UI, ResolutionDetailsHandler.class);
        // ResolutionOpenHandler is bound to six events: these four click events plus
        // VIEW_RESOLUTION_FROM_EMAIL and VIEW_RESOLUTION_FROM_SEARCH further down.
        Application.registerHandler(VotingEvent.CLICK_DOWNLOAD, ResolutionOpenHandler.class);
        Application.registerHandler(VotingEvent.CLICK_VIEW, ResolutionOpenHandler.class);
        Application.registerHandler(VotingEvent.CLICK_DOWNLOAD_LATER, ResolutionOpenHandler.class);
        Application.registerHandler(VotingEvent.CLICK_DOWNLOAD_UPDATES, ResolutionOpenHandler.class);
        // The UI cancel, the OK click and DOWNLOAD_OK_UI share HideProgressHandler.
        Application.registerHandler(VotingEvent.CLICK_CANCEL_UI, HideProgressHandler.class);
        Application.registerHandler(VotingEvent.CLICK_OK_ON_DOWNLOAD, HideProgressHandler.class);
        Application.registerHandler(VotingEvent.DOWNLOAD_OK_UI, HideProgressHandler.class);
        // DOWNLOAD_FAILED_UI and UPDATE_PROGRESS_UI are the _UI forms of DOWNLOAD_FAILED and
        // UPDATE_PROGRESS, which registerDownloadHandlers binds to DownloadFailureNotifier and
        // DownloadProgressHandler.
        Application.registerHandler(VotingEvent.DOWNLOAD_FAILED_UI, DownloadFlowHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_PROGRESS_UI, ProgressUpdateHandler.class);
        Application.registerHandler(VotingEvent.OPEN_RESOLUTION_VIEWER, ResolutionSyncHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_CAST_MY_VOTE, VoteStateHandler.class);
        Application.registerHandler(VotingEvent.VIEW_RESOLUTION_FROM_EMAIL, ResolutionOpenHandler.class);
        Application.registerHandler(VotingEvent.START_REFRESH_ANIMATION, ResolutionRepaintHandler.class);
        Application.registerHandler(VotingEvent.STOP_REFRESH_ANIMATION, ResolutionActionHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_RESOLUTIONS, ResolutionDisplayHandler2.class);
        Application.registerHandler(VotingEvent.SET_DELTA_ID, DeltaIdSaveHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_RESOLUTION_LIST, ResolutionUpdateHandler.class);
        Application.registerHandler(VotingEvent.GET_RESOLUTIONS_FROM_PORTAL, ResolutionListHandler.class);
        Application.registerHandler(VotingEvent.GET_DELTA_RESOLUTION_FROM_PORTAL, DeltaResolutionHandler.class);


        Application.registerHandler(VotingEvent.SAVE_RESOLUTIONS_TO_DEVICE_DB, ResolutionSaveHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_RESOLUTION_FROM_DEVICE_DB, PortalResolutionHandler.class);
        Application.registerHandler(VotingEvent.INSERT_OR_UPDATE_RESOLUTION_TO_DEVICE_DB, PortalResolutionSaveHandler.class);
        Application.registerHandler(VotingEvent.GET_RESOLUTIONS_FROM_DB, ResolutionLoadHandler.class);
        Application.registerHandler(VotingEvent.DELETE_RESOLUTION, ResolutionDeleteHandler.class);
        // ResolutionRegistry.raiseClearPagePropertiesEvent raises this constant as a logic event
        // with empty EventData, so ResetResolutionsHandler is the class bound to what that method
        // raises.
        Application.registerHandler(VotingEvent.CLEAR_RESOLUTION_PAGE_PROPERTIES, ResetResolutionsHandler.class);

        // Search-result viewing reuses ResolutionOpenHandler, the sixth event bound to it.
        Application.registerHandler(VotingEvent.VIEW_RESOLUTION_FROM_SEARCH, ResolutionOpenHandler.class);

    }

    /**
     * Binds 21 voting events and is called only from registerVoteItemHandlers. Several actions
     * appear as a plain, a _NETWORK and a _DB constant, for example CAST_VOTE, CAST_VOTE_NETWORK
     * and CAST_VOTE_DB. Each of these constants is bound to a different class.
     */
    private void registerVotingHandlers() {

        // The class for DISPLAY_ERROR is imported from the E.e.handler package, outside the
        // resolution packages.
        Application.registerHandler(VotingEvent.DISPLAY_ERROR, VoteEventErrorHandler.class);

        // END_VOTING_CONFIRMATION and END_VOTING are separate constants with separate classes, as
        // are RESTART_VOTING_CONFIRMATION and RESTART_VOTING, so binding one form does not cover
        // the other.
        Application.registerHandler(VotingEvent.END_VOTING_CONFIRMATION, EndVotingHandler.class);
        Application.registerHandler(VotingEvent.RESTART_VOTING_CONFIRMATION, RestartVoteHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_RECORD_DECISION_DIALOG, LoadResolutionHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_VOTE_DIALOG, SubmitVoteHandler.class);
        Application.registerHandler(VotingEvent.CLOSE_PROMPT, CloseResolutionPromptsHandler.class);
        Application.registerHandler(VotingEvent.CLOSE_POPOVER, DashboardRefreshHandler.class);

        Application.registerHandler(VotingEvent.DISPLAY_RESOLUTION_DETAIL, DisplayResolutionHandler.class);
        Application.registerHandler(VotingEvent.END_VOTING, RecordingDecisionHandler.class);
        Application.registerHandler(VotingEvent.RECORD_DECISION, RecordDecisionHandler2.class);
        // RESTART_VOTING goes to CloseResolutionPromptHandler, while CLOSE_PROMPT above goes to
        // CloseResolutionPromptsHandler; the two class names differ by one letter.
        Application.registerHandler(VotingEvent.RESTART_VOTING, CloseResolutionPromptHandler.class);
        // CAST_VOTE goes to CastVoteHandler2 from the handler package, while CAST_VOTE_NETWORK
        // below goes to CastVoteHandler from handler2. RECORD_DECISION and RECORD_DECISION_NETWORK
        // are split the same way, so the numeral in a class name does not match its package.
        Application.registerHandler(VotingEvent.CAST_VOTE, CastVoteHandler2.class);

        Application.registerHandler(VotingEvent.CHANGE_RESOLUTION_STATUS_NETWORK, ResolutionStatusChanger.class);
        Application.registerHandler(VotingEvent.RECORD_DECISION_NETWORK, RecordDecisionHandler.class);
        Application.registerHandler(VotingEvent.RESTART_VOTING_NETWORK, RestartVotingHandler.class);
        Application.registerHandler(VotingEvent.CAST_VOTE_NETWORK, CastVoteHandler.class);

        // The _DB constants are bound to classes from event.handler. CAST_VOTE_DB and
        // CAST_VOTE_NOT_INSIDE_MEETING_DB are distinct events with distinct classes.
        Application.registerHandler(VotingEvent.GET_RESOLUTION_FROM_DB, ResolutionFetchHandler.class);
        Application.registerHandler(VotingEvent.CHANGE_RESOLUTION_STATUS_DB, ResolutionStatusHandler.class);
        Application.registerHandler(VotingEvent.RECORD_DECISION_DB, DecisionUpdateHandler.class);
        Application.registerHandler(VotingEvent.CAST_VOTE_DB, VoteCastHandler.class);
        Application.registerHandler(VotingEvent.CAST_VOTE_NOT_INSIDE_MEETING_DB, VoteRefreshHandler.class);
    }

    /**
     * After delegating to registerVotingHandlers, binds 22 vote-item, broadcast, organiser, voter
     * and dialog events; that nested call is the only route by which the voting bindings are made.
     */
    private void registerVoteItemHandlers() {
        registerVotingHandlers();


        Application.registerHandler(VotingEvent.ADD_VOTE_ITEM, AddVoteItemHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_VOTE_ITEM, UpdateVoteItemHandler.class);

        // Each broadcast constant has its own class; for example, BROADCAST_END_VOTE goes to
        // StartRecordingDecisionHandler and BROADCAST_RESTART_VOTE goes to
        // RefreshResolutionHandler.
        Application.registerHandler(VotingEvent.PROCESS_UPDATED_MEETING_RESOLUTION, UpdateMeetingResolutionsHandler.class);
        Application.registerHandler(VotingEvent.BROADCAST_ADD_VOTER, UpdateResolutionParticipantsHandler.class);
        Application.registerHandler(VotingEvent.BROADCAST_ADD_VOTER_INFO, UpdateParticipantInfoHandler.class);
        Application.registerHandler(VotingEvent.BROADCAST_CAST_VOTE, BroadcastCastVoteHandler.class);
        Application.registerHandler(VotingEvent.BROADCAST_END_VOTE, StartRecordingDecisionHandler.class);
        Application.registerHandler(VotingEvent.BROADCAST_RECORD_VOTE, BroadcastRecordVoteHandler.class);
        Application.registerHandler(VotingEvent.BROADCAST_RESTART_VOTE, RefreshResolutionHandler.class);

        // ADD_VOTE_ITEM, UPDATE_VOTE_ITEM and CALL_FOR_VOTE use handler-package classes, while
        // their _NETWORK forms use handler2 classes. CALL_FOR_VOTE_NETWORK goes to
        // ResolutionRefresher.
        Application.registerHandler(VotingEvent.CALL_FOR_VOTE, CallForVoteHandler.class);
        Application.registerHandler(VotingEvent.GET_UPDATED_MEETING_RESOLUTION_FROM_PORTAL, UpdatedMeetingHandler.class);
        Application.registerHandler(VotingEvent.ADD_VOTE_ITEM_NETWORK, AddVoteItemNetworkHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_VOTE_ITEM_NETWORK, UpdateVoteItemNetworkHandler.class);
        Application.registerHandler(VotingEvent.CALL_FOR_VOTE_NETWORK, ResolutionRefresher.class);



        Application.registerHandler(VotingEvent.INSERT_ORGANISER_DB, ResolutionOrganiserInsertHandler.class);
        Application.registerHandler(VotingEvent.INSERT_VOTER_DB, ResolutionVoterInsertHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_ORGANISER_DB, OrganiserUpdateHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_VOTER_DB, VoterUpdateHandler.class);

        // ADD_VOTE_ITEM_UI is a third constant alongside ADD_VOTE_ITEM and ADD_VOTE_ITEM_NETWORK
        // and goes to SaveVoteItemHandler from the votehandler package.
        Application.registerHandler(VotingEvent.DISPLAY_ADD_VOTE_ITEM_DIALOG, OpenVoteItemDialogHandler.class);
        Application.registerHandler(VotingEvent.ADD_VOTE_ITEM_UI, SaveVoteItemHandler.class);
        Application.registerHandler(VotingEvent.CLOSE_DIALOG, CloseResolutionDialogsHandler.class);
        // CLOSE_DIALOG and CLOSE_RESOLUTION_WAIT_WINDOW are separate from CLOSE_PROMPT and
        // CLOSE_POPOVER in registerVotingHandlers, and each of the four has its own class.
        Application.registerHandler(VotingEvent.CLOSE_RESOLUTION_WAIT_WINDOW, CloseWaitWindowHandler.class);


    }

    /**
     * Binds eight display events, all to classes from event.handler2. DISPLAY_RESOLUTION_DETAIL_UI
     * is the _UI form of DISPLAY_RESOLUTION_DETAIL, which registerVotingHandlers binds to
     * DisplayResolutionHandler instead.
     */
    private void registerResolutionUiHandlers() {
        Application.registerHandler(VotingEvent.DISPLAY_RESOLUTION_DETAIL_UI, ResetDashboardHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_MY_VOTE_UI, DisplayMyVoteHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_VOTE_RESULTS_UI, VoteResultHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_VOTERS_UI, VotersUiHandler.class);

        Application.registerHandler(VotingEvent.DISPLAY_RESOLUTION_THUMBNAIL_UI, ThumbnailHandler.class);
        Application.registerHandler(VotingEvent.REFRESH_MEETING_COVER_PAGE, RefreshCoverPageHandler.class);
        Application.registerHandler(VotingEvent.STOP_VOTE_RESULTS_REFRESH_ANIMATION, ClearDashboardHandler.class);
        Application.registerHandler(VotingEvent.REVERT_CAST_VOTE, RevertDashboardHandler.class);
    }

    /**
     * Binds ten vote-authentication events: one check, four password and SMS steps, four modal
     * events and one expiry prompt. The modal and expiry classes come from the E.e.handler.vote
     * package, and the other five come from handler2.
     */
    private void registerVoteAuthHandlers() {

        Application.registerHandler(VotingEvent.CHECK_VOTE_AUTHENTICATION, VoteAuthHandler2.class);

        Application.registerHandler(VotingEvent.VOTE_AUTH_VALIDATE_PASSWORD, PasswordVoteAuthHandler.class);
        // VOTE_AUTH_SEND_SMS goes to SmsVoteAuthHandler2 and VOTE_AUTH_VERIFY_SMS goes to
        // SmsVoteAuthHandler, so the numbered class is the one bound to the send event.
        Application.registerHandler(VotingEvent.VOTE_AUTH_SEND_SMS, SmsVoteAuthHandler2.class);
        Application.registerHandler(VotingEvent.VOTE_AUTH_RESEND_SMS, ResendSmsOtpHandler.class);
        Application.registerHandler(VotingEvent.VOTE_AUTH_VERIFY_SMS, SmsVoteAuthHandler.class);

        Application.registerHandler(VotingEvent.CLOSE_VOTE_AUTH_MODAL, VoteAuthModalCloseHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_VOTE_AUTH_PASSWORD_MODAL, VotePasswordModalOpenHandler.class);
        Application.registerHandler(VotingEvent.DISPLAY_VOTE_AUTH_OTP_MODAL, VoteOtpModalOpenHandler.class);
        Application.registerHandler(VotingEvent.UPDATE_VOTE_AUTH_OTP_MODAL, VoteOtpModalUpdateHandler.class);

        Application.registerHandler(VotingEvent.DISPLAY_VOTE_AUTH_SMS_EXPIRED_PROMPT, VoteAuthExpiredHandler.class);
    }

}
