/*
 * Contract for items tied to companies. Its default method merges the listed ids and the primary
 * id into a new list.
 */
package com.tortaro.meetingcalendar.company;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public interface UserCompanies {

  /**
   * Returns the primary parent company ID.
   */
  String getPrimaryCompanyId();

  /**
   * Returns the parent company IDs.
   */
  List<String> getCompanyIds();

  default List<String> getAllCompanyIds() {
    List<String> companyIds = getCompanyIds();
    List<String> images = companyIds == null ? new ArrayList<>() : new ArrayList<>(companyIds);

    String primaryCompanyId = getPrimaryCompanyId();
    // The primary id is appended last, only if it is non-blank and not already present. For
    // example, [B, C] with primary A gives [B, C, A], and a null list with a blank primary gives
    // [].
    if (StringUtils.isNotBlank(primaryCompanyId) && !images.contains(primaryCompanyId)) {
      images.add(primaryCompanyId);
    }

    return images;
  }

}
