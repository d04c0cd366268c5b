package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.MeetingEvent;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.xml.BooleanTransform;
import com.tortaro.anywherepad.xml.MeetingEventLog;
import com.tortaro.anywherepad.xml.TimestampTransform;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.UUID;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps meeting opened and closed events in a local table per owner, using server id and user id,
 * and uploads them to DMS as one XML log. Rows are deleted locally only after DMS reports success.
 */
class MeetingEventLogger
{

  private static final Logger logger = LoggerFactory.getLogger(MeetingEventLogger.class);

  private static final String openedType = "O";
  private static final String closedType = "C";

  private Serializer serializer;

  MeetingEventLogger()
  {
    RegistryMatcher matcher = new RegistryMatcher();
    matcher.bind(Timestamp.class, TimestampTransform.class);
    matcher.bind(Boolean.class, BooleanTransform.class);

    // Timestamp and Boolean fields go through the bound transforms, and Format(0) writes the XML
    // without indentation.
    serializer = new Persister(matcher, new Format(0));
    logger.trace("Using default serializer.");
  }

  MeetingEventLogger(Serializer serializer)
  {
    this.serializer = serializer;

    if (logger.isDebugEnabled())
    {
      logger.debug("Using custom serializer " + serializer);
    }
  }

  /**
   * Log a <i>meeting opened</i> event.
   * Also upload the stored logs to DMS; if the upload succeeds the uploaded
   * local logs are deleted in the same transaction that stores the new event.
   * @param meetingId meeting identifier
   * @param timestamp time of local action
   * @param additionalInfo additional data about the event
   * @param user currently logged in user
   * @throws SQLException if a database operation fails
   */
  void logMeetingOpened(UUID meetingId, Instant timestamp,
      boolean additionalInfo, User user) throws SQLException
  {
    String serverId = user.getServerId();
    // Throws NumberFormatException if the user id is not numeric.
    int userId = Integer.parseInt(user.getUserId());

    List<MeetingEvent> meetingEvents;
    try (Connection conn = Database.getConnection(true))
    {
      MeetingEvent template = new MeetingEvent(serverId, userId);
      meetingEvents = TableRecord.findAllByFields(conn, template, "OWNER_SERVER_ID", "OWNER_USER_ID");
    }

    // Pruning commits its own deletions before the upload. Unpaired events are removed for good
    // even if the upload or the insert below fails.
    pruneEvents(meetingEvents);

    boolean uploadSuccess = false;
    // An IOException only leaves the events stored locally for a later upload. Serialization
    // failures arrive as RuntimeException and are not caught here.
    try
    {
      uploadSuccess = uploadLogs(meetingEvents);
    }
    catch (IOException e)
    {
      logUploadFailure(e, logger);
    }

    // The new opening event is built after the upload, so it is not in this batch. It stays local
    // until a later upload.
    TableRecord event = new MeetingEvent(meetingId.toString(), openedType,
        new Timestamp(timestamp.toEpochMilli()), additionalInfo,
        serverId, userId);

    // The insert and the deletion of uploaded rows share one transaction. If either fails, nothing
    // is deleted and the same events are sent again next time.
    try (Connection conn = Database.getConnection(false))
    {
      try
      {
        event.insert(conn);
        if (uploadSuccess)
        {
          deleteEvents(meetingEvents, conn);
        }
        conn.commit();
      }
      catch (SQLException e)
      {
        conn.rollback();
        throw e;
      }
    }
  }

  /**
   * Log a <i>meeting closed</i> event.
   * Afterwards the stored logs are uploaded to DMS, and deleted locally if the
   * upload succeeds.
   * @param meetingId meeting identifier
   * @param timestamp time of local action
   * @param additionalInfo additional data about the event
   * @param user currently logged in user
   * @throws SQLException if a database operation fails
   */
  void logMeetingClosed(UUID meetingId, Instant timestamp,
      boolean additionalInfo, User user) throws SQLException
  {
    String serverId = user.getServerId();
    int userId = Integer.parseInt(user.getUserId());

    // The closing event is committed before the query below so that it is part of this upload.
    TableRecord event = new MeetingEvent(meetingId.toString(), closedType,
        new Timestamp(timestamp.toEpochMilli()), additionalInfo,
        serverId, userId);

    try (Connection conn = Database.getConnection(false))
    {
      try
      {
        event.insert(conn);
        conn.commit();
      }
      catch (SQLException e)
      {
        conn.rollback();
        throw e;
      }
    }

    // No pruning happens here, so every stored event for this owner is uploaded.
    List<MeetingEvent> meetingEvents;
    try (Connection conn = Database.getConnection(true))
    {
      MeetingEvent template = new MeetingEvent(serverId, userId);
      meetingEvents = TableRecord.findAllByFields(conn, template, "OWNER_SERVER_ID", "OWNER_USER_ID");
    }

    boolean uploadSuccess = false;
    try
    {
      uploadSuccess = uploadLogs(meetingEvents);
    }
    catch (IOException e)
    {
      logUploadFailure(e, logger);
    }
    // local records are only deleted once they have reached DMS
    if (uploadSuccess)
    {
      // The deletion runs in its own transaction after the upload. If it fails, the already
      // uploaded rows stay and are sent again.
      try (Connection conn = Database.getConnection(false))
      {
        try
        {
          deleteEvents(meetingEvents, conn);
          conn.commit();
        }
        catch (SQLException e)
        {
          conn.rollback();
          throw e;
        }
      }
    }
  }

