/*
 * Takes logic events whose payload is MeetingOpenedEventData and passes the unpacked fields to
 * MeetingEventLogger. The logger prunes stored events, tries an upload to DMS and stores the new
 * opening event. SQL failures are logged as errors instead of being thrown, so handleEvent returns
 * normally.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.sql.SQLException;
import java.time.Instant;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingOpenedEventHandler extends LogicEventHandler
{
 
  private static final Logger logger = LoggerFactory.getLogger(MeetingOpenedEventHandler.class);

  private MeetingEventLogger meetingLogger;

  public MeetingOpenedEventHandler()
  {
    this(new MeetingEventLogger());
  }

  /**
   * Accepts a given logger, such as one with a custom serializer; the public constructor builds
   * one with the default serializer.
   */
  MeetingOpenedEventHandler(MeetingEventLogger meetingLogger)
  {
    this.meetingLogger = meetingLogger;
  }

  @Override
  public void handleEvent(LogicEvent event)
  {
    // Any other payload type fails this cast with ClassCastException, which is not caught here.
    MeetingOpenedEventData eventData = (MeetingOpenedEventData)event.getEventData();
    try
    {
      logMeetingOpened(eventData);
    }
    catch (SQLException e)
    {
      logger.error("Could not handle meeting-opened event.", e);
    }
  }
  
  private void logMeetingOpened(MeetingOpenedEventData data) throws SQLException
  {
    UUID meetingId = data.getMeetingId();
    Instant timestamp = data.getTimestamp();
    boolean additionalInfo = data.getAdditionalInfo();
    User session = data.getSession();

    // Only the timestamp and flag are logged; the meeting id and user are left out.
    logger.trace(String.format("Logging meeting opened with additional information: %s, %b.",
        timestamp, additionalInfo));

    meetingLogger.logMeetingOpened(meetingId, timestamp, additionalInfo, session);
  }

}
