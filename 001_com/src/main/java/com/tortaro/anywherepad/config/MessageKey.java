/*
 * Maps each message the app shows to a resource bundle key string and, for templated messages, to
 * the ordered list of placeholders its template expects. Every method that produces text ends in
 * Messages.getMessage with the stored key, so the text is looked up at call time and never held in
 * the constant. getText, getDisplayText, get, getTemplate and toString all make that lookup with
 * an empty argument array. format and the supplier built by withArgs pass the caller's arguments
 * through unchanged. The placeholder list is only handed out by getPlaceholders, and nothing in
 * this enum checks arguments against it.
 */
package com.tortaro.anywherepad.config;

import static com.tortaro.anywherepad.config.MessagePlaceholder.*;

import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.LegacyResourceLabel;
import com.tortaro.ui.theme.binding.StringSupplier;

/**
 * Message keys used by the app, add new keys to this file.
 */
@SuppressWarnings("deprecation")
public enum MessageKey implements StringSupplier, Label2, MessageKey2
{
    /**
     * Each constant passes its bundle key string to the constructor, optionally followed by
     * placeholders. With none listed, the varargs parameter receives a zero-length array, so
     * getPlaceholders returns an empty array for those constants, never null. The key string, not
     * the constant name, is what gets looked up: renaming a constant leaves its text alone, while
     * editing the string points it at another bundle entry.
     */
    ACTION_CANNOT_MOVE_HIGHLIGHTED_TEXT("action_cannot_move_highlighted_text"),
    ACTION_CANNOT_MOVE_NO_PERMISSION("action_cannot_move_no_permission"),
    ACTION_CANNOT_MOVE_READ("action_cannot_move_read"),
    /**
     * Key strings keep whatever case and separators they were written with, such as
     * "action_Item.added_by" here beside "action_item.compl_dt.empty.error" a few constants later.
     * They reach Messages.getMessage unchanged, so a string that differs from the bundle entry in
     * any character names a different key.
     */
    ACTION_ITEM_ADDED_BY("action_Item.added_by"),
    ACTION_ITEM_CANCELLED("action_Item.cancelled"),
    ACTION_ITEM_COMPLETED("action_Item.completed"),
    ACTION_ITEM_COMPLETED_NO_DATE("action_Item.completed_no_date"),
    ACTION_ITEM_COMPLETED_TODAY("action_Item.completed_today"),
    ACTION_ITEM_DISCUSS_FORMAT("action_item_discuss_format"),
    /**
     * The key for this constant and for ACTION_ITEM_EMPTY_SUBJECT_ERROR starts with
     * "agenda_action_item", unlike its neighbours. The prefix of the constant name does not have
     * to match the key's prefix; lookups follow the string alone.
     */
    ACTION_ITEM_EMPTY_AGENDA_ERROR("agenda_action_item.add.error.empty_agenda"),
    ACTION_ITEM_EMPTY_COMPLETE_DATE_ERROR("action_item.compl_dt.empty.error"),
    ACTION_ITEM_EMPTY_SUBJECT_ERROR("agenda_action_item.add.error.empty_subject"),
    ACTION_ITEM_MISSING_DESCRIPTION_MESSAGE("action_item.missing_description.message"),
    ACTION_ITEM_NO_ACTIONS("action_item.list.no_actions"),
    ACTION_ITEM_NO_ACTION_ITEMS("action_item.list.no_action_items"),
    ACTION_ITEM_ON_HOLD("action_Item.on_hold"),
    ACTION_ITEM_PRIVATE_ACTION_ITEM("action_Item.private_action_item"),
    ACTION_ITEM_PRIVATE_NOTE("action_Item.private_note"),
    ACTION_ITEM_REFRESH_ITEM_LIST_OFFLINE_ERROR("action_item.offline_mode.refresh_items_list"),
    ACTION_ITEM_SHARED_ACTION_ITEM("action_Item.shared_action_item"),
    ACTION_ITEM_SHARED_NOTE("action_Item.shared_note"),
    ACTION_ITEM_SHARED_NOTE_DOCUMENT("action_Item.shared_note_document"),
    ACTION_ITEM_SHARED_NOTE_RESOLUTION("action_Item.shared_note_resolution"),
    ACTION_ITEM_SUGGESTIONS("action_Item.suggestions"),
    ACTION_ITEM_UNSUPPORTED_MULTIPLE_ASSIGNEE("action_item.assign_person.unsupported_multiple_assignee"),
    ACTION_REMINDER_ENTER_DAYS("action_reminder_enter_no_days"),
    ACTION_REMINDER_ENTER_POSITIVE_NUM("action_reminder_enter_positive_no"),
    ADD_FILES_DOWNLOAD_ERROR_PROMPT("viewer.dialog.add_files.download_error.prompt"),
    AGENDA_BOOKMARK_INVALID_PAGE_ERROR("agenda.bookmark.invalid_page.error"),
    /**
     * This is the first constant with a placeholder, MESSAGE, so getPlaceholders returns the
     * one-element array [MESSAGE]. A value for it can only come through format or withArgs,
     * because getText and getTemplate look the key up with no arguments.
     */
    AGENDA_MINUTES_LOCKED_MESSAGE("agenda.minutes.locked_message", MESSAGE),
    AGENDA_MINUTES_LOCKED_TITLE("agenda.minutes.locked_title"),
    AGENDA_MINUTES_OFFLINE_READ_ONLY_MESSAGE("agenda.minutes.offline_read_only_message"),
    AGENDA_MINUTES_OUTDATED_MESSAGE("agenda.minutes.outdated_message"),
    AGENDA_MINUTES_OUTDATED_TITLE("agenda.minutes.outdated_title"),
    ANNOTATION_ACTION_ITEM_DELETE_DIALOG("viewer.annotation.action_item.dialog.delete"),
    ANNOTATION_DISABLED_MESSAGE("annotation_disabled_message"),
    ANNOTATION_DISABLED_TITLE("annotation_disabled_title"),
    ANNOTATION_ERASER_DELETE_HIGHLIGHT("viewer.annotation.eraser.dialog.delete_highlight"),
    ANNOTATION_NO_PERMISSION_PRIVATE("annotation_no_permission_private"),
    ANNOTATION_NO_PERMISSION_SHARED("annotation_no_permission_shared"),
    ANNOTATION_NOTE_DELETE_DIALOG("viewer.annotation.note.dialog.delete"),
    ANNOUNCEMENT_REFRESH_ITEM_LIST_OFFLINE_ERROR("announcements.offline_mode.refresh_items_list"),
    APP_TIMEOUT_MESSAGE("err_app_timeout_msg"),
    ASSIGN_EXTERNAL_PERSON_DUPLICATE_ERROR("action_item.assign_external_person.duplicate_name"),
    ASSIGN_EXTERNAL_PERSON_INVALID_EMAIL_ERROR("action_item.assign_external_person.invalid_email_error"),
    ASSIGN_EXTERNAL_PERSON_NO_NAME_ERROR("action_item.assign_external_person.no_name_error"),
    ASSIGN_EXTERNAL_PERSON_SAME_NAME_WITH_CONVENE_USER("action_item.assign_external_person.same_name_with_convene_user"),
    ATTENDEE_DISCONNECT_PROMPT("viewer.dialog.attendee_disconnected.prompt"),
    /**
     * The authentication keys come in pairs such as "authentication.browser" and
     * "authentication.browser_proper". Each member of a pair is a separate constant with its own
     * lookup, so callers pick one explicitly and nothing here switches between them.
     */
    AUTHENTICATION_AUTO_REGISTER_DEVICE("authentication.auto_register_device"),
    AUTHENTICATION_AUTO_REGISTER_DEVICE_MESSAGE("msg_authentication_auto_register_device"),
    AUTHENTICATION_BROWSER("authentication.browser"),
    AUTHENTICATION_BROWSER_PROPER("authentication.browser_proper"),
    AUTHENTICATION_DEVICE("authentication.device"),
    AUTHENTICATION_DEVICE_PROPER("authentication.device_proper"),
    AUTHENTICATION_EXPIRED_VERIFICATION_CODE("authentication_expired_verification_code"),
    /**
     * This constant takes REM_ATTEMPTS, as does the next one, and the two differ only in their key
     * string. The caller decides which constant to use, since no code in this enum inspects the
     * argument value.
     */
    AUTHENTICATION_INCORRECT_MESSAGE_PLURAL("authentication_incorrect_message_plural", REM_ATTEMPTS),
    AUTHENTICATION_INCORRECT_MESSAGE_SINGULAR("authentication_incorrect_message_singular", REM_ATTEMPTS),
    AUTHENTICATION_INCORRECT_PASSWORD_TITLE("authentication_incorrect_password_title"),
    AUTHENTICATION_INCORRECT_VERIFICATION_CODE_TITLE("authentication_incorrect_verification_code_title"),
    AUTHENTICATION_NO_PASSWORD("authentication_no_password"),
    AUTHENTICATION_REGISTER_DEVICE("authentication.register_device"),
    AUTHENTICATION_REGISTER_DEVICE_TITLE("authentication.register_device_title"),
    AUTHENTICATION_REGISTER_REQUEST_BROWSER("authentication.register_request_diag_b"),
    AUTHENTICATION_REGISTER_REQUEST_BROWSER_MOBILE("authentication.register_request_diag_bm"),
    AUTHENTICATION_REGISTER_REQUEST_MOBILE("authentication.register_request_diag_m"),
    AUTHENTICATION_REGISTER_REQUEST_NOT_FOUND("authentication.register_request_not_found"),
    AUTHENTICATION_UNREGISTERED_DEVICE("authentication.unregistered_device"),
    AUTHENTICATION_UNREGISTERED_DEVICE_SYSAD("authentication.unregistered_device.sysad"),
    AUTHENTICATION_UPDATE_DEVICE_REG_ERROR("authentication.update_device_reg_error"),
    /**
     * Upper-case key strings such as "MSG_ERR_INSTANTIATE_BROWSER" sit beside lower-case dotted
     * ones. The bundle has to hold the key in exactly this form for the lookup to find it.
     */
    BROWSER_INSTANTIATION_ERROR("MSG_ERR_INSTANTIATE_BROWSER"),
    /**
     * Takes NUMBER. For example, withArgs(3) captures the array {3} and hands it to
     * Messages.getMessage each time the supplier is read.
     */
    BULK_DOWNLOAD_DOWNLOAD_PROMPT_MESSAGE("bulk_download.download.prompt.message", NUMBER),
    BUSY_PRESENTER_PROMPT("viewer.dialog.busy_presenter.prompt"),
    CANNOT_CONTACT_MEETING_SERVER_ERROR("err_cannot_contact_meeting_server"),
    CANNOT_JOIN_MEETING_ERROR("err_cannot_join_meeting"),
    CHANGE_PASSWORD("change_password.changing_password"),
    CHANGE_PASSWORD_ENTER_NEW("change_password.enter_new_password"),
    CHANGE_PASSWORD_ENTER_OLD("change_password.enter_old_password"),
    CHANGE_PASSWORD_GEN_ERROR("change_password.gen_error"),
    CHANGE_PASSWORD_NOT_MATCH("change_password.not_match"),
    CHANGE_PASSWORD_SAME("change_password.same"),
    CHANGE_PASSWORD_SCREEN_TIMEOUT("change_password_screen.timeout"),
    CHANGE_PASSWORD_SUCCESS("change_password.success"),
    CHANGE_PASSWORD_UNABLE_ERROR("err_unable_to_change_password"),
    CHECK_CONNECTION_AND_FILE_EXISTENCE("msg_check_connection_and_file_existence"),
    CHECK_PROXY_OR_CONTACT_ADMIN("msg_check_proxy_config_or_contact_admin"),
    CHECK_UPDATES("check_updates_title"),
    CLOSE_DIALOG_CONFIRMATION_MESSAGE("msg_close_dialog_confirmation"),
    CLOSED("MSG_CLOSED"),
    CONFIRM_DELETE_ORGANISATION("CONF_DELETE_ORGANISATION"),
    CONFIRM_DELETE_TEXTBOX("confirm_delete_text_box"),
    CONFIRM_UPDATE_VERSION("CONFIRM_UPDATE_VERSION"),
    CONNECTING_TO_SERVER_ERROR("err_connecting_to_server"),
    CONNECTION_TIMED_OUT("err_connection_timed_out"),
    CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE("msg_contact_admin_for_assistance"),
    CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE_WITH_NETWORK_ISSUES("msg_contact_admin_for_assistance_with_network_issues"),
    CONTACT_SUPPORT_BODY("MSG_CONTACT_SUPPORT_MESSAGE_BODY"),
    CONTACT_SUPPORT_SUBJECT("MSG_CONTACT_SUPPORT_SUBJECT"),
    CONTACTING_SERVER("contacting_server"),
    CONTINUE_QUESTION("msg_continue_question"),
    CONVERSATION_ANNOTATION_CONFIRM_DELETE("conversation.annotation.delete.confirm"),
    /**
     * The keys of these four CONVERSATION_CANNOT_MOVE constants are spelled the same as the
     * constant names. That is still a plain string match in the bundle, unrelated to Enum.name().
     */
    CONVERSATION_CANNOT_MOVE_HIGHLIGHTED_TEXT("CONVERSATION_CANNOT_MOVE_HIGHLIGHTED_TEXT"),
    CONVERSATION_CANNOT_MOVE_NO_PERMISSION("CONVERSATION_CANNOT_MOVE_NO_PERMISSION"),
    CONVERSATION_CANNOT_MOVE_OFFLINE("CONVERSATION_CANNOT_MOVE_OFFLINE"),
    CONVERSATION_CANNOT_MOVE_READ("CONVERSATION_CANNOT_MOVE_READ"),
    CONVERSATION_CHECK_NETWORK_CONNECTION("conversation_check_network_connection"),
    CONVERSATION_CONFIRM_DELETE_HL("CONFIRM_DELETE_CONV_HL"),
    CONVERSATION_CONFIRM_DELETE_PLURAL("confirm_delete_conv_plural"),
    CONVERSATION_DELETE_ERROR_MESSAGE("conversation.delete.error.message"),
    CONVERSATION_DELETE_ERROR_TITLE("conversation.delete.error.title"),
    CONVERSATION_DOWNLOAD_NEW_MEMOS_ERROR_TITLE("conversation_download_new_memos_error_title"),
    CONVERSATION_DOWNLOAD_OLD_MEMOS_ERROR_TITLE("conversation_download_old_memos_error_title"),
    CONVERSATION_DOWNLOAD_VOICE_MESSAGE_ERROR("conversation_download_voice_message_error_title"),
    CONVERSATION_FILE_DELETED("conversation_file_deleted"),
    CONVERSATION_INSTRUCTION_CLICK("conversation.instruction_text_click"),
    CONVERSATION_INSTRUCTION_NO_HIGHLIGHT_CLICK("conversation.instruction_text_click.no_highlight"),
    CONVERSATION_INSTRUCTION_NO_HIGHLIGHT_TAP("conversation.instruction_text_tap.no_highlight"),
    CONVERSATION_INSTRUCTION_TAP("conversation.instruction_text_tap"),
    CONVERSATION_LIST_NO_CONVERSATION("conversation_list.no_conversations"),
    CONVERSATION_MEMBERS_SAVE_ERROR_MESSAGE("conversation.members.save.error.message"),
    CONVERSATION_MEMBERS_SAVE_ERROR_TITLE("conversation.members.save.error.title"),
    CONVERSATION_MEMO_ERROR_CALLBACK("conversation.memo.error.playback"),
    CONVERSATION_MEMO_RECORDING_ERROR("conversation.memo.error.recording"),
    CONVERSATION_MEMO_SEND_ERROR_TITLE("conversation.memo.send.error.title"),
    CONVERSATION_MEMO_SEND_HINT("conversation.memo.send.hint.message"),
    CONVERSATION_NEW_CONVERSATION_HINT("conversation.new_conversation.hint_text"),
    CONVERSATION_REOPEN_ERROR_MESSAGE("conversation.reopen.error.message"),
    CONVERSATION_REOPEN_ERROR_TITLE("conversation.reopen.error.title"),
    CONVERSATION_RESOLVE_ERROR_MESSAGE("conversation.resolve.error.message"),
    CONVERSATION_RESOLVE_ERROR_TITLE("conversation.resolve.error.title"),
    CONVERSATION_THREAD_DELETE_CONFIRM("conversation.thread.delete.confirm"),
    CONVERSATION_UNABLE_TO_CHANGE_HIGHLIGHT("conversation_unable_to_change_the_highlight"),
    CONVERSATION_UNABLE_TO_GET_MESSAGE("conversation_unable_to_get_messages"),
    CONVERSATION_UNABLE_TO_MARK_AS_READ("conversation_unable_to_mark_as_read"),
    CONVERSATION_UNABLE_TO_REMOVE_HIGHLIGHT("conversation_unable_to_remove_the_highlight"),
    CONVERSATION_UNABLE_TO_SEND_MESSAGE("conversation_unable_to_send_message"),
    CONVERSATION_UNSUPPORTED_POPUP("conversation_unsupported_popup_message"),
    CONVERSATION_VOICE_FOR_SENDING("conversation.voice_message.for_sending"),
    CONVERSATION_VOICE_RECORDING("conversation.voice_message.recording"),
    CONVERSATION_VOICE_SENDING("conversation.voice_message.sending"),
    CONVERSATION_WAIT_STATUS_DELETING("conversation.wait.status.deleting"),
    CONVERSION_FAILED_MESSAGE("conversion.failed_msg"),
    CONVERSION_FAILED_TITLE("conversion.failed_title"),
    CONVERSION_PENDING_MESSAGE("conversion.pending_msg"),
    CONVERSION_PENDING_TITLE("conversion.pending_title"),
    CREATE_ACCOUNT_GEN_ERROR("create_account.gen_error"),
    /**
     * The delete-private-annotation messages are split into separate keys for the choice, the
     * feedback and each level: document, meeting, page and resolution. Callers choose the level by
     * picking the constant, because none of these keys takes a placeholder.
     */
    DELETE_PRIVATE_ANNOT_CHOICE("delete_private_annotations.message.choice"),
    DELETE_PRIVATE_ANNOT_DOC("delete_private_annotations.message.level.document"),
    DELETE_PRIVATE_ANNOT_FEEDBACK("delete_private_annotations.message.feedback"),
    DELETE_PRIVATE_ANNOT_MEETING("delete_private_annotations.message.level.meeting"),
    DELETE_PRIVATE_ANNOT_OPTION_RESOLUTION("delete_private_annotations.option.level.meeting.resolution"),
    DELETE_PRIVATE_ANNOT_PAGE("delete_private_annotations.message.level.page"),
    DELETE_PRIVATE_ANNOT_RESOLUTION("delete_private_annotations.message.level.meeting.resolution"),
    DELETE_PRIVATE_ANNOTATION_WAIT("delete_private_annotations.processing.message"),
    /**
     * The two keys before this constant's sibling match their constant names, while
     * DIGITAL_SIG_UNAVAILABLE uses "DIGITAL_SIG_NOT_AVAILABLE". Only the quoted string decides
     * which text appears.
     */
    DIGITAL_SIG_EXPIRED("DIGITAL_SIG_EXPIRED"),
    DIGITAL_SIG_REVOKED("DIGITAL_SIG_REVOKED"),
    DIGITAL_SIG_UNAVAILABLE("DIGITAL_SIG_NOT_AVAILABLE"),
    DISCONNECT_DUPLICATE_PARTICIPANT("disconnect_duplicate_participant.body"),
    DISPOSED_ANNOTATIONS_MESSAGE("disposed_annotations_msg"),
    DISPOSED_ANNOTATIONS_RESOLUTION("disposed_annotations_msg.resolution"),
    DISPOSED_ANNOTATIONS_REVIEW_ROOM("disposed_annotations_msg.review_room"),
    DISPOSED_ANNOTATIONS_TITLE("disposed_annotations_title"),
    DMS_ADAPTER_FIELD_REQUIRED("dms_adapter.field_required"),
    DMS_ADAPTER_INCORRECT_LOGIN("dms_adapter.incorrect_login"),
    DMS_ADAPTER_LOGIN_FAIL("dms_adapter.login_fail"),
    DMS_CONNECT_PROBLEM("dms_connect_problem"),
    /**
     * The text comes from "file_type_unsupported", whatever the constant name suggests. The same
     * holds for the next constant, whose key is "pdf_conversion_pending".
     */
    DMS_HTTP_PDF_CONVERSION_ERROR("file_type_unsupported"),
    DMS_HTTP_PDF_CONVERSION_PENDING("pdf_conversion_pending"),
    DOCLIB_ADD_FILES_CONFIRM("viewer.dialog.add_files.confirm"),
    DOCLIB_ADD_FILES_ERROR_MEETING_ENDED("viewer.dialog.add_files.error_meeting_end"),
    DOCLIB_ADD_FILES_ERROR_TITLE("viewer.dialog.add_files.error"),
    DOCLIB_ADD_FILES_GENERAL_ERROR_TITLE("err_add_file"),
    DOCLIB_REFRESH_OFFLINE_ERROR("offline_mode.refresh_doc_lib"),
    DOWNLOAD_FILE_ERROR("err_msg_download_file"),
    DOWNLOAD_LATEST_FILE_ANNOTATIONS_ERROR("error.download_latest_file_annots"),
    DOWNLOAD_RESOLUTION_FILES("err_download_resolution_files"),
    DOWNLOAD_UPDATE_MESSAGE("msg_download_update"),
    DUE("MSG_DUE"),
    ENDING_MEETING("ending_meeting"),
    ERASE_ALL_CONFIRM("erase_all_confirm"),
    ERASE_ALL_CONVERSATION_DOWN("erase_all_conversation_down_error"),
    ERASE_ALL_CONVERSATION_SLOW("erase_all_conversation_slow_error"),
    ERASE_ALL_PLEASE_WAIT("erase_all_please_wait"),
    ERASE_ALL_SELECT_ITEMS("erase_all_select_items_to_erase"),
    ERR_CLIENT_PASSWORD_MISSING("err_client_pw_missing"),
    ERR_INCORRECT_PASSWORD("err_incorrect_password"),
    ERR_LOGIN_DISABLED("err_login_fail_disabled"),
    ERR_MEETING_NOT_FOUND("err_meeting_not_found"),
    ERR_OFFLINE_ACCESS_DISABLED("err_offline_access_disabled"),
    ERR_PASSWORD_FAILED_ENTERPRISE("err_password_failed_enterprise"),
    ERR_PASSWORD_FAILED_PUBLIC("err_password_failed_public"),
    ERR_UNABLE_SIGN_IN("sms_2fa.unable_to_sign_in"),
    ERROR_ADD_FILE_MTG("MSG_ERR_ADD_FILE_MTG"),
    ERROR_ALREADY_CLOSED_DESCRIPTION("err_already_closed_description"),
    ERROR_DOWNLOAD("error.download"),
    ERROR_GEN_LOGIN("error.gen_login"),
    ERROR_MSG_CANNOT_RECONNECT("MSG_ERR_MSG_CANNOT_RECONNECT"),
    ERROR_MSG_LOCAL_VERIFICATION_FAILED("MSG_ERR_MSG_LOCAL_VERIF_FAILED"),
    ERROR_MSG_MEETING_NOT_DETECTED("unable_to_detect_meeting"),
    /**
     * Takes PATH. With getText the value is never supplied, so showing the path needs format or
     * withArgs with one argument.
     */
    ERROR_NO_DIRECTORY_ACCESS_RIGHTS("error_no_directory_access_rights", PATH),
    ERROR_OFFLINE("msg_err_offline"),
    ERROR_PROXY_AUTH("error.proxy_auth"),
    ERROR_SERVER_UNREACHABLE("error.server_unreachable"),
    EXIT_APPLICATION_IN_MEETING_PROMPT("viewer.dialog.exit_application.in_meeting_prompt"),
    FAILED_TO_DOWNLOAD("failed_to_download"),
    FAILED_TO_DOWNLOAD_UNEXPECTED("failed_to_download_unexpected"),
    FILE_AGENDA_COVER_TEMPLATE("file.agenda_cover_template"),
    FILE_CONVERSION_ERROR("file_conversion_error"),
    /**
     * Takes PERCENTAGE. format does a fresh lookup on every call, so a caller showing a changing
     * value calls it again with each new number. A supplier from withArgs keeps reusing the
     * arguments it was created with.
     */
    FILE_DOWNLOADING("file_dl_dlg_title", PERCENTAGE),
    FILE_HAS_BEEN_DELETED("file_has_been_deleted"),
    FILE_MEETING_COVER_TEMPLATE("file.meeting_cover_template"),
    FILE_UPLOAD_ERROR("file_upload.error"),
    FREE_TEXT_SEARCH_CANNOT_SEARCH_RESTRICTED("free_text_search.cannot_search_restricted"),
    FREE_TEXT_SEARCH_CHOOSE_SEARCH("free_text_search.choose_search"),
    FREE_TEXT_SEARCH_NOT_FOUND("free_text_search.not_found"),
    FREE_TEXT_SEARCH_NOT_FOUND_DOCUMENT("free_text_search.not_found_document", TEXT),
    FREE_TEXT_SEARCH_SEARCH_WHOLE_PACK("free_text_search.search_whole_pack"),
    FULL_SCREEN_INSTRUCTION_LINK("full_screen_instruction_link"),
    FULL_SCREEN_INSTRUCTION_TAP("full_screen_instruction_tap"),
    /**
     * The GEN_ constants carry no feature prefix in their keys ("gen_cancel", "gen_yes" and so
     * on), so any screen can use them. Changing the bundle text here changes every caller at once.
     */
    GEN_CANCEL("gen_cancel"),
    /**
     * Takes two placeholders, in the order FILENAME then PERCENTAGE, and getPlaceholders returns
     * them in that order, with index 0 holding FILENAME. Arguments given to format keep the
     * caller's order and are not matched against this list here. For example, format("a.pdf", 50)
     * passes {"a.pdf", 50} straight through.
     */
    GEN_DOWNLOADING("gen_downloading", FILENAME, PERCENTAGE),
    GEN_LOADING_TITLE("gen_loading_title"),
    GEN_NO("gen_no"),
    GEN_PLS_WAIT("gen_pls_wait"),
    /**
     * Takes the same two placeholders in the same order as GEN_DOWNLOADING, so the same argument
     * array fits both constants.
     */
    GEN_PROCESSING("gen_processing", FILENAME, PERCENTAGE),
    GEN_REFRESHING("gen_refreshing"),
    GEN_UNEXPECTED_ERROR_MESSAGE("gen_msg_unexpected_error"),
    GEN_YES("gen_yes"),
    GENERATE_APUID_ERROR("error_apuid_generation"),
    GENERIC_ERROR_ENCOUNTERED("error.generic_error_encountered"),
    HELP_DOWNLOADING_HELP_FILES("help.downloading_help_files"),
    HELP_UPDATED_HELP("help.updated_help"),
    HINT_TEXT_STRIKETHROUGH("hint_text_strikethrough"),
    HINT_TEXT_UNDERLINE("hint_text_underline"),
    HOSTING_STOP_PROMPT("viewer.dialog.hosting_stop.prompt"),
    INCORRECT_CERT_PASSWORD("INCORRECT_CERT_PASSWORD"),
    INFO_CHECK_FILES("info_check_files"),
    INFO_JOIN_MEETING("info_join_meeting"),
    INFO_OPEN_DOC_FILE("info_open_doc_file"),
    INFO_OPEN_FILES("info_open_files"),
    INFO_OPEN_PHOTO_FILE("info_open_photo_file"),
    INFO_RETRIEVE_DOCUMENT("info_retrieve_document_info"),
    INSUFFICIENT_PERMISSION_ERROR("err_insufficient_permissions"),
    INVALID_CHARACTER_ERROR("new_server_url_maint.invalid_character_entered"),
    INVITE_PARTICIPANT("invite_participant_message"),
    INVITE_PARTICIPANTS_ERROR("err_invite_participants"),
    INVITE_PARTICIPANTS_NO_INPUT("invite_no_input_error"),
    INVITE_PARTICIPANTS_TOO_MANY_PARTICIPANTS_ERROR("invite_too_many_users_error"),
    JOIN_HOST_ERROR_TITLE("errtitle_join_host"),
    JOIN_MEETING_OFFLINE_ERROR("offline_mode.join_meeting"),
    JUMP_TO_PAGE_INVALID("jump_to_page.invalid_page"),
    JUMPT_TO_PAGE_INVLAID_PAGE_DOC("jump_to_page.invalid_page.doc"),
    LINK_ANNOTATION_CURRENT_FILE("link_annotation_file_current_file"),
    LINK_ANNOTATION_CURRENT_PAGE("link_annotation_current_page"),
    LINK_ANNOTATION_FILE_NOT_FOUND("link_annotation_file_not_found"),
    LINK_ANNOTATION_NOT_SUPPORTED("link_annotation_not_supported"),
    LOGIN_ACCESS_TOKEN_REFRESH_ERROR("login.access_token.refresh_error"),
    LOGIN_CORPORATE_PASSWORD_EXPIRED_TITLE("login.corporate_password_expired.title"),
    LOGIN_CORPORATE_PASSWORD_EXPIRED_MESSAGE("login.corporate_password_expired.message"),
    LOGIN_EMAIL_INVALID_ERROR("error.email_invalid"),
    LOGIN_EMAIL_MANDATORY_ERROR("error.email_mandatory"),
    LOGIN_ERROR_AD_USER_DISABLED_TITLE("login.error.ad_user_disabled.title"),
    LOGIN_ERROR_AD_USER_DISABLED_MESSAGE("login.error.ad_user_disabled.message"),
    LOGIN_ERROR_AD_USER_LOCKED_BY_CONVENE_MESSAGE("login.error.ad_user_locked_by_convene.message"),
    LOGIN_ERROR_AD_USER_LOCKED_BY_CONVENE_TITLE("login.error.ad_user_locked_by_convene.title"),
    LOGIN_ERROR_AD_USER_LOCKED_MESSAGE("login.error.ad_user_locked.message"),
    LOGIN_ERROR_AD_USER_LOCKED_TITLE("login.error.ad_user_locked.title"),
    LOGIN_ERROR_CONNECTION("sms_2fa.connection_error"),
    LOGIN_ERROR_REENABLE_OFFLINE_ACCESS("msg_reenable_offline_access"),
    LOGIN_ERROR_TITLE("error.login_title"),
    LOGIN_LOCKED_ERROR("error.login_fail_locked"),
    LOGIN_OFFLINE_DATA_PURGED("login_offline_data_purged"),
    LOGIN_PASSWORD_MANDATORY_ERROR("error.password_mandatory"),
    LOGIN_SSO_CONNECTIVITY_ERROR("sso.login.connection_error"),
    LOGIN_SSO_LOGIN_OFFLINE_ERROR("sso.login.login_offline_error"),
    LOGIN_SSO_TITLE_CONNECTIVITY_ERROR("sso.login.title.connection_error"),
    LOGIN_SSO_TITLE_INVALID_SIGNIN("sso.login.title.invalid_signin"),
    LOGIN_SSO_USERNAME_MANDATORY("sso.login.username_empty_error"),
    /**
     * Takes TEXT. When a constant is concatenated into a string or logged, toString supplies no
     * value for it.
     */
    LOGIN_SSO_WELCOME("sso.login.welcome", TEXT),
    /**
     * Has the longest placeholder list in this enum, nine entries, from NAME first to
     * TRIGGERING_PAGE last. getPlaceholders therefore returns a nine-element array in this order,
     * and format forwards however many arguments it receives without comparing the count.
     */
    LOGIN_SUPPORT_EMAIL_TEXT("LOGIN_SUPPORT_EMAIL_TEXT", NAME, ORGANISATION, DEVICE_MODEL, OS_VERSION, APP_VERSION, CONVENE_ADDRESS, PROCESSOR, MEMORY, TRIGGERING_PAGE),
    LOGIN_USERNAME_MANDATORY_ERROR("error.username_mandatory"),
    LOGOUT_DELETE_DATA("logout_delete_data_wait"),
    LOGOUT_DELETE_DATA_CLEAR("logout_delete_data_clear"),
    LOGOUT_DELETE_DATA_CLEAR_MESSAGE("logout_delete_data_clear_message"),
    LOGOUT_DELETE_DATA_MESSAGE("logout_delete_data_message"),
    LOGOUT_DELETE_DATA_SIGNING_OUT("logout_delete_data_signing_out"),
    LOGOUT_DELETE_DATA_UPLOAD_ANNOATION("logout_delete_data_upload_annoation"),
    LOGOUT_DELETE_DATA_UPLOAD_FAIL("logout_delete_data_upload_fail"),
    LOGOUT_DELETE_DATA_UPLOAD_FAIL_MESSAGE("logout_delete_data_upload_fail_message"),
    LOGOUT_DEVICE_UNMANAGED_MESSAGE("logout.device_unmanaged.message"),
    MAIN_MENU_COLLAPSE_MESSAGE("main_menu.collapse_message"),
    MANDATORY_ERROR("error.mandatory"),
    MEETING_ENDER_OR_NOT_HOSTED("msg_meeting_ended_or_not_hosted"),
    MEETING_ERROR_JOIN_TITLE("meeting.error.join.title"),
    MEETING_ERROR_JOIN_MESSAGE("meeting.error.join.message"),
    MEETING_ERROR_START_TITLE("meeting.error.start.title"),
    MEETING_ERROR_START_MESSAGE("meeting.error.start.message"),
    MEETING_ERROR_START_UNKNOWN_ERROR_MESSAGE("meeting.error.start.unknown_error.message"),
    MEETING_HAS_NO_PAGES("error.meeting_has_no_pages"),
    MEETING_IN_PROGRESS("MSG_IN_PROGRESS"),
    MEETING_LIST_NO_ONGOING_MSG("meeting_list_no_ongoing_msg"),
    MEETING_LIST_NO_UPCOMING_MSG("meeting_list_no_upcoming_msg"),
    MEETING_NO_PAST_MEETING("MSG_NO_PAST_MTG"),
    MEETING_REQUIRED_VERSION_TO_DOWNLOAD("required_version_to_download_meeting"),
    MEETING_REQUIRED_VERSION_TO_VIEW("required_version_to_view_meeting"),
    MEETING_SCHEDUEL_USER_REMOVED("meeting_schedule.user_removed"),
    MEETING_SCHEDULE_HOST_MEETING("meeting_schedule.host_meeting"),
    MEETING_SCHEDULE_MEETING_CLOSED("meeting_schedule.meeting_closed"),
    MEETING_SCHEDULE_MEETING_DELETED("meeting_schedule.meeting_deleted"),
    MEETING_SCHEDULE_NOT_FOUND("err_meeting_sched_not_found"),
    MEETING_SCHEDULE_UPDATE_AVAILABLE("meeting_schedule.update_available"),
    MEETING_SCHEDULE_USER_REMOVED_FROM_ORGANISERS("meeting_schedule.user_removed_from_organisers"),
    MEETING_STARTED_NOTIFICATION_MESSAGE("meeting_started.notification_message"),
    MEETING_STARTED_NOTIFICATION_SEND_SUCCESS("meeting_started.notification_send_success"),
    MEETING_TODAY_UPCOMING("MSG_TODAY_UPCOMING"),
    MINUTES_TOOL_NO_AGENDA_MEETING("minutes_tool.populate.no_agenda"),
    MODAL_BROWSER_UNSAVED_WARNING("modal_browser.unsaved_warning_message"),
    MSG_SIGN_IN_REQ("MSG_SIGN_IN_REQ"),
    MULTIPLE_BOARD_CHOOSE_WORKSPACE("multiple_board.choose_workspace"),
    MULTIPLE_BOARD_GO_BACK_HERE_CLICK("multiple_board.go_back_here_click"),
    MULTIPLE_BOARD_GO_BACK_HERE_TAP("multiple_board.go_back_here_tap"),
    MULTIPLE_BOARD_GO_BACK_RIGHTPANE_CLICK("multiple_board.go_back_rightpane_tap"),
    MULTIPLE_BOARD_GO_BACK_RIGHTPANE_TAP("multiple_board.go_back_rightpane_click"),
    MULTIPLE_BOARD_SWITCH_WORKSPACE_CLICK("multiple_board.switch_workspace_click"),
    MULTIPLE_BOARD_SWITCH_WORKSPACE_TAP("multiple_board.switch_workspace_tap"),
    MULTIPLE_BOARD_THREELINE_CLICK("multiple_board.threeline_click"),
    MULTIPLE_BOARD_THREELINE_TAP("multiple_board.threeline_tap"),
    NETWORK_CONNECTION_CHECK("err_check_network_connection"),
    NETWORK_GENERIC_ERROR_MESSAGE("error.generic_network_error"),
    /**
     * The network test keys share the "network_test.err." prefix and take no placeholders, so each
     * distinct result a caller reports needs its own constant.
     */
    NETWORK_TEST_ERR_CONVERSATION_SERVER_UNREACHABLE("network_test.err.conv_server_unreachable"),
    NETWORK_TEST_ERR_INVALID_PROXY("network_test.err.invalid_proxy"),
    NETWORK_TEST_ERR_MEET_SERVER_UNREACHABLE("network_test.err.meet_server_unreachable"),
    NETWORK_TEST_ERR_NO_CONNECTION("network_test.err.no_connection"),
    NETWORK_TEST_ERR_PORTAL_UNDER_MAINTENANCE("network_test.err.portal_under_maintenance"),
    NETWORK_TEST_ERR_PROXY_NO_CONNECTION("network_test.err.proxy_no_connection"),
    NETWORK_TEST_ERR_PROXY_UNREACHABLE("network_test.err.proxy_unreachable"),
    NETWORK_TEST_ERR_WRONG_URL("network_test.err.wrong_url"),
    NEW_PRESENTER_PROMPT("viewer.dialog.new_presenter.prompt"),
    NO_AVAILABLE_DOCUMENTS("no_available_documents"),
    NO_PERMISSION_TO_ACCESS_DOC("NO_PERMISSION_TO_ACCESS_DOC"),
    NO_RELATED_FILE_PROMPT("viewer.dialog.no_related_file.prompt"),
    NOT_SUPPORTED_VERSION_ERROR("gen_not_supported_ver"),
    NOTIFY_ASSIGNEE_NO_ASSIGNEE_ERROR("action_item.notify_assignee.no_assignee_error"),
    NOTIFY_ASSIGNEE_PROMPT("action_item.prompt_notify_assignee"),
    NOTIFY_ASSIGNEE_PROMPT_MESSAGE("action_item.prompt_notify_assignee.message"),
    NOTIFY_NEW_ASSIGNEES_NO_NEW_ASSIGNEES_FOUND("action_item.notify_new_assignees.no_new_assignees_found"),
    NOTIFY_NEW_ASSIGNEES_NOTIFY_ERROR_MESSAGE("action_item.notify_new_assignees.notify_error.message"),
    NOTIFY_NEW_ASSIGNEES_NOTIFY_ERROR_TITLE("action_item.notify_new_assignees.notify_error.title"),
    NOTIFY_NEW_ASSIGNEES_OFFLINE("action_item.notify_new_assignees.offline"),
    NOTIFY_NEW_ASSIGNEES_PROMPT("action_item.notify_new_assignees.prompt"),
    OFFLINE_MODE_DOWNLOAD_ERROR("offline_mode.download_error"),
    OFFLINE_PASSWORD_ERROR_HEADER("offline_password.err.header"),
    OFFLINE_PASSWORD_NOT_MATCHING("offline_password.err.not_matching"),
    OFFLINE_PASSWORD_SET_SUCCESS("offline_password.msg.success"),
    OFFLINE_PASSWORD_SETUP("offline_password.msg.setup"),
    OFFLINE_PASSWORD_SETUP_HINT("offline_password.msg.setup_hint"),
    ON_BOARDING_WELCOME_EMAIL_RENEWAL_FAIL("on_boarding.welcome_email_renewal_fail"),
    ON_BOARDING_WELCOME_EMAIL_RENEWAL_SUCCESS("on_boarding.welcome_email_renewal_success"),
    /**
     * The add and connect title and message keys of this organisation group take SHORT_NAME. The
     * reinstall keys that follow take none, while the remove keys each take SHORT_NAME again.
     */
    ORG_ADD_SINGLE_ORG_MESSAGE("organisation.add_single_org.message", SHORT_NAME),
    ORG_ADD_SINGLE_ORG_TITLE("organisation.add_single_org.title", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_CONNECT_TITLE("organisation.existing_single_org.connect.title", SHORT_NAME),
    /**
     * The reinstall keys list no placeholders, so getPlaceholders returns an empty array for each
     * of them. getText is enough to show their text.
     */
    ORG_EXISTING_SINGLE_ORG_REINSTALL_GENERIC("organisation.existing_single_org.reinstall.generic.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_JOIN_MEETINGS("organisation.existing_single_org.reinstall.join.meetings.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_ACTION_ITEMS("organisation.existing_single_org.reinstall.view.action_items.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_ANNOUNCEMENTS("organisation.existing_single_org.reinstall.view.announcements.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_MEETINGS("organisation.existing_single_org.reinstall.view.meetings.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_RESOLUTIONS("organisation.existing_single_org.reinstall.view.resolutions.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_REVIEW_ROOMS("organisation.existing_single_org.reinstall.view.review_rooms.message"),
    ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_SURVEYS("organisation.existing_single_org.reinstall.view.surveys.message"),
    /**
     * Each remove key takes SHORT_NAME, as its matching add and connect keys do, so a caller can
     * pass the same single argument to any of them.
     */
    ORG_EXISTING_SINGLE_ORG_REMOVE_GENERIC("organisation.existing_single_org.remove.generic.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_JOIN_MEETINGS("organisation.existing_single_org.remove.join.meetings.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_ACTION_ITEMS("organisation.existing_single_org.remove.view.action_items.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_ANNOUNCEMENTS("organisation.existing_single_org.remove.view.announcements.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_MEETINGS("organisation.existing_single_org.remove.view.meetings.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_RESOLUTIONS("organisation.existing_single_org.remove.view.resolutions.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_REVIEW_ROOMS("organisation.existing_single_org.remove.view.review_rooms.message", SHORT_NAME),
    ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_SURVEYS("organisation.existing_single_org.remove.view.surveys.message", SHORT_NAME),
    OWNER_ORGANISER("owner.organiser"),
    OWNER_OWNER("owner.owner"),
    PAGE_INACCESSIBLE_ERROR("err_page_inaccessible"),
    /**
     * This is one of six password-rule constants, covering digit, letter, length, lower case,
     * special and upper case. Each takes a single TEXT placeholder, so one helper passing one
     * argument can serve all six.
     */
    PASSWORD_DIGIT_COUNT_ERROR("offline_password.err.digit_count", TEXT),
    PASSWORD_LETTER_COUNT_ERROR("offline_password.err.letter_count", TEXT),
    PASSWORD_LENGTH_ERROR("offline_password.err.length", TEXT),
    PASSWORD_LOWER_CASE_COUNT_ERROR("offline_password.err.lower_case_count", TEXT),
    /**
     * Sits among the password-rule constants in alphabetical order but lists no placeholder,
     * unlike the six around it.
     */
    PASSWORD_REQUIRED_MESSAGE("MSG_PASSWORD_REQUIRED"),
    PASSWORD_SPECIAL_COUNT_ERROR("offline_password.err.special_count", TEXT),
    PASSWORD_UPPER_CASE_COUNT_ERROR("offline_password.err.upper_case_count", TEXT),
    POST_IT_DRAG_ERROR_NO_PERMISSION("post_it.drag.error.no_permission"),
    POST_IT_DRAG_ERROR_READ_ONLY("post_it.drag.error.read_only"),
    POST_IT_DRAG_ERROR_WITH_HIGHLIGHT("post_it.drag.error.with_highlight"),
    PRESENTER_DISCONNECT_PROMPT("viewer.dialog.presenter_disconnected.prompt"),
    PREV_VERSION_DOWNLOADING("prev_version_downloading"),
    PREV_VERSION_OPEN("prev_version_open_title"),
    PREVIOUS_FILE_PROMPT_MESSAGE("previous_file_prompt.message"),
    PREVIOUS_FILE_PROMPT_TITLE("previous_file_prompt.title"),
    PRIVATE_ANNOTATION_DESCRIPTION("private_annotation_description"),
    PROBLEM_CONNECTING_TO_SERVER("err_problem_connecting_to_server"),
    PROGRESSBAR_ADD_FILE_PHOTO("progressbar.add_file_photo"),
    PROGRESSBAR_ENTER_PASSWORD("progressbar.enter_password"),
    PROGRESSBAR_LOADING_HELP("progressbar.loading_help"),
    PROGRESSBAR_LOADING_MEETING("progressbar.loading_meeting"),
    PROGRESSBAR_LOADING_RESOLUTION("progressbar.loading_resolution"),
    PROGRESSBAR_LOADING_REVIEW_RM("progressbar.loading_review_rm"),
    PROGRESSBAR_RETRIEVE_MTG_INFO("progressbar.retrieve_mtg_info"),
    PROGRESSBAR_SIGN_IN_ADAPTER("progressbar.sign_in_adapter"),
    PROMPT_SHARED_ANNOTATION_MESSAGE("prompt_shared_annotation_message"),
    PROMPT_SHARED_ANNOTATION_TITLE("prompt_shared_annotation_title"),
    PUBLISHED("MSG_PUBLISHED"),
    QUICK_MEETING_TIMEOUT_ALERT_MESSAGE("quick_meeting_timeout_alert_message"),
    QUICK_TOUR_ASK_TO_VIEW("quick_tour.ask_to_view"),
    QUICK_TOUR_GREETING("quick_tour.greeting"),
    QUICK_TOUR_TYPE_PRESENTATION("quick_tour.type.presentation"),
    QUICK_TOUR_TYPE_VIDEO("quick_tour.type.video"),
    QUICK_TOUR_WELCOME_MESSAGE("quick_tour.welcome_message"),
    /**
     * The RECORD constants come in pairs whose keys differ by a ".proper" suffix. Both members of
     * a pair are looked up independently.
     */
    RECORD_DOC_LIB("record.document"),
    RECORD_DOC_LIB_PROPER("record.document.proper"),
    RECORD_HAS_BEEN_MODIFIED("resolutions.error.record_modified"),
    RECORD_MEETING("record.meeting"),
    RECORD_MEETING_PROPER("record.meeting.proper"),
    RECORD_RESOLUTION("record.resolution"),
    RECORD_RESOLUTION_PROPER("record.resolution.proper"),
    RECORD_REVIEW_ROOM("record.review_room"),
    RECORD_REVIEW_ROOM_PROPER("record.review_room.proper"),
    RECORDING_ERROR_MESSAGE("msg_error_recording"),
    REFRESH_DOCUMENTS("refresh_documents"),
    REFRESH_MEETING_LIST_OFFLINE_ERROR("offline_mode.refresh_meeting_list"),
    REFRESH_REVIEW_ROOM_LIST_OFFLINE_ERROR("offline_mode.refresh_review_room_list"),
    RELOGIN_FAILURE_MESSAGE("relogin_failure.message"),
    RELOGIN_FAILURE_TITLE("relogin_failure.title"),
    REMOTE_WIPE_MESSAGE("remote_wipe_message"),
    RESET_PASSWORD_CONFIRM_MESSAGE("reset_password.message"),
    RESET_PASSWORD_FAILED("reset_password_failed"),
    RESET_PASSWORD_SUCCESS("reset_password_success"),
    RESET_PASSWORD_SUCCESS_MESSAGE("reset_password_success_ins"),
    RESOLUTION_APP_OFFLINE("resolutions.error.app_offline"),
    RESOLUTION_DASHBOARD_END_VOTING("resolutions.dashboard.end_voting"),
    RESOLUTION_DASHBOARD_RESTART_VOTING("resolutions.dashboard.restart_voting"),
    RESOLUTION_DASHBOARD_SUBMIT_DECISION("resolutions.dashboard.submit_decision"),
    RESOLUTION_DASHBOARD_SUBMIT_VOTE("resolutions.dashboard.submit_vote"),
    RESOLUTION_DECISION_REQUIRED("resolutions.error.decision_required"),
    RESOLUTION_DELETED("resolution.resolution_deleted"),
    RESOLUTION_DETAILS_CONFIRM_END_VOTING("resolutions.details.confirm.end_voting"),
    RESOLUTION_DETAILS_CONFIRM_RESTART_VOTE("resolutions.details.confirm.restart_vote"),
    /**
     * Takes PERCENTAGE, like the other download progress keys such as FILE_DOWNLOADING and
     * REVIEW_ROOM_FILE_DOWNLOADING.
     */
    RESOLUTION_DOWNLOAD_FILES("resolutions.download.resolution_files", PERCENTAGE),
    RESOLUTION_ERROR_AGENDA_REQUIRED("resolutions.error.agenda_required"),
    RESOLUTION_ERROR_DECISION_NUMBER_LIMIT("resolutions.error.decision_number_limit"),
    /**
     * Takes FIELD, so a single key covers the length error for every field and the caller supplies
     * which one.
     */
    RESOLUTION_ERROR_MAX_LENGTH_EXCEEDED("resolutions.error.maximum_length_exceed", FIELD),
    RESOLUTION_ERROR_SUBJECT_REQUIRED("resolutions.error.subject_required"),
    RESOLUTION_ERROR_VOTE_ITEM_EDIT_GENERIC("resolutions.error.vote_item_edit_generic"),
    RESOLUTION_ERROR_VOTE_ITEM_GENERIC("resolutions.error.vote_item_generic"),
    RESOLUTION_OFFLINE_ERROR_AND_VOTE("resolutions.offline.error.end_vote"),
    RESOLUTION_OFFLINE_ERROR_DECISION("resolutions.offline.error.decision"),
    RESOLUTION_OFFLINE_ERROR_RESTART("resolutions.offline.error.restart"),
    RESOLUTION_OPEN_RESOLUTION_DETAILS("resolutions.open_resolution_details"),
    RESOLUTION_REMARKS_REQUIRED("resolutions.error.remarks_required"),
    RESOLUTION_REQUIRED_VERSION_DOWNLOAD("required_version_to_download_resolution"),
    RESOLUTION_REQUIRED_VERSION_VIEW("required_version_to_view_resolution"),
    RESOLUTION_SUBMIT_VOTE_PROMPT("resolution_submit_vote_prompt"),
    /**
     * Takes VOTE, while RESOLUTION_SUBMIT_VOTE_PROMPT just before it takes none. The title and the
     * body of the prompt therefore need different argument handling.
     */
    RESOLUTION_SUBMIT_VOTE_PROMPT_TITLE("resolution_submit_vote_prompt_title", VOTE),
    RESOLUTION_USER_REMOVED("resolution.user_removed"),
    RESOLUTIONS_CAST_VOTE_OFFLINE_ERROR("resolutions.offline.error.cast_vote"),
    RESOLUTIONS_ERROR_VOTE_REQUIRED("resolutions.error.vote_required"),
    RESOLUTIONS_REFRESH_ITEM_OFFLINE_ERROR("resolutions.offline_mode.refresh_items_list"),
    RESTORE_LAST_VIEWED_PAGE_PROMPT_TITLE("restore_last_viewed_page_prompt_title"),
    RESTRICTED("restricted"),
    RESTRICTED_FILE("restricted_file"),
    RETENTION_POLICY_MEETING_ERROR_BODY("retention_policy.meeting_err.body"),
    RETENTION_POLIY_MEETING_ERROR_HEADER("retention_policy.meeting_err.header"),
    REVIEW_ROOM_ARCHIVED("err_review_room_archived"),
    REVIEW_ROOM_CLOSED_AMENDMENT_PROMPT("viewer.dialog.review_room.closed_amendment.prompt"),
    REVIEW_ROOM_CLOSED_AMENDMENT_TITLE("viewer.dialog.review_room.closed_amendment.title"),
    REVIEW_ROOM_DELETED("review_room.review_room_deleted"),
    REVIEW_ROOM_DOWNLOADING("review_room_dl_dlg_title"),
    /**
     * Takes PERCENTAGE. REVIEW_ROOM_DOWNLOADING just above it takes none, so the two cannot be
     * swapped without changing the arguments.
     */
    REVIEW_ROOM_FILE_DOWNLOADING("review_room_file_downloading", PERCENTAGE),
    REVIEW_ROOM_INFO_UPDATED("review_room.info_updated"),
    REVIEW_ROOM_NOT_FOUND("err_review_room_not_found"),
    REVIEW_ROOM_NOTIF_FOLLOW_UP_QUESTION("rev_room_notif_follow_up_cmts_question"),
    REVIEW_ROOM_NOTIFY_CANNOT_CONNECT_SERVER("rev_room_notif_cannot_connect_server"),
    REVIEW_ROOM_NOTIFY_ORGANISER_HINT("rev_room_notif_follow_up_cmts"),
    REVIEW_ROOM_REQUIRED_VERSION_TO_DOWNLOAD("required_version_to_download_review_room"),
    REVIEW_ROOM_REQUIRED_VERSION_TO_VIEW("required_version_to_view_review_room"),
    REVIEW_ROOM_UNABLE_NOTIFY("rev_room_unable_notify"),
    REVIEW_ROOM_UNABLE_TO_UPLOAD_DOCUMENTS("err_unable_to_upload_docs_to_review_room"),
    REVIEW_ROOM_UPDATE_AVAILABLE("review_room.update_available"),
    REVIEW_ROOM_USER_REMOVED("review_room.user_removed"),
    SCHEDULED_DISPOSAL_INCORRECT_DEVICE_TIME_MESSAGE("scheduled_disposal.incorrect_device_time_message"),
    SCHEDULED_DISPOSAL_INCORRECT_DEVICE_TIME_TITLE("scheduled_disposal.incorrect_device_time_title"),
    /**
     * Takes SHORT_NAMES, a different placeholder constant from the SHORT_NAME used by the
     * organisation keys. getPlaceholders reports the placeholder declared here.
     */
    SCHEDULED_DISPOSAL_OFFLINE_WIPE_MESSAGE("scheduled_disposal.offline_wipe_message", SHORT_NAMES),
    SCHEDULED_DISPOSAL_OFFLINE_WIPE_TITLE("scheduled_disposal.offline_wipe_title"),
    SEARCH_CANNOT_SHOW_MORE_RESULTS("search_cannot_show_more_results"),
    SEARCH_DOC_LIB_OFFLINE("search_doc_lib_offline"),
    SEARCH_EVERYTHING_OFFLINE("search_everything_offline"),
    SEARCH_NO_MATCHES_FOUND("search_no_matches_found"),
    SEARCH_RESULT_OFFLINE_HINT("search_result_offline_hint"),
    /**
     * Takes MATCHED_WORDS. SEARCH_SEARCH_TERM_NOT_FOUND below takes SEARCH_TERM, so each search
     * message has its own placeholder.
     */
    SEARCH_SEARCH_SIMILAR_WORDS("search_search_similar_words", MATCHED_WORDS),
    SEARCH_SEARCH_TERM_NOT_FOUND("search_search_term_not_found", SEARCH_TERM),
    SEARCH_SOME_OPTIONS_NOT_AVAILABLE("search_some_options_not_available"),
    SEARCH_UNABLE_TO_SEARCH_DOCUMENT("full_text_search.message.unable_to_perform_document_search"),
    SEARCH_UNKNOWN_ERROR("search_unknown_error"),
    SECRET_BALLOT_HINT("secret_ballot_hint"),
    SELECT_PROTOCOL_CONFIG("MSG_SELECT_PROTOCOL_CONFIG"),
    SEND_EMAIL_NOTIFICATION_ERROR("err_send_email_notif"),
    SENDING_REVIEW_ROOM_NOTIFICATION("rev_room_send_notif"),
    SERVER_SETTING_CHECKING("server_setting.checking"),
    SERVER_SETTING_UNREACHABLE_MESSAGE("server_setting.unreachable_message"),
    SERVICE_URL_MANDATORY("service_url.mandatory"),
    SERVICE_URL_PROXY_FIELD_MANDATORY("service_url.proxy_field.mandatory"),
    SERVICE_URL_PROXY_FIELD_PORT_RANGE("service_url.proxy_field.port.range"),
    SHARE_DOCUMENT_ERROR_SELECT_DOC("share_documents.validation.error.select_document"),
    SHARE_DOCUMENT_ERROR_SELECT_USER("share_documents.validation.error.select_user"),
    SHARE_DOCUMENT_ERROR_TITLE_REQUIRED("share_documents.validation.error.title_required"),
    SHARED_ANNOTATION_DESCRIPTION("shared_annotation_description"),
    SHARED_ANNOTATIONS_PROMPT_PARTICIPANTS("viewer.dialog.shared_annotations.prompt.participants"),
    SHARED_DOCUMENT_CREATE_REVIEW_ROOM_SUCCESS("share_documents.create_review_room.success"),
    SHARED_NOTE_DESCRIPTION("shared_note_description"),
    SHARED_WITH_ORGANISERS_NOTE_DESCRIPTION("shared_with_organiser_note_description"),
    SIGN_UP_ERROR_MESSAGE("MSG_ERR_SIGN_UP"),
    SIGN_UP_FAILED_MESSAGE("sign_up_failed"),
    SIGNATURE_ERROR_SIGNATURE_BEYOND_PROVIDED_AREA("signature.error.signature_beyond_provided_area"),
    SIGNATURE_FINAL_PROMPT_TITLE("signature.final.prompt.title"),
    SIGNATURE_FINAL_PROMPT_MESSAGE("signature.final.prompt.message"),
    SIGNATURE_MODAL_SIGNATURES_ARE_FINAL("signature.modal.signatures_are_final"),
    SIGNATURE_MODAL_TITLE("sign_your_name_below"),
    SIGNATURE_PROCEED_OFFLINE("signature.proceed_offline"),
    SIGNATURE_UNABLE_TO_SIGN("signature.unable_to_sign"),
    SIGNATURE_UNABLE_TO_SIGN_OFFLINE_MESSAGE("signature.unable_to_sign_offline_message"),
    SIGNATURE_UNABLE_TO_SIGN_OFFLINE_TITLE("signature.unable_to_sign_offline_title"),
    SIGNED_SUCCESSFULLY("SIGNED_SUCCESSFULLY"),
    SIGNING_DOC("SIGNING_DOC"),
    /**
     * The SMS two-factor keys share the "sms_2fa." prefix, as do ERR_UNABLE_SIGN_IN and
     * LOGIN_ERROR_CONNECTION further up. The prefix of a constant's name does not reliably show
     * which key group it reads from.
     */
    SMS_2FA_MAIN_MESSAGE("sms_2fa.callout_msg"),
    SMS_2FA_REQUIRE_LOGIN_OFFLINE("sms_2fa.require_relogin.offline"),
    SMS_2FA_REQUIRE_RELOGIN_MESSAGE("sms_2fa.require_relogin.message"),
    SMS_2FA_RESEND_CODE_UNABLE("sms_2fa.resend_code.unable_to_resend"),
    SMS_2FA_RESEND_LINK("sms_2fa.resend_link"),
    SMS_2FA_RESEND_WAIT_KEY("sms_2fa.resend_wait"),
    SMS_2FA_VERIFY_CODE_UNABLE_TO_VERIFY("sms_2fa.verify_code.unable_to_verify"),
    /**
     * Takes SITE. The title key on the next line takes none, so callers format only the message.
     */
    SSL_CERTIFY_MESSAGE("cannot_verify_server_identity_alert_message", SITE),
    SSL_CERTIFY_TITLE("cannot_verify_server_identity_alert_title"),
    START_REMOTE_MEETING_OFFLINE_ERROR("offline_mode.start_remote_meeting"),
    START_TIMER_ERROR_MESSAGE("meeting_timer.error.offline_start.msg"),
    START_TIMER_ERROR_TITLE("meeting_timer.error.offline_start.title"),
    START_UNPUBLISHED_MEETING_PROMPT("meeting_schedule.start_unpublished_meeting_prompt"),
    START_UNPUBLISHED_MEETING_RESTRICTED_FILE("meeting_schedule.start_unpublished_meeting_prompt.has_restricted_file"),
    STICKY_NOTE_DISCUSS_FORMAT("sticky_note_discuss_format"),
    SURVEY_DOWNLOAD_ERROR_TITLE("invalid_app_version_for_download_survey_alert_title"),
    SURVEY_ERROR_REQUIRED_MESSAGE("survey_error_required_body"),
    SURVEY_ERROR_REQUIRED_TITLE("survey_error_required_title"),
    SURVEY_INCOMPATIBLE_VERSION("invalid_app_version_for_download_survey_alert_message"),
    SURVEY_INCOMPATIBLE_VERSION_ERROR("survey_error_incompatible_version"),
    SURVEY_MANDATORY_MARK_TEXT("survey_form_mandatory_text_label"),
    SURVEY_REFRESH_ITEM_LIST_OFFLINE_ERROR("survey_offline_mode_refresh_item_list"),
    SURVEY_SAVING_RESPONSES("survey_action_saving_responses"),
    SURVEY_SUBMIT_CONFIRMATION_MESSAGE("survey_submit_confirm_msg"),
    SURVEY_SUBMIT_SUCCESS("survey_submitted_successfully"),
    SURVEY_SUBMITTING_RESPONSES("survey_action_submitting_responses"),
    SURVEY_UNABLE_TO_SUBMIT("survey_upload_fail_title"),
    TAB_ACTION_ITEM_EMPTY("tab_action_items_empty"),
    TAB_ANNOTATIONS_EMPTY("tab_annotations_empty"),
    TRY_AGAIN("msg_try_again"),
    UNABLE_TO_DOWNLOAD_FILE("unable_to_download_file"),
    UNABLE_TO_END_MEETING("err_unable_to_end_meeting"),
    UNABLE_TO_INVITE_PARTICIPANTS("unable_to_invite_participants"),
    UNABLE_TO_JOIN_MEETING("err_unable_join_meeting"),
    UNABLE_TO_SEND_EMAIL("unable_to_send_email"),
    UNABLE_TO_SIGN_DOCUMENT("UNABLE_TO_SIGN_DOC"),
    /**
     * The text shown comes from "error.voting_not_supported_start_title", the key given here, not
     * from anything implied by the constant name.
     */
    UNABLE_TO_START_MEETING("error.voting_not_supported_start_title"),
    /**
     * This key mixes a dot into an upper-case name ("MSG.UNABLE_UPD_OFFLINE"). The string is still
     * passed unchanged to Messages.getMessage.
     */
    UNABLE_UPDATE_OFFLINE("MSG.UNABLE_UPD_OFFLINE"),
    @Deprecated UNEXPECTED_ERROR_MESSAGE("msg_unexpected_error"),
    UNEXPECTED_ERROR_TITLE("error.generic_unexpected_error"),
    UNREGISTERED_DEVICE_ERROR("err_unregistered_device"),
    UPDATE_MEETING_DESCRIPTION("viewer.dialog.update_meeting.description"),
    UPDATE_PROMPT_CANNOT_DOWNLOAD("update_prompt_cannot_download"),
    UPDATE_PROMPT_DOWNLOAD_CANCELED("update_prompt_download_cancelled"),
    UPDATE_PROMPT_OFFLINE_DOWNLOAD("update_prompt_offline_download"),
    UPDATE_PROMPT_VIEW_OLD_COPY("update_prompt_view_old_copy_message"),
    UPDATING_MEETING("info_updating_meeting"),
    UPLOAD_DIGITAL_SIG_TO_SIGN("UPLOAD_DIGITAL_SIG_TO_SIGN"),
    UPLOAD_ERROR("upload.error"),
    USE_SAME_PROXY("MSG_USE_SAME_PROXY"),
    VERSION_JOIN_ERROR("version.join_error"),
    VIEWER_DIALOG_EXIT_MEETING_INFO("viewer.dialog.exit_meeting.prompt"),
    VIEWER_DIALOG_PRESENTER_REQUEST("viewer.dialog.presenter.request"),
    VIEWER_TOOLBAR_MENU_AGENDA_VOTE_ITEM_SAVE_VOTE_ITEM("viewer.toolbar.menu.agenda.vote_item.save_vote_item"),
    VIEWER_TOOLBAR_MENU_INVITE_CONFIRM_SUCCESS_MULTIPLE("viewer.toolbar.menu.invite.confirm_success_multiple"),
    VIEWER_TOOLBAR_MENU_INVITE_CONFIRM_SUCCESS_SINGLE("viewer.toolbar.menu.invite.confirm_success_single"),
    VIEWER_TOOLBAR_MENU_INVITE_DUPLICATE_EMAIL("viewer.toolbar.menu.invite.duplicate_email"),
    VIEWER_TOOLBAR_MENU_INVITE_INVALID_EMAIL("viewer.toolbar.menu.invite.invalid_email"),
    VIEWER_TOOLBAR_MENU_INVITE_NO_EMAIL("viewer.toolbar.menu.invite.error_no_email"),
    VOTE_AUTH_INCORRECT_ERROR("resolution_error_vote_auth_incorrect"),
    VOTING_PERIOD_LAPSED("resolutions.error.voting_period_lapsed"),
    /**
     * The semicolon ends the constant list. values() returns the constants in this declared order,
     * so inserting a new key shifts ordinal() for every constant after it.
     */
    WAIT_STATUS_SAVING("wait.status.saving");

    /** Resource bundle key. */
    private final String key;

    /** Placeholders used within the template. */
    private final MessagePlaceholder[] params;

	/**
     * @param key
     *            the resource bundle key used to load the value for this
     *            message key.
     * @param placeholders
     *            the placeholders used within the template.
     */
    private MessageKey(final String key, MessagePlaceholder... placeholders)
    {
    	// The key is stored unchanged, and getKey, format and getTemplate all use this exact
    	// string.
    	this.key = key;
    	// The array is kept by reference. It is the varargs array the compiler builds for each
    	// constant declaration, and getPlaceholders hands the same array out.
    	this.params = placeholders;
    }

	/**
	 * Calls format with a zero-length argument array, so the result is the same string getTemplate
	 * returns. Whatever Messages.getMessage does with unfilled placeholders decides what appears
	 * where they stand.
	 */
	public String getText() {
		return format(new Object[0]);
	}

	/**
	 * The only accessor that makes no Messages.getMessage call. It returns the raw key string
	 * whatever the bundle contains.
	 */
	@Override
	public String getKey() {
		return this.key;
	}

	/**
	 * Delegates to getText, so the display text is the argument-free lookup, the same as get and
	 * toString.
	 */
	@Override
	public String getDisplayText() {
		return getText();
	}

	/** The key's text formatted with the given arguments (format), read when it is shown. */
	public StringSupplier withArgs(final Object... params) {
		// The lambda captures the params array itself. An array passed in directly, rather than as
		// separate arguments, is read again on each call, so later changes to its elements show up
		// in the next text. For example, withArgs("a.pdf", 40) on GEN_DOWNLOADING keeps {"a.pdf",
		// 40} and looks the key up anew every time the supplier is read.
		return () -> format(params);
	}

	/**
	 * Although deprecated, this method is still the path getText and withArgs use; the class-level
	 * suppression keeps those internal calls free of warnings. The arguments go to
	 * Messages.getMessage as given, with no check against getPlaceholders.
	 */
	@Deprecated
	public String format(final Object... params) {
		return Messages.getMessage(this.key, params);
	}

	/**
	 * Returns the array stored in the constant, not a copy. Every caller shares it for the life of
	 * the program, so it must be treated as read-only: a write into it would change what every
	 * later caller of this constant sees.
	 */
	@Override
	public MessagePlaceholder[] getPlaceholders() {
		return params;
	}

	/**
	 * Makes the same Messages.getMessage call as getText, with the key and an empty argument
	 * array, so the two results match. Whether placeholder markers survive in the result depends
	 * on Messages.getMessage.
	 */
	@Override
	public String getTemplate() {
		return Messages.getMessage(this.key, new Object[0]);
	}

	/**
	 * Concatenating or logging a constant therefore shows bundle text and triggers a lookup.
	 * name() still gives the constant identifier, and valueOf accepts only identifiers, not key
	 * strings or text.
	 */
	@Override
	public String toString() {
		return getTemplate();
	}

	/**
	 * Passes this constant and the given arguments to LegacyResourceLabel. The returned Label2 is
	 * of the same type this enum implements, so either can be used where a Label2 is expected.
	 */
	@Deprecated
	public Label2 bindLegacy(Object... params) {
		return new LegacyResourceLabel(this, params);
	}

	/**
	 * Returns getText, the argument-free text, so a constant used directly as a supplier never
	 * fills its placeholders. A supplier that fills them comes from withArgs.
	 */
	@Override
	public String get() {
		return getText();
	}
}
