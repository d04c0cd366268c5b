/*
 * Contract for a meeting operation that starts when execute is called.
 */
package com.tortaro.anywherepad.utils.meeting;

public interface MeetingTask {

   void execute();
}
