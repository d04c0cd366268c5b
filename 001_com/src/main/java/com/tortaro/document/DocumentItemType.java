/*
 * Enumerates five kinds of document item, from annotations to saved signatures.
 */
package com.tortaro.document;

public enum DocumentItemType {
    ANNOTATION,
    MEETING_MINUTES,
    AGENDA_ACTION_ITEM,
    DOCUMENT_READ_STATUS,
    SAVED_SIGNATURE
}
