/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.tortaro.meetingcalendar;

public interface SearchMarker {

}
