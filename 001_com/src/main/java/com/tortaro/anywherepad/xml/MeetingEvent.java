/*
 * Immutable record of one meeting event, written as an XML mt element with four attributes:
 * meeting id, event name, instant and ongoing flag. Equality and hashing compare all four fields,
 * so two events with the same values match in hashed collections and when compared inside a
 * MeetingEventLog.
 */
package com.tortaro.anywherepad.xml;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import com.tortaro.anywherepad.marker.Marker;

@Root(name = "mt")
public class MeetingEvent implements Marker
{
    /**
     * The annotations sit on the getters because these final fields are set only by the
     * constructor.
     */
    private final String  meetingId;

    private final String  event;

    private final Date    instant;

    private final boolean ongoing;


    /**
     * Keeps the given Date reference without copying it, so later changes to that Date object show
     * through getInstant and change hashCode.
     */
    public MeetingEvent(String meetingId, String event, Date ts, boolean ongoing)
    {
        super();
        this.meetingId = meetingId;
        this.event = event;
        this.instant = ts;
        this.ongoing = ongoing;
    }

    @Attribute(name = "id")
    public String getMeetingId()
    {
        return meetingId;
    }

    @Attribute(name = "evnt")
    public String getEvent()
    {
        return event;
    }

    /**
     * Written under the attribute name ev, which is distinct from evnt, the name used for the
     * event name.
     */
    @Attribute(name = "ev")
    public Date getInstant()
    {
        return instant;
    }

    /**
     * The ongoing flag is written as the start attribute.
     */
    @Attribute(name = "start")
    public boolean isOngoing()
    {
        return ongoing;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((event == null) ? 0 : event.hashCode());
        result = prime * result + ((instant == null) ? 0 : instant.hashCode());
        result = prime * result + ((meetingId == null) ? 0 : meetingId.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (ongoing ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requiring the exact same class means a subclass instance never equals a MeetingEvent,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        MeetingEvent other = (MeetingEvent) obj;
        if (event == null)
        {
            if (other.event != null)
            {
                return false;
            }
        }
        else if (!event.equals(other.event))
        {
            return false;
        }
        if (instant == null)
        {
            if (other.instant != null)
            {
                return false;
            }
        }
        else if (!instant.equals(other.instant))
        {
            return false;
        }
        if (meetingId == null)
        {
            if (other.meetingId != null)
            {
                return false;
            }
        }
        else if (!meetingId.equals(other.meetingId))
        {
            return false;
        }
        if (ongoing != other.ongoing)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // The printed prefix is MeetingEventBo, which differs from the class name.
        builder.append("MeetingEventBo [meetingId=");
        builder.append(meetingId);
        builder.append(", event=");
        builder.append(event);
        builder.append(", instant=");
        builder.append(instant);
        builder.append(", ongoing=");
        builder.append(ongoing);
        builder.append("]");
        return builder.toString();
    }

}
