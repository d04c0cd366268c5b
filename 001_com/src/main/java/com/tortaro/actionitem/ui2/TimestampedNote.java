/*
 * Holds a note's text together with its timestamp and the dialog it belongs to; text and timestamp
 * are package-visible and can be changed, while the owner is fixed.
 */
package com.tortaro.actionitem.ui2;

import java.time.LocalDateTime;

/** Note text together with its timestamp */
public class TimestampedNote {

    final ActionItemDialog owner;

    String text;
    LocalDateTime timestamp;

    protected TimestampedNote(ActionItemDialog owner, String text, LocalDateTime timestamp) {
        this.owner = owner;
        this.text = text;
        this.timestamp = timestamp;
    }
}
