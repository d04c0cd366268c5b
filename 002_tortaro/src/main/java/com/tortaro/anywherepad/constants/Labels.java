/*
 * Maps each piece of user-facing label text to a resource key and resolves that key to display
 * text on demand. Every constant has its own body that overrides the abstract getLabel, and each
 * body makes one call to ResourceUtils.getLabel with a string literal. Nothing is cached in the
 * enum, so every call repeats the lookup and returns whatever ResourceUtils yields at that moment.
 * Keys are written out as literals rather than derived from constant names, so the key and the
 * name can differ, as several constants below show.
 */
package com.tortaro.anywherepad.constants;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

/**
 * Because every constant has a body, each one is an anonymous subclass, so getClass() on a
 * constant is not Labels.class; compare with getDeclaringClass() instead. Declaration order fixes
 * ordinal() and the order of values(), and inserting a constant shifts the ordinal of every
 * constant after it. Constant names are lowercase, so name() and valueOf work with strings such as
 * join_meeting, which are separate from the key strings passed to ResourceUtils.
 */
public enum Labels {
    anywhere_pad {
        @Override
        public String getLabel() {
            // Here the key is exactly the constant name; many later constants turn the first
            // underscore into a dot instead, so read each literal rather than inferring the key
            // from the name.
            return ResourceUtils.getLabel("anywhere_pad");
        }
    },
    anywhere_portal {
        @Override
        public String getLabel() {
            return ResourceUtils.getLabel("anywhere_portal");
        }
    },
    my_account {
        @Override
        public String getLabel(){
            // my_account is the bare key, and the next two constants share its prefix followed by
            // a dot.
            return ResourceUtils.getLabel("my_account");
        }
    },
    my_account_logout {
        @Override
        public String getLabel(){
            // Worked mapping: constant my_account_logout resolves key my_account.logout. The
            // underscore after the my_account prefix becomes a dot in the key.
            return ResourceUtils.getLabel("my_account.logout");
        }
    },
    my_account_logout_delete_data {
        @Override
        public String getLabel() {
            // Only the separator after the prefix became a dot; the suffix logout_delete_data
            // keeps its own underscores, giving my_account.logout_delete_data.
            return ResourceUtils.getLabel("my_account.logout_delete_data");
        }
    },
    join_meeting {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("join_meeting");
        }
    },
    join_meeting_header {
        @Override
        public String getLabel(){
            // join_meeting_header, join_meeting_join and join_meeting_no_meeting all resolve under
            // the dotted join_meeting. prefix. The earlier join_meeting constant uses the undotted
            // key join_meeting.
            return ResourceUtils.getLabel("join_meeting.header");
        }
    },
    join_meeting_join {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("join_meeting.join");
        }
    },
    join_meeting_no_meeting {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("join_meeting.no_meeting");
        }
    },
    new_meeting {
        @Override
        public String getLabel(){
            // From here, new_meeting and its numbered ins constants keep underscores throughout
            // their keys, unlike the dotted join_meeting. keys above.
            return ResourceUtils.getLabel("new_meeting");
        }
    },
    new_meeting_ins1 {
        @Override
        public String getLabel(){
            // Each numbered constant is its own literal lookup, for example new_meeting_ins1
            // resolves key new_meeting_ins1; the enum does not link the series in any way.
            return ResourceUtils.getLabel("new_meeting_ins1");
        }
    },
    new_meeting_ins2 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins2");
        }
    },
    new_meeting_ins3 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins3");
        }
    },
    new_meeting_ins4 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins4");
        }
    },
    new_meeting_ins5 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins5");
        }
    },
    new_meeting_ins6 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins6");
        }
    },
    new_meeting_ins7 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins7");
        }
    },
    new_meeting_ins8 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins8");
        }
    },
    new_meeting_ins9 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins9");
        }
    },
    new_meeting_ins10 {
        @Override
        public String getLabel(){
            // The numbering runs up to ins10 and ins11 as plain keys; adding another step means
            // adding a new constant with its own overriding body.
            return ResourceUtils.getLabel("new_meeting_ins10");
        }
    },
    new_meeting_ins11 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_meeting_ins11");
        }
    },
    enter_email_title {
        @Override
        public String getLabel(){
            // The enter_email. keys come in plain and _enterprise pairs. This enum holds no logic
            // to choose between them; each constant returns only its own key's text.
            return ResourceUtils.getLabel("enter_email.title");
        }
    },
    enter_email_title_enterprise {
        @Override
        public String getLabel(){
            // Key enter_email.title_enterprise is a separate lookup from enter_email.title, not a
            // modified form of it.
            return ResourceUtils.getLabel("enter_email.title_enterprise");
        }
    },
    enter_email_email {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_email.email");
        }
    },
    enter_email_email_enterprise {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_email.email_enterprise");
        }
    },
    enter_email_continue {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_email.continue");
        }
    },
    enter_password_title {
        @Override
        public String getLabel(){
            // The enter_password. group follows the prefix-dot-suffix pattern for all five of its
            // constants.
            return ResourceUtils.getLabel("enter_password.title");
        }
    },
    enter_password_password {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_password.password");
        }
    },
    enter_password_cancel {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_password.cancel");
        }
    },
    enter_password_continue {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_password.continue");
        }
    },
    enter_password_forgot {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("enter_password.forgot");
        }
    },
    new_account_title {
        @Override
        public String getLabel(){
            // The new_account. group mirrors the pattern: for example, new_account_pwd2 resolves
            // new_account.pwd2, a key distinct from new_account.pwd.
            return ResourceUtils.getLabel("new_account.title");
        }
    },
    new_account_name {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_account.name");
        }
    },
    new_account_email {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_account.email");
        }
    },
    new_account_pwd {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_account.pwd");
        }
    },
    new_account_pwd2 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_account.pwd2");
        }
    },
    new_account_cancel {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_account.cancel");
        }
    },
    new_account_continue {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_account.continue");
        }
    },
    password_title {
        @Override
        public String getLabel(){
            // password_title has no dot, so its key is not under the enter_password. or
            // new_account. prefixes despite the similar name.
            return ResourceUtils.getLabel("password_title");
        }
    },
    status_join_meeting {
        @Override
        public String getLabel(){
            // The status_ constants and wait_download_slot use plain underscore keys with no
            // dotted prefix.
            return ResourceUtils.getLabel("status_join_meeting");
        }
    },
    status_download_file {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("status_download_file");
        }
    },
    wait_download_slot {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("wait_download_slot");
        }
    },
    status_open_file {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("status_open_file");
        }
    },
    reset_password_success {
        @Override
        public String getLabel(){
            // reset_password_success resolves a plain key; the longer text with the same stem is
            // looked up through Messages.reset_password_success_ins with getMessage.
            return ResourceUtils.getLabel("reset_password_success");
        }
    },
    label_success {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("label_success");
        }
    },
    label_error {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("label_error");
        }
    },
    files_photos {
        @Override
        public String getLabel(){
            // files_photos sits here while files_photos_ins1 and files_photos_ins2 come much
            // later, so declaration order does not group constants by key prefix.
            return ResourceUtils.getLabel("files_photos");
        }
    },
    meeting_schedule {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule");
        }
    },
    meeting_schedule_title {
        @Override
        public String getLabel(){
            // The meeting_schedule. prefix collects the most constants in this enum. They are not
            // contiguous, because other groups sit between them in declaration order.
            return ResourceUtils.getLabel("meeting_schedule.title");
        }
    },
    meeting_schedule_header1 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.header1");
        }
    },
    meeting_schedule_header3 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.header3");
        }
    },
    meeting_schedule_no_meeting {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.no_meeting");
        }
    },
    meeting_schedule_view {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.view");
        }
    },
    meeting_schedule_open_docs {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.open_docs");
        }
    },
    meeting_schedule_back_to_list {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.back_to_list");
        }
    },

    meeting_schedule_update_available {
        @Override
        public String getLabel(){
            // The same key, meeting_schedule.update_available, is also resolved by
            // Messages.meeting_schedule_update_available, but through ResourceUtils.getMessage
            // instead of getLabel.
            return ResourceUtils.getLabel("meeting_schedule.update_available");
        }
    },

    meeting_schedule_download_update {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.download_update");
        }
    },

    meeting_schedule_update_now {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.update_now");
        }
    },

    meeting_schedule_update_later {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.update_later");
        }
    },

    meeting_schedule_unpublished{
        @Override
        public String getLabel(){
            // The constant name is shorter than its key: meeting_schedule_unpublished resolves
            // meeting_schedule.start_unpublished_meeting_title. The matching prompt key,
            // meeting_schedule.start_unpublished_meeting_prompt, is resolved by
            // Messages.start_unpublished_meeting_prompt.
            return ResourceUtils.getLabel("meeting_schedule.start_unpublished_meeting_title");
        }
    },

    notif_version_header {
        @Override
        public String getLabel(){
            // The notif. keys are split across notif_version_header, notif_general_header,
            // notif_no_thanks and notif_update, each a separate lookup.
            return ResourceUtils.getLabel("notif.version_header");
        }
    },
    notif_general_header {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("notif.general_header");
        }
    },

    notif_no_thanks {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("notif.no_thanks");
        }
    },

    notif_update {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("notif.update");
        }
    },

    meeting_schedule_start_meeting {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.start_meeting");
        }
    },
    meeting_schedule_private {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.private");
        }
    },
    meeting_schedule_attendees {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.attendees");
        }
    },
    meeting_schedule_agenda {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.agenda");
        }
    },
    presented_by {
        @Override
        public String getLabel(){
            // The constant name has no prefix, yet the key sits under meeting_schedule., as
            // meeting_schedule.presented_by.
            return ResourceUtils.getLabel("meeting_schedule.presented_by");
        }
    },
    meeting_schedule_no_organisers {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.no_organisers");
        }
    },
    meeting_schedule_no_attendees {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.no_attendees");
        }
    },
    meeting_schedule_no_agenda {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.no_agenda");
        }
    },
    join_meeting_now {
        @Override
        public String getLabel(){
            // join_meeting_now and new_start_meeting use undotted keys. The new_start_meeting_
            // constants that follow use new_start_meeting. with a dot.
            return ResourceUtils.getLabel("join_meeting_now");
        }
    },
    new_start_meeting {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_start_meeting");
        }
    },
    new_start_meeting_title {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_start_meeting.title");
        }
    },
    new_start_meeting_meeting_title {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_start_meeting.meeting_title");
        }
    },
    new_start_meeting_meeting_title_hint {
        @Override
        public String getLabel(){
            // This key has two dots: constant new_start_meeting_meeting_title_hint maps to
            // new_start_meeting.meeting_title.hint, which shows that underscore-to-dot is not a
            // fixed rule.
            return ResourceUtils.getLabel("new_start_meeting.meeting_title.hint");
        }
    },
    new_start_meeting_start {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_start_meeting.start");
        }
    },
    new_start_meeting_info {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_start_meeting.info");
        }
    },
    new_start_meeting_info_learn_more {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("new_start_meeting.info_learn_more");
        }
    },
    meeting_invite {
        @Override
        public String getLabel(){
            // meeting_invite alone is the key meeting_invite; the five constants after it use
            // meeting_invite. plus a suffix.
            return ResourceUtils.getLabel("meeting_invite");
        }
    },
    meeting_invite_info {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_invite.info");
        }
    },
    meeting_invite_title {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_invite.title");
        }
    },
    meeting_invite_inviter {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_invite.inviter");
        }
    },
    meeting_invite_date {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_invite.date");
        }
    },
    meeting_invite_duration {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_invite.duration");
        }
    },
    retrieve_meeting_list {
        @Override
        public String getLabel(){
            // From retrieve_meeting_list through mac_library, the constants use plain keys
            // identical to their names.
            return ResourceUtils.getLabel("retrieve_meeting_list");
        }
    },
    view_document_back {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("view_document_back");
        }
    },
    view_document_open {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("view_document_open");
        }
    },
    view_photo_open {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("view_photo_open");
        }
    },
    view_document_start {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("view_document_start");
        }
    },
    protected_item_pass {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("protected_item_pass");
        }
    },
    protected_item {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("protected_item");
        }
    },
    photo_library {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("photo_library");
        }
    },
    mac_library {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("mac_library");
        }
    },
    files_photos_ins1 {
        @Override
        public String getLabel(){
            // These two numbered keys keep underscores, as the new_meeting_insN keys do.
            return ResourceUtils.getLabel("files_photos_ins1");
        }
    },
    files_photos_ins2 {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("files_photos_ins2");
        }
    },
    blank_sheet {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("blank_sheet");
        }
    },
    blank_sheet_desc {
        @Override
        public String getLabel(){
            // blank_sheet_desc maps to the dotted blank_sheet.desc, while blank_sheet above stays
            // undotted.
            return ResourceUtils.getLabel("blank_sheet.desc");
        }
    },
    meeting_information {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_information");
        }
    },
    meeting_schedule_organisers {
        @Override
        public String getLabel() {
            // The constant name is plural but the key is singular: meeting_schedule_organisers
            // resolves meeting_schedule.organiser, so searching resource files for the constant
            // name will not find the key.
            return ResourceUtils.getLabel("meeting_schedule.organiser");
        }
    },
    meeting_schedule_other_participants {
        @Override
        public String getLabel(){
            return ResourceUtils.getLabel("meeting_schedule.other_participants");
        }
    },
    meeting_started_notification_title {
        @Override
        public String getLabel(){
            // The matching body text and the send confirmation come from
            // Messages.meeting_started_notification_message and
            // Messages.meeting_started_notification_send_success under the same meeting_started.
            // prefix.
            return ResourceUtils.getLabel("meeting_started.notification_title");
        }
    },
    /**
     * This lone semicolon ends the constant list. Java allows the trailing comma after the last
     * constant, so a new constant can be added above this line in the same comma style.
     */
    ;

    /**
     * Because this method is abstract, every constant must supply a body; a constant added without
     * one fails to compile. The caller receives whatever ResourceUtils.getLabel returns for the
     * constant's key.
     */
    public abstract String getLabel();
}
