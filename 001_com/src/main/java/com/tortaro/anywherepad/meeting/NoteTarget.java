/*
 * Declares one callback through which implementers receive a note string.
 */
package com.tortaro.anywherepad.meeting;

public interface NoteTarget {

  void setInfoClassNote(String note);

}
