/*
 * Maps a row of OFFLINE_LOGINS, one saved login attempt, to JDBC columns and XML attributes.
 * defineFields sets the column types, and the typed accessors read and write TableRecord values by
 * column key. The Simple XML annotations let the uploader write records and read back the ones the
 * server returns. Equality and hashing use the ID alone, and the static helpers load or delete the
 * rows for one server ID.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import java.sql.Connection;
import java.sql.Types;
import java.time.Instant;
import java.util.Collection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Each record is written as a log element. Accessor pairs become attributes, with uId and loginDt
 * renamed, and only id is required.
 */
@Root(name = "log")
public class OfflineLogin extends TableRecord {

  private static final String ID_KEY = "ID";
  private static final String SERVER_ID_KEY = "SERVER_ID";
  private static final String USER_ID_KEY = "USER_ID";
  private static final String LOGIN_ID_KEY = "LOGIN_ID";
  private static final String LOGIN_TIME_KEY = "LOGIN_TIME";
  private static final String APP_VERSION_KEY = "APP_VERSION";
  private static final String DEVICE_KEY = "DEVICE";
  private static final String USER_AGENT_KEY = "USER_AGENT";
  private static final String OS_INFO_KEY = "OS_INFO";
  private static final String LOGIN_TYPE_KEY = "LOGIN_TYPE";
  private static final String DEVICE_ID_KEY = "DEVICE_ID";
  private static final String STATUS_KEY = "STATUS";

  public OfflineLogin() {
    super();
  }

  /**
   * Setting just the ID is enough for equals and hashCode to match a loaded record with that ID.
   */
  public OfflineLogin(int id) {
    this();
    setId(id);
  }

  /**
   * LOGIN_TIME is BIGINT because it holds epoch milliseconds, and ID alone is the primary key.
   */
  @Override
  public void defineFields() {
    setFieldType(ID_KEY, Types.INTEGER);
    setFieldType(SERVER_ID_KEY, Types.VARCHAR);
    setFieldType(USER_ID_KEY, Types.INTEGER);
    setFieldType(LOGIN_ID_KEY, Types.VARCHAR);
    setFieldType(LOGIN_TIME_KEY, Types.BIGINT);
    setFieldType(APP_VERSION_KEY, Types.VARCHAR);
    setFieldType(DEVICE_KEY, Types.VARCHAR);
    setFieldType(USER_AGENT_KEY, Types.VARCHAR);
    setFieldType(OS_INFO_KEY, Types.VARCHAR);
    setFieldType(LOGIN_TYPE_KEY, Types.VARCHAR);
    setFieldType(DEVICE_ID_KEY, Types.VARCHAR);
    setFieldType(STATUS_KEY, Types.VARCHAR);
    addPKField(ID_KEY);
  }

  @Override
  public String getTableName() {
    return "OFFLINE_LOGINS";
  }

  @Attribute
  int getId() {
    return getInteger(ID_KEY);
  }

  @Attribute
  void setId(int id) {
    setValue(ID_KEY, id);
  }

  String getServerId() {
    return getStringValue(SERVER_ID_KEY);
  }

  /**
   * Stores the server ID. loadByServerId and deleteByServerId depend on it to build their match
   * pattern.
   */
  void setServerId(String serverId) {
    setValue(SERVER_ID_KEY, serverId);
  }

  @Attribute(name = "uId", required = false)
  Integer getUserId() {
    return getInteger(USER_ID_KEY);
  }

  @Attribute(name = "uId", required = false)
  void setUserId(Integer userId) {
    setValue(USER_ID_KEY, userId);
  }

  @Attribute(required = false)
  String getLoginId() {
    return getStringValue(LOGIN_ID_KEY);
  }

  @Attribute(required = false)
  void setLoginId(String loginId) {
    setValue(LOGIN_ID_KEY, loginId);
  }

  @Attribute(name = "loginDt", required = false)
  Instant getLoginTime() {
    // Reads back the milliseconds that setLoginTime stored, so a value of 1500 becomes 1.5 seconds
    // after the epoch.
    return Instant.ofEpochMilli(getLong(LOGIN_TIME_KEY));
  }

  @Attribute(name = "loginDt", required = false)
  void setLoginTime(Instant loginTime) {
    // toEpochMilli drops any sub-millisecond part, and it throws ArithmeticException for instants
    // beyond a long's range.
    setValue(LOGIN_TIME_KEY, loginTime.toEpochMilli());
  }

  @Attribute(required = false)
  String getAppVersion() {
    return getStringValue(APP_VERSION_KEY);
  }

  @Attribute(required = false)
  void setAppVersion(String appVersion) {
    setValue(APP_VERSION_KEY, appVersion);
  }

  @Attribute(required = false)
  String getDevice() {
    return getStringValue(DEVICE_KEY);
  }

  @Attribute(required = false)
  void setDevice(String device) {
    setValue(DEVICE_KEY, device);
  }

  @Attribute(required = false)
  String getUserAgent() {
    return getStringValue(USER_AGENT_KEY);
  }

  @Attribute(required = false)
  void setUserAgent(String userAgent) {
    setValue(USER_AGENT_KEY, userAgent);
  }

  @Attribute(required = false)
  String getOsInfo() {
    return getStringValue(OS_INFO_KEY);
  }

  @Attribute(required = false)
  void setOsInfo(String osInfo) {
    setValue(OS_INFO_KEY, osInfo);
  }

  @Attribute(required = false)
  LoginType getLoginType() {
    // Enum.valueOf needs the stored text to equal a constant name, such as MANUAL, and any other
    // text throws IllegalArgumentException.
    return LoginType.valueOf(getStringValue(LOGIN_TYPE_KEY));
  }

  @Attribute(required = false)
  void setLoginType(LoginType loginType) {
    setValue(LOGIN_TYPE_KEY, loginType);
  }

  @Attribute(required = false)
  String getDeviceId() {
    return getStringValue(DEVICE_ID_KEY);
  }

  @Attribute(required = false)
  void setDeviceId(String deviceId) {
    setValue(DEVICE_ID_KEY, deviceId);
  }

  @Attribute(required = false)
  OfflineLoginStatus getStatus() {
    // Same exact-name rule, here for SUCCESS or FAILURE.
    return OfflineLoginStatus.valueOf(getStringValue(STATUS_KEY));
  }

  @Attribute(required = false)
  void setStatus(OfflineLoginStatus status) {
    setValue(STATUS_KEY, status);
  }

  /**
   * Hashes only the ID, to match equals: ID 7 gives 31 * 1 + 7 = 38.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + getId();
    return result;
  }

  /**
   * Records with the same ID are equal whatever their other columns hold, and uploadBatch's
   * removeAll depends on this.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof OfflineLogin)) {
      return false;
    }
    OfflineLogin other = (OfflineLogin) obj;
    if (getId() != other.getId()) {
      return false;
    }
    return true;
  }

  /**
   * The pattern matches rows on the SERVER_ID column only.
   */
  static Collection<OfflineLogin> loadByServerId(String serverId, Connection conn) {
    OfflineLogin pattern = new OfflineLogin();
    pattern.setServerId(serverId);

    return findAllByFields(conn, pattern, SERVER_ID_KEY);
  }

  /**
   * Removes the rows matched on SERVER_ID, the same way loadByServerId finds them.
   */
  static void deleteByServerId(String serverId, Connection conn) {
    OfflineLogin pattern = new OfflineLogin();
    pattern.setServerId(serverId);
    pattern.deleteByFields(conn, SERVER_ID_KEY);
  }
}
