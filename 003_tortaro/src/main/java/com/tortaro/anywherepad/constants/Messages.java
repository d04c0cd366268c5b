/*
 * Gives each localized UI string its own enum constant, so callers get text through a typed value
 * instead of a raw resource key. Each constant overrides the abstract getMessage with a body that
 * passes one fixed key to ResourceUtils.getMessage and returns what that lookup gives. Nothing is
 * stored in the enum itself: the lookup runs again on every call, so the text always comes from
 * the resources at the time of the call.
 */
package com.tortaro.anywherepad.constants;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

/**
 * Localized messages for the app can be encapsulated in this Enum.
 */
@SuppressWarnings("PMD")
public enum Messages
{
    /**
     * Pattern used by every constant below: a constant-specific class body whose getMessage passes
     * a literal key string. In all constants but one, that string matches the constant's name
     * character for character, so renaming a constant does not rename its key. The matching entry
     * must be added to the resources separately.
     */
    errtitle_join_host
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("errtitle_join_host");
        }
    },
    failed_to_download_title
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("failed_to_download_title");
        }
    },
    failed_to_download
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("failed_to_download");
        }
    },
    err_password_failed
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("err_password_failed");
        }
    },
    err_client_pw_missing
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("err_client_pw_missing");
        }
    },
    errtitle_timeout_join_host
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("errtitle_timeout_join_host");
        }
    },
	info_join_meeting
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("info_join_meeting");
        }
    },
    file_dl_dlg_title
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("file_dl_dlg_title");
        }
    },
    info_open_files
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("info_open_files");
        }
    },
    change_meeting_dialog_prompt
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("change_meeting_dialog_prompt");
        }
    },
    changed_meeting_dialog_title
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("changed_meeting_dialog_title");
        }
    },
    /**
     * Reads its own key, separate from the one read by err_password_failed, so the two can hold
     * different text.
     */
    password_failed
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("password_failed");
        }
    },
    dms_connect_problem
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("dms_connect_problem");
        }
    },
    reset_password_success_ins
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("reset_password_success_ins");
        }
    },
    reset_password_failed
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("reset_password_failed");
        }
    },
    contacting_server
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("contacting_server");
        }
    },
    gen_loading_title
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("gen_loading_title");
        }
    },
    gen_pls_wait
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("gen_pls_wait");
        }
    },
    refresh_documents
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("refresh_documents");
        }
    },
    /**
     * Unlike the other constants, this one's key is not spelled like its name: the key
     * "error.server_unreachable" uses a dot where the constant name has an underscore. Keep the
     * key string as it is when renaming the constant.
     */
    error_server_unreachable
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("error.server_unreachable");
        }
    },
    no_available_documents
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("no_available_documents");
        }
    },
    err_meeting_not_found
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("err_meeting_not_found");
        }
    },
    meet_now
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("meet_now");
        }
    },
    info_open_doc_file
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("info_open_doc_file");
        }
    },
    info_open_photo_file
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("info_open_photo_file");
        }
    },
    gen_preparing_title
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("gen_preparing_title");
        }
    },
    gen_downloading
    {
        @Override
        public String getMessage() {
            return ResourceUtils.getMessage("gen_downloading");
        }
    },
    /**
     * Last constant, so its body is followed by the semicolon that ends the constant list, which
     * the enum needs because it goes on to declare a method.
     */
    info_check_files
    {
        @Override
        public String getMessage()
        {
            return ResourceUtils.getMessage("info_check_files");
        }
    };

	/**
	 * Because this is abstract, a new constant without its own getMessage body will not compile.
	 * This forces each message to name its key explicitly.
	 */
	public abstract String getMessage();
}
