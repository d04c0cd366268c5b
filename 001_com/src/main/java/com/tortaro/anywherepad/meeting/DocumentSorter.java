/*
 * Sorts the given list in place with DocumentComparator and returns that same list, not a copy.
 */
package com.tortaro.anywherepad.meeting;

import java.util.Collections;
import java.util.List;

@Deprecated
public class DocumentSorter {

  public static List<MeetingDocument> sortDocuments(List<MeetingDocument> documents,
      String sortKey, String sortOrder) {
    Collections.sort(documents, new DocumentComparator(sortKey, sortOrder));
    return documents;
  }
}
