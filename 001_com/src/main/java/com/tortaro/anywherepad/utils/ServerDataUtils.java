package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.account2.UserDeviceInfo;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.dao.tables.AnywherepadState;
import com.tortaro.anywherepad.dao.tables.CompanyTable;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.License;
import com.tortaro.anywherepad.dao.tables.MeetingTypeTable;
import com.tortaro.anywherepad.dao.tables.RolePermission;
import com.tortaro.anywherepad.dao.tables.SystemParameter;
import com.tortaro.anywherepad.dao.tables.UserAppSetting;
import com.tortaro.anywherepad.dao.tables.UserLogin;
import com.tortaro.anywherepad.dao.tables.UserServiceTable;
import com.tortaro.anywherepad.signature2.LatestSignatureQuery;
import com.tortaro.anywherepad.signature2.SavedSignature;
import com.tortaro.anywherepad.signature2.SignatureXml;
import com.tortaro.anywherepad.help.HelpKey;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.KeyValueResponse;
import com.tortaro.anywherepad.meeting.LanguageMeetingTypes;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.PermissionEntry;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.security.Timestamp2;
import com.tortaro.security.UserKeyWiper;
import com.tortaro.userkeys.UserKeys;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;
import java.security.PrivateKey;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.dao.tables.ApplicationConstant;
import com.tortaro.anywherepad.dao.tables.MeetingLang;
import com.tortaro.anywherepad.dao.tables.MeetingSchedScheduleTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSettings;
import com.tortaro.app.AppRuntimeException;
import com.tortaro.app.IdentifierType;
import com.tortaro.query.document.RetrieveDocumentIdsQuery;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import org.apache.commons.lang3.math.NumberUtils;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaFileDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingCompany;
import com.tortaro.anywherepad.dao.tables.MeetingPreviousVersion;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import java.sql.Timestamp;
import java.util.Date;
import com.tortaro.anywherepad.dao.tables.DocReadStatus;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPresenter;
import com.tortaro.anywherepad.dao.tables.ReviewRoomActionItemTable;
import com.tortaro.anywherepad.dao.tables.UploadDocReadStatus;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.meeting.PresenterDetails;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLang;
import com.tortaro.anywherepad.dao.tables.PdfTemplate;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.schedule.ScheduleData;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import java.util.stream.Collectors;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.ActionItemAssignee;
import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import com.tortaro.anywherepad.dao.tables.ActionItemCompanyTable;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.dao.tables.ActionMeetingLangTable;
import com.tortaro.anywherepad.dao.tables.Announcement;
import com.tortaro.anywherepad.dao.tables.AnnotationHistory;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.dao.tables.CodeLabelLanguage;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.dao.tables.DirectoryListingTable;
import com.tortaro.anywherepad.dao.tables.DocumentLink;
import com.tortaro.anywherepad.dao.tables.FileAdapter;
import com.tortaro.anywherepad.dao.tables.FilePhotoInfo;
import com.tortaro.anywherepad.dao.tables.FileSysObj;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.LastMeetingMinutesMessage;
import com.tortaro.anywherepad.dao.tables.Meeting;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dao.tables.RankInfo;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.dao.tables.TextAnnotation;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.dao.tables.UserViewedVersion;
import com.tortaro.anywherepad.persistence.tables.conversation.Attachment;
import com.tortaro.anywherepad.persistence.tables.conversation.AttachmentMetadata;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.anywherepad.persistence.tables.conversation.Memo;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.query.MaxProxyIdQuery;
import com.tortaro.common.dao.survey.MultiChoiceOptionRecord;
import com.tortaro.common.dao.survey.MultiChoiceRecord;
import com.tortaro.common.dao.survey.OrganiserRecord;
import com.tortaro.common.dao.survey.ParticipantRecord;
import com.tortaro.common.dao.survey.SurveyAnswerRecord;
import com.tortaro.common.dao.survey.SurveyCompanyRecord;
import com.tortaro.common.dao.survey.SurveyRecord;
import com.tortaro.common.dao.survey.SurveyResponseRecord;
import com.tortaro.common.dao.survey.SurveyRowRecord;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.logging.LogMasker;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.version.Version;

// Saves and reads server, user and meeting records in the local database.
/**
 * Static helpers that copy remote meeting data into local tables. Rows are keyed by meeting ID
 * together with CREATE_BY and SERVER_ID, so the same meeting from another user or server is a
 * separate row.
 *
 * Database helpers for meetings, agendas, templates, action items and user data.
 *
 * Static helpers for the local database; each public method opens its own connection, except the
 * ones that take a Connection, which leave commit and rollback to the caller.
 *
 * Static helpers over the local meeting tables. Most lookups scope rows by CREATE_BY = current
 * user ID and SERVER_ID = login user's server, so AppContext must hold a login user.
 */
public class ServerDataUtils {

