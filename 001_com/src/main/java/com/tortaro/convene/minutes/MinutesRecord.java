package com.tortaro.convene.minutes;

/**
 * The minutes of one agenda item as they are uploaded: the agenda item's id and its minutes text,
 * escaped for XML.
 */
public interface MinutesRecord {

    String getMtgAgendaId();

    String getXMLEscapedMinutes();
}
