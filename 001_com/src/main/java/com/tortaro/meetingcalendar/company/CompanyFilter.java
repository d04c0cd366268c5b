/*
 * Company filter for items implementing UserCompanies. A null id accepts everything. Otherwise an
 * item passes when its merged company ids contain the id, or, with empty matching on, when it has
 * no ids at all. Equality and hashing use only the id.
 */
package com.tortaro.meetingcalendar.company;

import com.tortaro.meetingcalendar.MeetingFilter;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Filters items by company.
 */
public class CompanyFilter implements MeetingFilter {
  
  /**
   * A null id accepts any value.
   */
  public static final CompanyFilter ALL_COMPANIES = new CompanyFilter(null);
  /**
   * Empty id with empty matching on: accepts items that have no company ids.
   */
  public static final CompanyFilter EMPTY_COMPANY = new CompanyFilter("", true);
  
  private final String companyId;
  private final boolean matchEmptyCompanies;
  
  public CompanyFilter(String companyId) {
    this(companyId, false);
  }
  
  public CompanyFilter(String companyId, boolean matchEmptyCompanies) {
    this.companyId = companyId;
    this.matchEmptyCompanies = matchEmptyCompanies; 
  }

  @Override
  public boolean accepts(Object aValue) {
    if(isAllCompanies()) {
      return true;
    }
    
    if(aValue instanceof UserCompanies) {
      UserCompanies announcement = (UserCompanies)aValue;
      
      List<String> allowedCompanies = announcement.getAllCompanyIds();
      // For example, an item with no ids and no primary id passes when the flag is set and fails
      // when it is unset.
      boolean acceptEmptyCompanies = matchEmptyCompanies && allowedCompanies.isEmpty();
      boolean matchesCompany = announcement.getAllCompanyIds().contains(this.companyId);
      
      return acceptEmptyCompanies || matchesCompany;
    }
    
    // Values that do not implement UserCompanies are rejected unless the filter covers all
    // companies.
    return false;
  }
  
  public boolean isAllCompanies() {
    return companyId == null;
  }
  
  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(companyId).toHashCode();
  }

  @Override
  public boolean equals(Object aObj) {
    if (aObj instanceof CompanyFilter) {
      CompanyFilter filter = (CompanyFilter)aObj;
      // matchEmptyCompanies is ignored here, so new CompanyFilter("x") equals new
      // CompanyFilter("x", true).
      return StringUtils.equals(companyId, filter.companyId);
    }
    return false;
  }
  
  @Override
  public String toString() {
    return "[" + companyId + "]";
  }
}
