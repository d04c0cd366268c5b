/*
 * Carries a meeting-opened event's meeting id, local action time, additional-info flag and
 * logged-in user to MeetingOpenedEventHandler, which passes them to
 * MeetingEventLogger.logMeetingOpened.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.event.data.EventData;

import java.time.Instant;
import java.util.UUID;

public class MeetingOpenedEventData extends EventData
{
  private static final long serialVersionUID = -1953249509197730857L;

  private UUID meetingId;
  private Instant timestamp;
  private boolean additionalInfo;
  /**
   * Holds the User passed as the logger's user argument; its server id and numeric user id select
   * the stored events.
   */
  private User session;

  MeetingOpenedEventData(UUID meetingId, Instant timestamp,
      boolean additionalInfo, User session)
  {
    this.meetingId = meetingId;
    this.timestamp = timestamp;
    this.additionalInfo = additionalInfo;
    this.session = session;
  }

  public UUID getMeetingId()
  {
    return meetingId;
  }

  public Instant getTimestamp()
  {
    return timestamp;
  }

  public boolean getAdditionalInfo()
  {
    return additionalInfo;
  }
  
  public User getSession()
  {
    return session;
  }

}
