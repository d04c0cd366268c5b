/*
 * Resolves each user-facing message through ResourceUtils.getMessage, one constant per resource
 * key, with the key written as a literal in a body that overrides the abstract getMessage. The
 * lookup runs on every call, and the enum holds no state. It parallels Labels but goes through a
 * different ResourceUtils method, and one key, meeting_schedule.update_available, appears in both
 * enums.
 */
package com.tortaro.anywherepad.constants;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

/**
 * Messages presented to the user as error messages, warnings or information.
 **/
public enum Messages {
    //err title for join host error
    errtitle_join_host {
        // As in Labels, each constant is an anonymous subclass, so declaration order fixes
        // ordinal() and values(), and getDeclaringClass() rather than getClass() yields Messages.
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("errtitle_join_host");
        }
    },
    failed_to_download_title {
        @Override
        public String getMessage() {
            // Title and body for download failures are separate keys: failed_to_download_title
            // here, and failed_to_download or failed_to_download_meeting for the text.
            return ResourceUtils.getMessage("failed_to_download_title");
        }
    },
    //message for download failure
    failed_to_download {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("failed_to_download");
        }
    },
    //message for download failure
    failed_to_download_meeting {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("failed_to_download_meeting");
        }
    },
    err_password_failed {
        @Override
        public String getMessage() {
            // err_password_failed and password_failed further down are distinct keys, each
            // resolved independently.
            return ResourceUtils.getMessage("err_password_failed");
        }
    },
    err_client_pw_missing {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("err_client_pw_missing");
        }
    },
    errtitle_timeout_join_host {
        @Override
        public String getMessage() {
            // errtitle_timeout_join_host is a separate title key from errtitle_join_host; the enum
            // itself has no logic to choose between them.
            return ResourceUtils.getMessage("errtitle_timeout_join_host");
        }
    },
    //message for join meeting host
    info_join_meeting {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_join_meeting");
        }
    },
    info_updating_meeting {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_updating_meeting");
        }
    },
    //The file download dialog title
    file_dl_dlg_title {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("file_dl_dlg_title");
        }
    },
    info_open_files {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_open_files");
        }
    },
    change_meeting_dialog_prompt {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("change_meeting_dialog_prompt");
        }
    },
    changed_meeting_dialog_title {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("changed_meeting_dialog_title");
        }
    },
    password_failed {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("password_failed");
        }
    },
    client_cannot_join {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("client_cannot_join");
        }
    },
    dms_connect_problem {
        @Override
        public String getMessage() {
            // dms_connect_problem uses a plain key, while the later dms_adapter_incorrect_login
            // resolves the dotted dms_adapter.incorrect_login.
            return ResourceUtils.getMessage("dms_connect_problem");
        }
    },
    reset_password_success_ins {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("reset_password_success_ins");
        }
    },
    reset_password_failed {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("reset_password_failed");
        }
    },
    contacting_server {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("contacting_server");
        }
    },
    gen_loading_title {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_loading_title");
        }
    },
    gen_pls_wait {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_pls_wait");
        }
    },
    refresh_documents {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("refresh_documents");
        }
    },
    error_server_unreachable {
        @Override
        public String getMessage() {
            // The key has a dot where the constant name has an underscore:
            // error_server_unreachable resolves error.server_unreachable, and error_generic_error
            // likewise resolves error.generic_error.
            return ResourceUtils.getMessage("error.server_unreachable");
        }
    },
    no_available_documents {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("no_available_documents");
        }
    },
    err_meeting_not_found {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("err_meeting_not_found");
        }
    },
    meet_now {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("meet_now");
        }
    },
    info_open_doc_file {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_open_doc_file");
        }
    },
    info_open_photo_file {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_open_photo_file");
        }
    },
    gen_preparing_title {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_preparing_title");
        }
    },
    gen_downloading {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_downloading");
        }
    },
    gen_processing {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_processing");
        }
    },
    gen_yes {
        @Override
        public String getMessage() {
            // gen_yes and gen_no resolve button-style words through getMessage, not through
            // Labels.
            return ResourceUtils.getMessage("gen_yes");
        }
    },
    gen_no {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_no");
        }
    },
    info_check_files {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_check_files");
        }
    },
    info_open_pass_check {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("info_open_pass_check");
        }
    },

    logout_delete_data_confirm {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("logout_delete_data_confirm");
        }
    },

    start_unpublished_meeting_prompt {
        @Override
        public String getMessage() {
            // This constant name has no meeting_schedule prefix, yet the key is
            // meeting_schedule.start_unpublished_meeting_prompt; its matching title is
            // Labels.meeting_schedule_unpublished.
            return ResourceUtils.getMessage("meeting_schedule.start_unpublished_meeting_prompt");
        }
    },

    start_unpublished_meeting_prompt_has_restricted_file {
        @Override
        public String getMessage() {
            // This key extends the previous one with a further dotted suffix,
            // .has_restricted_file, giving a separate prompt text.
            return ResourceUtils.getMessage("meeting_schedule.start_unpublished_meeting_prompt.has_restricted_file");
        }
    },

    meeting_schedule_update_available {
        @Override
        public String getMessage() {
            // The same key is resolved in Labels through getLabel; here it goes through
            // getMessage, so each enum returns its own lookup's result.
            return ResourceUtils.getMessage("meeting_schedule.update_available");
        }
    },

    meeting_started_notification_message {
        @Override
        public String getMessage() {
            // The notification title is Labels.meeting_started_notification_title; this constant
            // supplies only the message body under meeting_started.notification_message.
            return ResourceUtils.getMessage("meeting_started.notification_message");
        }
    },

    meeting_started_notification_send_success{
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("meeting_started.notification_send_success");
        }
    },

    error_generic_error {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("error.generic_error");
        }
    },

    dms_adapter_incorrect_login {
        @Override
        public String getMessage() {
            // The semicolon after this last constant closes the list, so a new constant added
            // after it needs a comma here and the semicolon moved.
            return ResourceUtils.getMessage("dms_adapter.incorrect_login");
        }
    };

    /**
     * Being abstract, this method forces every constant to provide a body; each shown body returns
     * ResourceUtils.getMessage for its own key.
     */
    public abstract String getMessage();
}
