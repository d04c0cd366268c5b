/*
 * Orders MeetingDocument objects by filename when the key is "document", and by the meetingDate
 * string for any other key. Values are compared as plain text. DocumentSorter uses it as a raw
 * Comparator that casts both arguments.
 */
package com.tortaro.anywherepad.meeting;

import java.util.Comparator;

final class DocumentComparator implements Comparator {
  final String sortKey;
  final String sortOrder;

  DocumentComparator(String sortKey, String sortOrder) {
    this.sortKey = sortKey;
    this.sortOrder = sortOrder;
  }

  public int compareDocuments(MeetingDocument document1, MeetingDocument document2) {
    String sortField1;
    String sortField2;

    switch (sortKey) {
      case "document":
        sortField1 = document1.getFilename();
        sortField2 = document2.getFilename();
        break;
      case "meeting_date":
      default:
        sortField1 = document1.getMeetingDate();
        sortField2 = document2.getMeetingDate();
        break;
    }

    // Only "asc", in any letter case, sorts ascending; null or any other order reverses. E.g.
    // "a.pdf" against "b.pdf" gives negative with "ASC" and positive with "desc".
    return "asc".equalsIgnoreCase(sortOrder) ? sortField1.compareTo(sortField2)
        : sortField2.compareTo(sortField1);
  }

  @Override
  public int compare(Object one, Object two) {
    return compareDocuments((MeetingDocument) one, (MeetingDocument) two);
  }
}