  /**
   * Delete unnecessary events from the local table and from the given collection.
   * Events are walked in chronological order; every opening event directly
   * followed by a closing event is kept, every other event is removed.
   * @param meetingEvents meeting events list
   * @throws SQLException if connection fails
   */
  private void pruneEvents(Collection<MeetingEvent> meetingEvents) throws SQLException
  {
    Collection<MeetingEvent> eventsToDelete = new ArrayList<>();

    // The set is ordered by instant only. Events sharing an instant with an earlier one collapse
    // into it, so they are never visited, deleted or removed from the list.
    NavigableSet<MeetingEvent> sorted = new TreeSet<>(Comparator.comparing(MeetingEvent::getInstant));
    sorted.addAll(meetingEvents);

    if (!sorted.isEmpty())
    {
      // Example: O1 C1 O2 O3 C3 C4 keeps O1 C1 O3 C3 and deletes O2 and C4.
      MeetingEvent current = sorted.first();
      while (current != null)
      {
        if (current.getEvent().equals(openedType))
        {
          MeetingEvent next = sorted.higher(current);
          if (next == null)
          {
            // the last meeting was never closed: drop its opening event
            eventsToDelete.add(current);
            break;
          }
          else if (next.getEvent().equals(closedType))
          {
            // the meeting was properly closed: skip to next pair
            current = sorted.higher(next);
          }
          else
          {
            // another opening event follows: delete the unmatched one
            eventsToDelete.add(current);
            current = next;
          }
          continue;
        }
        else
        {
          // an event without a preceding opening event
          eventsToDelete.add(current);
          current = sorted.higher(current);
          continue;
        }
      }

      meetingEvents.removeAll(eventsToDelete);
    }

    // Runs even when nothing is to be deleted, committing an empty transaction.
    try (Connection conn = Database.getConnection(false))
    {
      try
      {
        for (MeetingEvent event: eventsToDelete)
        {
          event.deleteByPk(conn);
        }
        conn.commit();
      }
      catch (SQLException e)
      {
        conn.rollback();
        throw e;
      }
    }
  }

  /**
   * Upload logs to DMS.
   * @param meetingEvents meeting events list
   * @return whether the upload completed successfully
   * @throws IOException if the connection fails
   * @see DmsConnector
   */
  private boolean uploadLogs(Iterable<MeetingEvent> meetingEvents) throws IOException
  {
    Collection<com.tortaro.anywherepad.xml.MeetingEvent> xmlEvents = new ArrayList<>();
    for (MeetingEvent meetingEvent: meetingEvents)
    {
      xmlEvents.add(new com.tortaro.anywherepad.xml.MeetingEvent(
          meetingEvent.getMeetingId(),
          meetingEvent.getEvent(),
          meetingEvent.getInstant(),
          meetingEvent.isOngoing()));
    }

    String text;
    try (StringWriter writer = new StringWriter())
    {
      serializer.write(new MeetingEventLog(xmlEvents), writer);
      text = writer.toString();
    }
    catch (Exception e)
    {
      // Wrapped unchecked, so this escapes the IOException handlers of both callers.
      throw new RuntimeException(e);
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("Uploading logs: " + text);
    }

    // An empty event list is still uploaded as an empty log.
    String url = AppContext.getDmsUrl() + "/jsp/mt/servlet/uploadMeetingLog";
    HttpURLConnection conn = DmsConnector.openConnection(RequestData.builder().url(url)
        .parameters(Collections.singletonMap("LOGS", text)).build());
    try
    {
      boolean uploadSuccess = false;
      try (InputStream ins = conn.getInputStream())
      {
        com.tortaro.anywherepad.xml.ResponseEnvelope ret = null;
        try
        {
          ret = serializer.read(com.tortaro.anywherepad.xml.ResponseEnvelope.class, ins);
        }
        catch (Exception e)
        {
          // An unreadable response is logged and counts as a failed upload, not as an exception.
          logWithCause("Could not parse result of logs upload.", e, logger);
        }
        if (ret != null)
        {
          // Only status 1 counts as success.
          uploadSuccess = ret.getStatus() == 1;
        }
      }
      return uploadSuccess;
    }
    finally
    {
      // The connection is released on success, failure and exception alike.
      conn.disconnect();
    }
  }

  /**
   * Does not commit; the caller owns the transaction.
   */
  private void deleteEvents(Iterable<MeetingEvent> meetingEvents, Connection conn)
  {
    for (MeetingEvent meetingEvent: meetingEvents)
    {
      meetingEvent.deleteByPk(conn);
    }
  }

  private void logUploadFailure(Exception e, Logger logger)
  {
    logWithCause("Could not upload meeting event records.", e, logger);
  }

  private void logWithCause(String message, Exception e, Logger logger)
  {
    // The full stack trace is logged only at debug level; warn gets just the message.
    if (logger.isDebugEnabled())
    {
      logger.debug(message, e);
    }
    else if (logger.isWarnEnabled())
    {
      logger.warn(String.format("%s  Cause: %s.", message, e.getMessage()));
    }
  }

}
