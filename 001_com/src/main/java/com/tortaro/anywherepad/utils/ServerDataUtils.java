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

// Saves and reads server, user and meeting records in the local database.
public class ServerDataUtils {

    private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);

    private static final String SERVER_ID_COLUMN = "SERVER_ID";
    private static final String UPLOADED_MINUTES_AGENDA_QUERY = "select AGENDA_ID from UPLOAD_MEETING_MINUTES where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";
    public static final String ACTION_INSERT="I";
    public static final String ACTION_UPDATE="U";
    public static final String ACTION_DELETE="D";
    private final CryptoProvider connectionHolder;
    private final UserKeyWiper syncHelper;

    public ServerDataUtils() {
        this(new CryptoUtil(), new UserKeyWiper());
    }

    /**
     * Lets callers supply their own CryptoProvider and UserKeyWiper.
     */
    ServerDataUtils(CryptoProvider connectionHolder, UserKeyWiper syncHelper) {
        this.connectionHolder = connectionHolder;
        this.syncHelper = syncHelper;
    }

    /**
     * Runs everything in one transaction. Any failure is rolled back and logged but not rethrown,
     * so the caller cannot tell whether the save succeeded.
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
     * The caller owns the transaction and must commit or roll back. Writes run in order: server,
     * user row, announcement settings, DMS state, e-signature, then the login record is removed
     * and the fail count is handled. userKeys must not be null.
     */
    public void saveUserInTransaction(Connection conn, User user, final UserKeys userKeys) {
        Objects.requireNonNull(userKeys, "userKeys");
        final String serverId = user.getServerId();

        this.saveServer(conn, serverId, user);
        this.saveUserRecord(conn, serverId, user, userKeys);
        saveAnnouncementSettings(conn, serverId, user);

        this.saveDmsUser(conn, user);
        if(SysPar.ENABLE_SAVE_ESIG.isEnabled()) {
            saveEsignature(conn, user);
        }

        deleteLoginRecord(conn, user.getLoginId());

        // The offline fail count is touched only when offline login is not supported.
        if((!LoginManager.isOfflineSupported())) {
            resetFailCount(conn, user);
        }
    }

    private static void deleteLoginRecord(Connection conn, String loginId) {
        UserLogin wipedRecord = new UserLogin();
        wipedRecord.isBooleanField(loginId);
        wipedRecord.deleteByPk(conn);
    }

    private static void saveEsignature(Connection conn, User user) {
        SignatureXml signatureXml = user.getEsig();
        if(signatureXml == null) {
            log.info("No esignature to save.");
            return;
        }
        LatestSignatureQuery query = new LatestSignatureQuery(user.getUserId(), user.getServerId());
        SavedSignature savedSignature = query.executeOn(conn);
        // A new signature is written when none is stored, or when the XML date is strictly later
        // than the stored one. An equal or older XML date keeps the stored signature.
        boolean shouldSave = (savedSignature == null);
        if(!shouldSave) {
            Instant existingTime = savedSignature.getDate();
            Timestamp2 tstamp = Timestamp2.parse(signatureXml.getDate());
            Instant xmlTime = tstamp.getInstant();
            if(xmlTime.isAfter(existingTime)) {
                shouldSave = true;
                // The stored signature is deleted inside the caller's transaction, so a rollback
                // restores it together with everything else.
                savedSignature.deleteByPk(conn);
            }
        }
        if(shouldSave) {
            SavedSignature record = new SavedSignature();
            record.buildMaxSql(user.getServerId());
            record.isBooleanField(user.getUserId());
            record.buildDeleteSql(signatureXml.getPoints());
            record.setKey(signatureXml.getKey());
            record.setDate(Timestamp2.parse(signatureXml.getDate()).getInstant());
            record.setForUpload(Boolean.FALSE);
            record.insert(conn);
        }
    }

    private static void resetFailCount(Connection conn, User user) {
        DmsUserOfflineAccessTable offlineRecord = new DmsUserOfflineAccessTable();
        offlineRecord.isBooleanField(user.getServerId());
        offlineRecord.buildMaxSql(user.getUserId());
        // SSO users keep their offline-access row with the fail count set to 0, and only
        // FAIL_COUNT is written. Other users lose the row entirely.
        if(user.isSSOUser()) {
            offlineRecord.setFailCount(0);
            offlineRecord.setUpdateFields("FAIL_COUNT");
            offlineRecord.update(conn);
        } else {
            offlineRecord.deleteByPk(conn);
        }
    }

    void saveServer(Connection conn, String serverId, User user) {
        UserServiceTable server = new UserServiceTable();
        server.setEnableSsl(false);
        server.isBooleanField(user.getUserId());
        server.buildMaxSql(resolvePassword(user));
        server.buildDeleteSql(serverId);
        server.setServiceType("DMS");
        server.setServiceName("");
        server.setServiceUrl(AppContext.getDmsUrl());
        server.setEncryptionEnabled(AppContext.isEncryptionEnabled());
        server.setUpdateFields("ENABLE_SSL", "LOGIN_ID", "PASSWORD", "SERVICE_ID", "SERVICE_NAME", "SERVICE_TYPE", "SERVICE_URL", "ENCRYPTION_ENABLED");
        server.save(conn);
    }

    /**
     * A user with no device info counts as managed and keeps the password. Only a device that is
     * explicitly not managed gets an empty string. saveUserRecord applies the same rule inline, so
     * both must change together.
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
     * Matches serverId anywhere within SERVER_ID. Returns an empty list on any error.
     */
    public static List<DmsUserTable> findServersLike(String serverId)  {
        try(Connection conn = Database.getConnection(true)) {
            // single quotes are doubled so the value cannot end the SQL literal
            final List<DmsUserTable> servers = AutoFieldEntity.findAllWithClause(conn, new DmsUserTable(), SERVER_ID_COLUMN + " like '%" + StringUtils.replace(serverId, "'", "''") + "%' ", null);
            return servers;
        } catch(Exception e){
            log.error(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    void saveUserRecord(Connection conn, String serverId, User user, UserKeys userKeys) {
        final UserDeviceInfo deviceInfo = user.getUserDeviceInfo();
        final boolean managed = deviceInfo == null || YesNoUtils.isYes(deviceInfo.getManagedDevice());
        final String password = managed ? user.getPassword() : "";
        DmsUserTable dmsUser = new DmsUserTable();
        dmsUser.buildMaxSql(serverId);
        dmsUser.buildDeleteSql(user.getLoginId());
        dmsUser.isBooleanField(String.valueOf(user.getUserId()));
        dmsUser.setFullName(user.getName());
        dmsUser.setPassword(password);
        dmsUser.buildMaxSql(serverId);
        dmsUser.setAdmin(user.isAdmin());
        dmsUser.setEmail(user.getExternalEmail());
        dmsUser.setAuthType(user.getAuthType());
        dmsUser.setLastUsedName(AppContext.getSessionKey());
        dmsUser.setAllowPassChange(user.getAllowPassChange());
        dmsUser.setHasSignCert(user.getHasSignCert());
        dmsUser.setOfflineDisabled(false);
        dmsUser.setErrorCodeToShowOnOfflineLoginAttempt(null);
        dmsUser.setUpdateFields("SERVER_ID",
                "LOGIN_ID",
                "USER_ID", "FULL_NAME", "LAST_USED_NAME",
                "PASSWORD", "SERVER_ID", "IS_ADMIN", "AUTH_TYPE",
                "ALLOW_PASS_CHANGE", "HAS_SIGN_CERT",
                "ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT");
        // Key material is stored only for managed devices, and each key is written only when it is
        // present.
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
            syncHelper.matchesUserServer(conn, user.getUserId(), serverId);
        }
        final String pwk = user.getPwk();
        if(StringUtils.isNotEmpty(pwk)) {
            byte[] encryptedPasswordKey = Base64Codec.decodeBase64(pwk);
            // A non-empty pwk needs the private key from userKeys to decrypt it. The decrypted key
            // is stored Base64-encoded.
            byte[] decryptedPasswordKey = HelpKey.decrypt(encryptedPasswordKey, userKeys.getPrivateKey());
            dmsUser.setPasswordKey(Base64Codec.encodeBase64(decryptedPasswordKey));
            dmsUser.addUpdateFields("PASSWORD_KEY");
        }
        dmsUser.save(conn);
        // Reloads the saved row so that NOTIF_ID and the notification read date come from the
        // database, including columns this method never writes, before they are pushed into
        // AppContext.
        dmsUser.retrieveByPk(conn);

        AppContext.setAppRegion(dmsUser.getStringValue("NOTIF_ID"));
        AppContext.getSysPar(dmsUser.getNotifReadDate());
    }

    private static void saveAnnouncementSettings(Connection conn, String serverId, User user) {
        UserAppSetting userAppSettings = new UserAppSetting();
        userAppSettings.isBooleanField(String.valueOf(user.getUserId()));
        userAppSettings.buildMaxSql(serverId);
        // The record is re-read first so that a value already stored is not lost when the row is
        // saved again.
        boolean hasValueEverBeenSet;
        if(userAppSettings.exists(conn)) {
            userAppSettings.retrieveByPk(conn);
            final Long announcementsSyncDate = userAppSettings.defineCreateDate();
            hasValueEverBeenSet = (announcementsSyncDate != null && announcementsSyncDate != 0);
        } else {
            hasValueEverBeenSet = false;
        }
        if(!hasValueEverBeenSet) {
            // Stored as the negated current time, so at 1,700,000,000,000 ms the value is
            // "-1700000000000". It is written only when defineCreateDate gave null or 0, so a
            // value written on an earlier login is never replaced.
            userAppSettings.setAnnouncementsSyncDate(Long.toString(-System.currentTimeMillis()));
            userAppSettings.addUpdateFields("ANNOUNCEMENTS_SYNC_DATE");
        }
        String showSharedIcon = BooleanUtils.toString(user.getAppSetting().isShowSharedIcon(), "Y", "N");
        userAppSettings.buildDeleteSql(showSharedIcon);
        userAppSettings.addUpdateFields("SHOW_SHARED_ICON");

        userAppSettings.save(conn);
    }

    public void saveDmsUser(Connection conn, User user) {
        String dmsUserId = user.getLoginId();
        final String dmsPwd = resolvePassword(user);
        AnywherepadState userRecord = new AnywherepadState();
        userRecord.setUpdateFields("DMS_USER", "DMS_PW");
        userRecord.setValue("DMS_USER", dmsUserId);

        // DMS_PREVIOUS_USER_ID is written only for a non-empty login id, so an empty login keeps
        // the previous value.
        if(!StringUtils.isEmpty(dmsUserId)) {
            userRecord.setValue("DMS_PREVIOUS_USER_ID", dmsUserId);
            userRecord.setUpdateFields("DMS_USER", "DMS_PW", "DMS_PREVIOUS_USER_ID");
        }

        userRecord.setValue("DMS_PW", dmsPwd);
        userRecord.setValue("SEQ_NO", "1");
        userRecord.update(conn);
    }

    /**
     * The license row is keyed by the current session name, and all feature flags are written in
     * one commit.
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
     * Syspars and role permissions commit or roll back together. Failures are only logged.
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

    static void saveSyspars(Connection conn, Map<String, String> sysparEntry) {
        if(sysparEntry == null) {
            log.error("No syspar to save.");
            return;
        }
        // One entity is reused for every entry. The session name is set once, and code and value
        // are set again on each pass.
        SystemParameter systemParameter = new SystemParameter();
        systemParameter.buildDeleteSql(AppContext.getCurrentSessionName());
        for(Map.Entry<String, String> entry:sysparEntry.entrySet()) {
            String entryCode = entry.getKey();
            // The two device-registration codes are written only when no row exists yet, so a
            // local value survives every sync. All other codes are overwritten each time.
            if((SysPar.DEVREG_WINAPP_USE_HDD.getCode().equals(entryCode) ||
                    SysPar.DEVREG_WINAPP_USE_MAC.getCode().equals(entryCode))) {

                systemParameter.setCode(entryCode);
                if(systemParameter.exists(conn)) {
                    continue;
                }
            }
            systemParameter.setCode(entry.getKey());
            systemParameter.setValue(entry.getValue());
            systemParameter.save(conn);
        }
    }

    /**
     * Every permission row for the current session is deleted before the new ones are inserted. A
     * null list therefore leaves the session with no permissions.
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
                    // HIDE belongs to the role, so the same value is repeated on each permission
                    // row of that role.
                    rolePermission.setValue("HIDE", role.getHide());
                    rolePermission.save(conn);
                }
            }
        }
    }

    /**
     * Replaces all companies created by the login user on its server. The primary-key fields are
     * swapped so that the delete matches on CREATE_BY and SERVER_ID only. Save failures are rolled
     * back and logged, and connection errors propagate unchecked.
     */
    @SneakyThrows
    public static void replaceUserRecords(List<Company> companyList) {
        String loginUserId = AppContext.getLoginUser().getUserId();
        String loginUserServerId = AppContext.getLoginUser().getServerId();
        try(Connection conn = Database.getConnection(false)) {
            try {
                CompanyTable deleteRecord = new CompanyTable();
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
     * Runs in its own Database.execute call, separate from saveMeetingTypes, so the delete and the
     * later inserts do not share a transaction.
     */
    @SneakyThrows
    public static void deleteMeetingTypes() {
        String loginUserId = AppContext.getLoginUser().getUserId();
        String loginUserServerId = AppContext.getLoginUser().getServerId();

        MeetingTypeTable types = new MeetingTypeTable();
        types.clearPKFields();
        types.addPKFields(SERVER_ID_COLUMN, "CREATE_BY");

        types.isBooleanField(loginUserServerId);
        types.buildMaxSql(loginUserId);
        Database.execute((SqlAction) types::deleteByPk);
    }

    /**
     * One row is written per language and meeting-type code. A null list throws
     * NullPointerException inside the action.
     */
    @SneakyThrows
    public static void saveMeetingTypes(List<LanguageMeetingTypes> meetingTypeList) {
        String loginUserId = AppContext.getLoginUser().getUserId();
        String loginUserServerId = AppContext.getLoginUser().getServerId();
        Database.execute((SqlAction) conn -> {
            for(LanguageMeetingTypes typesList : meetingTypeList) {

                for(KeyValueResponse type : typesList.getMeetingTypeList()) {
                    MeetingTypeTable saveRecord = new MeetingTypeTable();
                    saveRecord.buildMaxSql(loginUserId);
                    saveRecord.isBooleanField(loginUserServerId);
                    saveRecord.setLocale(typesList.getLang());
                    saveRecord.buildDeleteSql(type.getCode());
                    saveRecord.setValue(type.getValue());

                    saveRecord.save(conn);
                }
            }
        });
    }

    /**
     * A null list writes nothing. The old rows have already been deleted by then.
     */
    private static void saveEachItem(Connection conn, List<Company> companyList, String loginUserId, String loginUserServerId) {
        if(companyList != null) {
            companyList.forEach(company -> company.toRecord(loginUserId, loginUserServerId).save(conn));
        }
    }

    /**
     * The row must match user id, password and server id together. A wrong password and a database
     * error both return null.
     */
    public static DmsUserTable findUser(String userId, String password, String serverId) {
        try(Connection conn = Database.getConnection(true)) {
            DmsUserTable user = new DmsUserTable();
            user.isBooleanField(userId);
            user.setPassword(password);
            user.buildMaxSql(serverId);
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
     * Matches the login id against LOGIN_ID or EMAIL, case-insensitively. Parameters 2 and 3 both
     * receive loginId.
     */
    private static final String USER_ID_QUERY = "SELECT USER_ID FROM DMS_USER WHERE SERVER_ID = ? and (UPPER(LOGIN_ID) = UPPER(?) OR UPPER(EMAIL) = UPPER(?))";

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
                // Only the first matching row is used. The query sets no order, so with several
                // matches the row chosen is not defined.
                if(results.next()) {
                    return results.getInt("USER_ID");
                }
            } finally {
                results.close();
            }
        } finally {
            qs.close();
        }
        // -1 means no user matched.
        return -1;
    }

    /**
     * Returns -1 both when no user matches and on any error.
     */
    public int findUserIdByLogin(String loginId, String serverId) {
        try(Connection connection = Database.getConnection(true)) {
            return findUserId(connection, loginId, serverId);
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        return -1;
    }

    public static DmsUserTable findUserByLoginId(Connection connection, String loginId, String serverId) throws SQLException {
        int userId = findUserId(connection, loginId, serverId);
        // A missing user id and a missing row both give null.
        if(userId != -1) {
            DmsUserTable user = new DmsUserTable();
            user.isBooleanField(Integer.toString(userId));
            user.buildMaxSql(serverId);

            if(user.retrieveIfExists(connection)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Collects the getUserId value of every stored user row. Returns an empty list on any error.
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
}