    private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);

    private static final String SERVER_ID_COLUMN = "SERVER_ID";
    private static final String UPLOADED_MINUTES_AGENDA_QUERY = "select AGENDA_ID from UPLOAD_MEETING_MINUTES where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";
    /**
     * Single-letter action codes. saveMeetings and saveMeeting test getActionType() against the
     * same letters written as literals, so changing a value here does not change how those paths
     * branch.
     */
    public static final String ACTION_INSERT="I";
    public static final String ACTION_UPDATE="U";
    public static final String ACTION_DELETE="D";
    /**
     * Decrypts the base64-decoded password key with the user's private key in saveUserRecord; that
     * is its only use in this class.
     */
    private final CryptoProvider connectionHolder;
    /**
     * Wipes the stored keys of a user on a server in saveUserRecord when the device is not
     * managed; that is its only use here.
     */
    private final UserKeyWiper syncHelper;

    /**
     * Builds the instance with a fresh CryptoUtil as the decrypting provider and a fresh
     * UserKeyWiper.
     */
    public ServerDataUtils() {
        this(new CryptoUtil(), new UserKeyWiper());
    }

    /**
     * Lets code in the same package supply its own CryptoProvider and UserKeyWiper; only
     * saveUserRecord calls into them.
     */
    ServerDataUtils(CryptoProvider connectionHolder, UserKeyWiper syncHelper) {
        this.connectionHolder = connectionHolder;
        this.syncHelper = syncHelper;
    }

    /**
     * Runs saveUserInTransaction on a non-auto-commit connection and commits once every step has
     * succeeded. Any exception rolls the whole login write back and is rethrown to the outer
     * catch, which only logs it, so the caller gets no signal that nothing was stored.
     */
    public void saveUser(User user, final UserKeys userKeys) {
        try(Connection conn = Database.getConnection(false)) {
            try {
                saveUserInTransaction(conn, user, userKeys);
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                throw e;
            }
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Writes everything a login needs on the caller's connection without committing.
     * requireNonNull fails before any write when userKeys is null. The steps then run in order:
     * service row, DMS user row (which also updates AppContext), announcement settings, app-state
     * row, optional e-signature, removal of the UserLogin row, and the offline fail count.
     */
    public void saveUserInTransaction(Connection conn, User user, final UserKeys userKeys) {
        Objects.requireNonNull(userKeys, "userKeys");
        final String serverId = user.getServerId();

        this.saveServer(conn, serverId, user);
        this.saveUserRecord(conn, serverId, user, userKeys);
        saveAnnouncementSettings(conn, serverId, user);

        this.saveDmsUser(conn, user);
        // The e-signature is stored only while the ENABLE_SAVE_ESIG system parameter is on;
        // otherwise any stored signature is left as it is.
        if(SysPar.ENABLE_SAVE_ESIG.isEnabled()) {
            saveEsignature(conn, user);
        }

        deleteLoginRecord(conn, user.getLoginId());

        // The offline fail counter is reset or removed only when LoginManager reports that offline
        // login is not supported.
        if((!LoginManager.isOfflineSupported())) {
            resetFailCount(conn, user);
        }
    }

    /**
     * Builds a UserLogin that carries only the login id and deletes by its primary key.
     */
    private static void deleteLoginRecord(Connection conn, String loginId) {
        UserLogin wipedRecord = new UserLogin();
        wipedRecord.setLoginId(loginId);
        wipedRecord.deleteByPk(conn);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the query or from Timestamp2.parse escape
     * without a throws clause; they reach saveUser's catch, which rolls the login back.
     */
    @SneakyThrows
    private static void saveEsignature(Connection conn, User user) {
        SignatureXml signatureXml = user.getEsig();
        // A user without an e-signature leaves the stored one untouched.
        if(signatureXml == null) {
            log.info("No esignature to save.");
            return;
        }
        // Looks up the most recent stored signature of this user on this server, on the same
        // connection, so rows written earlier in the transaction are visible.
        LatestSignatureQuery query = new LatestSignatureQuery(user.getUserId(), user.getServerId());
        SavedSignature savedSignature = (SavedSignature) query.executeOn(conn);
        // Saves when nothing is stored or when the incoming date is strictly later. With a stored
        // 10:00 and an incoming 10:05, the old row is deleted and the new one inserted. With an
        // incoming 10:00 or 09:55 nothing changes, so an equal timestamp never replaces a
        // signature.
        boolean shouldSave = (savedSignature == null);
        if(!shouldSave) {
            Instant existingTime = savedSignature.getDate();
            Timestamp2 tstamp = Timestamp2.parse(signatureXml.getDate());
            Instant xmlTime = tstamp.getInstant();
            if(xmlTime.isAfter(existingTime)) {
                shouldSave = true;
                savedSignature.deleteByPk(conn);
            }
        }
        if(shouldSave) {
            SavedSignature record = new SavedSignature();
            record.setServerId(user.getServerId());
            record.setUserId(user.getUserId());
            record.setPoints(signatureXml.getPoints());
            record.setKey(signatureXml.getKey());
            record.setDate(Timestamp2.parse(signatureXml.getDate()).getInstant());
            record.setForUpload(Boolean.FALSE);
            record.insert(conn);
        }
    }

    /**
     * SSO users keep their offline-access row, with FAIL_COUNT set back to 0 through an update of
     * that single column. For every other user the row keyed by server and user id is deleted
     * instead.
     */
    private static void resetFailCount(Connection conn, User user) {
        DmsUserOfflineAccessTable offlineRecord = new DmsUserOfflineAccessTable();
        offlineRecord.setServerId(user.getServerId());
        offlineRecord.setUserId(user.getUserId());
        if(user.isSSOUser()) {
            offlineRecord.setFailCount(0);
            offlineRecord.setUpdateFields("FAIL_COUNT");
            offlineRecord.update(conn);
        } else {
            offlineRecord.deleteByPk(conn);
        }
    }

    /**
     * Stores the service entry of the login. The service id is the server id, and the login column
     * receives the user id rather than the login name. The type is the fixed text DMS, the URL and
     * encryption switch come from AppContext, and SSL is always written as off. setUpdateFields
     * names the eight columns that save writes.
     */
    void saveServer(Connection conn, String serverId, User user) {
        UserServiceTable server = new UserServiceTable();
        server.setEnableSsl(false);
        server.setLoginId(user.getUserId());
        // The stored password is blank for unmanaged devices; see resolvePassword.
        server.setPassword(resolvePassword(user));
        server.setServiceId(serverId);
        server.setServiceType("DMS");
        server.setServiceName("");
        server.setServiceUrl(AppContext.getDmsUrl());
        server.setEncryptionEnabled(AppContext.isEncryptionEnabled());
        server.setUpdateFields("ENABLE_SSL", "LOGIN_ID", "PASSWORD", "SERVICE_ID", "SERVICE_NAME", "SERVICE_TYPE", "SERVICE_URL", "ENCRYPTION_ENABLED");
        server.save(conn);
    }

    /**
     * Returns the user's password when there is no device info or the device is managed. A device
     * whose managed flag YesNoUtils does not read as yes gets an empty string, so such a login
     * leaves no password in the service, DMS user or app-state rows written here.
     */
    private String resolvePassword(User user) {
        UserDeviceInfo deviceInfo = user.getUserDeviceInfo();
        if(deviceInfo != null && !YesNoUtils.isYes(deviceInfo.getManagedDevice())) {
            return "";
        } else {
            return user.getPassword();
        }
    }
    
    /**
     * Returns every DMS user row whose SERVER_ID contains the given text anywhere, since the value
     * sits between two % wildcards; for "abc" the clause is SERVER_ID like '%abc%'. Any failure is
     * logged and gives an empty list.
     */
    public static List<DmsUserTable> findServersLike(String serverId)  {
        try(Connection conn = Database.getConnection(true)) {
            // single quotes are doubled so the value cannot end the SQL literal
            return AutoFieldEntity.findAllWithClause(conn, new DmsUserTable(), SERVER_ID_COLUMN + " like '%" + StringUtils.replace(serverId, "'", "''") + "%' ", null);
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Writes the DMS user row for this login and then loads it back. managed repeats
     * resolvePassword's rule: no device info counts as managed, so the password and keys are kept,
     * while an unmanaged device gets a blank password and its stored keys wiped. The column list
     * in setUpdateFields, extended by addUpdateFields for the public key and password key, decides
     * what save writes.
     */
    void saveUserRecord(Connection conn, String serverId, User user, UserKeys userKeys) {
        final UserDeviceInfo deviceInfo = user.getUserDeviceInfo();
        final boolean managed = deviceInfo == null || YesNoUtils.isYes(deviceInfo.getManagedDevice());
        final String password = managed ? user.getPassword() : "";
        DmsUserTable dmsUser = new DmsUserTable();
        dmsUser.setServerId(serverId);
        dmsUser.setLoginId(user.getLoginId());
        dmsUser.setUserId(String.valueOf(user.getUserId()));
        dmsUser.setFullName(user.getName());
        dmsUser.setPassword(password);
        dmsUser.setServerId(serverId);
        dmsUser.setAdmin(user.isAdmin());
        dmsUser.setEmail(user.getExternalEmail());
        dmsUser.setAuthType(user.getAuthType());
        dmsUser.setLastUsedName(AppContext.getSessionKey());
        dmsUser.setAllowPassChange(user.getAllowPassChange());
        dmsUser.setHasSignCert(user.getHasSignCert());
        dmsUser.setOfflineDisabled(false);
        // ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT is in the update list, so every save here
        // writes it as null.
        dmsUser.setErrorCodeToShowOnOfflineLoginAttempt(null);
        dmsUser.setUpdateFields("SERVER_ID",
                "LOGIN_ID",
                "USER_ID", "FULL_NAME", "LAST_USED_NAME",
                "PASSWORD", "SERVER_ID", "IS_ADMIN", "AUTH_TYPE",
                "ALLOW_PASS_CHANGE", "HAS_SIGN_CERT",
                "ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT");
        // Managed devices keep key material. The public key is stored base64-encoded on the row,
        // and the private key goes through CredentialUtils under a hash of the login. Each part is
        // written only when userKeys provides it.
        if(managed) {
            byte[] publicKeyBytes = userKeys.getPublicKeyBytes();
            if(publicKeyBytes != null) {
                dmsUser.setPublicKey(Base64Codec.encodeBase64(publicKeyBytes));
                dmsUser.addUpdateFields("PUBLIC_KEY");
            }
            PrivateKey privateKey = userKeys.getPrivateKey();
            if(privateKey != null) {
                String hashedLogin = CredentialUtils.hashLogin(user);
                CredentialUtils.storeKey(conn, hashedLogin, privateKey);
            }
        } else {
            // On an unmanaged device, this user's stored keys on this server are wiped through the
            // UserKeyWiper, on the same connection and transaction.
            syncHelper.wipe(conn, user.getUserId(), serverId);
        }
        // The password key arrives base64-encoded and encrypted. It is decoded, decrypted with the
        // user's private key and stored as base64 of the decrypted bytes. An empty or null pwk
        // leaves PASSWORD_KEY untouched, because the column joins the update list only here.
        final String pwk = user.getPwk();
        if(StringUtils.isNotEmpty(pwk)) {
            byte[] encryptedPasswordKey = Base64Codec.decodeBase64(pwk);
            byte[] decryptedPasswordKey = connectionHolder.decrypt(encryptedPasswordKey, userKeys.getPrivateKey());
            dmsUser.setPasswordKey(Base64Codec.encodeBase64(decryptedPasswordKey));
            dmsUser.addUpdateFields("PASSWORD_KEY");
        }
        // save writes the listed columns. retrieveByPk then reloads the whole row so that columns
        // this method never sets, such as NOTIF_ID, can be copied into AppContext.
        dmsUser.save(conn);
        dmsUser.retrieveByPk(conn);

        // AppContext takes its app region from the stored NOTIF_ID and its session start time from
        // the stored notification read date; markNotificationRead is the method here that writes
        // those two columns.
        AppContext.setAppRegion(dmsUser.getStringValue("NOTIF_ID"));
        AppContext.setSessionStartTime(dmsUser.getNotifReadDate());
    }

    /**
     * Writes the per-user app settings row keyed by user id and server. The announcements sync
     * date counts as set only when the row exists and holds a value other than null or 0, and then
     * it is left alone. SHOW_SHARED_ICON is written on every login from the user's app setting.
     */
    private static void saveAnnouncementSettings(Connection conn, String serverId, User user) {
        UserAppSetting userAppSettings = new UserAppSetting();
        userAppSettings.setUserRecId(String.valueOf(user.getUserId()));
        userAppSettings.setServerId(serverId);
        boolean hasValueEverBeenSet;
        if(userAppSettings.exists(conn)) {
            userAppSettings.retrieveByPk(conn);
            final Long announcementsSyncDate = userAppSettings.getAnnouncementsSyncDate();
            hasValueEverBeenSet = (announcementsSyncDate != null && announcementsSyncDate != 0);
        } else {
            hasValueEverBeenSet = false;
        }
        if(!hasValueEverBeenSet) {
            // Stored as the negated current time, so at 1,700,000,000,000 ms the value is
            // "-1700000000000". It is written only when getAnnouncementsSyncDate gave null or 0, so a
            // value written on an earlier login is never replaced.
            userAppSettings.setAnnouncementsSyncDate(Long.toString(-System.currentTimeMillis()));
            userAppSettings.addUpdateFields("ANNOUNCEMENTS_SYNC_DATE");
        }
        // BooleanUtils maps true to "Y" and false to "N".
        String showSharedIcon = BooleanUtils.toString(user.getAppSetting().isShowSharedIcon(), "Y", "N");
        userAppSettings.setShowSharedIcon(showSharedIcon);
        userAppSettings.addUpdateFields("SHOW_SHARED_ICON");

        userAppSettings.save(conn);
    }

    /**
     * Records the DMS login in the single app-state row with SEQ_NO 1, the row that
     * ensureAppStateExists inserts and loadAppState reads. DMS_USER and DMS_PW are always in the
     * update list. DMS_PREVIOUS_USER_ID joins them only for a non-empty login id, so an empty id
     * leaves the stored previous id as it was.
     */
    public void saveDmsUser(Connection conn, User user) {
        String dmsUserId = user.getLoginId();
        final String dmsPwd = resolvePassword(user);
        AnywherepadState userRecord = new AnywherepadState();
        userRecord.setUpdateFields("DMS_USER", "DMS_PW");
        userRecord.setValue("DMS_USER", dmsUserId);

        if(!StringUtils.isEmpty(dmsUserId)) {
            userRecord.setValue("DMS_PREVIOUS_USER_ID", dmsUserId);
            // setUpdateFields replaces the whole list, so all three column names are given again.
            userRecord.setUpdateFields("DMS_USER", "DMS_PW", "DMS_PREVIOUS_USER_ID");
        }

        userRecord.setValue("DMS_PW", dmsPwd);
        userRecord.setValue("SEQ_NO", "1");
        userRecord.update(conn);
    }

    /**
     * Stores the licence switches from the server in the License row of the current session name,
     * in its own transaction. A failure rolls back and is only logged, so the previous switches
     * stay in place.
     */
    public static void saveMeetingFeatures(LicenseSettings authentication) {
        try(Connection conn = Database.getConnection(false)) {
            try {
                License license = new License();
                license.setValue(SERVER_ID_COLUMN, AppContext.getCurrentSessionName());
                license.setValue("REVIEW_ROOM_ENABLED", authentication.getReviewRoomEnabled());
                license.setValue("RESOLUTION_ENABLED", authentication.getResolutionEnabled());
                license.setValue("MY_BRIEF_CASE_ENABLED", authentication.getMyBriefCaseEnabled());
                license.setValue("NO_OF_COMPANIES_ALLOWED", authentication.getNoOfCompanies());
                license.setValue("IN_VOTING_ENABLED", authentication.getInMeetingResolution());
                license.setValue("ACTION_ITEM_ENABLED", authentication.getActionItem());
                license.setValue("SURVEY_ENABLED", authentication.getSurvey());
                license.setValue("MULTI_LINGUAL_MEETING", authentication.getMultiLingualMeeting());
                license.save(conn);
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                throw e;
            }
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Saves system parameters and role permissions in one transaction, so a failure while writing
     * roles also undoes the parameters; errors are logged, not rethrown.
     */
    public static void saveSysparsAndRoles(Map<String, String> sysparEntry,  List<RoleGroup> role) {
        try(Connection conn = Database.getConnection(false)) {
            try {
                saveSyspars(conn, sysparEntry);
                saveRolePermissions(conn, role);
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                throw e;
            }
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Writes one SystemParameter row per map entry for the current session's server, reusing a
     * single record object. A null map is logged and nothing is written. The two
     * device-registration codes are written only when not yet stored: if DEVREG_WINAPP_USE_MAC
     * already has a row, a new value from the server is skipped, while every other code is
     * overwritten each time.
     */
    static void saveSyspars(Connection conn, Map<String, String> sysparEntry) {
        if(sysparEntry == null) {
            log.error("No syspar to save.");
            return;
        }
        SystemParameter systemParameter = new SystemParameter();
        systemParameter.setServerId(AppContext.getCurrentSessionName());
        for(Map.Entry<String, String> entry:sysparEntry.entrySet()) {
            String entryCode = entry.getKey();
            if((SysPar.DEVREG_WINAPP_USE_HDD.getCode().equals(entryCode) ||
                    SysPar.DEVREG_WINAPP_USE_MAC.getCode().equals(entryCode))) {

                systemParameter.setCode(entryCode);
                if(systemParameter.exists(conn)) {
                    continue;
                }
            }
            // Code and value are set on every pass, so the reused record never carries the
            // previous entry's value.
            systemParameter.setCode(entry.getKey());
            systemParameter.setValue(entry.getValue());
            systemParameter.save(conn);
        }
    }

    /**
     * Replaces all role permissions of the current session's server. Every existing row for that
     * SERVER_ID is deleted first, then one row per permission of each role is saved, so a null
     * role list leaves the server with no permission rows. The role's HIDE value is copied onto
     * each of its permission rows, and getRolePermissions reads it back from the first row of each
     * role.
     */
    private static void saveRolePermissions(Connection conn, List<RoleGroup> roles) {
        RolePermission delete = new RolePermission();
        delete.setValue(SERVER_ID_COLUMN, AppContext.getCurrentSessionName());
        delete.deleteByFields(conn, SERVER_ID_COLUMN);
        if(roles != null) {
            for(RoleGroup role : roles) {
                for(PermissionEntry perm : role) {
                    RolePermission rolePermission = new RolePermission();
                    rolePermission.setValue(SERVER_ID_COLUMN, AppContext.getCurrentSessionName());
                    rolePermission.setValue("ROLE_ID", role.getRoleId());
                    rolePermission.setValue("PERMISSION_ID", perm.getPermissionId());
                    rolePermission.setValue("ALLOWED", perm.getAllowed());
                    rolePermission.setValue("HIDE", role.getHide());
                    rolePermission.save(conn);
                }
            }
        }
    }

    /**
     * Replaces the login user's companies on the login server: deletes every CompanyTable row with
     * that CREATE_BY and SERVER_ID, then saves each company's record. A failure rolls back and is
     * logged without rethrowing, so the old companies stay; only a failure to open or close the
     * connection escapes, through SneakyThrows. AppContext must hold a login user.
     */
    @SneakyThrows
    public static void replaceUserRecords(List<Company> companyList) {
        String loginUserId = AppContext.getLoginUser().getUserId();
        String loginUserServerId = AppContext.getLoginUser().getServerId();
        try(Connection conn = Database.getConnection(false)) {
            try {
                CompanyTable deleteRecord = new CompanyTable();
                // The primary key is swapped to CREATE_BY and SERVER_ID, so the delete covers
                // every company of the user instead of one.
                deleteRecord.clearPKFields();
                deleteRecord.addPKFields("CREATE_BY", SERVER_ID_COLUMN);
                deleteRecord.setValue("CREATE_BY", loginUserId);
                deleteRecord.setValue(SERVER_ID_COLUMN, loginUserServerId);
                deleteRecord.deleteByFields(conn, "CREATE_BY", SERVER_ID_COLUMN);
                saveEachItem(conn, companyList, loginUserId, loginUserServerId);
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Deletes every meeting type row of the login user on the login server, whatever its locale or
     * code, by narrowing the primary key to SERVER_ID and CREATE_BY before deleteByPk runs inside
     * Database.execute. SneakyThrows lets its SQLException escape.
     */
    @SneakyThrows
    public static void deleteMeetingTypes() {
        String loginUserId = AppContext.getLoginUser().getUserId();
        String loginUserServerId = AppContext.getLoginUser().getServerId();

        MeetingTypeTable types = new MeetingTypeTable();
        types.clearPKFields();
        types.addPKFields(SERVER_ID_COLUMN, "CREATE_BY");

        types.setServerId(loginUserServerId);
        types.setCreateBy(loginUserId);
        Database.execute((SqlAction) types::deleteByPk);
    }

    /**
     * Saves one MeetingTypeTable row per language and type code for the login user, all inside one
     * Database.execute call; two languages with three types each give six saves. Types missing
     * from the list are not removed here; deleteMeetingTypes clears them.
     */
    @SneakyThrows
    public static void saveMeetingTypes(List<LanguageMeetingTypes> meetingTypeList) {
        String loginUserId = AppContext.getLoginUser().getUserId();
        String loginUserServerId = AppContext.getLoginUser().getServerId();
        Database.execute((SqlAction) conn -> {
            for(LanguageMeetingTypes typesList : meetingTypeList) {

                for(KeyValueResponse type : typesList.getMeetingTypeList()) {
                    MeetingTypeTable saveRecord = new MeetingTypeTable();
                    saveRecord.setCreateBy(loginUserId);
                    saveRecord.setServerId(loginUserServerId);
                    saveRecord.setLocale(typesList.getLang());
                    saveRecord.setCode(type.getCode());
                    saveRecord.setValue(type.getValue());

                    saveRecord.save(conn);
                }
            }
        });
    }

    /**
     * Converts each company to a table record owned by the given user and server and saves it; a
     * null list writes nothing.
     */
    private static void saveEachItem(Connection conn, List<Company> companyList, String loginUserId, String loginUserServerId) {
        if(companyList != null) {
            companyList.forEach(company -> company.toRecord(loginUserId, loginUserServerId).save(conn));
        }
    }

    /**
     * Finds the DMS user row whose USER_ID, PASSWORD and SERVER_ID all equal the arguments, by
     * making those three columns the key. Returns null when nothing matches or when the query
     * fails, so a wrong password and a database error look the same to the caller.
     */
    public static DmsUserTable findUser(String userId, String password, String serverId) {
        try(Connection conn = Database.getConnection(true)) {
            DmsUserTable user = new DmsUserTable();
            user.setUserId(userId);
            user.setPassword(password);
            user.setServerId(serverId);
            user.clearPKFields();
            user.addPKFields("USER_ID", "PASSWORD", SERVER_ID_COLUMN);
            if(user.exists(conn)) {
                user.retrieveByPk(conn);
                return user;
            }

        } catch(Exception e){
            log.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Matches the login id against LOGIN_ID or EMAIL regardless of case, within one server;
     * placeholders 2 and 3 both receive the same login id.
     */
    private static final String USER_ID_QUERY = "SELECT USER_ID FROM DMS_USER WHERE SERVER_ID = ? and (UPPER(LOGIN_ID) = UPPER(?) OR UPPER(EMAIL) = UPPER(?))";

    /**
     * Returns USER_ID of the first matching row, or -1 when none matches; when two users share an
     * email, the first row the database returns wins. SQLException propagates, and the result set
     * and statement are closed in finally even then.
     */
    public static int findUserId(Connection connection, String loginId, String serverId) throws SQLException {
        QueryStatement qs = new QueryStatement(connection);
        try {
            qs.setSql(USER_ID_QUERY);
            List<IndexedParam> params = new ArrayList<>();
            params.add(new IndexedParam(1, serverId, Types.VARCHAR));
            params.add(new IndexedParam(2, loginId, Types.VARCHAR));
            params.add(new IndexedParam(3, loginId, Types.VARCHAR));
            qs.setParams(params);
            final ResultSet results = qs.executeQuery();
            try {
                if(results.next()) {
                    return results.getInt("USER_ID");
                }
            } finally {
                results.close();
            }
        } finally {
            qs.close();
        }
        return -1;
    }

    /**
     * Same lookup on its own read-only connection. A database error is logged and also gives -1,
     * so -1 does not tell absence from failure.
     */
    public int findUserIdByLogin(String loginId, String serverId) {
        try(Connection connection = Database.getConnection(true)) {
            return findUserId(connection, loginId, serverId);
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Resolves the numeric id with findUserId, then loads the DMS row keyed by that id and server.
     * Returns null when the login is unknown (-1) or the row is missing; a SQLException from the
     * first step propagates.
     */
    public static DmsUserTable findUserByLoginId(Connection connection, String loginId, String serverId) throws SQLException {
        int userId = findUserId(connection, loginId, serverId);
        if(userId != -1) {
            DmsUserTable user = new DmsUserTable();
            user.setUserId(Integer.toString(userId));
            user.setServerId(serverId);

            if(user.retrieveIfExists(connection)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Returns the USER_ID of every DMS user row on every server, in table order. A failure is
     * logged and the list gathered so far is returned.
     */
    public static List<String> listLoginIds() {
        final List<String> userIds = new ArrayList<>();
        try(Connection conn = Database.getConnection(true)) {
            List<DmsUserTable> users = AutoFieldEntity.findAll(conn, new DmsUserTable());
            if(users != null) {
                for(DmsUserTable user : users) {
                    userIds.add(user.getUserId());
                }
            }
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
        return userIds;
    }

    /**
     * Returns one Document2 row per DOCUMENT_ID whose group has a CREATE_BY count of exactly 1,
     * reading only DOCUMENT_ID and CREATE_BY. The like '%%' condition matches every non-null id
     * and puts the group by after a where clause. An error gives an empty list.
     */
    public static List<Document2> findDuplicateDocuments() {
        try(Connection conn = Database.getConnection(true)) {
            final List<Document2> duplicateList = AutoFieldEntity.findAllWithClause(conn, new Document2(),
                            "document_id like '%%' group by document_id having count(create_by)==1",
                            Arrays.asList("DOCUMENT_ID", "CREATE_BY"));
            return duplicateList;
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    private static final String agendaIdQuery = "select AGENDA_ID from UPLOAD_MEETING_MINUTES"
            + " where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";

    /**
     * Returns the DMS user rows whose USER_ID occurs exactly once across all servers, reading
     * USER_ID and SERVER_ID; an error is logged and gives an empty list.
     */
    public static List<DmsUserTable> findUniqueUsers() {
        try (Connection connection = Database.getConnection(true)) {
            return AutoFieldEntity.findAllWhere(connection, new DmsUserTable(),
                    "USER_ID like '%%' group by USER_ID having count(USER_ID)==1",
                    Arrays.asList(new String[] { "USER_ID", "SERVER_ID" }));
        } catch (Exception ex) {
            log.error("Unable to retrieve unique users in DMSUserRecord", ex);

            return new ArrayList<>();
        }
    }

    /**
     * Returns one row per USER_ID that occurs on more than one row, for example a user id stored
     * under two servers; an error gives an empty list.
     */
    public static List<DmsUserTable> findDuplicateUsers() {
        try (Connection connection = Database.getConnection(true)) {
            return AutoFieldEntity.findAllWhere(connection, new DmsUserTable(),
                    "USER_ID like '%%' group by USER_ID having count(USER_ID)>1",
                    Arrays.asList("USER_ID", "SERVER_ID"));
        } catch (Exception ex) {
            log.error("Unable to retrieve unique users in DMSUserRecord", ex);

            return new ArrayList<>();
        }
    }

    /**
     * Returns the first License row of the current session's server. An empty result makes get(0)
     * throw, and the catch turns that into null, as it does any database error.
     */
    public static License getLicense() {
        License license = new License();
        license.setValue("SERVER_ID",
                AppContext.getCurrentSessionName());
        try (Connection connection = Database.getConnection(true)) {
            return (License) (Object) License.findAllByPk(connection,
                    license).get(0);
        } catch (Exception ex) {
            log.error("Failed to retrieve license", ex);
            return null;
        }
    }

    /**
     * Properties of the server named by the current session.
     */
    public static Map<String, String> getCurrentServerProperties() {
        return getServerProperties(AppContext.getCurrentSessionName());
    }

    /**
     * Maps each system parameter code of the server to its value. The key is narrowed to SERVER_ID
     * so that findAllByPk returns every parameter of that server. A failure is logged and returns
     * the map as filled so far.
     */
    public static Map<String, String> getServerProperties(String serverId) {
        Map<String, String> props = new HashMap<>();
        SystemParameter param = new SystemParameter();
        try (Connection connection = Database.getConnection(true)) {
            param.clearPKFields();
            param.addPKField("SERVER_ID");
            param.setValue("SERVER_ID", serverId);
            List<SystemParameter> paramList = SystemParameter
                    .findAllByPk(connection, param);
            for (SystemParameter sysParam : paramList) {
                props.put(sysParam.getCode(), sysParam.getValue());
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return props;
    }

    /**
     * Returns the COMPANY_NAME of the login user's company with this id. An empty string means the
     * company is not stored or the connection failed; findCompany already logs and hides its own
     * query errors.
     */
    public static String getCompanyName(String companyId) {
        try {
            User user = AppContext.getLoginUser();
            try (Connection connection = Database.getConnection(true)) {
                CompanyTable c = findCompany(connection, companyId,
                        user.getUserId(), user.getServerId());
                if (c != null) {
                    return c.getStringValue("COMPANY_NAME");
                }
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * Lists the login user's companies on the login server, converted back from table rows; an
     * error is logged and gives the companies converted so far.
     */
    public static List<Company> getUserEntries() {
        User user = AppContext.getLoginUser();
        List<Company> users = new ArrayList<>();
        try (Connection connection = Database.getConnection(true)) {
            CompanyTable c = new CompanyTable();
            c.clearPKFields();
            c.addPKFields("CREATE_BY", "SERVER_ID");
            c.setValue("CREATE_BY", user.getUserId());
            c.setValue("SERVER_ID", user.getServerId());
            List<CompanyTable> cList = CompanyTable.findAllByPk(connection, c);
            cList.forEach(compTbl -> users.add(compTbl.toCompany()));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return users;
    }

    /**
     * Rebuilds role groups from the flat permission rows of the current session's server. Rows are
     * grouped by ROLE_ID, each row becomes one PermissionEntry, and the group's HIDE comes from
     * the first row seen for that role. Rows (R1,P1), (R1,P2), (R2,P1) give two groups, R1 with
     * two entries and R2 with one. Group order follows the HashMap, not the table.
     */
    public static List<RoleGroup> getRolePermissions() {
        List<RoleGroup> groupList = new ArrayList<>();
        try (Connection connection = Database.getConnection(true)) {
            RolePermission rp = new RolePermission();
            rp.setValue("SERVER_ID",
                    AppContext.getCurrentSessionName());
            rp.clearPKFields();
            rp.addPKField("SERVER_ID");
            List<RolePermission> rpList = RolePermission.findAllByFields(
                    connection, rp, "SERVER_ID");

            Map<String, RoleGroup> groupMap = new HashMap<>();
            for (RolePermission role : rpList) {
                String roleId = role
                        .getStringValue("ROLE_ID");
                String permissionId = role
                        .getStringValue("PERMISSION_ID");
                String allowed = role
                        .getStringValue("ALLOWED");
                String hide = role.getStringValue("HIDE");

                RoleGroup roleGroup = groupMap.get(roleId);
                if (roleGroup == null) {
                    roleGroup = new RoleGroup();
                    roleGroup.setRoleId(roleId);
                    roleGroup.setHide(hide);
                    groupMap.put(roleId, roleGroup);
                }

                PermissionEntry rights = new PermissionEntry();
                rights.setAllowed(allowed);
                rights.setPermissionId(permissionId);

                roleGroup.add(rights);
            }

            groupList.addAll(groupMap.values());

        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return groupList;
    }

    /**
     * Returns the document ids that RetrieveDocumentIdsQuery lists for the current server and
     * login user and that Document2.isRefreshed reports as refreshed. No login user, or a user id
     * that is not an integer such as "abc", gives an empty list; a database error gives the ids
     * collected before it.
     */
    public static List<String> getAccessibleDocumentNames() {
        List<String> nameList = new ArrayList<>();
        String serverId = AppContext.getCurrentSessionName();
        String createBy = "";

        User user = AppContext.getLoginUser();
        if (user != null) {
            createBy = user.getUserId();
            int userId = -1;
            try {
                userId = Integer.parseInt(createBy);
            } catch (NumberFormatException ex) {
                log.error(
                        "retrieveDocumentList(): Unable to parse createBy "
                                + createBy,
                        ex);
                return Collections.emptyList();
            }

            try (Connection connection = Database.getConnection(true)) {

                RetrieveDocumentIdsQuery q = new RetrieveDocumentIdsQuery(
                        serverId, createBy);
                @SuppressWarnings("unchecked")
                List<String> idList = (List<String>) q.executeOn(connection);

                for (String documentId : idList) {
                    if (Document2.isRefreshed(connection, documentId, serverId,
                            userId)) {
                        nameList.add(documentId);
                    }
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
        } else {
            return Collections.emptyList();
        }

        return nameList;
    }

    /**
     * Inserts the single app-state row with SEQ_NO 1 and default values when appStateExists finds
     * none, and commits; an existing row is left as it is. Because appStateExists reports any
     * exception as absence, a fresh database also gets an error-level log entry before this
     * insert.
     */
    public static void ensureAppStateExists() {
        try (Connection connection = Database.getConnection(false)) {
            try {
                if (!appStateExists(connection)) {
                    // Defaults: not hosting, not sharing and tips shown, with empty meeting ids,
                    // device id, hosting password and DMS URL.
                    AnywherepadState appState = new AnywherepadState();
                    appState.setValue("SEQ_NO", "1");
                    appState.setValue("IS_HOSTING", "N");
                    appState.setValue("HOSTING_MID", "");
                    appState.setValue("JOINED_MID", "");
                    appState.setValue("SHOWTIPS", "Y");
                    appState.setValue("SHARING", "N");
                    appState.setValue("DEVICE_ID", "");
                    appState.setValue("HOSTING_PW", "");
                    appState.setValue("DMS_URL", "");

                    appState.insert(connection);
                    connection.commit();
                }
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Reads the APUID application constant. Unlike most methods here, a failure is not just
     * logged: it is rethrown as an unchecked AppRuntimeException, so a failed read never yields a
     * value.
     */
    public static String getApuid() {
        ApplicationConstant apuid = new ApplicationConstant();
        apuid.setCode(IdentifierType.APUID.name());
        try {
            Database.execute((SqlAction) apuid::retrieveByPk);
        } catch (Exception ex) {
            throw new AppRuntimeException("Unable to retrieve APUID", ex);
        }
        return apuid.getData();
    }

    /**
     * Treats any exception from retrieveByPk as a missing row and returns false, logging it at
     * error level; true means the SEQ_NO 1 row was loaded.
     */
    public static boolean appStateExists(Connection connection) {
        try {
            AnywherepadState appState = new AnywherepadState();
            appState.setValue("SEQ_NO", "1");
            appState.retrieveByPk(connection);
            return true;
        } catch (Exception ex) {
            log.error(
                    "An error is encountered while checking if the app state exists.",
                    ex);
            return false;
        }
    }

    /**
     * Loads the SEQ_NO 1 row. A failure is logged, and the returned record then holds only SEQ_NO,
     * so callers get a non-null object either way.
     */
    public static AnywherepadState loadAppState() {
        AnywherepadState appState = new AnywherepadState();
        try (Connection connection = Database.getConnection(true)) {
            appState.setValue("SEQ_NO", "1");
            appState.retrieveByPk(connection);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return appState;
    }

    /**
     * Writes the given column values to the app-state row on the caller's connection. Every map
     * key becomes both a value and an update field, and SEQ_NO is set afterwards so the row key is
     * always 1. The caller commits.
     */
    public static void saveAppState(Connection connection,
                                    Map<String, String> valueMap) {

        AnywherepadState appState = new AnywherepadState();
        for (String key : valueMap.keySet()) {
            appState.setValue(key, valueMap.get(key));
        }

        appState.setUpdateFields(valueMap.keySet());
        appState.setValue("SEQ_NO", "1");

        appState.save(connection);
    }

    /**
     * Same write as the Connection overload, in its own transaction; a failure rolls back and is
     * only logged.
     */
    public static void saveAppState(Map<String, String> valueMap) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                AnywherepadState appState = new AnywherepadState();
                for (String key : valueMap.keySet()) {
                    appState.setValue(key, valueMap.get(key));
                }

                appState.setUpdateFields(valueMap.keySet());
                appState.setValue("SEQ_NO", "1");

                appState.save(connection);
                connection.commit();
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Saves a meeting list as paginated, so its delta token is stored afterwards.
     */
    public static void saveMeetings(MeetingList meetingList, boolean isHelp, User user) {
        saveMeetings(meetingList, isHelp, true, user);
    }

    /**
     * Passes the work to Database.executeInTransaction with one connection for the whole list.
     * SneakyThrows lets the checked exception reach the caller without a throws clause.
     */
    @SneakyThrows
    public static void saveMeetings(final MeetingList meetingList, final boolean isHelp,
                                    final boolean isPaginate, User user) {
        Database.executeInTransaction((SqlAction) connection -> saveMeetings(connection, meetingList, isHelp, isPaginate, user));
    }

    /**
     * Saves one meeting under the help user without pagination, so no delta token is written; any
     * failure is logged and swallowed.
     */
    public static void saveMeeting(RemoteMeetingDetails meeting) {
        MeetingList meetingList = new MeetingList();
        meetingList.addMeeting(meeting);
        try {
            saveMeetings(meetingList, false, false, HelpManager.helpUserInfo);
        } catch (Exception ex) {
            log.error("An error is encountered while saving help to DB.", ex);
        }
    }

    /**
     * Writes each meeting of the list for the given user; a null user returns before anything is
     * written, and meetings with a blank id are skipped. For each meeting, updateMeetingFlags
     * first derives the read and update flags. An update flag of 1 then writes only the flags
     * (and, for action U, header columns), while any other flag runs the full save of header,
     * agendas and files. Watermark settings are saved for every meeting, and the delta token once
     * at the end.
     */
    private static void saveMeetings(Connection connection, MeetingList meetingList, boolean isHelp,
                                     boolean isPaginate, User user) {
        if (user == null) {
            return;
        }

        // Delta logging is skipped for the help server. NumberUtils.toInt turns a missing or
        // non-numeric delta id into 0 for the log line.
        if (!HelpManager.isHelpServerId(user.getServerId())) {
            if (isHelp) {
                log.info("Saving " + meetingList.getMeetings().size()
                        + " review room changes from delta "
                        + NumberUtils.toInt(
                        DeltaIdType.REVIEW_ROOM.getDeltaId(connection,
                                user)));
            } else {
                log.info("Saving " + meetingList.getMeetings().size()
                        + " meeting changes from delta " + NumberUtils.toInt(
                        DeltaIdType.MEETING.getDeltaId(connection, user)));
            }
        }

        String createBy = user.getUserId();
        String serverId = user.getServerId();
        for (RemoteMeetingDetails meeting : meetingList.getMeetings()) {
            // The RuntimeException is never thrown; passing it to the logger attaches a stack
            // trace to the entry for the id-less meeting.
            if (StringUtils.isBlank(meeting.getId())) {
                log.error(
                        "Saving a meeting schedule record with no meeting id",
                        new RuntimeException());
                continue;
            }

            if (StringUtils.isBlank(meeting.getActionType())) {
                log.info(String
                        .format("Saving meeting %s from meeting list",
                                meeting.getId()));
            } else {
                log.info(String
                        .format("Saving meeting %s from meeting list with actionType %s",
                                meeting.getId(), meeting.getActionType()));
            }
            // Changes the meeting's read and update flags in memory only. Nothing is written yet,
            // and the branch below depends on the update flag set here.
            updateMeetingFlags(connection, meeting, createBy, serverId);

            // Flag 1 leaves agendas and files alone: the flags are written to the stored row, and
            // for action U only header fields, schedule and language data change.
            if (meeting.getUpdateFlag() == 1) {
                // This overload keys the row by the actual online meeting id and stores the flags
                // just computed.
                updateMeetingFlags(connection, createBy, serverId, meeting);

                // Review rooms update title, schedule, formatted schedule and time zone only.
                // Meetings also update venue, type, status, all-day and primary language, and have
                // their schedule intervals and language rows rebuilt.
                if ("U".equals(meeting.getActionType())) { // only update
                    MeetingSchedTable model = new MeetingSchedTable();
                    model.setValue("MEETING_ID",
                            meeting.getMeetingId());
                    model.setValue("CREATE_BY", createBy);
                    model.setValue("SERVER_ID", serverId);

                    if (meeting.isReviewRoom()) {
                        model.setUpdateValue("TITLE",
                                meeting.getTitle());
                        model.setUpdateValue("SCHEDULE",
                                meeting.getSchedule());
                        model.setUpdateValue(
                                "FORMATTED_SCHEDULE",
                                meeting.getFormattedSchedule());
                        model.setUpdateValue("TIMEZONE",
                                meeting.getTimezone());
                    } else {
                        model.setUpdateValue("TITLE",
                                meeting.getTitle());
                        model.setUpdateValue("SCHEDULE",
                                meeting.getSchedule());
                        model.setUpdateValue(
                                "FORMATTED_SCHEDULE",
                                meeting.getFormattedSchedule());
                        model.setUpdateValue("TIMEZONE", meeting.getTimezone());
                        model.setUpdateValue("VENUE",
                                meeting.getVenue());
                        model.setUpdateValue(
                                "MEETING_TYPE",
                                meeting.getMeetingType());
                        model.setUpdateValue(
                                "MEETING_TYPE_CODE",
                                meeting.getMeetingTypeCode());
                        model.setUpdateValue("STATUS",
                                meeting.getStatus());
                        model.setUpdateValue("ALL_DAY",
                                meeting.isAllDay());
                        model.setUpdateValue("PRIMARY_LANG",
                                meeting.getPrimLang());

                        MeetingSchedScheduleTable scheduleTable = new MeetingSchedScheduleTable();
                        scheduleTable.setValue("CREATE_BY", createBy);
                        scheduleTable.setValue("SERVER_ID", serverId);
                        scheduleTable.setValue("MEETING_ID", meeting.getMeetingId());
                        // Every stored interval is deleted before the new ones are inserted, so
                        // intervals removed on the server do not remain.
                        scheduleTable.deleteByFields(connection, "CREATE_BY",
                                "SERVER_ID", "MEETING_ID");

                        // A fresh record is used for the inserts; each pass sets all five columns,
                        // so one object serves every interval.
                        scheduleTable = new MeetingSchedScheduleTable();
                        for (TimeInterval interval : meeting
                                .getMeetingSchedule().getIntervals()) {
                            scheduleTable.setValue(
                                    "MEETING_ID",
                                    meeting.getMeetingId());
                            scheduleTable.setValue("CREATE_BY", createBy);
                            scheduleTable.setValue("SERVER_ID", serverId);
                            scheduleTable.setStartDtTime(interval.getStart());
                            scheduleTable.setEndDtTime(interval.getEnd());
                            scheduleTable.save(connection);
                        }

                        // localized meeting schedule details
                        MeetingLang l = new MeetingLang();
                        l.setValue("CREATE_BY", createBy);
                        l.setValue("SERVER_ID", serverId);
                        l.setValue("MEETING_ID", meeting.getMeetingId());
                        // All language rows of the meeting are deleted first, so a language
                        // dropped on the server disappears too.
                        l.deleteByFields(connection, "CREATE_BY",
                                "SERVER_ID", "MEETING_ID");

                        insertLocalizedDetails(connection,
                                meeting.getLocalizedDetails(),
                                meeting.getMeetingId(), createBy, serverId);
                    }
                    // The header update runs last, on the caller's connection, after the schedule
                    // and language rows are rewritten.
                    model.update(connection);
                }
            } else {
                // Full save: deleted agenda items and files are recorded first, then saveMeeting
                // rewrites the header and child rows.
                refreshMeetingState(connection, meeting, serverId, createBy);
                saveMeeting(connection, meeting, meeting.getId(), createBy,
                        serverId);

                // Flags 0 and 2 rewrite agendas and files. Any other value only refreshes read
                // statuses, and a deleted meeting does not get even that.
                if (meeting.getUpdateFlag() == 0 || meeting.getUpdateFlag() == 2) {
                    saveAgendas(connection, meeting, meeting.getId(), createBy,
                            serverId);
                    syncMeetingFiles(connection, meeting, meeting.getId(),
                            createBy, serverId);
                } else {
                    if (!"D".equals(meeting.getActionType())) {
                        ReadStatusUtils.saveReadStatusesForAgendas(connection,
                                meeting.getId(), serverId, createBy, meeting);
                    }
                }
            }

            // save watermark setting
            saveWatermarkSetting(connection, meeting, serverId, createBy);
        }

        // Only paginated saves store the delta token, once after all meetings and on the same
        // connection.
        if (isPaginate) {
            saveDeltaIdByFlag(connection, meetingList.getDeltaId(), isHelp, user);
        }
    }

    /**
     * Saves the meeting's own watermark setting when it carries one. Otherwise
     * WatermarkSettings.save is asked to store the setting for the meeting's scope, and its result
     * is dropped.
     */
    static void saveWatermarkSetting(Connection connection,
                                     RemoteMeetingDetails meeting, String serverId, String createBy) {
        WatermarkSettingRecord setting = meeting.getWatermarkSetting();
        if (setting != null) {
            setting.save(connection);
        } else {
            isWatermarkEnabled(connection, meeting, serverId, createBy);
        }
    }

    /**
     * Calls WatermarkSettings.save with REVIEW_ROOM scope for review rooms and MEETING scope
     * otherwise, and returns the boolean that call gives.
     */
    static boolean isWatermarkEnabled(Connection connection, RemoteMeetingDetails meeting, String serverId,
                                      String createBy) {
        boolean watermarkEnabled = WatermarkSettings.save(connection, meeting.isReviewRoom() ? ScopeType.REVIEW_ROOM : ScopeType.MEETING,
                meeting.getMeetingId(), serverId, createBy);

        return watermarkEnabled;
    }

    /**
     * Derives the flags for an incoming meeting from the stored row; a missing row reads as
     * READ_FLAG 2 through getReadFlag. A stored read flag of 4 becomes 1 with update flag 0.
     * Otherwise an incoming read flag of 4 is kept with update flag 0. In every other case the
     * update flag is counted by countUnsyncedFiles, and createBy must be numeric, because
     * Long.parseLong reads it.
     */
    public static void updateMeetingFlags(Connection connection, RemoteMeetingDetails meeting, String createBy, String serverId) {
        MeetingSchedTable currentMeeting = findMeetingRecord(connection, meeting.getId(), createBy, serverId);
        int readFlag = getReadFlag(currentMeeting);

        if (readFlag == 4) {
            readFlag = 1;
            meeting.setUpdateFlag(0);
        } else if (meeting.getReadFlag() == 4) {
            readFlag = meeting.getReadFlag();
            meeting.setUpdateFlag(0);
        } else {
            // Marks restricted agenda items on the incoming meeting before its files are counted.
            MeetingManager.markRestrictedAgendaItems(meeting);

            int updateFlag = countUnsyncedFiles(connection, serverId, meeting,
                    Long.parseLong(createBy));

            // Example: no stored row gives read flag 2, so a count of 1 becomes update flag 2 and
            // the read flag stays 2. A stored read flag of 1 with LAST_UPDATED "A" against an
            // incoming "B" keeps the counted update flag and sets the read flag to 0.
            if (updateFlag == 1 && readFlag == 2) {
                updateFlag = 2;
            } else if (readFlag != 2 && (currentMeeting == null
                    || currentMeeting.getValue("LAST_UPDATED") == null
                    || !currentMeeting.getValue("LAST_UPDATED")
                    .equals(meeting.getLastUpdated()))) {
                readFlag = 0;
            }

            meeting.setUpdateFlag(updateFlag);
        }

        meeting.setReadFlag(readFlag);
    }

    /**
     * Loads the stored meeting row keyed by meeting id, CREATE_BY and SERVER_ID; any exception,
     * including a missing row, gives null.
     */
    public static MeetingSchedTable findMeetingRecord(Connection connection,
                                                      String meetingId, String createBy, String serverId) {
        try {
            MeetingSchedTable record = new MeetingSchedTable();
            record.clearPKFields();
            record.addPKField("MEETING_ID");
            record.addPKField("CREATE_BY");
            record.addPKField("SERVER_ID");

            record.setValue("MEETING_ID", meetingId);
            record.setValue("CREATE_BY", createBy);
            record.setValue("SERVER_ID", serverId);

            record.retrieveByPk(connection);

            return record;
        } catch (Exception noRecord) {
            return null;
        }
    }

    /**
     * READ_FLAG of the stored row, or 2 when there is no row or the column is null.
     */
    public static int getReadFlag(MeetingSchedTable currentMeeting) {
        int readFlag = 2;
        if (currentMeeting != null
                && currentMeeting.getInteger("READ_FLAG") != null) {
            readFlag = currentMeeting.getInteger("READ_FLAG");
        }

        return readFlag;
    }

    /**
     * Stores the flags of one meeting for the login user on its own connection. Without a login
     * user nothing is written, and errors go to a handler that logs them.
     */
    public static void updateMeetingScheduleFlags(RemoteMeetingDetails meeting) {
        User user = AppContext.getLoginUser();
        if (user == null) {
            return;
        }

        Database.execute((SqlAction) connection ->
                        updateMeetingFlags(connection, user.getUserId(),
                                user.getServerId(),
                                meeting),
                (ex) -> {
                    log.error("An error occurred while updating the meeting schedule record flags.",
                            ex);
                });
    }

	/**
	 * Loads the stored row of the actual online meeting id and writes its UPDATE_FLAG and
	 * READ_FLAG from the details. LAST_OPENED_DT is added only for a positive date, so a details
	 * object holding 0 never clears a stored date: 500 is written, while 0 or -1 is not.
	 */
	public static void updateMeetingFlags(Connection db, String createBy, String serverId, RemoteMeetingDetails details) {
		MeetingSchedTable mst = new MeetingSchedTable();
        mst.setValue("MEETING_ID", details.getActualOnlineMeetingId());
        mst.setValue("CREATE_BY", createBy);
        mst.setValue("SERVER_ID", serverId);
        // retrieveByPk runs first so that the update works on the stored row; its failure
        // propagates into the caller's transaction.
        mst.retrieveByPk(db);
        mst.setValue("UPDATE_FLAG", details.getUpdateFlag());
        mst.setValue("READ_FLAG", details.getReadFlag());

        long lastOpenedDate = details.getLastOpenedDate();
        if(lastOpenedDate > 0) {
        	mst.setUpdateFields("UPDATE_FLAG", "READ_FLAG", "LAST_OPENED_DT");
        	mst.setLastOpenedDt(Long.valueOf(lastOpenedDate));
        }else {
        	mst.setUpdateFields("UPDATE_FLAG", "READ_FLAG");
        }
        
        mst.update(db);
    }

	/**
	 * Checks on a read-only connection that every file of the meeting is refreshed; a connection
	 * error is logged and reads as false.
	 */
	public static boolean syncFiles(String createBy, RemoteMeetingDetails details, long lastSyncTime) {
		try (Connection con = Database.getConnection(true)) {
			return allFilesSynced(con, createBy, details, lastSyncTime);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * True when the file list is null or every file passes Document2.isRefreshed; the loop stops
	 * at the first file that does not.
	 */
	public static boolean allFilesSynced(Connection con, String createBy, RemoteMeetingDetails details, long lastSyncTime) {
		if (details.getFiles() == null)
			return true;

		for (MeetingFile f : details.getFiles()) {
		
			boolean synced = Document2.isRefreshed(con, f.getDocId(), createBy, lastSyncTime);

			if (!synced)
				return false;
		}

		return true;
	}

	/**
	 * Computes an update flag from how many visible files are refreshed. A stored UPDATE_FLAG of 2
	 * is returned unchanged, and getUpdateFlag gives -1 when the meeting has no stored row. Files
	 * are taken from agenda items visible to the user and kept when they are visible themselves
	 * and are not resolutions.
	 */
	public static int countUnsyncedFiles(Connection con, String createBy, RemoteMeetingDetails details,
			long lastSyncTime) {
		int updateFlag = getUpdateFlag(con, details.getId());
		
		if(updateFlag == 2) {
			return updateFlag;
		}

		if (details.getFiles() == null)
			return 0;

		int dataUpdated = 0;
		
		List<MeetingFile> visibleFiles = new ArrayList<MeetingFile>();
		for(AgendaItem2 ai: details.getAgendas()) {
			if(ai.isVisibleTo(details, details.getOrganisers())) {
				for(MeetingFile f: ai.getFiles()) {
					if(f.isResolution()) {
						continue;
					}
					
					if(f.isVisibleTo(details, details.getOrganisers())) {
						visibleFiles.add(f);
					}
				}
			}
		}

		for (MeetingFile f : visibleFiles) {
			boolean synced = Document2.isRefreshed(con, f.getDocId(), createBy, lastSyncTime);

			if (!synced) {
				
			}else {
				dataUpdated = dataUpdated + 1;
			}
		}
		
		// With visible files, the result is 2 when none is refreshed and no row is stored, 1 when
		// fewer than all are refreshed, and 0 otherwise. Three visible files with two refreshed
		// give 1; none refreshed gives 2 with no stored row (-1) and 1 with a stored flag of 0;
		// all three refreshed give 0, as do no visible files.
		if(visibleFiles.size() > 0) {
			//Check if there are remaining unsynced files to be retrieved.
			if( (dataUpdated == 0) && (updateFlag == -1) ) {
				return 2;
			}
			
			if( dataUpdated < visibleFiles.size()) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * True when both the meeting-cover and the agenda-cover template folders of the meeting's
	 * company, looked up in CompanyCache, are accessible; an empty template id counts as
	 * accessible.
	 */
	public static boolean hasCompanyFolders(RemoteMeetingDetails details) {
		Company company = CompanyCache.getInstance().getCompany(details.getCompanyId());
		String meetingCoverFolder = AppContext.getMeetingCoverTemplateId(company);
		String agendaCoverFolder = AppContext.getAgendaCoverTemplateId(company);

		return isFolderAccessible(meetingCoverFolder) && isFolderAccessible(agendaCoverFolder);
	}

	/**
	 * An empty id needs no template and is accepted. Otherwise MeetingManager.hasPdfTemplate
	 * decides on a read-only connection, and a database error means not accessible.
	 */
	public static boolean isFolderAccessible(String folderId) {
		if (StringUtils.isEmpty(folderId)) {
			return true;
		}
		try (Connection db = Database.getConnection(true)) {
			return MeetingManager.hasPdfTemplate(db, folderId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Rewrites one meeting's header and child rows on the caller's connection. Outside the help
	 * server, the stored last-opened date, minutes date and annotation mode are first merged into
	 * details. Action D deletes the document folders on disk and then all rows, header included.
	 * Action U clears the child rows and inserts everything again. Any other action keeps existing
	 * rows, drops only the folders of documents no longer listed, and saves on top.
	 */
	public static void saveMeeting(Connection db, RemoteMeetingDetails details, String meetingId, String createBy,
			String serverId) {
		String actionType = details.getActionType();
		boolean helpMeeting = HelpManager.isHelpServerId(serverId);
		if (!helpMeeting) {
			syncLastOpenedState(db, details, createBy, serverId);
		}

		boolean removeMeeting = "D".equals(actionType);
		if (removeMeeting) {
			deleteDocumentsForMeeting(db, meetingId, createBy, serverId);
		} else {
			removeDeletedDocs(db, meetingId, createBy, serverId, details);
		}
		
		// Both U and D clear the attendee, organiser, schedule, company and language rows; only D,
		// passed as isCreator, also deletes the header row.
		boolean updateMeeting ="U".equals(actionType) || removeMeeting;
		if(updateMeeting) {
			deleteMeetingData(db, createBy, serverId, meetingId, removeMeeting);
		}
		
		if (!removeMeeting) {
			insertMeetingDetails(db, details, meetingId, createBy, serverId);
		} else {
			// A deleted meeting still has its watermark setting saved through WatermarkSettings
			// for its scope.
			isWatermarkEnabled(db, details, serverId, createBy);
		}
	}
	
	/**
	 * Deletes the on-disk folders of documents that are stored for the meeting but no longer
	 * listed: stored [a, b, c] against current [a, c] removes folder b. The table rows themselves
	 * are not touched here.
	 */
	public static void removeDeletedDocs(Connection db, String meetingId, String createBy, String serverId,
			RemoteMeetingDetails details) {
		//remove deleted docs/files
		List<String> savedDocs = getDocIdsOfMeeting(db, meetingId, createBy, serverId);
		List<String> currentDocs = details.getDocIds();
		savedDocs.removeAll(currentDocs);
		for (String removeDoc : savedDocs) {
			deleteMeetingFolder(removeDoc, createBy, serverId);	
		}

	}

	/**
	 * Collects the DOC_ID of every stored file row of the meeting into a new mutable list, which
	 * removeDeletedDocs then trims.
	 */
	private static List<String> getDocIdsOfMeeting(Connection db, String meetingId, String createBy,
			String serverId) {
		List<String> docIds = new ArrayList<>();
		for (MeetingSchedAgendaFile f : findFileRecords(db, createBy, serverId, meetingId)) {
			docIds.add((String) f.getValue("DOC_ID"));
		}
		return docIds;
	}

	/**
	 * Merges locally kept state into the incoming details when the meeting is already stored for
	 * this user and server. The last-opened date only moves forward: stored 500 with incoming 300
	 * gives 500, and incoming 700 stays 700. The stored minutes modification date and last
	 * annotation mode always replace the incoming values, so this path never takes them from the
	 * server.
	 */
	public static void syncLastOpenedState(Connection db, RemoteMeetingDetails details, String createBy,
			String serverId) {
		log.debug("Meeting ID: " + details.getId());
		RemoteMeetingDetails existingDetails = ServerDataUtils.findMeetingForUser(db,
				details.getActualOnlineMeetingId(), createBy, serverId);
		log.debug("Details: " + existingDetails);

		if (existingDetails != null) {
			// Must not revert the last opened date to an earlier time
			long oldLastOpenedDate = existingDetails.getLastOpenedDate();
			long newLastOpenedDate = details.getLastOpenedDate();
			log.debug("Old last opened date: " + oldLastOpenedDate);
			log.debug("New last opened date: " + newLastOpenedDate);

			if (oldLastOpenedDate > newLastOpenedDate) {
				log.trace("Setting last opened date to " + oldLastOpenedDate);
				details.setLastOpenedDate(oldLastOpenedDate);
			}

			// Keep the stored last minutes modification date
			String oldLastMinutesModDate = existingDetails.getMinutesLastModDt();
			String newLastMinutesModDate = details.getMinutesLastModDt();
			log.debug("Old last minutes mod date: " + oldLastMinutesModDate);
			log.debug("New last minutes mod date: " + newLastMinutesModDate);

			log.trace("Setting last minutes mod date to " + oldLastMinutesModDate);
			details.setMinutesLastModDt(oldLastMinutesModDate);

			AnnotationVisibility oldLastAnnotMode = existingDetails.getLastAnnotMode();
			AnnotationVisibility newLastAnnotMode = details.getLastAnnotMode();
			log.debug("Old last annotation mode: " + oldLastAnnotMode);
			log.debug("New last annotation mode: " + newLastAnnotMode);

			log.trace("Setting last annotation mode to " + oldLastAnnotMode);
			details.setLastAnnotMode(oldLastAnnotMode);
		}
	}

	/**
	 * Saves the header row and inserts the child rows of a meeting. Attendees and, for non-review
	 * rooms, schedule intervals are saved with one reused record each. Organisers follow, then
	 * company links, which are inserted only when missing, and finally the watermark and language
	 * rows.
	 */
	static void insertMeetingDetails(Connection db, RemoteMeetingDetails details, String meetingId, String createBy, String serverId) {
		MeetingSchedTable mst = new MeetingSchedTable();
		MeetingSchedAttendeeTable msat = new MeetingSchedAttendeeTable();
		MeetingSchedOrganiserTable msot = new MeetingSchedOrganiserTable();
		MeetingSchedScheduleTable msst = new MeetingSchedScheduleTable();

		mst.setValue("MEETING_ID", meetingId);
		mst.setValue("SCHEDULE", details.getSchedule());
		mst.setValue("FORMATTED_SCHEDULE", details.getFormattedSchedule());
		mst.setValue("TZ_LOCATION", details.getTzLocation());
		mst.setValue("TIMEZONE", details.getTimezone());
		mst.setValue("AGENDA_COVER_SHEET", details.getAgendaCoverSheet());
		mst.setValue("MEETING_TYPE", details.getMeetingType());
		mst.setValue("MEETING_TYPE_CODE", details.getMeetingTypeCode());
		mst.setValue("DURATION", details.getDuration());
		mst.setValue("PURPOSE", details.getPurpose());
		mst.setValue("COMMENTARY", details.getCommentary());
		mst.setValue("COMPANY_ID", details.getCompanyId());
		mst.setValue("COMPANY_GROUP", details.getCompanyGroup());
		mst.setValue("TITLE", details.getTitle());
		mst.setValue("VENUE", details.getVenue());
		mst.setValue("MAP_URL", details.getMapUrl());
		mst.setValue("IS_PRIVATE", details.getPrivateInd());
		mst.setValue("CREATE_BY", createBy);
		mst.setValue("SERVER_ID", serverId);
		mst.setValue("PREP_BY", details.getPreparedBy());
		mst.setValue("STATUS", details.getStatus());
		mst.setValue("UPDATE_FLAG", details.getUpdateFlag());
		mst.setValue("READ_FLAG", details.getReadFlag());
		mst.setValue("RETENTION_END_DT", details.getRetentionEndDt());
		mst.setValue("RETENTION_POLICY", details.getRetentionPolicy());
		mst.setValue("REVIEW_ROOM_PURPOSE", details.getReviewRoomPurpose());
		mst.setValue("PUBLISH_DT", details.getPublishDt());
		mst.setLastOpenedDt(details.getLastOpenedDate());
		mst.setValue("LAST_FILE_UPDATED", details.getLastFileUpdated());
		mst.setValue("LAST_UPDATED", details.getLastUpdated());
		mst.setValue("TITLE_LAST_UPD_DT", details.getTitleLastModDt());
		mst.setValue("VENUE_LAST_UPD_DT", details.getVenueLastModDt());
		mst.setValue("DURATION_LAST_UPD_DT", details.getDurationLastModDt());
		mst.setValue("SCHEDULE_LAST_UPD_DT", details.getScheduleLastModDt());
		mst.setValue("MNTS_MOD_DT", details.getMinutesLastModDt());

		mst.setCompanyDisplayType(details.getCompanyDisplayType());

		CompanyConfig companyConfig = details.getCompanies();
		if (companyConfig != null) {
			mst.setPrecomputedWorkspace(companyConfig.getPre());
			mst.setPrimaryWorkspace(companyConfig.getPrim());
		}

		mst.setValue("AGENDA_MODE", details.getAgendaMode());
		// ALL_DAY is derived from the schedule's span only for meetings; review rooms get no
		// schedule intervals here.
		if(!details.isReviewRoom()) {
			mst.setValue("ALL_DAY", details.getMeetingSchedule().computeSpan());
		}
		
		// The server's create date arrives as epoch milliseconds and is stored as a SQL Timestamp;
		// buildMeeting turns it back with getTime().
		long createDt = details.getCreateDt();
		Timestamp createDtTS = new Timestamp(createDt);
		if(log.isDebugEnabled()) {
			log.debug(String.format("Saving portal-side create date %d as %s.", createDt, createDtTS));
		}
		mst.setCreateDt(createDtTS);
		
		mst.setInvalidate(details.isInvalidate());
		mst.setMinAppVersion(details.getMinVersion());
		mst.setLastAnnotMode(details.getLastAnnotMode());

		// setUpdateFieldsExcept leaves MINUTES_LOCKED out of what save writes, so the stored value
		// of that column is kept.
		mst.setUpdateFieldsExcept("MINUTES_LOCKED");
		mst.setValue("REQ_VOTE_AUTH", details.getVoteAuth());
		mst.setValue("SIGN_AUTH", details.getSignAuth());
		mst.setValue("PRIMARY_LANG", details.getPrimLang());

		mst.save(db);
		
		List<Participant> participants = details.getAttendees();
		// One attendee record is reused, and every column is set on each pass, so nothing carries
		// over from the previous participant.
		for (Participant p : participants) {
			msat.setValue("MEETING_ID", meetingId);
			msat.setValue("ITEM_NO", p.getItemNo());
			msat.setValue("EMAIL", p.getEmail());
			msat.setValue("NAME", p.getName());
			msat.setValue("CREATE_BY", createBy);
			msat.setValue("SERVER_ID", serverId);
			msat.setValue("USER_ID", p.getUserId());
			msat.setValue("LOGIN_ID", p.getLoginId());
			msat.setValue("USER_GROUP", p.getGroup());
			msat.setValue("USER_ROLE", p.getRole());

			msat.setValue("MEETING_ROLE_ID", p.getMeetingRoleId());
			msat.setValue("REVIEW_STATUS", p.getReviewStatus());
			msat.setValue("IS_GUEST", p.getGst());
			msat.setValue("TITLE", p.getPost());
			msat.setValue("ATTENDANCE", p.getAtd());
			msat.setValue("CAN_SIGN", p.getCanSign());
			msat.save(db);
		}

		if(!details.isReviewRoom()) {
			for (TimeInterval ti : details.getMeetingSchedule().getIntervals()) {
				msst.setValue("MEETING_ID", meetingId);
				msst.setValue("CREATE_BY", createBy);
				msst.setValue("SERVER_ID", serverId);
				msst.setStartDtTime(ti.getStart());
				msst.setEndDtTime(ti.getEnd());
				msst.save(db);
			}
		}
		
		// Each organiser is written with its IS_TEMPORARY value, which buildMeeting uses on load
		// to split regular and temporary organisers.
		List<Organiser> organisers = details.getAllOrganisers(true);
		
		for (Organiser o : organisers) {
			insertAttendee(db, msot, o, meetingId, createBy, serverId);
		}

		CompanyConfig companies = details.getCompanies();
		if (companies != null) {
			MeetingCompany mc = new MeetingCompany();
			// The key is set to all four columns, so exists checks for this exact company link.
			// Links already stored are not inserted again, and links the server dropped are not
			// removed here.
			mc.clearPKFields();
			mc.addPKField("SERVER_ID");
			mc.addPKField("CREATE_BY");
			mc.addPKField("MEETING_ID");
			mc.addPKField("COMPANY_ID");

			List<CompanyEntry> entries = companies.getCompanyList();
			for (CompanyEntry entry : entries) {
				mc.setServerAndUser(serverId, createBy);
				mc.setMeetingId(meetingId);

				mc.setCompanyId(entry.getId());
				if (!mc.exists(db)) {
					mc.insert(db);
				}
			}
		}
		saveWatermarkSetting(db, details, serverId, createBy);
		insertLocalizedDetails(db, details.getLocalizedDetails(), meetingId, createBy, serverId);
	}

	/**
	 * Writes one MeetingLang row per language of the localized details; null details, or details
	 * without localized fields, only log at debug level.
	 */
	private static void insertLocalizedDetails(Connection db, LocalizedDetails<MeetingDetails> lds, String meetingId, String createBy, String serverId) {
		if(lds == null || !lds.hasLocalizedFields()) {
			log.debug(String.format("No localized details for meeting %s", meetingId));
			return;
		}
		
		List<MeetingDetails> mds = lds.getLocalizedFieldList();
		
		for(MeetingDetails md: mds) {
			MeetingLang mdt = new MeetingLang();
			mdt.setValue("SERVER_ID", serverId);
			mdt.setValue("CREATE_BY", createBy);
			mdt.setValue("MEETING_ID", meetingId);
			
			mdt.setValue("LANG", md.getLang());
			mdt.setValue("TITLE", md.getTitle());
			mdt.setValue("PURPOSE", md.getPurpose());
			mdt.setValue("COMMENTARY", md.getCommentary());
			
			mdt.save(db);
		}
	}

	/**
	 * Writes one organiser row into MeetingSchedOrganiserTable using the caller's reused record;
	 * every column is set on each call.
	 */
	private static void insertAttendee(Connection db, MeetingSchedOrganiserTable msot, Organiser o, String meetingId, String createBy, String serverId) {
		msot.setValue("MEETING_ID", meetingId);
		msot.setValue("USER_ID", o.getUserId());
		msot.setValue("NAME", o.getName());
		msot.setValue("POST", o.getPost());
		msot.setValue("LOGIN_ID", o.getLoginId());
		msot.setValue("EMAIL", o.getEmail());
		msot.setValue("TITLE", o.getTitle());
		msot.setValue("ITEM_NO", o.getItemNo());
		msot.setValue("CREATE_BY", createBy);
		msot.setValue("SERVER_ID", serverId);
		msot.setValue("IS_PRIMARY", o.getPrimary());
		msot.setValue("IS_TEMPORARY", o.getTemporary());
		msot.save(db);
	}

	/**
	 * Updates only TIMER_DURATION and TIMER_ELAPSED_TIME of one agenda item, keyed by meeting,
	 * agenda id, user and server. A missing agenda item is logged at info level and nothing is
	 * written.
	 */
	public static void updateAgendaTimer(Connection db, String meetingId, String mtgAgendaId, long timerDuration,
			long elapsedTime, String createBy, String serverId) {
		MeetingAgendaItem mai = new MeetingAgendaItem();
		mai.clearPKFields();
		mai.addPKField("MEETING_ID");
		mai.addPKField("MTG_AGENDA_ID");
		mai.addPKField("CREATE_BY");
		mai.addPKField("SERVER_ID");
		mai.setValue("MEETING_ID", meetingId);
		mai.setValue("MTG_AGENDA_ID", mtgAgendaId);
		mai.setValue("CREATE_BY", createBy);
		mai.setValue("SERVER_ID", serverId);
		mai.setUpdateFields("TIMER_DURATION", "TIMER_ELAPSED_TIME");
		mai.setValue("TIMER_DURATION", timerDuration);
		mai.setValue("TIMER_ELAPSED_TIME", elapsedTime);

		if(mai.exists(db)) {
			mai.update(db);
		}else {
			log.info("Agenda does not exist. Unable to update timer details for agenda: " + mai.getMtgAgendaId());
		}		
	}

	/**
	 * Saves agendas and restores their stored timer values.
	 */
	public static void saveAgendas(Connection db, RemoteMeetingDetails details, String meetingId, String createBy, String serverId) {
		saveAgendasWithTimers(db, details, meetingId, createBy, serverId, true);
	}

	/**
	 * Replaces a meeting's agenda items while keeping local data. Order matters: unrestrictAgendas
	 * must read the stored restriction flags before removeAgendaItems deletes the rows, and
	 * removeAgendaItems returns the rows it found so that timers and minutes can be copied back. A
	 * null agenda list returns right after the deletion and leaves the previous-version rows as
	 * they were. The file history is replaced at the end.
	 */
	public static void saveAgendasWithTimers(Connection db, RemoteMeetingDetails details, String meetingId, String createBy, String serverId, boolean maintainTimers) {
		boolean helpMeeting = HelpManager.isHelpServerId(serverId);
		if (!helpMeeting) {
			unrestrictAgendas(db, details, meetingId, createBy);
		}
		
		List<MeetingAgendaItem> timerValues = removeAgendaItems(db, createBy, serverId, meetingId);

		List<AgendaItem2> agendas = details.getAgendas();
		if(agendas == null) return;
		
		// When the meeting's minutes are locked, outside the help server, the minutes of the
		// removed rows overwrite the incoming ones.
		if(!helpMeeting && !agendas.isEmpty() && MeetingMinutesManager.queryMinutesLocked(db, meetingId)) {
			applyAgendaMinutes(timerValues, agendas);
		}

		for (AgendaItem2 agenda : agendas) {
			saveAgenda(db, meetingId, agenda, createBy, serverId);
		}
		
		// Each removed row whose key exists again after saveAgenda gets its old timer values back;
		// agenda items the server dropped have no row and are skipped.
		if(maintainTimers) {
			for (MeetingAgendaItem ai : timerValues) {
				// The key is reset to four columns, since removeAgendaItems loaded the rows with a
				// three-column key.
				ai.clearPKFields();
				ai.addPKField("MEETING_ID");
				ai.addPKField("MTG_AGENDA_ID");
				ai.addPKField("CREATE_BY");
				ai.addPKField("SERVER_ID");
				
				if(ai.exists(db)) {
					if(log.isDebugEnabled()) log.debug(String.format("Retaining agenda timers of meeting %s", meetingId));
					ai.setUpdateFields("TIMER_DURATION", "TIMER_ELAPSED_TIME");
					ai.update(db);
				}
			}
		}

		removeMeetingSchedule(db, createBy, serverId, meetingId);

		// Null histories and histories without revisions are skipped; one record is reused, with
		// every column set for each revision.
		if(details.getFileHistory() != null) {
			MeetingPreviousVersion mpv = new MeetingPreviousVersion();
			
			for(FileHistory fh: details.getFileHistory()) {
				if(fh == null) continue;
				if(fh.getFileRevisions() == null) continue;
				for(FileRevision fr: fh.getFileRevisions()) {
					mpv.setMeetingId(meetingId);
					mpv.setObjId(fh.getObjId());
					mpv.setDocId(fr.getDocId());
					
					mpv.setFileSize(fr.getSize());
					mpv.setConvertedFileSize(fr.getConvertedSize());
					mpv.setFileName(fr.getName());
					mpv.setVersion(fr.getVersion());
					mpv.setTimestamp(fr.getTimestamp());
					mpv.setServerId(serverId);
					mpv.setCreateBy(createBy);
					
					mpv.save(db);
				}
			}
		}
	}

	/**
	 * Copies the minutes of the cached agenda items onto the
	 * retrieved agenda items, matched by agenda ID. Retrieved
	 * items without a cached counterpart get empty minutes.
	 * 
	 * @param mts - cached agenda items
	 * @param ais - retrieved agenda items
	 */
	private static void applyAgendaMinutes(List<MeetingAgendaItem> mts, List<AgendaItem2> ais) {
		// When either list is empty nothing changes, so with no cached rows the retrieved minutes
		// stay as they are.
		if(ais.isEmpty() || mts.isEmpty()) return;

		// Cached rows are indexed by agenda id; if two rows share an id, the later one wins.
		Map<String, MeetingAgendaItem> agendaMap = indexAgendaById(mts);
		
		for(AgendaItem2 a: ais) {
			MeetingAgendaItem mai = agendaMap.get(a.getMtgAgendaId());
			a.setMinutes(mai == null ? "" : mai.getMinutes());
		}
	}

	/**
	 * Finds agenda items that the stored rows restricted for the user but that the server no
	 * longer marks restricted. For each one, LAST_REFRESH_DATE of every document of the item is
	 * set to the epoch, new Date(0), the earliest value a later refresh check can see.
	 */
	private static void unrestrictAgendas(Connection db, RemoteMeetingDetails details, String meetingId, String createBy) {
		if (details.getAgendas() == null) return;
		for (AgendaItem2 ai : details.getAgendas()) {
			String mtgAgendaId = ai.getMtgAgendaId();
			boolean wasRestricted = isUserRestrictedOnAgendaDb(db, meetingId, mtgAgendaId, createBy);
			boolean isRestricted = YesNoUtils.isYes(ai.getRestricted());
			
			// Only a change from restricted to unrestricted counts: items still restricted, or
			// never restricted, are skipped.
			if(isRestricted || !wasRestricted) {
				continue;
			}

			log.info("Agenda " + mtgAgendaId + " has been unrestricted.");
			List<MeetingSchedAgendaFile> files = MeetingSchedAgendaFile.findAgendaFiles(db, meetingId, mtgAgendaId);
			for (MeetingSchedAgendaFile f : files) {
				Document2 doc = new Document2(f.getDocId());
				doc.setLastRefreshDate(new Date(0));
				doc.setUpdateFields("LAST_REFRESH_DATE");
				doc.update(db);
			}
			
		}
	}
	
	/**
	 * Purges the recorded agenda and file deletions up to a cutoff: the parsed LAST_UPDATED for a
	 * deleted meeting, otherwise the meeting's last-opened date.
	 */
	private static void updateMeetingDates(Connection db, RemoteMeetingDetails info, String meetingId, String createBy) {
		long lastUpdated = "D".equals(info.getActionType()) ? TimeUtils.parseLongSafe(info.getLastUpdated()) : info.getLastOpenedDate(); 
		String onlineId = info.getActualOnlineMeetingId();
		MeetingType2 meetingType = info.isReviewRoom() ? MeetingType2.REVIEW_ROOM : MeetingType2.MEETING;
		MeetingAgendaDel md = new MeetingAgendaDel(onlineId, meetingType, meetingId, createBy);
		md.purgeUpTo(db, lastUpdated);
		
		MeetingAgendaFileDel fd = new MeetingAgendaFileDel(onlineId, meetingType, meetingId, createBy);
		fd.purgeUpTo(db, lastUpdated);
	}
	
	/**
	 * Tracks what the server removed since the user last opened the meeting. New meetings are
	 * skipped. For the rest, older deletion records are purged first; then, unless the meeting is
	 * being deleted, the stored copy is loaded and compared by removeDeletedAgendaItems. No stored
	 * copy, or no stored agendas, means nothing is recorded.
	 */
	private static void refreshMeetingState(Connection db, RemoteMeetingDetails info, String meetingId, String createBy) {
		if(info.isNew()) return;
		
		updateMeetingDates(db, info, meetingId, createBy);
		
		if("D".equals(info.getActionType())) return;
		
		RemoteMeetingDetails meetingDetails = ServerDataUtils.findMeetingForUser(db, info.getActualOnlineMeetingId(), createBy, meetingId);
		
		if(meetingDetails == null) return;	
		
		ArrayList<AgendaItem2> ais = meetingDetails.getAgendas();
		
		if(ais == null) return;
		
		removeDeletedAgendaItems(db, meetingDetails, info, ais, meetingId, createBy);
	}
  public static final String DEFAULT_INDICATOR = "I";

  private static final Logger LOGGER = LoggerFactory.getLogger(ServerDataUtils.class);

  /**
   * Records agenda items and files that are in the stored meeting but not in the incoming one.
   * Nothing is recorded when the stored meeting was never opened (last-opened date 0). An agenda
   * item counts only if it was created no later than that date: opened at 1000, a missing item
   * created at 900 is recorded and one created at 1100 is not. Files are compared for every stored
   * item, whether or not the item itself remains.
   */
  private static void removeDeletedAgendaItems(final Connection connection, final RemoteMeetingDetails meetingBeforeUpdate, final RemoteMeetingDetails meetingAfterUpdate,
                                               final ArrayList<AgendaItem2> meetingAgendaItems, final String userId, final String serverId)
  {
    final List<String> currentAgendaIds = new ArrayList<>();
    final List<String> currentFileIds = new ArrayList<>();

    ServerDataUtils.collectAgendaAndFileIds(meetingAfterUpdate, currentAgendaIds, currentFileIds);

    final long lastModDt = meetingBeforeUpdate.getLastOpenedDate();
    if (lastModDt == 0)
    {
      return;
    }

    // primaryAttachmentId holds the incoming meeting's primary language from getPrimLang.
    final String primaryAttachmentId = meetingAfterUpdate.getPrimLang();
    final String meetingLastUpdateDt = meetingAfterUpdate.getLastUpdated();
    final ArrayList organisers = meetingBeforeUpdate.getOrganisers();
    final String meetingId = meetingBeforeUpdate.getActualOnlineMeetingId();
    final MeetingType2 meetingType = meetingBeforeUpdate.isReviewRoom() ? MeetingType2.REVIEW_ROOM : MeetingType2.MEETING;

    for (final AgendaItem2 agendaItem : meetingAgendaItems)
    {
      // Visibility is judged against the incoming meeting with the stored organisers, and is saved
      // with each record.
      final boolean isNumberedAgenda = agendaItem.isVisibleTo(meetingAfterUpdate, organisers);
      final String agendaId = agendaItem.getMtgAgendaId();

      if (!currentAgendaIds.contains(agendaId) && agendaItem.getCreateDtLong() <= lastModDt)
      {
        LOGGER.trace(String.format("Agenda %s has been removed", agendaItem.getTitle()));

        final MeetingAgendaDel record = new MeetingAgendaDel(meetingId, meetingType, userId, serverId);
        record.populateFromItem(agendaItem, isNumberedAgenda, meetingLastUpdateDt, primaryAttachmentId);
        record.save(connection);
      }

      for (final MeetingFile file : agendaItem.getFiles())
      {
        // A file counts as removed only when neither its object id nor its resolution id appears
        // among the current ids.
        if (!currentFileIds.contains(file.getObjId()) && !currentFileIds.contains(file.getResId()))
        {
          LOGGER.trace(String.format("File %s has been removed", file.getName()));
          final MeetingAgendaFileDel fileRecord = new MeetingAgendaFileDel(meetingId, meetingType, userId, serverId);
          fileRecord.populateFromFile(file, agendaId, isNumberedAgenda, meetingLastUpdateDt);
          fileRecord.save(connection);
        }
      }
    }
  }

  /**
   * Fills the two lists with the meeting's agenda ids and one id per file: the resolution id for
   * resolution files and the object id for the others. A null agenda list or file list adds
   * nothing.
   */
  private static void collectAgendaAndFileIds(final RemoteMeetingDetails meeting, final List<String> agendaIds, final List<String> fileIds)
  {
    final ArrayList<AgendaItem2> agendas = meeting.getAgendas();
    if (agendas == null)
    {
      return;
    }

    for (final AgendaItem2 agendaItem : agendas)
    {
      agendaIds.add(agendaItem.getMtgAgendaId());

      final ArrayList<MeetingFile> files = agendaItem.getFiles();
      if (files == null)
      {
        continue;
      }
      for (final MeetingFile file : files)
      {
        fileIds.add(file.isResolution() ? file.getResId() : file.getObjId());
      }
    }
  }

  /**
   * Deletes every previous-version row of the meeting for this user and server, before a new
   * history is written.
   */
  public static void removeMeetingSchedule(final Connection connection, final String userId, final String serverId, final String meetingId)
  {
    final MeetingPreviousVersion record = new MeetingPreviousVersion();
    record.setMeetingId(meetingId);
    record.setServerId(serverId);
    record.setCreateBy(userId);
    record.deleteByFields(connection, "MEETING_ID", "SERVER_ID", "CREATE_BY");
  }

  /**
   * Writes one MeetingPreviousVersion row from the given values.
   */
  public static void saveFileRecord(final Connection connection, String meetingId, String objId, String docId, long fileSize, long convertedFileSize,
                                    String fileName, String version, long timestamp, String serverId, final String userId)
  {
    MeetingPreviousVersion meetingSchedAgendaFile = new MeetingPreviousVersion();
    meetingSchedAgendaFile.setValue("MEETING_ID", meetingId);
    meetingSchedAgendaFile.setValue("OBJ_ID", objId);
    meetingSchedAgendaFile.setValue("DOC_ID", docId);
    meetingSchedAgendaFile.setValue("FILESIZE", fileSize);
    meetingSchedAgendaFile.setValue("CONVERTED_FILESIZE", convertedFileSize);
    meetingSchedAgendaFile.setValue("FILENAME", fileName);
    meetingSchedAgendaFile.setValue("VERSION", version);
    meetingSchedAgendaFile.setValue("TIMESTAMP", timestamp);
    meetingSchedAgendaFile.setValue("SERVER_ID", serverId);
    meetingSchedAgendaFile.setValue("CREATE_BY", userId);
    meetingSchedAgendaFile.save(connection);
  }

  /**
   * Saves one agenda item with its language, permission and presenter rows. When an
   * UploadMeetingMinutes row exists for the item, the local minutes are read on a separate
   * read-only connection and replace the incoming minutes; if that read fails, the incoming
   * minutes are kept and a warning is logged. Permission rows are keyed by item number and
   * presenter rows by agenda id, and both sets are deleted before being inserted again.
   */
  public static void saveAgenda(final Connection connection, final String meetingId, final AgendaItem2 agenda, final String userId,
                                final String serverId)
  {
    UploadMeetingMinutes record = new UploadMeetingMinutes();
    // The upload-minutes lookup uses the current session name as SERVER_ID, not the serverId
    // argument.
    record.setValue("SERVER_ID", AppContext.getCurrentSessionName());
    record.setValue("CREATE_BY", userId);
    record.setAgendaId(agenda.getMtgAgendaId());
    record.setMeetingId(meetingId);
    if (record.exists(connection))
    {
      try (final Connection readOnlyConnection = Database.getConnection(true))
      {
        agenda.setMinutes(getAgendaMinutes(readOnlyConnection, meetingId, agenda.getMtgAgendaId(), userId, serverId));
      }
      catch (final Exception e)
      {
        LOGGER.warn(String.format("Meeting sched agenda record '%s' is missing. Record might be deleted.", agenda.getMtgAgendaId()), e);
      }
    }

    final String mtgAgendaId = agenda.getMtgAgendaId();

    final MeetingAgendaItem meetingSchedAgendaItem = new MeetingAgendaItem();
    meetingSchedAgendaItem.setValue("MEETING_ID", meetingId);
    meetingSchedAgendaItem.setValue("ITEM_NO", agenda.getItemNo());
    meetingSchedAgendaItem.setValue("DISPLAY_NO", agenda.getDisplayedItemNo());
    meetingSchedAgendaItem.setValue("INDENT_LEVEL", agenda.getIndentLevel());
    meetingSchedAgendaItem.setValue("TITLE", agenda.getTitle());
    meetingSchedAgendaItem.setValue("CREATE_BY", userId);
    meetingSchedAgendaItem.setValue("SERVER_ID", serverId);
    meetingSchedAgendaItem.setValue("DURATION", agenda.getDuration());
    meetingSchedAgendaItem.setValue("LEAD_PRESENTER_ID", agenda.getLeadPresenterId());
    meetingSchedAgendaItem.setValue("LEAD_PRESENTER_DISPLAY", agenda.getLeadPresenterDisplay());
    meetingSchedAgendaItem.setValue("RESTRICTED_IND", agenda.getRestricted());
    meetingSchedAgendaItem.setValue("LAST_UPD_DT", agenda.getLastModDt());
    meetingSchedAgendaItem.setValue("MTG_AGENDA_ID", mtgAgendaId);
    meetingSchedAgendaItem.setPurpose(agenda.getPurpose());
    meetingSchedAgendaItem.setSeparator("Y".equals(agenda.getSeparator()));
    meetingSchedAgendaItem.setValue("CREATE_DATE", agenda.getCreateDt());
    String previousMinutes = agenda.getMinutes();
    meetingSchedAgendaItem.setMinutes(previousMinutes);
    meetingSchedAgendaItem.setUrl(agenda.getUrl());
    meetingSchedAgendaItem.setInfoClass(agenda.getInfoClassAsObject());
    meetingSchedAgendaItem.setInfoClassHeaderNote(agenda.getInfoClassNote());
    meetingSchedAgendaItem.save(connection);

    saveAgendaItem(connection, userId, serverId, mtgAgendaId, meetingId, agenda.getLocalizedDetails());

    String agendaItemId = agenda.getItemNo();
    // deleteAgendaSchedule removes this item's permission rows, so permissions dropped on the
    // server do not remain.
    deleteAgendaSchedule(connection, userId, serverId, agendaItemId, meetingId);
    for (final String value : agenda.getPermUsers())
    {
      final MeetingSchedAgendaPerm meetingSchedAgendaPerm = new MeetingSchedAgendaPerm();
      meetingSchedAgendaPerm.setValue("MEETING_ID", meetingId);
      meetingSchedAgendaPerm.setValue("MEETING_SCHED_AGENDA_ID", agendaItemId);
      meetingSchedAgendaPerm.setValue("USER_ID", value);
      meetingSchedAgendaPerm.setValue("CREATE_BY", userId);
      meetingSchedAgendaPerm.setValue("SERVER_ID", serverId);
      meetingSchedAgendaPerm.save(connection);
    }

    // deleteAgendaItemRecord removes the item's presenter rows before the current presenters are
    // inserted.
    deleteAgendaItemRecord(connection, userId, serverId, mtgAgendaId, meetingId);
    for (final PresenterDetails presenterDetails : agenda.getPresenterDetailsList())
    {
      final MeetingSchedAgendaPresenter item = new MeetingSchedAgendaPresenter();
      item.setValue("MEETING_ID", meetingId);
      item.setValue("AGENDA_ID", mtgAgendaId);
      item.setValue("CREATE_BY", userId);
      item.setValue("SERVER_ID", serverId);
      item.setValue("USER_ID", presenterDetails.getPresenterUserId());
      item.setValue("PRESENTER_DISPLAY", presenterDetails.getPresenterDisplay());
      item.setValue("SEQ", presenterDetails.getSeq());
      item.save(connection);
    }
  }

  /**
   * Writes one agenda file row from explicit values; syncMeetingFiles writes the same columns from
   * a MeetingFile.
   */
  public static void saveFile(final Connection connection, final String meetingId, final String agendaId, final String itemNo, final String docId,
                              final String name, final String userId, final String serverId, final String numPages, final String restrictedInd, final String objId,
                              final String lastModDt, final String resolnId, final String unread, final Annotation infoClassNote, final String infoClassHeaderNote)
  {
    final MeetingSchedAgendaFile record = new MeetingSchedAgendaFile();
    record.setValue("MEETING_ID", meetingId);
    record.setValue("AGENDA_NO", agendaId);
    record.setValue("FILE_NO", itemNo);
    record.setValue("DOC_ID", docId);
    record.setValue("NAME", name);
    record.setValue("CREATE_BY", userId);
    record.setValue("SERVER_ID", serverId);
    record.setValue("NUM_PAGES", numPages);
    record.setValue("RESTRICTED_IND", restrictedInd);
    record.setValue("OBJ_ID", objId);
    record.setValue("LAST_UPD_DT", lastModDt);
    record.setValue("RESOLN_ID", resolnId);
    record.setValue("UNREAD", unread);
    record.setInfoClass(infoClassNote);
    record.setInfoClassHeaderNote(infoClassHeaderNote);
    record.save(connection);
  }

  /**
   * Maps doc id to incoming file across all agenda items, setting each file's UNREAD to Y on the
   * way, so a file never stored before starts unread. A null agenda list gives an empty map, and a
   * duplicate doc id keeps the last file.
   */
  private static Map<String, MeetingFile> mapFilesByDocId(ArrayList<AgendaItem2> agendaItem2s)
  {
    final Map<String, MeetingFile> resultMap = new HashMap<>();
    if (agendaItem2s != null)
    {
      for (AgendaItem2 i : agendaItem2s)
      {
        final ArrayList<MeetingFile> files = i.getFiles();
        for (final MeetingFile file : files)
        {
          file.setUnread("Y");
          resultMap.put(file.getDocId(), file);
        }
      }
    }
    return resultMap;
  }

  /**
   * Replaces the stored file rows of a meeting with the incoming files. Each stored row is
   * deleted: when its document is still on the server, its UNREAD value is first copied onto the
   * incoming file; otherwise its read-status rows go too. Stored a (UNREAD N) and b against
   * incoming a and c leave a as N and c as Y, and remove b's read statuses. Every incoming file is
   * then saved with its read status merged and its permission rows rebuilt.
   */
  public static void syncMeetingFiles(final Connection connection, final RemoteMeetingDetails meeting, final String meetingId, final String userId,
                                      final String serverId)
  {
    // Outside the help server, documents whose restriction was lifted get their refresh date reset
    // first, while the stored restriction flags can still be read.
    if (HelpManager.isHelpServerId(serverId) == false)
    {
      unrestrictDocuments(connection, meeting, meetingId, userId);
    }
    // Read statuses are keyed by this entity type code, review room or meeting.
    final String entityType = meeting.isReviewRoom() ? EntityType.REVIEW_ROOM.getCode() : EntityType.MEETING.getCode();

    final List<MeetingSchedAgendaFile> storedFiles = findFileRecords(connection, userId, serverId, meetingId);
    final Map<String, MeetingFile> docIdsFromServer = mapFilesByDocId(meeting.getAgendas());
    storedFiles.forEach(modelFile ->
                   {
                     final String docId = modelFile.getStringValue("DOC_ID");
                     final MeetingFile remoteFile = docIdsFromServer.get(docId);
                     if (docIdsFromServer.containsKey(docId))
                     {
                       remoteFile.setUnread(modelFile.getStringValue("UNREAD"));
                     }
                     else
                     {
                       if (StringUtils.isNotEmpty(docId))
                       {
                         DocReadStatus.deleteReadStatus(connection, serverId, userId, entityType, meetingId, docId);
                         UploadDocReadStatus.deleteRecord(connection, serverId, userId, entityType, meetingId, docId);
                       }
                     }

                     deleteFileRecord(connection, userId, serverId, meetingId, docId);
                   });

    // With no agenda list, every stored file row is already gone and nothing is inserted.
    if (meeting.getAgendas() == null)
    {
      return;
    }

    // One record is reused, and all columns are set for every file, so values never carry over.
    final MeetingSchedAgendaFile record = new MeetingSchedAgendaFile();
    for (final AgendaItem2 agendaItem2 : meeting.getAgendas())
    {
      String agendaId = agendaItem2.getItemNo();
      for (final MeetingFile meetingFile : agendaItem2.getFiles())
      {
        record.setValue("MEETING_ID", meetingId);
        record.setValue("AGENDA_NO", agendaId);
        record.setValue("FILE_NO", meetingFile.getItemNo());
        record.setValue("DOC_ID", meetingFile.getDocId());
        record.setValue("NAME", meetingFile.getName());
        record.setValue("CREATE_BY", userId);
        record.setValue("SERVER_ID", serverId);
        record.setValue("NUM_PAGES", meetingFile.getPageCountInt());
        record.setValue("RESTRICTED_IND", meetingFile.getRestricted());
        record.setValue("OBJ_ID", meetingFile.getObjId());
        record.setValue("RESOLN_ID", meetingFile.getResId());
        record.setValue("LAST_UPD_DT", meetingFile.getLastModDt());
        record.setValue("UNREAD", meetingFile.getUnread());
        record.setInfoClass(meetingFile.getInfoClassAsObject());
        record.setInfoClassHeaderNote(meetingFile.getInfoClassNote());
        // Runs before save, so a newer read status can override the UNREAD value just set.
        updateReadStatus(connection, meetingId, userId, serverId, entityType, record, meetingFile);
        record.save(connection);
        // Clears the file's permission rows, keyed by its object id, before the currently
        // permitted users are inserted.
        deleteAgendaFile(connection, userId, serverId, meetingFile.getObjId(), meetingId);

        for (final String value : meetingFile.getPermUsers())
        {
          final MeetingSchedAgendaFilePerm meetingSchedAgendaFilePerm = new MeetingSchedAgendaFilePerm();
          meetingSchedAgendaFilePerm.setValue("MEETING_ID", meetingId);
          meetingSchedAgendaFilePerm.setValue("MEETING_SCHED_AGENDA_FILE_ID", meetingFile.getObjId());
          meetingSchedAgendaFilePerm.setValue("USER_ID", value);
          meetingSchedAgendaFilePerm.setValue("CREATE_BY", userId);
          meetingSchedAgendaFilePerm.setValue("SERVER_ID", serverId);
          meetingSchedAgendaFilePerm.save(connection);
        }
      }
    }
  }

  /**
   * Merges an incoming read status into DocReadStatus for non-resolution files that have a status
   * and a timestamp containing a colon. The stored status is replaced when there is none or when
   * the incoming time is the same or later; a stored 10:00 with an incoming 09:00 keeps the stored
   * one. On replacement, the record's UNREAD follows the status.
   */
  public static void updateReadStatus(final Connection connection, final String meetingId, final String userId, final String serverId, final String entityType,
                                      final MeetingSchedAgendaFile record, final MeetingFile meetingFile)
  {
    final ReadStatus statusRecord = meetingFile.getReadStatusAsDocumentReadStatus();
    String lastReadTimestamp = meetingFile.getReadTimestamp();
    if (meetingFile.isResolution() == false && statusRecord != null && StringUtils.isNotEmpty(lastReadTimestamp) && lastReadTimestamp.contains(":"))
    {
      final DocReadStatus docReadStatus = new DocReadStatus();
      docReadStatus.setIdentity(serverId, userId, entityType, meetingId, meetingFile.getDocId());
      docReadStatus.retrieveIfExists(connection);

      final Instant dbDt = docReadStatus.getReadInstant();
      final Instant modelDt = Timestamp2.parse(lastReadTimestamp).getInstant();

      if (dbDt == null || dbDt.equals(modelDt) || dbDt.isBefore(modelDt))
      {
        docReadStatus.setReadStatus(statusRecord.getCode());
        docReadStatus.setReadTimestamp(lastReadTimestamp);
        docReadStatus.save(connection);
        record.setValue("UNREAD", YesNoUtils.toYesNo(statusRecord.isUnread()));
      }
    }
  }

  /**
   * Finds non-resolution documents that the stored rows restrict for the user but the server no
   * longer marks restricted, and sets their LAST_REFRESH_DATE to the epoch.
   */
  private static void unrestrictDocuments(final Connection connection, final RemoteMeetingDetails meeting, final String meetingId, final String userId)
  {
    if (meeting.getAgendas() == null)
    {
      return;
    }

    for (AgendaItem2 agendaItem2 : meeting.getAgendas())
    {
      final ArrayList<MeetingFile> meetingFiles = agendaItem2.getFiles();
      for (final MeetingFile meetingFile : meetingFiles)
      {
        // The stored check reads the file rows that syncMeetingFiles deletes afterwards, so this
        // call has to come first.
        if (meetingFile.isResolution() == false && isDocRestrictedForUserDb(connection, meetingId, meetingFile.getDocId(), userId)
            && YesNoUtils.isYes(meetingFile.getRestricted()) == false)
        {
          LOGGER.info("Document " + meetingFile.getDocId() + " has been unrestricted.");
          final Document2 document = new Document2(meetingFile.getDocId());
          document.setLastRefreshDate(new Date(0));
          document.setUpdateFields("LAST_REFRESH_DATE");
          document.update(connection);
        }
      }
    }
  }

  /**
   * Deletes the stored file row of one document, keyed by user, meeting, doc id and server.
   */
  private static void deleteFileRecord(final Connection connection, final String userId, final String serverId, final String meetingId, final String docId)
  {
    final MeetingSchedAgendaFile record = new MeetingSchedAgendaFile();
    record.clearPKFields();
    record.addPKFields("CREATE_BY", "MEETING_ID", "DOC_ID", "SERVER_ID");
    record.setValue("CREATE_BY", userId);
    record.setValue("MEETING_ID", meetingId);
    record.setValue("DOC_ID", docId);
    record.setValue("SERVER_ID", serverId);
    record.deleteByPk(connection);
  }

  /**
   * Returns every stored file row of the meeting for this user and server, across all agenda
   * items.
   */
  private static List<MeetingSchedAgendaFile> findFileRecords(final Connection connection, final String userId, final String serverId, final String meetingId)
  {
    // Quotes are doubled so the ids cannot break out of the SQL string literals
    return AutoFieldEntity.findAllWithClause(connection, new MeetingSchedAgendaFile(), String.format("CREATE_BY = '%s' and MEETING_ID = '%s' and SERVER_ID = '%s'",
                                                                                                     StringUtils.replace(userId, "'", "''"),
                                                                                                     StringUtils.replace(meetingId, "'", "''"),
                                                                                                     StringUtils.replace(serverId, "'", "''")),
                                             null);
  }

  /**
   * Saves one meeting and keeps its agenda timers.
   */
  public static void saveMeeting(final RemoteMeetingDetails meeting, final String localizeLang, final boolean shouldUpdateFiles)
  {
    saveMeetingInTransaction(meeting, localizeLang, shouldUpdateFiles, true);
  }

  /**
   * Runs saveMeetingData in its own transaction; any failure rolls back and is only logged.
   */
  public static void saveMeetingInTransaction(final RemoteMeetingDetails meeting, final String localizeLang, final boolean shouldUpdateFiles, final boolean updateTimer)
  {
    try
    {
      try (final Connection connection = Database.getConnection(false))
      {
        try
        {
          saveMeetingData(connection, meeting, localizeLang, shouldUpdateFiles, updateTimer);
          connection.commit();
        }
        catch (final Exception e)
        {
          connection.rollback();
          throw e;
        }
      }
    }
    catch (final Exception e)
    {
      LOGGER.error(e.getMessage(), e);
    }
  }

  /**
   * Saves one meeting for the login user on the caller's connection, in a fixed order. It merges
   * the stored last-opened state, records deleted agenda items and files, calls deleteMeetingData
   * with isCreator false so header rows stay, and saves the header. It then either rewrites
   * agendas and files or only stores read statuses. AppContext must hold a login user.
   */
  public static void saveMeetingData(final Connection connection, final RemoteMeetingDetails meeting, final String localizeLang, final boolean shouldUpdateFiles,
                                     final boolean updateTimer)
  {
    final String userId = AppContext.getLoginUser().getUserId();
    final String serverId = AppContext.getLoginUser().getServerId();

    syncLastOpenedState(connection, meeting, userId, serverId);

    refreshMeetingState(connection, meeting, serverId, userId);

    deleteMeetingData(connection, userId, serverId, localizeLang, false);

    saveMeeting(connection, meeting, localizeLang, userId, serverId);

    if (shouldUpdateFiles)
    {
      saveAgendasWithTimers(connection, meeting, localizeLang, userId, serverId, updateTimer);
      syncMeetingFiles(connection, meeting, localizeLang, userId, serverId);
    }
    else
    {
      ReadStatusUtils.saveReadStatusesForAgendas(connection, localizeLang, serverId, userId, meeting);
    }
  }

  /**
   * Returns the stored UPDATE_FLAG of the login user's meeting, or -1 when the row is missing or
   * any exception occurs. A null column also ends in -1, because unboxing it throws inside the
   * try.
   */
  private static int getUpdateFlag(final Connection connection, final String meetingId)
  {
    try
    {
      final MeetingSchedTable record = new MeetingSchedTable();
      record.clearPKFields();
      record.addPKField("MEETING_ID");
      record.addPKField("CREATE_BY");
      record.addPKField("SERVER_ID");

      record.setValue("MEETING_ID", meetingId);
      record.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
      record.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());

      record.retrieveByPk(connection);
      return record.getInteger("UPDATE_FLAG");
    }
    catch (final Exception e)
    {
      return -1;
    }
  }

  /**
   * Loads all meetings stored in the database.
   */
  public static MeetingList getAllMeetings()
  {
    // Same as getMeetings(ItemFilter.ALL), which lists meetings with isReviewRoom false.
    return getMeetings(ItemFilter.ALL);
  }

  public static MeetingList getMeetings(ItemFilter itemFilter)
  {
    return getMeetingsFiltered(false, itemFilter);
  }

  /**
   * Lists only rows that carry a REVIEW_ROOM_PURPOSE; populateMeetings applies that test.
   */
  public static MeetingList getReviewMeetings(ItemFilter itemFilter)
  {
    return getMeetingsFiltered(true, itemFilter);
  }

  /**
   * Builds the meeting list of the login user, tagged with the client id; without a login user or
   * stored rows the list is empty.
   */
  static MeetingList getMeetingsFiltered(final boolean isReviewRoom, final ItemFilter itemFilter)
  {
    final MeetingList result = new MeetingList();
    result.setServerId(AppContext.getClientId());
    final User user = AppContext.getLoginUser();

    if (user != null)
    {
      final String userId = user.getUserId();
      final String serverId = user.getServerId();

      final List<MeetingSchedTable> tableRecords = queryMeetingRecords(userId, serverId, isReviewRoom);
      if (tableRecords != null && tableRecords.isEmpty() == false)
      {
        populateMeetings(userId, serverId, isReviewRoom, tableRecords, result, itemFilter);
      }
    }

    return result;
  }

  /**
   * Loads one meeting of the login user. Returns null when there is no login user, no stored row
   * or the lookup fails, when the id is HELP, or when addMeetingToList filters the meeting out for
   * a temporary organiser.
   */
  public static RemoteMeetingDetails getMeeting(final String meetingId, final ItemFilter itemFilter)
  {
    final User user = AppContext.getLoginUser();
    if (user != null)
    {
      final String userId = user.getUserId();
      final String serverId = user.getServerId();

      final MeetingSchedTable record = new MeetingSchedTable();
      record.clearPKFields();
      record.addPKFields("CREATE_BY", "SERVER_ID", "MEETING_ID");

      record.setValue("CREATE_BY", userId);
      record.setValue("SERVER_ID", serverId);
      record.setValue("MEETING_ID", meetingId);

      try (final Connection connection = Database.getConnection(true))
      {
        if (record.exists(connection))
        {
          record.retrieveByPk(connection);
        }
        else
        {
          return null;
        }
      }
      catch (SQLException e)
      {
        LOGGER.error(String.format("Failed to retrieve meeting %s", meetingId), e);
        return null;
      }

      final MeetingList result = new MeetingList();
      result.setServerId(AppContext.getClientId());
      populateMeetings(userId, serverId, false, Arrays.asList(record), result, itemFilter);
      return result.getMeetings().isEmpty() ? null : (RemoteMeetingDetails) result.getMeetings().get(0);
    }
    return null;
  }

  /**
   * Reads the meeting rows matched by the key fields of a ReviewRoomActionItemTable built for this
   * user, server and review-room switch; errors are logged by the handler.
   */
  private static List<MeetingSchedTable> queryMeetingRecords(final String userId, final String serverId, final boolean isReviewRoom)
  {
    final ReviewRoomActionItemTable condition = new ReviewRoomActionItemTable(userId, serverId, isReviewRoom);

    return Database.query(connection -> {
      return MeetingSchedTable.<MeetingSchedTable>findAllUsingFields(connection, condition, condition.getPKFields());
    }, error -> LOGGER.error("Could not retrieve meeting list from DB.", error));
  }

  /**
   * Builds each listed row into a meeting. Rows with a blank id (logged) or the id HELP are
   * skipped, and review-room lists also skip rows without REVIEW_ROOM_PURPOSE. Each meeting is
   * built in its own Database.execute call, so an error on one is logged and the rest still load.
   */
  private static void populateMeetings(final String userId, final String serverId, final boolean isReviewRoom, final List<MeetingSchedTable> meetings, final MeetingList result,
                                       final ItemFilter itemFilter)
  {
    for (final MeetingSchedTable dbObject : meetings)
    {
      final String meetingId = dbObject.getStringValue("MEETING_ID");
      if (StringUtils.isBlank(meetingId) == false && "HELP".equals(meetingId) == false &&
          (isReviewRoom == false || StringUtils.isBlank(Objects.toString(dbObject.getValue("REVIEW_ROOM_PURPOSE"), null)) == false))
      {
        Database.execute((SqlAction) connection -> {
          addMeetingToList(connection, result, meetingId, dbObject, userId, serverId, itemFilter);
        }, error -> LOGGER.error("Could not retrieve meeting list from DB.", error));
      }
      else
      {
        if (StringUtils.isBlank(meetingId))
        {
          LOGGER.warn("Found a meeting schedule record with no meeting id");
        }
      }
    }
  }

	/**
	 * Adds the built meeting unless the login user's own organiser entry is temporary while
	 * temporary organisers are disabled. Only the first organiser entry with this user id is
	 * checked, and a null organiser list adds nothing.
	 */
	private static void addMeetingToList(Connection aConnection, MeetingList allMeetings, String meetingId,
			MeetingSchedTable meetingScheduleTable, String createBy, String serverId, ItemFilter filter) {

		RemoteMeetingDetails remoteMeetingDetails = buildMeeting(aConnection, meetingId, meetingScheduleTable,
				createBy, serverId, filter);

		boolean filterTempOrg = false;
		ArrayList<Organiser> organiserList = remoteMeetingDetails.getAllOrganisers(true);
		if (organiserList == null) {
			return;
		}
		for (Organiser organiser : organiserList) {
			if (StringUtils.equals(createBy, organiser.getUserId())) {
				if (SysPar.ENABLE_TEMP_ORGANISERS.isDisabled() && organiser.isTemporary()) {
					filterTempOrg = true;
				}
				break;
			}
		}
		if (!filterTempOrg) {
			allMeetings.addMeeting(remoteMeetingDetails);
		}
	}

	/**
	 * Rebuilds a meeting from its header row and child rows. UPDATE_FLAG defaults to 2 and
	 * READ_FLAG to 0 when null. A non-blank PUBLISH_DT that is not a number throws, while a bad
	 * LAST_OPENED_DT is only logged. A tip filter returns after the header, companies, organisers,
	 * schedule, attendees, watermark and languages; other filters go on to loadMeetingWithScope
	 * for agendas and files.
	 */
	private static RemoteMeetingDetails buildMeeting(Connection aConnection, String meetingId,
			MeetingSchedTable meetingScheduleTable, String createBy, String serverId, ItemFilter filter) {
		RemoteMeetingDetails remoteMeetingDetails = new RemoteMeetingDetails();
		remoteMeetingDetails.setId(meetingScheduleTable.getStringValue("MEETING_ID"));
		remoteMeetingDetails.setSchedule(meetingScheduleTable.getStringValue("SCHEDULE"));
		remoteMeetingDetails
				.setFormattedSchedule(meetingScheduleTable.getStringValue("FORMATTED_SCHEDULE"));
		remoteMeetingDetails.setTzLocation(meetingScheduleTable.getStringValue("TZ_LOCATION"));
		remoteMeetingDetails.setTimezone(meetingScheduleTable.getStringValue("TIMEZONE"));
		remoteMeetingDetails
				.setAgendaCoverSheet(meetingScheduleTable.getStringValue("AGENDA_COVER_SHEET"));
		remoteMeetingDetails.setMeetingType(meetingScheduleTable.getStringValue("MEETING_TYPE"));
		remoteMeetingDetails
				.setMeetingTypeCode(meetingScheduleTable.getStringValue("MEETING_TYPE_CODE"));
		remoteMeetingDetails.setDuration(meetingScheduleTable.getStringValue("DURATION"));
		remoteMeetingDetails.setPurpose(meetingScheduleTable.getStringValue("PURPOSE"));
		remoteMeetingDetails.setCommentary(meetingScheduleTable.getStringValue("COMMENTARY"));
		remoteMeetingDetails.setCompanyId(meetingScheduleTable.getStringValue("COMPANY_ID"));
		remoteMeetingDetails.setCompanyGroup(meetingScheduleTable.getStringValue("COMPANY_GROUP"));
		remoteMeetingDetails.setTitle(meetingScheduleTable.getStringValue("TITLE"));
		remoteMeetingDetails.setPrivateInd(meetingScheduleTable.getStringValue("IS_PRIVATE"));
		remoteMeetingDetails.setPreparedBy(meetingScheduleTable.getStringValue("PREP_BY"));
		remoteMeetingDetails.setVenue(meetingScheduleTable.getStringValue("VENUE"));
		remoteMeetingDetails.setMapUrl(meetingScheduleTable.getStringValue("MAP_URL"));
		remoteMeetingDetails.setStatus(meetingScheduleTable.getStringValue("STATUS"));
		remoteMeetingDetails
				.setRetentionEndDt(meetingScheduleTable.getStringValue("RETENTION_END_DT"));
		remoteMeetingDetails
				.setReviewRoomPurpose(meetingScheduleTable.getStringValue("REVIEW_ROOM_PURPOSE"));
		remoteMeetingDetails
				.setRetentionPolicy(meetingScheduleTable.getStringValue("RETENTION_POLICY"));
		remoteMeetingDetails
				.setLastFileUpdated(meetingScheduleTable.getStringValue("LAST_FILE_UPDATED"));
		remoteMeetingDetails.setLastUpdated(meetingScheduleTable.getStringValue("LAST_UPDATED"));
		remoteMeetingDetails
				.setTitleLastModDt(meetingScheduleTable.getStringValue("TITLE_LAST_UPD_DT"));
		remoteMeetingDetails
				.setVenueLastModDt(meetingScheduleTable.getStringValue("VENUE_LAST_UPD_DT"));
		remoteMeetingDetails
				.setDurationLastModDt(meetingScheduleTable.getStringValue("DURATION_LAST_UPD_DT"));
		remoteMeetingDetails
				.setScheduleLastModDt(meetingScheduleTable.getStringValue("SCHEDULE_LAST_UPD_DT"));
		remoteMeetingDetails.setMinutesLastModDt(meetingScheduleTable.getStringValue("MNTS_MOD_DT"));

		Timestamp dtTimestamp = meetingScheduleTable.getTimestamp("CREATE_DT");
		if (dtTimestamp != null) {
			remoteMeetingDetails.setCreateDt(dtTimestamp.getTime());
		}

		String publishDt = meetingScheduleTable.getStringValue("PUBLISH_DT");
		if (publishDt != null && StringUtils.isNotBlank(publishDt)) {
			remoteMeetingDetails.setPublishDt(Long.valueOf(publishDt));
		}

		Integer updateFlag = meetingScheduleTable.getInteger("UPDATE_FLAG");
		if (updateFlag == null) {
			updateFlag = 2;
		}
		remoteMeetingDetails.setUpdateFlag(updateFlag);

		Integer readFlag = meetingScheduleTable.getInteger("READ_FLAG");
		if (readFlag == null) {
			readFlag = 0;
		}
		remoteMeetingDetails.setReadFlag(readFlag);

		remoteMeetingDetails.setVoteAuth(meetingScheduleTable.getStringValue("REQ_VOTE_AUTH"));
		remoteMeetingDetails.setSignAuth(meetingScheduleTable.getStringValue("SIGN_AUTH"));
		remoteMeetingDetails.setPrimLang(meetingScheduleTable.getStringValue("PRIMARY_LANG"));

		String lastOpenedDate = meetingScheduleTable.getStringValue("LAST_OPENED_DT");
		if (lastOpenedDate != null && StringUtils.isNotBlank(lastOpenedDate)) {
			try {
				remoteMeetingDetails.setLastOpenedDate(Long.valueOf(lastOpenedDate));
			} catch (NumberFormatException nfe) {
				log.error("Failed to format last opened date", nfe);
			}
		}

		CompanyConfig companyConfig = new CompanyConfig();
		companyConfig.setPre(meetingScheduleTable.getPrecomputedWorkspace());
		companyConfig.setPrim(meetingScheduleTable.getPrimaryWorkspace());

		List<CompanyEntry> companyEntries = loadCompanies(aConnection, meetingId, serverId, createBy);
		companyConfig.setCompanyList(companyEntries);

		remoteMeetingDetails.setCompanies(companyConfig);
		remoteMeetingDetails.setCompanyDisplayType(meetingScheduleTable.getCompanyDisplayType());
		remoteMeetingDetails.setAgendaMode(meetingScheduleTable.getStringValue("AGENDA_MODE"));

		remoteMeetingDetails.setInvalidate(meetingScheduleTable.isInvalidate());

		remoteMeetingDetails.setMinVersion(meetingScheduleTable.getMinAppVersion());
		remoteMeetingDetails.setLastAnnotMode(meetingScheduleTable.getLastAnnotMode());

		// Organiser rows are matched by meeting, user and server. Rows with IS_TEMPORARY Y go to a
		// separate list, and both lists are sorted by Organiser's natural order.
		MeetingSchedOrganiserTable organiserTable = new MeetingSchedOrganiserTable();
		organiserTable.clearPKFields();
		organiserTable.addPKField("MEETING_ID");
		organiserTable.setValue("CREATE_BY", createBy);
		organiserTable.setValue("SERVER_ID", serverId);
		organiserTable.setValue("MEETING_ID", meetingId);

		List<MeetingSchedOrganiserTable> organisers = MeetingSchedOrganiserTable.findAllByFields(aConnection,
				organiserTable, "MEETING_ID", "CREATE_BY", "SERVER_ID");

		ArrayList<Organiser> organiserList = new ArrayList<>();
		ArrayList<Organiser> tmpOrganisers = new ArrayList<>();
		for (MeetingSchedOrganiserTable meetingSchedOrganiserTable : organisers) {
			String isTemporary = meetingSchedOrganiserTable.getStringValue("IS_TEMPORARY");
			Organiser organiser = new Organiser();
			organiser.setUserId(meetingSchedOrganiserTable.getStringValue("USER_ID"));
			organiser.setName(meetingSchedOrganiserTable.getStringValue("NAME"));
			organiser.setPost(meetingSchedOrganiserTable.getStringValue("POST"));
			organiser.setLoginId(meetingSchedOrganiserTable.getStringValue("LOGIN_ID"));
			organiser.setEmail(meetingSchedOrganiserTable.getStringValue("EMAIL"));
			organiser.setTitle(meetingSchedOrganiserTable.getStringValue("TITLE"));
			organiser.setItemNo(meetingSchedOrganiserTable.getStringValue("ITEM_NO"));
			organiser.setPrimary(meetingSchedOrganiserTable.getStringValue("IS_PRIMARY"));
			organiser.setTemporary(isTemporary);
			if (StringUtils.equals("Y", isTemporary)) {
				tmpOrganisers.add(organiser);
			} else {
				organiserList.add(organiser);
			}
		}
		Collections.sort(organiserList);
		remoteMeetingDetails.setOrganisers(organiserList);
		Collections.sort(tmpOrganisers);
		remoteMeetingDetails.setTmpOrganisers(tmpOrganisers);

		// Each schedule row becomes one interval with start and end read as longs; ALL_DAY comes
		// from the header row.
		MeetingSchedScheduleTable scheduleTable = new MeetingSchedScheduleTable();
		scheduleTable.clearPKFields();
		scheduleTable.addPKFields("MEETING_ID", "SERVER_ID", "CREATE_BY");
		scheduleTable.setValue("CREATE_BY", createBy);
		scheduleTable.setValue("SERVER_ID", serverId);
		scheduleTable.setValue("MEETING_ID", meetingId);

		ScheduleDataContainer scheduleDataContainer = new ScheduleDataContainer();
		scheduleDataContainer.setAllDay(meetingScheduleTable.getStringValue("ALL_DAY"));

		List<MeetingSchedScheduleTable> scheduleList = MeetingSchedScheduleTable.findAllByPk(aConnection, scheduleTable);
		for (MeetingSchedScheduleTable schedule : scheduleList) {
			ScheduleData data = new ScheduleData();
			data.setStart(schedule.getLong("START_DT_TIME"));
			data.setEnd(schedule.getLong("END_DT_TIME"));
			scheduleDataContainer.add(data);
		}
		remoteMeetingDetails.setScheduleListData(scheduleDataContainer);

		// Set attendee list
		remoteMeetingDetails.setAttendees(queryAttendees(aConnection, meetingId, createBy, serverId));

		remoteMeetingDetails.setWatermarkSetting(meetingScheduleTable.getRoomInfo(aConnection));
		remoteMeetingDetails.setLocalizedDetails(getLocalizedDetails(aConnection, meetingId, serverId, createBy));
		if (filter.isTip()) {
			return remoteMeetingDetails;
		}
		return loadMeetingWithScope(aConnection, meetingId, createBy, serverId, remoteMeetingDetails, filter);
	}

	/**
	 * Collects one MeetingDetails per stored language row of the meeting.
	 */
	private static LocalizedDetails<MeetingDetails> getLocalizedDetails(Connection aConnection, String meetingId,
			String serverId, String createBy) {
		LocalizedDetails<MeetingDetails> localizedDetails = new LocalizedDetails<>();
		List<MeetingLang> records = MeetingManager.queryMeetingRecords(aConnection, meetingId, serverId,
				createBy);
		for (MeetingLang record : records) {
			localizedDetails.add(record.getDetails());
		}
		return localizedDetails;
	}

	/**
	 * Lists the meeting's company links for this user and server as CompanyEntry objects.
	 */
	static List<CompanyEntry> loadCompanies(Connection aConnection, String meetingId, String serverId, String createBy) {
		List<CompanyEntry> temp = new ArrayList<>();
		MeetingCompany lookupTable = new MeetingCompany();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("SERVER_ID");
		lookupTable.addPKFields("CREATE_BY");
		lookupTable.addPKFields("MEETING_ID");

		lookupTable.setMeetingId(meetingId);
		lookupTable.setServerAndCreateBy(serverId, createBy);

		List<MeetingCompany> results = MeetingCompany.findAllByPk(aConnection, lookupTable);
		for (MeetingCompany meetingCompany : results) {
			temp.add(meetingCompany.toCompany());
		}
		return temp;
	}

	/**
	 * Loads agendas, files and everything else with ItemFilter.ALL.
	 */
	public static RemoteMeetingDetails loadFullMeeting(Connection aConnection, String meetingId, String createBy,
			String serverId, RemoteMeetingDetails remoteMeetingDetails) {
		return loadMeetingWithScope(aConnection, meetingId, createBy, serverId, remoteMeetingDetails, ItemFilter.ALL);
	}

	/**
	 * Fills in a meeting's details within the given scope.
	 *
	 * @param aConnection           the DB connection
	 * @param aMeetingId            the meeting id
	 * @param aCreateBy             the creator
	 * @param aServerId             the server id
	 * @param aRemoteMeetingDetails the remote meeting details
	 * @param itemScope             the items to load
	 * @return the given meeting details
	 */
	public static RemoteMeetingDetails loadMeetingWithScope(Connection aConnection, String aMeetingId, String aCreateBy,
			String aServerId, RemoteMeetingDetails aRemoteMeetingDetails, ItemFilter itemScope) {

		// Adds agenda items and files to the given meeting, and with ItemFilter.ALL also action
		// items, cover template paths and file history. For each agenda item it loads presenters
		// (sorted), permitted users, language rows, and files with their read status and permitted
		// users. Files are sorted per item and also gathered into one meeting-wide list.
		// Restricted items are marked before a narrower filter returns.
		ArrayList<MeetingFile> meetingFiles = new ArrayList<>();
		List<AgendaItem> actionItems = loadActionItems(aConnection, aMeetingId, itemScope, aCreateBy,
				aServerId);
		List<MeetingAgendaItem> agendas = loadMeetingAgendas(aConnection, aCreateBy, aServerId, aMeetingId);
		ArrayList<AgendaItem2> agendaItems = new ArrayList<>();
		String entityCode = aRemoteMeetingDetails.isReviewRoom() ? EntityType.REVIEW_ROOM.getCode()
				: EntityType.MEETING.getCode();
		for (MeetingAgendaItem agenda : agendas) {
			AgendaItem2 agendaItem = new AgendaItem2(agenda);
			List<MeetingSchedAgendaPresenter> presenters = loadAgendaPresenters(aConnection, aCreateBy, aServerId,
					aMeetingId, agendaItem.getMtgAgendaId());
			agendaItem.addPresenterDetailsList(presenters.stream().map(PresenterDetails::new).sorted()
					.collect(Collectors.toList()));
			List<MeetingSchedAgendaPerm> perms = loadAgendaPermissions(aConnection, aCreateBy, aServerId,
					aMeetingId, agendaItem);
			for (MeetingSchedAgendaPerm meetingSchedAgendaPermTable : perms) {
				agendaItem.addPermUser(meetingSchedAgendaPermTable.getStringValue("USER_ID"));
			}
			LocalizedDetails<LocalizedText> details = loadAgendaLocalizedDetails(aConnection, aMeetingId,
					agendaItem.getMtgAgendaId(), aServerId, aCreateBy);
			agendaItem.setLocalizedDetails(details);
			// assignActionItems removes each action item it attaches, so an item goes to the first
			// agenda item with its id, and unmatched action items are dropped.
			if (itemScope.isAll()) {
				assignActionItems(agendaItem, actionItems);
			}

			// Files are looked up by the agenda item number, the AGENDA_NO that syncMeetingFiles
			// writes, not by the agenda id.
			List<MeetingSchedAgendaFile> files = loadAgendaItems(aConnection, aCreateBy, aServerId, aMeetingId,
					agendaItem.getItemNo());
			ArrayList<MeetingFile> filesList = new ArrayList<>();
			for (MeetingSchedAgendaFile file : files) {
				MeetingFile meetingFile = new MeetingFile(file);
				DocReadStatus docReadStatus = new DocReadStatus();
				docReadStatus.setIdentity(aServerId, aCreateBy, entityCode, aMeetingId, meetingFile.getDocId());
				// A read status is attached only to non-resolution files that have a stored status
				// row.
				if (!meetingFile.isResolution() && docReadStatus.retrieveIfExists(aConnection)) {
					meetingFile.setReadStatus(docReadStatus.getReadStatus());
					meetingFile.setReadTimestamp(docReadStatus.getReadTimestamp());
				}
				List<MeetingSchedAgendaFilePerm> permFiles = loadAgendaFiles(aConnection, aCreateBy, aServerId,
						aMeetingId, meetingFile);
				for (MeetingSchedAgendaFilePerm permFile : permFiles) {
					meetingFile.addPermUser(permFile.getStringValue("USER_ID"));
				}
				filesList.add(meetingFile);
				meetingFiles.add(meetingFile);
			}
			Collections.sort(filesList);
			agendaItem.setFiles(filesList);
			agendaItems.add(agendaItem);
		}

		Collections.sort(agendaItems);
		aRemoteMeetingDetails.setAgendas(agendaItems);
		aRemoteMeetingDetails.setFiles(meetingFiles);
		MeetingManager.markRestrictedAgendaItems(aRemoteMeetingDetails);
		if (!itemScope.isAll()) {
			return aRemoteMeetingDetails;
		}
		// Cover templates come from the meeting's company, or from AppContext defaults when the
		// company is not stored; a blank TEMPLATE_FILE_PATH leaves the path unset.
		CompanyTable company = findCompany(aConnection, aRemoteMeetingDetails.getCompanyId(), aCreateBy, aServerId);

		PdfTemplate meetingCoverTemplate = findCoverTemplate(aConnection, company, "MEETING_COVER_TEMPLATE_ID",
				aCreateBy, aServerId);
		PdfTemplate agendaCoverTemplate = findCoverTemplate(aConnection, company, "AGENDA_COVER_TEMPLATE_ID",
				aCreateBy, aServerId);
		if (meetingCoverTemplate != null && !StringUtils
				.isBlank(meetingCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"))) {
			aRemoteMeetingDetails
					.setMeetingCoverTemplateFilePath(meetingCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"));
		}

		if (agendaCoverTemplate != null
				&& !StringUtils.isBlank(agendaCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"))) {
			aRemoteMeetingDetails
					.setAgendaCoverTemplateFilePath(agendaCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"));
		}
		// Set history list
		List<MeetingPreviousVersion> meetingPreviousVersions = loadFileVersions(aConnection,
				aMeetingId, aServerId, aCreateBy);
		// Previous versions are grouped by OBJ_ID: rows (obj1 v1), (obj1 v2), (obj2 v1) give two
		// histories, obj1 with two revisions. History order follows the HashMap.
		Map<Object, FileHistory> fileRevMap = new HashMap<>();

		for (MeetingPreviousVersion previousVer : meetingPreviousVersions) {
			FileHistory fileHistory = fileRevMap.get(previousVer.getObjId());
			if (fileHistory == null) {
				// create new and put
				fileHistory = new FileHistory();
				fileHistory.setObjId(previousVer.getObjId());
				fileRevMap.put(previousVer.getObjId(), fileHistory);
			}
			FileRevision fileRevision = new FileRevision();
			fileRevision.setDocId(previousVer.getDocId());
			fileRevision.setName(previousVer.getFileName());
			fileRevision.setSize(previousVer.getFileSize());
			fileRevision.setConvertedSize(previousVer.getConvertedFileSize());
			fileRevision.setVersion(previousVer.getVersion());
			fileRevision.setTimestamp(previousVer.getTimestamp());
			fileHistory.add(fileRevision);

		}

		ArrayList<FileHistory> fileRevList = new ArrayList<>();
		for (FileHistory fileHistory : fileRevMap.values()) {
			fileRevList.add(fileHistory);
		}

		aRemoteMeetingDetails.setFileHistory(fileRevList);
		return aRemoteMeetingDetails;
	}

	/**
	 * Collects one translation per stored language row of the agenda item.
	 */
	public static LocalizedDetails<LocalizedText> loadAgendaLocalizedDetails(Connection aConnection, String aMeetingId,
			String aAgendaId, String aServerId, String aCreateBy) {
		LocalizedDetails<LocalizedText> localizedDetails = new LocalizedDetails<>();
		List<MeetingAgendaLang> records = MeetingManager.queryAgendaRecords(aConnection, aMeetingId, aAgendaId,
				aServerId, aCreateBy);
		for (MeetingAgendaLang record : records) {
			localizedDetails.add(record.toTranslation());
		}
		return localizedDetails;
	}

	/**
	 * Loads agenda presenters.
	 *
	 * @param aConnection the DB connection
	 * @param aCreateBy   the creator
	 * @param aServerId   the server id
	 * @param aMeetingId  the meeting id
	 * @param aAgendaId   the agenda id
	 * @return the agenda presenters.
	 */
	private static List<MeetingSchedAgendaPresenter> loadAgendaPresenters(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, String aAgendaId) {
		MeetingSchedAgendaPresenter lookupTable = new MeetingSchedAgendaPresenter();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "AGENDA_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("MEETING_ID", aMeetingId);
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("AGENDA_ID", aAgendaId);
		List<MeetingSchedAgendaPresenter> presenters = MeetingSchedAgendaPresenter.findAllByFields(aConnection,
				lookupTable, "AGENDA_ID", "CREATE_BY", "SERVER_ID", "MEETING_ID");
		return presenters;
	}

	private static List<MeetingPreviousVersion> loadFileVersions(Connection aConnection, String aMeetingId,
			String aServerId, String aCreateBy) {
		MeetingPreviousVersion lookupTable = new MeetingPreviousVersion();
		return lookupTable.findByMeetingServerAndCreator(aConnection, aMeetingId, aServerId, aCreateBy);
	}

	private static List<MeetingSchedAgendaFilePerm> loadAgendaFiles(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, MeetingFile meetingFile) {
		// Permitted users of one file, keyed by the file's object id.
		MeetingSchedAgendaFilePerm lookupTable = new MeetingSchedAgendaFilePerm();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "MEETING_SCHED_AGENDA_FILE_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("MEETING_ID", aMeetingId);
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("MEETING_SCHED_AGENDA_FILE_ID", meetingFile.getObjId());
		List<MeetingSchedAgendaFilePerm> permFiles = MeetingSchedAgendaFilePerm.findAllByFields(aConnection, lookupTable,
				"MEETING_SCHED_AGENDA_FILE_ID", "CREATE_BY", "SERVER_ID", "MEETING_ID");
		return permFiles;
	}

	private static List<MeetingSchedAgendaFile> loadAgendaItems(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, String itemNO) {
		// Stored files of one agenda item, matched by item number rather than agenda id.
		MeetingSchedAgendaFile lookupTable = new MeetingSchedAgendaFile();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "AGENDA_NO", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("AGENDA_NO", itemNO);
		lookupTable.setValue("MEETING_ID", aMeetingId);

		List<MeetingSchedAgendaFile> files = MeetingSchedAgendaFile.findAllByFields(aConnection, lookupTable,
				"AGENDA_NO", "MEETING_ID", "CREATE_BY", "SERVER_ID");
		return files;
	}

	private static void assignActionItems(AgendaItem2 aAgendaItem, List<AgendaItem> actionItems) {
		List<AgendaItem> matchItems = new ArrayList<>();
		for (AgendaItem actionItem : actionItems) {
			if (aAgendaItem.getMtgAgendaId().equals(actionItem.getAgendaId())) {
				aAgendaItem.addActionItem(actionItem);
				matchItems.add(actionItem);
			}
		}
		actionItems.removeAll(matchItems);
	}

	private static List<MeetingSchedAgendaPerm> loadAgendaPermissions(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, AgendaItem2 aAgendaItem) {
		// Permitted users of one agenda item, keyed by its item number.
		MeetingSchedAgendaPerm lookupTable = new MeetingSchedAgendaPerm();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "MEETING_SCHED_AGENDA_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("MEETING_ID", aMeetingId);
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("MEETING_SCHED_AGENDA_ID", aAgendaItem.getItemNo());
		List<MeetingSchedAgendaPerm> perms = MeetingSchedAgendaPerm.findAllByFields(aConnection, lookupTable,
				"MEETING_SCHED_AGENDA_ID", "CREATE_BY", "SERVER_ID", "MEETING_ID");
		return perms;
	}

	private static List<MeetingAgendaItem> loadMeetingAgendas(Connection aConnection, String aCreateBy, String aServerId,
			String aMeetingId) {
		// All stored agenda items of the meeting for this user and server.
		MeetingAgendaItem lookupTable = new MeetingAgendaItem();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("MEETING_ID", aMeetingId);
		List<MeetingAgendaItem> temp = MeetingAgendaItem.findAllByFields(aConnection, lookupTable,
				"MEETING_ID", "CREATE_BY", "SERVER_ID");
		return temp;
	}

	private static List<AgendaItem> loadActionItems(Connection aConnection, String aMeetingId,
			ItemFilter itemScope, String aCreateBy, String aServerId) {

		// Action items are read only for ItemFilter.ALL; other filters get an empty list.
		List<AgendaItem> actionItems = new ArrayList<>();

		if (itemScope.isAll()) {
			try {
				actionItems = ActionItemTable.listByMeeting(aConnection, aMeetingId, aCreateBy, aServerId);
			} catch (Exception ex) {
				// Failures are only logged; the meeting is loaded without action items.
				log.warn("Unable to retrieve agenda action items of " + aMeetingId, ex);
			}
		}

		return actionItems;
	}

	/**
	 * Lists only the guest attendees (IS_GUEST Y) of the meeting for the login user; a SQL error
	 * is logged and gives an empty list.
	 */
	public static ArrayList<Participant> listAttendees(String aMeetingId) {
		ArrayList<Participant> emptyList = new ArrayList<>();
		try (Connection aConnection = Database.getConnection(true)) {
			return loadAttendees(aConnection, aMeetingId,
					AppContext.getUserIdValue(), 
					AppContext.getLoginUser().getServerId(),
					true);
		} catch (SQLException e) {
			log.error(String.format("Unable to retrieve attendee list of meeting '%s'", aMeetingId), e);
		}
		return emptyList;
	}

	/**
	 * Lists every attendee of the meeting, guest or not.
	 */
	private static ArrayList<Participant> queryAttendees(Connection aConnection, String aMeetingId, String aUserId,
			String aServerId) {
		return loadAttendees(aConnection, aMeetingId, aUserId, aServerId, false);
	}

	/**
	 * Loads one attendee keyed by meeting, owner and user id, without the server id; a SQL error
	 * gives null.
	 */
	public static Participant findAttendee(String aMeetingId, String aUserId, String createBy) {
		try (Connection aConnection = Database.getConnection(true)) {
			MeetingSchedAttendeeTable attendeeTable = new MeetingSchedAttendeeTable();
			attendeeTable.clearPKFields();
			attendeeTable.addPKFields("MEETING_ID", "CREATE_BY", "USER_ID");
			attendeeTable.setValue("CREATE_BY", createBy);
			attendeeTable.setValue("MEETING_ID", aMeetingId);
			attendeeTable.setValue("USER_ID", aUserId);
			attendeeTable.retrieveByPk(aConnection);
			return toAttendee(attendeeTable);
		} catch (SQLException e) {
			log.error(String.format("Unable to retrieve meeting attendee %s", aUserId), e);
		}
		return null;
	}

	private static final String agendaIdParamQuery = "select AGENDA_ID from UPLOAD_MEETING_MINUTES " +
		"where MEETING_ID = ? and CREATE_BY = ? and SERVER_ID = ?";

    /**
     * Reads the attendee rows of the meeting for this owner and server; with anywherePad true,
     * IS_GUEST must also be Y.
     */
    private static ArrayList<Participant> loadAttendees(final Connection db, final String meetingId, final String userId,
			final String serverId, boolean anywherePad) {

		final MeetingSchedAttendeeTable table = new MeetingSchedAttendeeTable();
		table.clearPKFields();
		table.addPKField("MEETING_ID");
		table.setValue("CREATE_BY", userId);
		table.setValue("SERVER_ID", serverId);
		table.setValue("MEETING_ID", meetingId);

		List<MeetingSchedAttendeeTable> allByFields = null;
		if (anywherePad) {
			// guests only
			table.setValue("IS_GUEST", "Y");
			allByFields = MeetingSchedAttendeeTable.findAllByFields(db, table, "MEETING_ID", "CREATE_BY", "SERVER_ID", "IS_GUEST");
		} else {
			allByFields = MeetingSchedAttendeeTable.findAllByFields(db, table, "MEETING_ID", "CREATE_BY", "SERVER_ID");
		}

		final ArrayList<Participant> ret = new ArrayList<>();
		for (final MeetingSchedAttendeeTable u : allByFields) {
			ret.add(toAttendee(u));
		}
		return ret;
	}

	/**
	 * Copies the attendee columns into a Participant; the TITLE column becomes the participant's
	 * post.
	 */
	private static Participant toAttendee(final MeetingSchedAttendeeTable attendeeTable) {
		final Participant attendee = new Participant();
		attendee.setItemNo(attendeeTable.getStringValue("ITEM_NO"));
		attendee.setEmail(attendeeTable.getStringValue("EMAIL"));
		attendee.setName(attendeeTable.getStringValue("NAME"));
		attendee.setUserId(attendeeTable.getStringValue("USER_ID"));
		attendee.setLoginId(attendeeTable.getStringValue("LOGIN_ID"));
		attendee.setGroup(attendeeTable.getStringValue("USER_GROUP"));
		attendee.setRole(attendeeTable.getStringValue("USER_ROLE"));
		attendee.setMeetingRoleId(attendeeTable.getStringValue("MEETING_ROLE_ID"));
		attendee.setReviewStatus(attendeeTable.getStringValue("REVIEW_STATUS"));
		attendee.setGst(attendeeTable.getStringValue("IS_GUEST"));
		attendee.setPost(attendeeTable.getStringValue("TITLE"));
		attendee.setAtd(attendeeTable.getStringValue("ATTENDANCE"));
		attendee.setCanSign(attendeeTable.getStringValue("CAN_SIGN"));
		return attendee;
	}


	/**
     * Returns the action items created by the currently logged in user that have private notes.
     *
     * @return a list of AgendaItem instances
     */
    public static List<AgendaItem> listActionItemsForCurrentUser() {
        final User loginUser = AppContext.getLoginUser();
        return listActionItems(loginUser.getServerId(), loginUser.getUserId());
    }

    /**
     * Builds each action item of the user on the server with its assignees, workspaces and
     * details, and keeps only those with non-blank private notes. A failure is logged and returns
     * the items kept so far.
     */
    public static List<AgendaItem> listActionItems(final String serverId, final String userId) {
        final List<AgendaItem> actionItems = new ArrayList<>();
        try (Connection db = Database.connect(true)) {
            final ActionItemTable itemTable = new ActionItemTable();
            itemTable.setValue("SERVER_ID", serverId);
            itemTable.setValue("CREATE_BY", userId);

            final List<ActionItemTable> actionItemTables = ActionItemTable.findAllByFields(db, itemTable, "SERVER_ID", "CREATE_BY");
            for (final ActionItemTable actionItemTable : actionItemTables) {
                final AgendaItem actionItem = ActionItemTable.toAgendaItem(actionItemTable);
                actionItem.setOtherAssignees(ActionItemAssignee.findAssignees(db, actionItemTable.getStringValue("ACTION_ITEM_ID"), serverId, userId));
                actionItem.setCompanies(actionItemTable.loadWorkspaceInfo(db));
                ActionItemHelper.loadActionItemDetails(db, actionItem, serverId, userId);
                if (!StringUtils.isBlank(actionItem.getPrivateNotes())) {
                    actionItems.add(actionItem);
                }
            }
        } catch (Exception e) {
            log.error("Error while retrieving agenda action items ", e);
        }
        return actionItems;
    }

	/**
	 * Template path for the login user, or an empty string when the template is not stored.
	 */
	public static String getTemplateFilePath(Connection db, String templId) {
		final User user = AppContext.getLoginUser();
		return getTemplateFilePathFor(db, templId, user.getUserId(), user.getServerId());
	}
	
	public static String getTemplateFilePathFor(Connection db, String templId, String userId, String serverId) {
		final PdfTemplate templateRecord = findTemplate(db, templId, userId, serverId);  
		if (templateRecord != null) {
			return templateRecord.getStringValue("TEMPLATE_FILE_PATH");
		}
		
		return "";

	}
	
	/**
	 * Picks the company's template id column, or the AppContext default for that cover type when
	 * the company is null; a blank id makes findTemplate return null.
	 */
	private static PdfTemplate findCoverTemplate(Connection db, CompanyTable company, String coverType, String userId, String serverId) {
		
		String templateId = "";
		
		if (company != null) {
			templateId = company.getStringValue(coverType);
		} else {
			if (coverType.equals("MEETING_COVER_TEMPLATE_ID")) {
				templateId = AppContext.getDefaultMeetingCoverTemplateId();
			} else {
				templateId = AppContext.getDefaultAgendaCoverTemplateId();
			}
		}
				
		return findTemplate(db, templateId, userId, serverId);
	}
	
	/**
	 * First company row matching id, owner and server, or null when none matches or the query
	 * fails.
	 */
	public static CompanyTable findCompany(Connection db, String companyId, String userId, String serverId) {
		final CompanyTable companyRecord = new CompanyTable();
		companyRecord.clearPKFields();
		companyRecord.addPKFields("COMPANY_ID", "CREATE_BY", "SERVER_ID");
		companyRecord.setValue("COMPANY_ID", companyId);
		companyRecord.setValue("CREATE_BY", userId);
		companyRecord.setValue("SERVER_ID", serverId);
		
		try {
			final List<CompanyTable> companyRecords = CompanyTable.findAllByFields(db, companyRecord, "COMPANY_ID", "CREATE_BY", "SERVER_ID");
			if (companyRecords.size() > 0) {
				return companyRecords.get(0);
			}
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * First template row matching id, owner and server; null for a blank id, no match or a query
	 * error.
	 */
	public static PdfTemplate findTemplate(Connection db, String templId, String userId, String serverId) {
		
		if (StringUtils.isBlank(templId)) {
			return null;
		}
		
		final PdfTemplate templateRecord = new PdfTemplate();
		templateRecord.clearPKFields();
		templateRecord.addPKFields("TEMPLATE_ID", "CREATE_BY", "SERVER_ID");
		templateRecord.setValue("TEMPLATE_ID", templId);
		templateRecord.setValue("CREATE_BY", userId);
		templateRecord.setValue("SERVER_ID", serverId);
		
		try {
			final List<PdfTemplate> templateRecords = PdfTemplate.findAllByFields(db, templateRecord, "TEMPLATE_ID", "CREATE_BY", "SERVER_ID");
			if (templateRecords.size() > 0) {
				return templateRecords.get(0);
			}
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return null;
	}

    /**
     * Loads a meeting for the login user, or null when there is none.
     */
    public static RemoteMeetingDetails findMeetingForCurrentUser(Connection db, String meetingId) {
        final User user = AppContext.getLoginUser();
        if (user != null) {
            return findMeetingForUser(db, meetingId, user.getUserId(), user.getServerId());
        }
        return null;
    }

    /**
     * Help meetings are stored under the help user, with the key's text as the meeting id.
     */
    public static RemoteMeetingDetails findHelpMeeting(Connection db, HelpKey key) {
        return findMeetingForSharedUser(db, key.toString());
    }

    public static RemoteMeetingDetails findMeetingForSharedUser(Connection db, String meetingId) {
        User loginUser = HelpManager.helpUserInfo;
        return findMeetingForUser(db, meetingId, loginUser.getUserId(), loginUser.getServerId());
    }

    /**
     * Loads a meeting by id, owner and server with all its items; see loadMeeting.
     */
    public static RemoteMeetingDetails findMeetingForUser(Connection db, String meetingId, String userId, String serverId) {
		final MeetingSchedTable record = new MeetingSchedTable();
		record.clearPKFields();
		record.addPKField("MEETING_ID");
		record.setValue("MEETING_ID", meetingId);

		record.addPKField("CREATE_BY");
		record.setValue("CREATE_BY", userId);

		record.addPKField("SERVER_ID");
		record.setValue("SERVER_ID", serverId);

		return loadMeeting(db, record, meetingId, userId, serverId);
	}

	/**
	 * Finds a meeting of the login user on its own connection; any error is logged and gives null.
	 */
	public static RemoteMeetingDetails findMeetingById(String meetingId) {
		RemoteMeetingDetails details = null;
		try (Connection db = Database.connect(true)) {
			details = findMeetingForCurrentUser(db, meetingId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return details;
	}

    /**
     * @return the last matching meeting, or null if there are no meetings.
     */
    static RemoteMeetingDetails loadMeeting(Connection db, MeetingSchedTable record, String meetingId, String userId, String serverId) {
        // Builds every matching row with ItemFilter.ALL and returns the last one. Cover template
        // paths are then set again from the company in CompanyCache, replacing those read from the
        // company table whenever AppContext gives a non-blank template id.
        List<MeetingSchedTable> records = MeetingSchedTable.findAllByFields(db, record, "MEETING_ID", "CREATE_BY", "SERVER_ID");

        RemoteMeetingDetails meetingRecord = null;

        for (final MeetingSchedTable matchingRecord : records) {
            meetingRecord = buildMeeting(db, meetingId, matchingRecord, userId, serverId, ItemFilter.ALL);


            final Company company = CompanyCache.getInstance().getCompany(meetingRecord.getCompanyId());
            String meetingCoverTemplateId = AppContext.getMeetingCoverTemplateId(company);

            String agendaCoverTemplate = AppContext.getAgendaCoverTemplateId(company);

            if (!StringUtils.isBlank(meetingCoverTemplateId)) {
                meetingRecord.setMeetingCoverTemplateFilePath(getTemplateFilePathFor(db, meetingCoverTemplateId, userId, serverId));
            }

            if (!StringUtils.isBlank(agendaCoverTemplate)) {
                meetingRecord.setAgendaCoverTemplateFilePath(getTemplateFilePathFor(db, agendaCoverTemplate, userId, serverId));
            }
        }
        return meetingRecord;
    }

	/**
	 * Deletes the on-disk folder of each stored document of the meeting; table rows are not
	 * changed here.
	 */
	public static void deleteDocumentsForMeeting(Connection db, String meetingId, String userId, String serverId) {
		final List<MeetingSchedAgendaFile> fileRecords = findFileRecords(db, userId, serverId, meetingId);
		for (final MeetingSchedAgendaFile fileRecord : fileRecords) {
			String docId = (String)fileRecord.getValue("DOC_ID");
			deleteMeetingFolder(docId, userId, serverId);
		}
	}
	
	/**
	 * The folder path is device id / server id / user id / doc id, and it is deleted with
	 * everything under it.
	 */
	public static void deleteMeetingFolder(String docId, String userId, String serverId) {
		final File meetingFolder = AppFiles.joinPath(
            	new File(AppContext.getDeviceId()),
                new String[] {
                	serverId,
                	userId,
                	docId
            });
		
		AppFiles.deleteRecursively(meetingFolder);
	}

	/**
	 * Deletes a meeting's attendee, organiser, schedule, company and language rows for one owner
	 * and server; header rows go only when isCreator is true. A null meetingId widens this to
	 * every meeting except HELP. For meeting M1 the clause is CREATE_BY = ? and SERVER_ID = ? and
	 * MEETING_ID = ?, with fields CREATE_BY, SERVER_ID and MEETING_ID.
	 */
	public static void deleteMeetingData(final Connection db, final String userId, final String serverId,
            final String meetingId, final boolean isCreator) {
        final String userServerPart = "CREATE_BY = ? and SERVER_ID = ?";
		// The clause binds the values of these fields, set on each record below.
		final List<String> params = new ArrayList<>();
		params.add("CREATE_BY");
		params.add("SERVER_ID");
		String clause = userServerPart;
		if (null != meetingId){
            clause += " and MEETING_ID = ?";
            params.add("MEETING_ID");
        } else {
			clause += " and MEETING_ID <> 'HELP'";
		}

		final MeetingSchedAttendeeTable attendeeRecord = new MeetingSchedAttendeeTable();
		final MeetingSchedOrganiserTable organiserRecord = new MeetingSchedOrganiserTable();
		final MeetingSchedScheduleTable scheduleRecord = new MeetingSchedScheduleTable();
		
		final MeetingCompany meetingCompanyRecord = new MeetingCompany();
		final MeetingLang agendaDetailsTable = new MeetingLang();

		final MeetingSchedTable meSchedTable = new MeetingSchedTable();
		// Header rows are listed first, and each is deleted by its own key, only when isCreator is
		// true.
		final List<MeetingSchedTable> meetingSchedTables = TableRecord.findAllWithClause(db, withOwner(meSchedTable, userId, serverId, meetingId), clause, params);
        for (final MeetingSchedTable meeting : meetingSchedTables) {
        	if (isCreator) {
        		meeting.deleteByPk(db);
            }
        }
		
		// Every delete reuses the same clause and field list, so the list must keep the
		// userId, serverId[, meetingId] order that the clause's placeholders expect.
		withOwner(attendeeRecord, userId, serverId, meetingId).deleteWithClause(db, clause, params);
		withOwner(organiserRecord, userId, serverId, meetingId).deleteWithClause(db, clause, params);
		withOwner(scheduleRecord, userId, serverId, meetingId).deleteWithClause(db, clause, params);
		withOwner(meetingCompanyRecord, userId, serverId, meetingId).deleteWithClause(db, clause, params);
		withOwner(agendaDetailsTable, userId, serverId, meetingId).deleteWithClause(db, clause, params);
	}

	/** Sets the owner and meeting values that a clause's field names bind. */
	private static <T extends TableRecord> T withOwner(T record, String userId, String serverId, String meetingId) {
		record.setValue("CREATE_BY", userId);
		record.setValue("SERVER_ID", serverId);
		record.setValue("MEETING_ID", meetingId);
		return record;
	}

	/**
	 * Deletes a meeting's agenda items and agenda language rows, but keeps items whose
	 * MTG_AGENDA_ID has an UPLOAD_MEETING_MINUTES row. The rows found before the delete are
	 * returned, so the caller can restore timers and minutes.
	 */
	public static List<MeetingAgendaItem> removeAgendaItems(final Connection db, final String userId, final String serverId,
            final String meetingId) {
        final String query = agendaIdParamQuery;
        final MeetingAgendaItem item = new MeetingAgendaItem();
        item.clearPKFields();
        item.addPKField("MEETING_ID");
        item.addPKField("CREATE_BY");
        item.addPKField("SERVER_ID");
        item.setValue("MEETING_ID", meetingId);
        item.setValue("CREATE_BY", userId);
        item.setValue("SERVER_ID", serverId);
        // Read before the delete, so the returned list still holds the removed rows.
        final List<MeetingAgendaItem> existingItems = MeetingAgendaItem.findAllUsingFields(db, item, item.getPKFields());

        final MeetingAgendaItem itemTable = withOwner(new MeetingAgendaItem(), userId, serverId, meetingId);
		final List<String> params = new ArrayList<>();
		String clause = "CREATE_BY = ? and SERVER_ID = ?";
		params.add("CREATE_BY");
		params.add("SERVER_ID");
        if (null != meetingId) {
            clause += " and MEETING_ID = ?";
            params.add("MEETING_ID");
            // keep agenda items that have uploaded minutes (with no meeting id, no minutes match)
            clause += " and MTG_AGENDA_ID not in (" + query + ")";
            // These three fields bind the subquery's placeholders in its order (meeting, owner,
            // server), for six placeholders in all.
            params.add("MEETING_ID");
            params.add("CREATE_BY");
            params.add("SERVER_ID");
        } else {
			clause += " and MEETING_ID <> 'HELP'";
		}
		itemTable.deleteWithClause(db, clause, params);
        // The meeting's agenda language rows go as well; saveAgendaItem writes them again for each
        // item.
        deleteMeetingLinks(db, userId, serverId, meetingId);
        return existingItems;
    }

    /**
     * Maps agenda id to stored row; a later duplicate id replaces an earlier one.
     */
    private static Map<String, MeetingAgendaItem> indexAgendaById(final List<MeetingAgendaItem> items) {
        final Map<String, MeetingAgendaItem> existingItemMap = new HashMap<>(items.size());
        for (final MeetingAgendaItem existingItem : items) {
            existingItemMap.put(existingItem.getMtgAgendaId(), existingItem);
        }
        return existingItemMap;
    }
	
	/**
	 * Deletes a meeting's file rows of one owner on every server, since the clause has no
	 * SERVER_ID; a null meetingId clears every meeting except HELP.
	 */
	public static void deleteMeetingDocuments(Connection db, String userId, String meetingId) {
		final MeetingSchedAgendaFile agendaFileTable = withOwner(new MeetingSchedAgendaFile(), userId, null, meetingId);
		final List<String> params = new ArrayList<>();
        String clause = "CREATE_BY = ?";
        params.add("CREATE_BY");
        if (null != meetingId) {
            clause += " and MEETING_ID = ?";
            params.add("MEETING_ID");
        } else {
			clause += " and MEETING_ID <> 'HELP'";
		}
		agendaFileTable.deleteWithClause(db, clause, params);
	}
	
	/**
	 * Deletes every agenda language row of the meeting for this owner and server, as the key holds
	 * only meeting, owner and server.
	 */
	public static void deleteMeetingLinks(Connection db, String userId, String serverId, String meetingId) {
		final MeetingAgendaLang agendaLangTable = new MeetingAgendaLang();
		agendaLangTable.clearPKFields();
		agendaLangTable.setPKValue("MEETING_ID", meetingId);
		agendaLangTable.setPKValue("CREATE_BY", userId);
		agendaLangTable.setPKValue("SERVER_ID", serverId);
		
		agendaLangTable.deleteByPk(db);
	}

	/**
	 * Replaces the language rows of one agenda item: all existing ones are deleted, then one row
	 * per translation is saved.
	 */
	private static void saveAgendaItem(Connection db, String userId, String serverId, final String agendaItemIdentifier,
                                       final String meetingId, final LocalizedDetails<LocalizedText> localizedDetails) {
        final MeetingAgendaLang langTable = new MeetingAgendaLang();
        langTable.clearPKFields();
        langTable.setPKValue("MEETING_ID", meetingId);
        langTable.setPKValue("CREATE_BY", userId);
        langTable.setPKValue("SERVER_ID", serverId);
        langTable.setPKValue("MTG_AGENDA_ID", agendaItemIdentifier);
        // remove earlier multilanguage entries for the agenda item
        langTable.deleteByPk(db);

        if (null != localizedDetails && localizedDetails.hasLocalizedFields()) {
            for (final LocalizedText text : localizedDetails.getLocalizedFieldList()) {
                final MeetingAgendaLang agendaLang = new MeetingAgendaLang();
                agendaLang.setValue("SERVER_ID", serverId);
                agendaLang.setValue("CREATE_BY", userId);
                agendaLang.setValue("MEETING_ID", meetingId);
                agendaLang.setValue("MTG_AGENDA_ID", agendaItemIdentifier);
                agendaLang.setValue("LANG", text.getLang());
                agendaLang.setValue("TITLE", text.getTitle());
                agendaLang.save(db);
            }
        } else {
            log.debug(String.format("No localized details for agenda %s of meeting %s", agendaItemIdentifier, meetingId));
        }
    }


    /**
     * Deletes the permission rows of one file. The docId argument is matched against
     * MEETING_SCHED_AGENDA_FILE_ID, and syncMeetingFiles passes the file's object id.
     */
    public static void deleteAgendaFile(Connection db, String userId, String serverId, String docId, String meetingId) {
        final MeetingSchedAgendaFilePerm agendaFileTable = new MeetingSchedAgendaFilePerm();
        agendaFileTable.clearPKFields();
        agendaFileTable.addPKField("MEETING_ID");
        agendaFileTable.addPKField("CREATE_BY");
        agendaFileTable.addPKField("SERVER_ID");
        agendaFileTable.addPKField("MEETING_SCHED_AGENDA_FILE_ID");

        agendaFileTable.setValue("MEETING_ID", meetingId);
        agendaFileTable.setValue("CREATE_BY", userId);
        agendaFileTable.setValue("SERVER_ID", serverId);
        agendaFileTable.setValue("MEETING_SCHED_AGENDA_FILE_ID", docId);

        agendaFileTable.deleteByPk(db);
    }

	/**
	 * Deletes the permission rows of one agenda item, matched by item number.
	 */
	public static void deleteAgendaSchedule(Connection db, String userId, String serverId, String agendaId, String meetingId) {
		final MeetingSchedAgendaPerm agendaTable = new MeetingSchedAgendaPerm();
		agendaTable.clearPKFields();
		agendaTable.addPKField("MEETING_ID");
		agendaTable.addPKField("CREATE_BY");
		agendaTable.addPKField("SERVER_ID");
        agendaTable.addPKField("MEETING_SCHED_AGENDA_ID");
		
		agendaTable.setValue("MEETING_ID", meetingId);
		agendaTable.setValue("CREATE_BY", userId);
		agendaTable.setValue("SERVER_ID", serverId);
        agendaTable.setValue("MEETING_SCHED_AGENDA_ID", agendaId);
		
		agendaTable.deleteByPk(db);
	}
	
	/**
	 * Deletes the presenter rows of one agenda item, matched by agenda id.
	 */
	public static void deleteAgendaItemRecord(Connection db, String userId, String serverId, String agendaId, String meetingId) {
		final MeetingSchedAgendaPresenter agendaPresTable = new MeetingSchedAgendaPresenter();
		agendaPresTable.clearPKFields();
		agendaPresTable.addPKField("MEETING_ID");
		agendaPresTable.addPKField("CREATE_BY");
		agendaPresTable.addPKField("SERVER_ID");
		agendaPresTable.addPKField("AGENDA_ID");
		
		agendaPresTable.setValue("MEETING_ID", meetingId);
		agendaPresTable.setValue("CREATE_BY", userId);
		agendaPresTable.setValue("SERVER_ID", serverId);
		agendaPresTable.setValue("AGENDA_ID", agendaId);
		
		agendaPresTable.deleteByPk(db);
	}
	
	/**
	 * Stores the read notification id and the current time on the login user's DMS row and
	 * commits; saveUserRecord copies both into AppContext at the next login. Errors are logged.
	 */
	public static void markNotificationRead(String notificationId) {
        try (Connection db = Database.connect(false)) {
            try {
                final DmsUserTable user = new DmsUserTable();
                user.setUserId(AppContext.getUserIdValue());
                user.setServerId(AppContext.getLoginUser().getServerId());

                user.setValue("NOTIF_ID", notificationId);
                user.setValue("NOTIF_READ_DT", Calendar.getInstance().getTime());
                user.setUpdateFields("NOTIF_ID", "NOTIF_READ_DT");
                user.update(db);
                db.commit();
            } catch (Exception e) {
                db.rollback();
                throw e;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
	}

    /**
     * Stores the resolution delta token for the login user.
     */
    public static void saveResolutionDeltaId(Connection db, String deltaToken) {
        saveDeltaIdField(db, deltaToken, "RESOLUTION_DELTA_ID", AppContext.getLoginUser());
	}
	
	/**
	 * Review-room lists store into REVIEW_RM_DELTA_ID and other lists into DELTA_ID.
	 */
	public static void saveDeltaIdByFlag(Connection db, String deltaToken, boolean reviewRoom, User passedInLoginUser) {
        saveDeltaIdField(db, deltaToken, reviewRoom ? "REVIEW_RM_DELTA_ID" : "DELTA_ID", passedInLoginUser);
	}

    /**
     * Writes one delta column of the user's DMS row on the caller's connection. A null user or a
     * blank token is logged and nothing is written, so a blank token never wipes a stored one.
     */
    public static void saveDeltaIdField(Connection db, String deltaToken, String field, User loginUser) {
        if (loginUser == null) {
            log.warn(String.format("Unable to save deltaId for %s since loginUser is null.", field));
            return;
        }
        log.info("Saving delta Id " + deltaToken + " for " + field);
        if (StringUtils.isBlank(deltaToken)) {
            log.warn("Trying to save a blank deltaId. Not proceeding.");
            return;
        }

        final DmsUserTable user = new DmsUserTable();
        user.setUserId(loginUser.getUserId());
        user.setServerId(loginUser.getServerId());

        user.setValue(field, deltaToken);
		
        user.setUpdateFields(field);
        user.update(db);
    }


    /**
     * Returns the NOTIF_ID column of the login user's DMS row, or an empty string on any error.
     */
    public static String getDeltaId() {
        try (Connection db = Database.connect(true)) {
            final DmsUserTable user = new DmsUserTable();
            user.setUserId(AppContext.getUserIdValue());
            user.setServerId(AppContext.getLoginUser().getServerId());
            
            user.retrieveByPk(db);

            return user.getNotifId();
            
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        
        return "";
    }

	/**
	 * Finds the service row whose LOGIN_ID and SERVICE_URL match and returns its SERVICE_ID; the
	 * serviceId argument is used as the URL. Any error gives null.
	 */
	public String getServiceUrl(String userId, String serviceId) {
		try (Connection db = Database.connect(true)) {
			UserServiceTable userService = new UserServiceTable();
			userService.setServiceUrl(serviceId);
			userService.setLoginId(userId);
			userService.retrieveByFields(db, "LOGIN_ID", "SERVICE_URL");
            return userService.getServiceId();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

    /**
     * Returns ENCRYPTION_ENABLED of the service row keyed by login id and URL; any exception, such
     * as a value that is not an Integer, gives 0.
     */
    public static Integer getEncryptionEnabled(String userId, String serviceURL) {
        try (Connection db = Database.connect(true)) {
            UserServiceTable userService = new UserServiceTable();
            userService.setServiceUrl(serviceURL);
            userService.setLoginId(userId);
            userService.clearPKFields();
            userService.addPKFields("LOGIN_ID", "SERVICE_URL");
            userService.retrieveByPk(db);
            return (Integer) userService.getValue("ENCRYPTION_ENABLED");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return 0;
    }

	private static final String SELECT_UPLOADED_AGENDA_IDS = "select AGENDA_ID from UPLOAD_MEETING_MINUTES where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";
	public static final String INSERT_FLAG = "I";

	/**
	 * Next proxy record id, the largest stored one plus 1, so 7 gives 8. Any error, including a
	 * null result, is logged and gives 0.
	 */
	public static int nextId() {
		MaxProxyIdQuery query = new MaxProxyIdQuery();
		try {
			return ((Integer) query.execute()).intValue() + 1;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return 0;
		}
	}

	/**
	 * Reloads the organisation settings for the profile's URL in one transaction; a failure rolls
	 * back and is logged.
	 */
	public static void updateServerSetting(OrgProfile orgProfile) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				ServerSetup.reloadOrg(connection, orgProfile.getUrl());
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error("Failed to change server setting", e);
		}
	}

	/**
	 * Lists the USER_ID of every DMS user row of the server, retrieving only that column; a SQL
	 * error gives the ids read so far.
	 */
	public static List<String> getServerUserIds(String serverId) {
		List<String> serverUserIds = new ArrayList<>();

		final DmsUserTable tTbl = new DmsUserTable();
		tTbl.clearPKFields();
		tTbl.setServerId(serverId);
		tTbl.setRetrieveFields("USER_ID");

		try (Connection connection = Database.getConnection(true)) {
			List<DmsUserTable> dbTblList = DmsUserTable.findAllByFields(connection, tTbl, "SERVER_ID");
			if (dbTblList != null) {
				for (DmsUserTable dbTbl : dbTblList) {
					serverUserIds.add(dbTbl.getStringValue("USER_ID"));
				}
			}
		} catch (SQLException e) {
			log.error("Failed to retrieve Server user ids.", e);
		}
		return serverUserIds;
	}

	/**
	 * Deletes the organisation profile with this URL in its own transaction; errors are logged.
	 */
	public static void deleteOrgProfile(String orgUrl) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				OrgProfile orgProfile = new OrgProfile();
				orgProfile.setUrl(orgUrl);
				orgProfile.deleteByPk(connection);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Deletes the proxy settings row with this record id in its own transaction; errors are
	 * logged.
	 */
	public static void removeRecordById(int recId) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				ProxySettings ps = new ProxySettings();
				ps.setRecId(recId);
				ps.deleteByPk(connection);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * This is to delete unlisted documents
	 */
	public static void deleteUnlistedDocuments(ArrayList<String> documentIds) {
		// Deletes every Document2 row whose DOCUMENT_ID is not in the given list. Each delete is
		// committed on its own, so a failure rolls back only the current one and the deletions
		// before it stay.
		try (Connection connection = Database.getConnection(false)) {
			try {
				List<Document2> documentList = AutoFieldEntity.findAll(connection, new Document2());
				for (Document2 doc : documentList) {
					if (!documentIds.contains(doc.getValue("DOCUMENT_ID"))) {
						doc.deleteByPk(connection);
						connection.commit();
					}
				}
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * When a profile with this URL exists, it is loaded, passed to ServerSetup.saveOrgSettings and
	 * committed, and true is returned. A missing profile or any error gives false.
	 */
	public static boolean removeServerProfile(String orgUrl) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				OrgProfile orgProfile = new OrgProfile();
				orgProfile.setUrl(orgUrl);

				if (orgProfile.exists(connection)) {
					orgProfile.retrieveByPk(connection);
					ServerSetup.saveOrgSettings(connection, orgProfile, orgProfile.getUrl());
					connection.commit();

					return true;
				}
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return false;
	}

	/**
	 * Loads the profile with this URL, or null on any error.
	 */
	public static OrgProfile getOrgProfile(String url) {
		OrgProfile orgProfile = new OrgProfile();
		orgProfile.setUrl(url);
		try (Connection conn = Database.getConnection(true)) {
			orgProfile.retrieveByPk(conn);
			return orgProfile;
		} catch (Exception e) {
			log.error("Failed to retrieve orgProfile using url: " + url, e);
			return null;
		}
	}

	/**
	 * Returns every stored profile with the standard portal moved to the front by rotation: [A,
	 * Std, B] becomes [Std, B, A]. The loop stops after as many steps as there are profiles, so
	 * with no standard portal the list ends in its starting order, and an empty list never reaches
	 * get(0).
	 */
	public static List<OrgProfile> getAllOrgProfiles() {
		List<OrgProfile> orgProfileList = new ArrayList<>();
		try (Connection conn = Database.getConnection(true)) {
			orgProfileList = AutoFieldEntity.findAll(conn, new OrgProfile());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		//always has Standard Portal as default
		int size = orgProfileList.size();
		for (int i = 0; i < size && !LoginManager.isStandardPortal(orgProfileList.get(0).getOrgName()); i++) {
			orgProfileList.add(orgProfileList.remove(0));
		}
		return orgProfileList;
	}

	/**
	 * Builds, without saving, a profile for the DMS URL with proxy record 1, the default texts and
	 * logo, free accounts allowed, ADFS off, and the support contacts from AppContext.
	 */
	public static OrgProfile createDefaultOrgProfile() {
		OrgProfile orgProfile = new OrgProfile();
		orgProfile.setUrl(AppContext.getDmsFullUrl());
		orgProfile.setProxyRecId(1);
		orgProfile.setOrgName(UiText.DEFAULT_ORG_NAME.getText());
		orgProfile.setShortName(UiText.DEFAULT_ORG_SHORT_NAME.getText());
		orgProfile.setLogo(SwtUiUtils.encodeDefaultLogo());
		orgProfile.setDescription(UiText.DEFAULT_ORG_DESCRIPTION.getText());
		orgProfile.setAllowFreeAccount(true);
		orgProfile.setAdfsEnabled(false);
		orgProfile.setSupportPhone(AppContext.getSupportPhoneNumber());
		orgProfile.setSupportEmail(AppContext.getSupportEmail());
		orgProfile.setLogoUrl("");
		return orgProfile;
	}

	/**
	 * Updates only the PASSWORD column of the login user's DMS row in its own transaction; errors
	 * are logged.
	 */
	public static void updatePassword(String password) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				DmsUserTable cTbl = new DmsUserTable();
				cTbl.setUserId(AppContext.getUserIdValue());
				cTbl.setServerId(AppContext.getLoginUser().getServerId());
				cTbl.setValue("PASSWORD", password);
				cTbl.setUpdateFields("PASSWORD");
				cTbl.update(connection);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	// template records of the tables that may hold user-owned data
	private static ArrayList<TableRecord> createRecordTemplates() {
		// One empty record per table; deleteUserRecords reads each one's field map to choose the
		// user column.
		ArrayList<TableRecord> tables = new ArrayList<>();
		tables.add(new Document2());
		tables.add(new Meeting());
		tables.add(new Freehand());
		tables.add(new Highlight());
		tables.add(new PostIt());
		tables.add(new AnnotationSignatureTable());
		tables.add(new TextAnnotation());
		tables.add(new AnnotationHistory());
		tables.add(new UploadedAnnotation());
		tables.add(new DmsUserTable());
		tables.add(new MeetingAgendaItem());
		tables.add(new MeetingSchedAgendaFile());
		tables.add(new MeetingSchedAgendaFilePerm());
		tables.add(new MeetingSchedAttendeeTable());
		tables.add(new MeetingSchedOrganiserTable());
		tables.add(new MeetingSchedTable());
		tables.add(new FileAdapter());
		tables.add(new DirectoryListingTable());
		tables.add(new FileSysObj());
		tables.add(new FilePhotoInfo());
		tables.add(new UserServiceTable());
		tables.add(new UserViewedVersion());
		tables.add(new Resolution());
		tables.add(new ActionItemTable());
		tables.add(new ActionItemAssignee());
		tables.add(new UserAppSetting());
		tables.add(new ServerUserAccntTable());
		tables.add(new UserLogin());
		tables.add(new UploadMeetingMinutes());
		tables.add(new ActionItemUpload());
		tables.add(new LastMeetingMinutesMessage());

		//communication module tables
		tables.add(new ConversationRow());
		tables.add(new com.tortaro.anywherepad.persistence.tables.conversation.ParticipantRecord());
		tables.add(new Attachment());
		tables.add(new AttachmentMetadata());
		tables.add(new ConversationLink());
		tables.add(new Memo());

		tables.add(new DigitalSignatureTable());

		tables.add(new Announcement());

		//survey module tables
		tables.add(new SurveyRecord());
		tables.add(new SurveyAnswerRecord());
		tables.add(new MultiChoiceOptionRecord());
		tables.add(new OrganiserRecord());
		tables.add(new ParticipantRecord());
		tables.add(new SurveyRowRecord());
		tables.add(new MultiChoiceRecord());
		tables.add(new SurveyResponseRecord());

		tables.add(new MeetingAgendaDel());
		tables.add(new MeetingAgendaFileDel());

		tables.add(new MeetingSchedAgendaPresenter());
		tables.add(new MeetingSchedScheduleTable());

		tables.add(new MeetingCompany());

		tables.add(new ActionItemCompanyTable());

		tables.add(new SurveyCompanyRecord());

		tables.add(new DocReadStatus());
		tables.add(new UploadDocReadStatus());
		tables.add(new DocumentLink());
		tables.add(new RankInfo());

		tables.add(new CodeLabelLanguage());
		tables.add(new MeetingLang());
		tables.add(new MeetingAgendaLang());
		tables.add(new ActionMeetingLangTable());

		return tables;
	}

	/**
	 * Deletes one user's rows from each listed table, walking the list from its end, on the
	 * caller's connection. Each table is matched by CREATE_BY if it has that column, otherwise
	 * USER_ID, otherwise LOGIN_ID, and also by SERVER_ID when present; tables with none of the
	 * user columns are skipped. owner must be an integer string, since Integer.parseInt throws
	 * otherwise.
	 */
	public static void deleteUserRecords(Connection conn, String owner, String serverId) {
		int user = Integer.parseInt(owner);
		ArrayList<TableRecord> types = createRecordTemplates();

		// for all tables
		for (int i = types.size() - 1; i >= 0; i--) {
			TableRecord rec = types.get(i);
			HashMap<?, ?> fields = rec.getFields();
			if (fields.containsKey("CREATE_BY") || fields.containsKey("USER_ID") || fields.containsKey("LOGIN_ID")) {
				String userField = rec.getFields().containsKey("CREATE_BY") ? "CREATE_BY" : rec.getFields().containsKey("USER_ID") ? "USER_ID" : "LOGIN_ID";

				boolean serverField = rec.getFields().containsKey("SERVER_ID");
				// Removing index i while counting down leaves the entries still to visit at their
				// positions.
				types.remove(i);
				rec.setValue(userField, user);
				if (serverField) {
					// delete the user's records on the given server
					rec.setValue("SERVER_ID", serverId);
					rec.deleteByFields(conn, userField, "SERVER_ID");
				} else {
					rec.deleteByFields(conn, userField);
				}
			}
		}
	}

	/**
	 * Saves FIRST_VIEW_IND for the user and sets AppContext's first-view flag, which is true for a
	 * blank or Y value. A failure is rolled back and logged, not rethrown.
	 */
	@SneakyThrows
	public static void updateUserFirstView(String serverId, User user, String firstViewInd) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				DmsUserTable dmsUsers = new DmsUserTable();
				dmsUsers.setServerId(serverId);
				dmsUsers.setUserId(String.valueOf(user.getUserId()));
				dmsUsers.setFirstViewInd(firstViewInd);
				dmsUsers.setUpdateFields("FIRST_VIEW_IND");
				dmsUsers.save(connection);
				AppContext.setFirstView(StringUtils.isBlank(firstViewInd) || StringUtils.equalsIgnoreCase(firstViewInd, "Y"));
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				log.error("Unable to update user first view", e);
			}
		}
	}

	/**
	 * Saves one column of the user's app settings row; errors go to a handler that logs the column
	 * and value.
	 */
	public static void updateUserAppSetting(String userRecId, String serverId, String column, String value) {
		UserAppSetting userSetting = new UserAppSetting();
		userSetting.setUserRecId(userRecId);
		userSetting.setServerId(serverId);
		userSetting.setValue(column, value);
		userSetting.setUpdateFields(column);
		Database.execute((SqlAction) userSetting::save, e -> log.error(String.format("An error occurred while updating user app setting %s to %s", column, value), e));
	}

	/**
	 * Same as updateUserAppSetting, but takes the server id first and passes a database error on
	 * to the caller (UserAppSettings.saveSetting logs it and returns false).
	 */
	public static void updateUserAppPreference(String serverId, String userRecId, String column, String value) throws SQLException {
		UserAppSetting userSetting = new UserAppSetting();
		userSetting.setUserRecId(userRecId);
		userSetting.setServerId(serverId);
		userSetting.setValue(column, value);
		userSetting.setUpdateFields(column);
		Database.execute((SqlAction) userSetting::save);
	}

	/**
	 * True when no DMS row matches the login, password and server, or when the stored
	 * FIRST_VIEW_IND is empty or Y. A lookup error is logged, and the final test then runs on
	 * whatever the record holds.
	 */
	@SneakyThrows
	public static boolean isFirstView(String loginId, String password, String serverId) {
		DmsUserTable cTbl = new DmsUserTable();
		try (Connection connection = Database.getConnection(false)) {
			try {
				cTbl.setLoginId(loginId);
				cTbl.setPassword(password);
				cTbl.setServerId(serverId);
				cTbl.clearPKFields();
				cTbl.addPKFields("LOGIN_ID", "PASSWORD", "SERVER_ID");
				cTbl.setRetrieveFields("FIRST_VIEW_IND");
				if (cTbl.exists(connection)) {
					cTbl.retrieveByPk(connection);
				}
				else {
					//if retrieve fails, it means is first view
					return true;
				}
			} catch (Exception e) {
				log.error("Failed to retrieve user view indicator", e);
			}
		}
		return StringUtils.isEmpty(cTbl.getFirstViewInd()) || "Y".equals(cTbl.getFirstViewInd());
	}

	/**
	 * Sets UNREAD of the login user's file row to N when read is true and to Y when false; the
	 * agendaId argument is matched against DOC_ID. Returns false after rollback on any error.
	 */
	@SneakyThrows
	public static boolean setAgendaUnread(String meetingId, String agendaId, boolean read) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				MeetingSchedAgendaFile agendaFile = loadCurrentUserRecord(connection, meetingId, agendaId);
				String unreadStr = read ? "N" : "Y";

				agendaFile.setUpdateFields("UNREAD");
				agendaFile.setValue("UNREAD", unreadStr);
				agendaFile.update(connection);
				connection.commit();
				return true;
			} catch (Exception e) {
				connection.rollback();
				log.error(e.getMessage(), e);
				return false;
			}
		}
	}

	/**
	 * Loads the login user's agenda item, replaces its minutes and saves; returns false after
	 * rollback on any error.
	 */
	@SneakyThrows
	public static boolean updateAgendaMinutes(String meetingId, String agendaId, String text) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				MeetingAgendaItem agendaTbl = loadAgendaMinutesRecord(connection, meetingId, agendaId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
				agendaTbl.setMinutes(text);
				agendaTbl.save(connection);
				connection.commit();
				return true;
			} catch (Exception e) {
				connection.rollback();
				log.error(String.format("Error in updating agenda minutes, meetingId: '%s', agendaId: '%s'", meetingId, agendaId), e);
				return false;
			}
		}
	}

	/**
	 * Reads only the minutes column of one agenda item; a missing row or an error propagates, and
	 * saveAgenda catches it.
	 */
	public static String getAgendaMinutes(Connection conn, String meetingId, String agendaId, String userId, String serverId) {
		MeetingAgendaItem agendaItem = new MeetingAgendaItem();
		agendaItem.clearPKFields();
		agendaItem.addPKFields("MEETING_ID", "MTG_AGENDA_ID", "CREATE_BY", "SERVER_ID");
		agendaItem.setRetrieveFields("minutes");
		agendaItem.setValue("MEETING_ID", meetingId);
		agendaItem.setValue("MTG_AGENDA_ID", agendaId);
		agendaItem.setValue("CREATE_BY", userId);
		agendaItem.setValue("SERVER_ID", serverId);
		agendaItem.retrieveByPk(conn);
		return agendaItem.getMinutes();
	}

	/**
	 * Loads the full agenda item row for the four key columns; failures propagate to the caller.
	 */
	public static MeetingAgendaItem loadAgendaMinutesRecord(Connection conn, String meetingId, String agendaId, String userId, String serverId) {
		MeetingAgendaItem agendaItem = new MeetingAgendaItem();
		agendaItem.clearPKFields();
		agendaItem.addPKFields("MEETING_ID", "MTG_AGENDA_ID", "CREATE_BY", "SERVER_ID");
		agendaItem.setValue("MEETING_ID", meetingId);
		agendaItem.setValue("MTG_AGENDA_ID", agendaId);
		agendaItem.setValue("CREATE_BY", userId);
		agendaItem.setValue("SERVER_ID", serverId);
		agendaItem.retrieveByPk(conn);

		return agendaItem;
	}

	/**
	 * Loads the login user's file row, matching the given id as DOC_ID.
	 */
	private static MeetingSchedAgendaFile loadCurrentUserRecord(Connection conn, String meetingId, String agendaId) {
		return newMeetingDoc(conn, AppContext.getLoginUser().getUserId(), AppContext.getLoginUser().getServerId(), meetingId, agendaId);
	}

    /**
     * Finds the {@link com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile} of the given parameters
     *
     * @param userId    - the user id
     * @param serverId  - the server id
     * @param meetingId - the meeting id
     * @param docId     - the doc id
     * @return {@link com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile} object
     */
    private static MeetingSchedAgendaFile newMeetingDoc(Connection dbCon, String userId, String serverId, String meetingId, String docId) {
        MeetingSchedAgendaFile meetingDoc = new MeetingSchedAgendaFile();
        meetingDoc.setValue("MEETING_ID", meetingId);
        meetingDoc.setValue("DOC_ID", docId);
        meetingDoc.setValue("CREATE_BY", userId);
        meetingDoc.setValue("SERVER_ID", serverId);
        meetingDoc.retrieveByFields(dbCon,
                "MEETING_ID",
                "DOC_ID",
                "CREATE_BY",
                "SERVER_ID");

        return meetingDoc;
    }

    /**
     * Gets the sync dates of the given documents
     *
     * @param docs - the documents to be searched for in the DB
     * @return the documents sync dates, 0 for documents whose sync date could not be read
     */
    public static Map<String, Long> getDocSyncDates(List<MeetingFile> docs) {
        // Collects the epoch milliseconds of each document's last refresh, each on its own
        // connection. Documents with an empty id are left out of the map; a null refresh date or a
        // SQL error gives 0.
        Map<String, Long> syncDates = new HashMap<>();

        for (MeetingFile doc : docs) {
            if (StringUtils.isEmpty(doc.getDocId())) {
                log.warn("A document ID on the meeting has no value.");
                continue;
            }

            try (Connection dbCon = Database.getConnection(true)) {
                Date syncDate = Document2.getLastRefreshDate(dbCon, doc.getDocId());
                Long epochDate = syncDate == null? 0 : syncDate.getTime();
                syncDates.put(doc.getDocId(), epochDate);
            } catch (SQLException e) {
                log.error("Failed to get sync date for doc " + LogMasker.mask(doc.getName()) + " (" + doc.getDocId() + "). Assuming syncdate is 0.", e);
                syncDates.put(doc.getDocId(), 0L);
            }
        }

        return syncDates;
    }

    /**
     * Gets the {@link com.tortaro.anywherepad.dao.tables.UserAppSetting} of the given parameters
     *
     * @param userId    - the user id
     * @param serverId  - the server id
     * @return {@link com.tortaro.anywherepad.dao.tables.UserAppSetting} object, or null if it does not exist or retrieval failed
     */
    public static UserAppSetting findAgendaMinutes(String userId, String serverId) {
        try (Connection connection = Database.getConnection(true)) {
            UserAppSetting uploadMtgMnt = new UserAppSetting();
            uploadMtgMnt.setUserRecId(userId);
            uploadMtgMnt.setServerId(serverId);
            if(uploadMtgMnt.exists(connection)){
                uploadMtgMnt.retrieveByPk(connection);
                return uploadMtgMnt;
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }

        return null;
    }

    /**
     * Gets the meeting minutes modification date of the selected meeting
     *
     * @param meetingId the meeting id
     * @param createBy the id of the user that owns the record
     * @param serverId the server id
     * @return The modification date of the meeting minutes, or an empty string if the meeting is not found
     * @throws SQLException if an error occurred during DB access
     */
    public static String getMinutesModDate(String meetingId, String createBy, String serverId) throws SQLException {
        try (Connection connection = Database.getConnection(true)) {
            MeetingSchedTable meetingSchedTable = new MeetingSchedTable();
            meetingSchedTable.setValue("MEETING_ID", meetingId);
            meetingSchedTable.setValue("CREATE_BY", createBy);
            meetingSchedTable.setValue("SERVER_ID", serverId);
            if(meetingSchedTable.exists(connection)){
                meetingSchedTable.retrieveByPk(connection);
                return meetingSchedTable.getStringValue("MNTS_MOD_DT");
            }

            return "";
        }
    }

    /**
     * Updates MNTS_MOD_DT of the login user's meeting only when the row exists, then commits
     * either way; errors roll back and are logged.
     */
    public static void saveMinutesModDate(String meetingId, String modDate) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                MeetingSchedTable meetingSchedTable = new MeetingSchedTable();
                meetingSchedTable.setValue("MEETING_ID", meetingId);
                meetingSchedTable.setValue("CREATE_BY", AppContext.getUserIdValue());
                meetingSchedTable.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
                if(meetingSchedTable.exists(connection)){
                    log.info("Minutes timestamp updated to " + modDate);
                    meetingSchedTable.setValue("MNTS_MOD_DT", modDate);
                    meetingSchedTable.setUpdateFields("MNTS_MOD_DT");
                    meetingSchedTable.update(connection);
                }
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                throw e;
            }
        } catch (Exception e) {
            log.error("Unable to save last meeting minutes mod date", e);
        }
    }

    /**
     * Records the agenda item in UploadMeetingMinutes with IS_UPLOADING false, keyed by the
     * current SessionInfo's server URL and last active value. saveAgenda and removeAgendaItems
     * check this table to keep local minutes. Returns false after rollback on error.
     */
    @SneakyThrows
    public static boolean saveAgendaMinutes(String meetingId, String agendaId) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                SessionInfo sessionInfo = SessionInfo.getCurrent();
                UploadMeetingMinutes uploadMtgMnt = new UploadMeetingMinutes();
                uploadMtgMnt.setValue("SERVER_ID", sessionInfo.getServerUrl());
                uploadMtgMnt.setValue("CREATE_BY", sessionInfo.getLastActive());
                uploadMtgMnt.setMeetingId(meetingId);
                uploadMtgMnt.setAgendaId(agendaId);
                uploadMtgMnt.setUploading(false);
                uploadMtgMnt.save(connection);
                connection.commit();
                return true;
            } catch (Exception e) {
                connection.rollback();
                log.error(String.format("Error in updating agenda minutes, meetingId: '%s', agendaId: '%s'", meetingId, agendaId), e);
                return false;
            }
        }
    }

    /**
     * Deletes the meeting's upload-minutes rows whose IS_UPLOADING is true, for the session server
     * and login user; rows still marked false stay. Errors roll back and are logged.
     */
    @SneakyThrows
    public static void clearMeetingMinutes(String meetingId) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                UploadMeetingMinutes uploadMtgMnt = new UploadMeetingMinutes();
                uploadMtgMnt.setMeetingId(meetingId);
                uploadMtgMnt.setValue("SERVER_ID", AppContext.getCurrentSessionName());
                uploadMtgMnt.setValue("CREATE_BY", AppContext.getUserIdValue());
                uploadMtgMnt.setUploading(true);
                uploadMtgMnt.deleteByFields(connection, "MEETING_ID", "SERVER_ID", "CREATE_BY", "IS_UPLOADING");
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                log.error(String.format("Error clearing meeting minutes of meetingId: '%s'", meetingId), e);
            }
        }
    }

    /**
     * Check if the provided document is restricted for the provided user to view.
     *
     * 1) Check with doc restriction.
     * 2) Check with agenda restriction.
     *
     * A user that is an organiser is not restricted. Unless organiser restricting
     * is enabled. In that case, he/she is still restricted by doc/agenda
     * restrictions.
     *
     * @param meetingId id of the meeting that contains the document
     * @param agendaId id of the agenda item that references the document
     * @param docId The ID of the document
     * @param userId The ID of the user to check
     * @return True if user is restricted by any restrictions, False otherwise
     */
    public static boolean isUserRestricted(String meetingId, String agendaId, String docId, String userId) {
        // Only meetingId, docId and userId are checked here; an empty agendaId reaches
        // isUserRestrictedOnAgenda, whose exception is caught and read as not restricted.
        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(docId) || StringUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " docId: " + docId + " userId: " + userId);
        }

        // If organisers are not restricted
        if (!isRestrictingOrganisers(meetingId) && isMeetingOrganiser(meetingId, userId)) {
            return false;
        }

        // The document check runs first; the agenda check runs only when the document itself is
        // not restricted.
        return isDocRestrictedForUser(meetingId, docId, userId) ||
                isUserRestrictedOnAgenda(meetingId, agendaId, userId);
    }

    /**
     * Checks if the provided user is restricted from viewing the provided document of the meeting
     *
     * @param meetingId The ID of the meeting
     * @param docId The ID of the document
     * @param userId The ID of the user to check
     * @return true if doc is restricted, otherwise false if not restricted or the check failed
     */
    public static boolean isDocRestrictedForUser(String meetingId, String docId, String userId) {
        // A failed check is logged and reads as not restricted.
        try(Connection connection = Database.getConnection(true)) {
            return isDocRestrictedForUserDb(connection, meetingId, docId, userId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if user %s is restricted on document %s of meeting %s", userId, docId, meetingId), e);
        }
        return false;
    }

    /**
     * Checks if the provided user is restricted from viewing the provided document of the meeting
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param docId The ID of the document
     * @param userId The ID of the user to check
     * @return true if doc is restricted, otherwise false if not restricted
     */
    public static boolean isDocRestrictedForUserDb(Connection connection, String meetingId, String docId, String userId) {

        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(docId) || StringUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " docId: " + docId + " userId: " + userId);
        }

        // If organisers are not restricted
        if (!checkRestrictingOrganisers(connection, meetingId) && checkOrganiser(connection, meetingId, userId)) {
            return false;
        }

        MeetingSchedAgendaFile msaf = MeetingSchedAgendaFile.findByMeetingAndDoc(connection, meetingId, docId);
        // Only a file whose restricted indicator YesNoUtils reads as yes goes on to the
        // permission check. Any other value means the document is open to every attendee.
        if (!YesNoUtils.isYes(msaf.getRestrictedInd())) {
            return false;
        }

        // Restricted means no permission row exists for the file's object id and the user in the
        // login user's copy of the meeting: a restricted file with a row for user 42 is open to 42
        // and closed to 43.
        MeetingSchedAgendaFilePerm permAuth = new MeetingSchedAgendaFilePerm(msaf.getObjId(), userId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
        permAuth.addPKField("MEETING_ID");
        permAuth.setValue("MEETING_ID", meetingId);
        return !permAuth.exists(connection);
    }

    /**
     * Determines if agenda item is restricted or not.
     *
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item
     * @return An indicator to show if the agenda item is restricted or not
     */
    public static boolean isAgendaRestricted(String meetingId, String agendaId) {
        try (Connection connection = Database.getConnection(true)) {
            return hasAgendaRestriction(connection, meetingId, agendaId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if agenda %s of meeting %s has restriction.", agendaId, meetingId), e);
        }
        return false;
    }

    /**
     * Determines if agenda item is restricted or not.
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item
     * @return An indicator to show if the agenda item is restricted or not
     */
    public static boolean hasAgendaRestriction(Connection connection, String meetingId, String agendaId) {
        // Narrows the key to meeting, agenda id, login user, server and RESTRICTED_IND Y, so only
        // a stored value of exactly Y counts as restricted.
        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(agendaId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " agendaId: " + agendaId);
        }

        MeetingAgendaItem agendaItem = new MeetingAgendaItem();
        agendaItem.clearPKFields();
        agendaItem.addPKField("MEETING_ID");
        agendaItem.addPKField("MTG_AGENDA_ID");
        agendaItem.addPKField("CREATE_BY");
        agendaItem.addPKField("SERVER_ID");
        agendaItem.addPKField("RESTRICTED_IND");
        agendaItem.setValue("MEETING_ID", meetingId);
        agendaItem.setValue("MTG_AGENDA_ID", agendaId);
        agendaItem.setValue("CREATE_BY", AppContext.getUserIdValue());
        agendaItem.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        agendaItem.setValue("RESTRICTED_IND", "Y");

        return agendaItem.exists(connection);
    }

    /**
     * Determines if a user is restricted from an agenda item or not.
     *
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item to check
     * @param userId The ID of the user to check
     * @return An indicator to show if the user is restricted from the agenda item or not
     */
    public static boolean isUserRestrictedOnAgenda(String meetingId, String agendaId, String userId) {
        // A failed check is logged and reads as not restricted.
        try (Connection connection = Database.getConnection(true)) {
            return isUserRestrictedOnAgendaDb(connection, meetingId, agendaId, userId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if user %s is restricted on agenda item id %s of meeting %s", userId, agendaId, meetingId), e);
        }
        return false;
    }

    /**
     * Determines if a user is restricted from an agenda item or not.
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item to check
     * @param userId The ID of the user to check
     * @return An indicator to show if the user is restricted from the agenda item or not
     */
    public static boolean isUserRestrictedOnAgendaDb(Connection connection, String meetingId, String agendaId, String userId) {

        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(agendaId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " userId: " + userId + "agendaId: " + agendaId);
        }

        // If organisers are not restricted
        if (!checkRestrictingOrganisers(connection, meetingId) && checkOrganiser(connection, meetingId, userId)) {
            return false;
        }

        // An unrestricted agenda item is open to everyone; a restricted one is open only to users
        // with a permission row.
        if (!hasAgendaRestriction(connection, meetingId, agendaId)) {
            return false;
        }

        // Permission rows are keyed by the item number, so the stored agenda item is loaded to get
        // it; a missing item reads as not restricted.
        MeetingAgendaItem agendaItem = MeetingAgendaItem.findAgendaItem(connection, meetingId, agendaId);
        if (agendaItem == null) {
            return false;
        }

        MeetingSchedAgendaPerm permAuth = new MeetingSchedAgendaPerm(agendaItem.getItemNo(), userId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
        permAuth.addPKField("MEETING_ID");
        permAuth.setValue("MEETING_ID", meetingId);

        // Logs the SQL of the permission lookup.
        permAuth.setLogSQL(true);
        return !permAuth.exists(connection);
    }

    /**
     * Checks if the provided user is an organiser of the provided meeting
     *
     * @param meetingId The ID of the meeting
     * @param userId The ID of the user to check
     * @return TRUE if the user is an organiser of the meeting, FALSE otherwise or if the check failed
     */
    public static boolean isMeetingOrganiser(String meetingId, String userId) {
        try (Connection connection = Database.getConnection(true)) {
            return checkOrganiser(connection, meetingId, userId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if user %s is an organiser of meeting %s", userId, meetingId), e);
        }
        return false;
    }

    /**
     * Checks if the provided user is an organiser of the provided meeting
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param userId The ID of the user to check
     * @return TRUE if the user is an organiser of the meeting
     */
    public static boolean checkOrganiser(Connection connection, String meetingId, String userId) {
        // True when an organiser row for this user exists in the login user's copy of the meeting;
        // empty arguments throw.
        if(StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId + " userId: " + userId);
        }
        final MeetingSchedOrganiserTable meetingOrganiser = new MeetingSchedOrganiserTable(meetingId, userId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
        return meetingOrganiser.exists(connection);
    }

    /**
     * Checks if the provided meeting is restricting organisers.
     *
     * @param meetingId The ID of the meeting.
     * @return Returns true if provided meeting is restricting organisers, false otherwise.
     */
    public static boolean isRestrictingOrganisers(String meetingId) {
        try (Connection connection = Database.getConnection(true)) {
            return checkRestrictingOrganisers(connection, meetingId);
        } catch (Exception e) {
            log.error("Failed to check if meeting {} is restricting organisers", meetingId, e);
        }
        return false;
    }

    /**
     * Determines if a meeting restricts organisers or not.
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting to check
     * @return An indicator to show if the meeting restricts organisers or not
     */
    public static boolean checkRestrictingOrganisers(Connection connection, String meetingId) {
        // Keys the lookup to the login user's copy of the meeting on the login server.
        MeetingSchedTable meeting = new MeetingSchedTable();
        meeting.clearPKFields();
        meeting.setPKValue("MEETING_ID", meetingId);
        meeting.setPKValue("CREATE_BY", AppContext.getUserIdValue());
        meeting.setPKValue("SERVER_ID", AppContext.getLoginUser().getServerId());

        if (meeting.retrieveIfExists(connection)) {
            // The meeting's stored minimum app version is read. A missing
            // meeting, an empty value or an unparsable value all mean organisers are not
            // restricted.
            String version = meeting.getMinAppVersion();

            if (StringUtils.isEmpty(version)) {
                return false;
            }

            try {
                // Meetings stamped with AppConstants.VERSION_5_6_300000 or any later version
                // restrict organisers. Older ones do not.
                return Version.parse(version).isAtLeast(AppConstants.VERSION_5_6_300000);
            } catch (IllegalArgumentException e) {
                log.warn("Unable to determine if meeting version requires organisers to be restricted.", e);
            }
        }

        return false;
    }

    /** The user record of userId on the server (loadCurrentUserRecord). */
    public static ServerUserAccntTable getUser(String userId, String serverId) {
        return loadCurrentUserRecord(userId, serverId);
    }

    /** The details of the meeting with the given id, from the loaded meeting list (MeetingManager.findMeetingById). */
    public static RemoteMeetingDetails getMeetingDetails(String meetingId) {
        return MeetingManager.findMeetingById(meetingId);
    }

    /**
     * Loads a user record owned by the current login user from the database
     * @return the database record object
     */
    public static ServerUserAccntTable loadCurrentUserRecord(String userId, String serverId) {
        // Uses the login user as the owning CREATE_BY.
        return loadUserRecord(userId, serverId, AppContext.getLoginUser().getUserId());
    }

    /**
     * Loads a user record from the database
     * @return the database record object, left unloaded if retrieval failed
     */
    public static ServerUserAccntTable loadUserRecord(String userId, String serverId, String user) {
        // The key is server, user id and owner; a failed retrieve is logged, and the record is
        // returned with only those three values set.
        ServerUserAccntTable userAccntTbl = new ServerUserAccntTable(serverId, user, userId);

        try (Connection dbCon = Database.getConnection(true)) {
            userAccntTbl.clearPKFields();
            userAccntTbl.addPKFields("SERVER_ID", "USER_ID", "CREATE_BY");
            userAccntTbl.retrieveByPk(dbCon);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return userAccntTbl;
    }

    /**
     * Updates only REVIEW_STATUS of one attendee row keyed by meeting, owner, reviewer and server;
     * errors are logged by the handler.
     */
    public static void saveReviewStatus(String meetingId, String reviewerId, String reviewStatus, String createBy, String serverId) {
        final MeetingSchedAttendeeTable attendeeTable = new MeetingSchedAttendeeTable();
        attendeeTable.clearPKFields();
        attendeeTable.addPKFields("MEETING_ID", "CREATE_BY", "USER_ID", "SERVER_ID");
        attendeeTable.setUpdateFields("REVIEW_STATUS");
        attendeeTable.setValue("MEETING_ID", meetingId);
        attendeeTable.setValue("USER_ID", reviewerId);
        attendeeTable.setValue("CREATE_BY", createBy);
        attendeeTable.setValue("SERVER_ID", serverId);
        attendeeTable.setValue("REVIEW_STATUS", reviewStatus);
        Database.executeWithErrorHandler(attendeeTable::update,
                e -> log.error(String.format("An error occurred while saving the review status of reviewer with userId = %s.", reviewerId), e));
    }

    /**
     * Evaluates if the given user is a guest
     * @return TRUE if the user is a guest, FALSE otherwise
     */
    public static boolean isGuestUser(String userId){
        // A connection error is logged and reads as not a guest.
        try (java.sql.Connection dbCon = com.tortaro.anywherepad.database.Database.getConnection(true)) {
            return checkGuestUser(dbCon, userId);
        } catch (SQLException e) {
            log.error(String.format("Failed to determine if user %s is guest or not.", userId), e);
        }

        return false;
    }

    /**
     * Evaluates if the given user is a guest
     * @return TRUE if the user is a guest, FALSE otherwise
     */
    public static boolean checkGuestUser(java.sql.Connection dbCon, String userId){
        // A user counts as a guest when the login user's account row for them holds a non-blank
        // GUEST_MEETING_ID; a missing row is logged and reads as not a guest.
        User user = AppContext.getLoginUser();
        ServerUserAccntTable serverUserAccntTable = new ServerUserAccntTable(user.getServerId(), user.getUserId(), userId);
        serverUserAccntTable.setRetrieveFields("GUEST_MEETING_ID");

        if (serverUserAccntTable.exists(dbCon)) {
            serverUserAccntTable.retrieveByPk(dbCon);
            return StringUtils.isNotBlank(serverUserAccntTable.getStringValue("GUEST_MEETING_ID"));
        }
        log.warn(String.format("User %s does not exist.", userId));
        return false;
    }

    /**
     * Gets an organisation that demands single org only.
     *
     * @return - the {@link com.tortaro.anywherepad.dao.tables.OrgProfile} object, or null if there is none or retrieval failed.
     */
    public static OrgProfile getSingleOrgOnlySetting() {
        // Looks for a profile whose SINGLE_ORG_ONLY is Y by making that column the key; returns
        // null when none exists or the query fails.
        OrgProfile org = new OrgProfile();
        org.clearPKFields();
        org.setPKValue("SINGLE_ORG_ONLY", "Y");

        try {
            if (Database.executeFunction(org::retrieveIfExists)) {
                return org;
            }

            return null;
        } catch (Exception e) {
            log.error("Failed to retrieve orgs from db. Unable to determine if there are orgs demanding single org only.", e);
            return null;
        }
    }

    /**
     * Gets the password key of the specified user account.
     *
     * @param serverId the server ID
     * @param userId the specified user account ID
     * @return null if there is an error, else the password key
     */
    public static String getPasswordKey(final String serverId, final String userId) {
        // Reads only PASSWORD_KEY of the user's DMS row. When no row matches, the result is
        // whatever the unloaded record holds; an exception gives null.
        try {
            final DmsUserTable user = new DmsUserTable();
            user.clearPKFields();
            user.setPKValue("SERVER_ID", serverId);
            user.setPKValue("USER_ID", userId);
            user.setRetrieveFields("PASSWORD_KEY");
            Database.executeFunction(user::retrieveIfExists);
            return user.getPasswordKey();
        } catch (final Exception e) {
            log.error("Failed to retrieve password key of user {}", userId, e);
            return null;
        }
    }

    /**
     * Saves all info classes in one Database.execute call; a SQLException is logged with the list
     * size and rethrown through SneakyThrows.
     */
    @SneakyThrows
    public static void saveInfoClassList(final List<Annotation> infoClassList, final boolean setDefaultRank) {
        try {
        Database.execute((SqlAction) connection -> saveInfoClasses(connection, infoClassList, setDefaultRank));
        } catch (final SQLException e) {
            log.error("Error while saving {} info class list to DB", infoClassList.size(), e);
            throw e;
        }
    }

    /**
     * When asked, saves the default rank info for the login user first; then each info class is
     * converted to a view for that user and saved on the caller's connection.
     */
    public static void saveInfoClasses(final Connection connection, final List<Annotation> infoClassList, final boolean setDefaultRank) {
        final User user = AppContext.getLoginUser();

        if (setDefaultRank) {
            new RankInfo().saveWithUser(connection, user);
        }

        infoClassList.forEach(infoClass -> infoClass.toView(user).save(connection));
    }

  // ---- meetings: for L/widgets/thread/ConversationThreadPanel3.java:1079 (shouldReassign)

  /**
   * Whether a user can access a conversation's agenda item and meeting: organisers can unless the
   * meeting restricts organisers too (as in isUserRestricted), others unless the agenda item is
   * restricted for them. Without a meeting id the viewer's meeting is used; without ids the answer
   * is false.
   */
  public static boolean canAccess(com.tortaro.anywherepad.watermark.DocumentViewerData context, String agendaId,
      String meetingId, String userId) {
    // An empty meetingId falls back to the viewer's meeting; a null context keeps it empty, which
    // returns false. Example: for meeting M1, user 7 who is not an organiser and a restricted
    // agenda item A2 without a permission row for 7, the result is false; with an empty agendaId
    // it is true.
    String meeting = StringUtils.isEmpty(meetingId) && context != null ? context.getMeetingId() : meetingId;
    if (StringUtils.isEmpty(meeting) || StringUtils.isEmpty(userId)) {
      return false;
    }
    if (!isRestrictingOrganisers(meeting) && isMeetingOrganiser(meeting, userId)) {
      return true;
    }
    return StringUtils.isEmpty(agendaId) || !isUserRestrictedOnAgenda(meeting, agendaId, userId);
  }
}
