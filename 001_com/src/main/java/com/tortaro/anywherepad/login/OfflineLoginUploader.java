/*
 * Saves login attempts to the local database and later sends them to the server's login audit URL.
 * saveLogin builds an OfflineLogin from the form, session and result. uploadOfflineLogins checks
 * the server's build number, then sends that server's rows as XML in batches of 500. The server's
 * reply lists the records it accepted, and those are deleted locally. Rows for servers older than
 * 5.6.2 are deleted unsent. One serializer both writes records and reads replies.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.Consumers;
import com.tortaro.InstantTransform;
import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineLoginUploader {

  private static final Logger LOG = LoggerFactory.getLogger(OfflineLoginUploader.class);

  private Serializer serializer;

  public OfflineLoginUploader() {
    // Binds converters for the three non-primitive attribute types that OfflineLogin uses.
    RegistryMatcher registry = new RegistryMatcher();
    registry.bind(Instant.class, InstantTransform.class);
    registry.bind(LoginType.class, LoginTypeConverter.class);
    registry.bind(OfflineLoginStatus.class, OfflineLoginStatusConverter.class);
    serializer = new Persister(registry);
  }

  /**
   * Stores the login attempt information in the database, for later uploading to DMS.
   * 
   * @param userId
   *          the user's ID, or -1 if there is none
   * @param formData
   *          the login form used in this attempt
   * @param loginType
   *          how the login was made
   * @param user
   *          the result of this login attempt
   */
  void saveLogin(int userId, LoginFormData formData, LoginType loginType, SessionUser user) {
    String loginId = formData.getLoginId();
    LOG.info("Saving {}'s offline login.", LogUploader.maskString(loginId));

    OfflineLogin login = new OfflineLogin();
    login.setServerId(AppContext.getCurrentSessionName());
    // -1 becomes a null uId, which is an optional attribute.
    login.setUserId(userId == -1 ? null : userId);
    login.setLoginId(loginId);
    // The token is parsed as epoch milliseconds. A non-numeric token makes parseLong throw
    // NumberFormatException, which this method does not catch.
    login.setLoginTime(Instant.ofEpochMilli(Long.parseLong(user.getToken())));
    login.setAppVersion(formData.getAppVersion());
    login.setDevice(formData.getDevice());
    login.setUserAgent(AppContext.getJavaUserAgent());
    login.setOsInfo(formData.getOsInfo());
    login.setLoginType(loginType);
    login.setDeviceId(formData.getDeviceId());
    // Only LOCAL_LOGIN_SUCCESS counts as success, and every other status is saved as FAILURE.
    login.setStatus(user.getStatus() == LoginStatus.LOCAL_LOGIN_SUCCESS ? OfflineLoginStatus.SUCCESS
        : OfflineLoginStatus.FAILURE);
    // A SQLException is only logged, so that attempt is not kept.
    try (Connection conn = Database.getConnection(false)) {
      login.save(conn);
      conn.commit();
      LOG.trace("Saved offline login.");
    } catch (SQLException e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Could not save offline login " + login, e);
      }
    }
  }

  /**
   * Attempts to upload all offline logins that have been stored in the database to DMS. The appVer
   * of the DMS server is also checked to make sure it is at least 5.6.2; if not, the collected
   * offline logins will be discarded.
   */
  @SuppressWarnings("resource")
  public void uploadOfflineLogins() {
    String serverId = AppContext.getCurrentSessionName();
    String fullBuildNo = SysPar.FULL_BUILD_NO.getValueForServer(serverId);

    Version buildNo = null;
    // A parse failure leaves buildNo null.
    try {
      buildNo = VersionUtils.parseVersionPrefix(fullBuildNo);
    } catch (IllegalArgumentException e) {
      if (LOG.isWarnEnabled()) {
        LOG.warn("Could not parse " + fullBuildNo + " as " + serverId + "'s full build no.", e);
      }
    }

    // There are three outcomes: an unknown build keeps the rows for a later call, 5.6.2 or later
    // uploads them, and anything older deletes them.
    if (buildNo == null) {
      LOG.warn("Not uploading because unknown whether {} "
          + "can receive upload.", serverId);
    } else if (buildNo.isAtLeast("5.6.2")) {

      // get all saved offline logins for this server
      Collection<OfflineLogin> logins = null;
      // If loading fails, logins stays null and nothing is sent.
      try (Connection conn = Database.getConnection(true)) {
        logins = OfflineLogin.loadByServerId(serverId, conn);
      } catch (SQLException e) {
        LOG.error("Could not retrieve offline logins.", e);
      }

      if (logins != null) {
        // 1,201 rows give batches of 500, 500 and 201, and each batch gets its own retries.
        LOG.debug("Uploading {} offline logins.", logins.size());

        // send at most 500 items at a time
        Iterables.partition(logins, 500).forEach(this::uploadBatch);
      }
    } else {
      LOG.warn("Discarding because {} cannot receive upload.", serverId);
      deleteLoginsForServer();
    }
  }

  /**
   * Upload a maximum of three times, and delete *up to* three times if correct. If the last
   * response has status 1, the logins that were not uploaded are deleted as well.
   */
  private void uploadBatch(Collection<OfflineLogin> batch) {
    // A copy, so the loop can shrink it as the server confirms records.
    Collection<OfflineLogin> remaining = new ArrayList<>(batch);
    int tries = 0;
    ResponseEnvelope<?> response = null;
    // The && short-circuits, so tries counts only requests actually sent. With 500 records
    // confirmed as 300 and then 200, the loop ends after two requests.
    while (!remaining.isEmpty() && tries++ < 3) {
      // Each retry resends only the records that are still unconfirmed.
      response = uploadLogs(serialize(remaining));
      if (response != null && response.getParams() != null
          && response.getParams().getLogs() != null) {
        Collection<OfflineLogin> uploaded = response.getParams().getLogs();
        // removeAll matches by ID through OfflineLogin.equals, so the returned records need only
        // the right id.
        remaining.removeAll(uploaded);
        try (Connection conn = Database.getConnection(false)) {
          // Commits once per reply. If that fails, the rows stay stored and a later run loads them
          // again.
          uploaded.forEach(Consumers.bind(TableRecord::deleteByPk, conn));
          conn.commit();
        } catch (SQLException e) {
          LOG.error("Could not delete offline logins uploaded.", e);
        }
      }
    }
    // A null last reply, such as after a connection failure, skips this and keeps the unconfirmed
    // rows.
    if (response != null && response.getStatus() == 1) {
      try (Connection conn = Database.getConnection(false)) {
        remaining.forEach(Consumers.bind(TableRecord::deleteByPk, conn));
        conn.commit();
      } catch (SQLException e) {
        LOG.error("Could not delete offline logins not uploaded.", e);
      }
    }
  }

  /**
   * Wraps the records in a logs element and returns null if the writer throws IOException.
   */
  private String serialize(Collection<OfflineLogin> logins) {
    String xml = null;
    try (StringWriter stringWriter = new StringWriter()) {
      stringWriter.write("<logs>");
      logins.forEach(Consumers.bind(Consumers.suppressErrors(serializer::write), stringWriter));
      stringWriter.write("</logs>");
      xml = stringWriter.toString();
    } catch (IOException e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Could not completely serialize " + logins, e);
      }
    }
    return xml;
  }

  /**
   * Sends the XML as the LOG parameter with a bearer token in the WSAccess header. A connect or
   * parse failure is logged and gives null, which uploadBatch treats as nothing confirmed.
   */
  private ResponseEnvelope<?> uploadLogs(String logsXml) {
    RequestData request = RequestData.builder()
        .url(AppContext.getDmsUrl() + "/jsp/ge/servlet/uploadLoginAudit")
        .params(Collections.singletonMap("LOG", logsXml))
        .headers(Collections.singletonMap("WSAccess", "Bearer " + LogUploader.getWsAccessToken()))
        .build();
    HttpURLConnection connection = null;
    try {
      connection = DmsConnector.openConnection(request);
    } catch (IOException e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Could not connect using " + request, e);
      }
    }
    ResponseEnvelope<?> response = null;
    if (connection != null) {
      try (InputStream response_stream = connection.getInputStream()) {
        response = serializer.read(ResponseEnvelope.class, response_stream);
      } catch (Exception e) {
        if (LOG.isErrorEnabled()) {
          LOG.error("Could not parse response from " + connection, e);
        }
      }
    }
    return response;
  }

  /**
   * Deletes all stored rows for the current session's server in one commit.
   */
  private void deleteLoginsForServer() {
    String serverId = AppContext.getCurrentSessionName();
    try (Connection conn = Database.getConnection(false)) {
      OfflineLogin.deleteByServerId(serverId, conn);
      conn.commit();
    } catch (SQLException e) {
      if (LOG.isErrorEnabled()) {
        LOG.error("Could not delete offline logins for " + serverId, e);
      }
    }
  }


  Serializer getSerializer() {
    return serializer;
  }

  /**
   * Changing the serializer changes both how records are written and how replies are read.
   */
  void setSerializer(Serializer serializer) {
    this.serializer = serializer;
  }
}
