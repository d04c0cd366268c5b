/*
 * In-memory cache of companies and of the company ids each user may see, shared through one
 * holder-created instance. setCompanies fills the company list and resets the id index.
 * getUserCompanyIds then loads a user's ids on first request and caches them. Users flagged for
 * all companies get every company id; other users get the rows of the user-company table. Lookups
 * by company id search the list case-insensitively and are memoized per exact id string.
 * setCompanies needs to run before users are looked up, because an empty company list yields a
 * cached empty result.
 */
package com.tortaro.meetingcalendar.company;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntCompanyTable;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.CompanyBranch;
import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.context.AppContext;
import com.surelogic.NonNull;
import com.surelogic.Nullable;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyCache {

  private static final Logger log = LoggerFactory.getLogger(CompanyCache.class);

  /**
   * Maps a user id to that user's visible company ids. clear() empties it and removeUser drops
   * single entries.
   */
  private final Map<String, List<String>> userCompanyIds = new HashMap<String, List<String>>();
  /**
   * Memo of getCompany lookups, keyed by the exact id string and reset on every setCompanies.
   */
  private final Map<String, Company> companiesById = new HashMap<String, Company>();
  /**
   * Company ids in list order, rebuilt from companies by rebuildIndex.
   */
  private final List<String> companyIds = new ArrayList<String>();
  private final List<Company> companies = new ArrayList<Company>();

  CompanyCache() {
  }

  public static CompanyCache getInstance() {
    return CompanyCacheHolder.instance;
  }

  /**
   * Replaces the shared instance for every later getInstance call.
   */
  static void setInstance(CompanyCache instance) {
    CompanyCacheHolder.instance = instance;
  }

  public void clear() {
    // Only the per-user lists are dropped; the companies and the id index stay.
    userCompanyIds.clear();
  }

	public void invalidateUser(UserProfile aUserProfile) {
	  if (aUserProfile != null) {
	    removeUser(aUserProfile.getUserId());
	  }
	}
	
	public void removeUser(String userId) {
		userCompanyIds.remove(userId);
	}

  @NonNull
  public List<String> getUserCompanyIds(String aUserId) {
    List<String> userCompanies = userCompanyIds.get(aUserId);
    // A null from the loader means no login or a failed load and is not cached, so the next call tries again. Empty
    // lists are cached.
    if (userCompanies == null) {
      userCompanies = loadUserCompanyIds(aUserId);
      if (userCompanies == null) {
        // user not logged in yet, or the load failed
        return Collections.emptyList();
      }
      // For a user with access to all companies this wraps the live companyIds list, so later
      // setCompanies calls show through the cached view.
      userCompanyIds.put(aUserId, Collections.unmodifiableList(userCompanies));
    }
    return userCompanies;
  }

  @NonNull
  public List<Company> getUserCompanies(String aUserId) {
    final List<String> userCompanyIds = getUserCompanyIds(aUserId);

    final ArrayList<Company> ret = new ArrayList<Company>();
    // An id with no matching company adds a null element, so the result can contain nulls.
    userCompanyIds.forEach(companyId -> {
      ret.add(getCompany(companyId));
    });
    
    return ret;
  }

  @Nullable
  public Company getCompany(String aCompanyId) {
    if (StringUtils.isBlank(aCompanyId)) {
      return null;
    }
    
    Company ret = companiesById.get(aCompanyId);
    if (ret == null) {
      ret = findCompany(aCompanyId);
      // A null result is stored too, but get cannot tell it from a missing key, so an unknown id
      // is searched again on every call.
      companiesById.put(aCompanyId, ret);
    }

    return ret;
  }
  
  @Nullable
  private Company findCompany(String aCompanyId) {
    for (Company company : companies) {
      // The match ignores case, so "ab" and "AB" return the same company but are memoized under
      // separate keys.
      if (StringUtils.equalsIgnoreCase(aCompanyId, company.getId())) {
        return company;
      }
    }

    return null;
  }

  public void setCompanies(@NonNull List<Company> aCompanies) {
    companies.clear();
    companies.addAll(aCompanies);
    // Per-user lists cached earlier are kept; only the id index and the lookup memo are rebuilt.
    rebuildIndex();
  }

  private void rebuildIndex() {
    companyIds.clear();
    companiesById.clear();
    
    companies.forEach(company -> {
      companyIds.add(company.getId());
    });
  }

  @Nullable
  private List<String> loadUserCompanyIds(String aUserId) {
    if (companyIds.isEmpty()) {
      // With no companies loaded, the caller caches this empty list for the user until clear or
      // removeUser runs.
      return Collections.emptyList();
    }
    
    final User user = AppContext.getLoginUser();
    if (user == null) {
      log.info("Can't retrieve the companies of user [" + aUserId + "]. No user is logged in yet.");
      return null;
    }

    final String serverId = user.getServerId();
    // Users flagged for all companies get every company id; other users get their rows from the
    // user-company table.
    return (checkAllCompanyAccess(aUserId, serverId)) ? companyIds : fetchUserCompanyIds(aUserId, serverId);
  }

  public boolean isUnderAllCompanies(String aUserId) {
	  return checkAllCompanyAccess(aUserId, AppContext.getLoginUser().getServerId());
  }

  public boolean checkAllCompanyAccess(String aUserId, String aServerId) {
    final ServerUserAccntTable serverUserTable = new ServerUserAccntTable(aServerId, aUserId, aUserId);
    serverUserTable.setRetrieveFields("IS_ALL_COMPANY");
    try(final Connection connection = Database.getConnection(true)) {
      serverUserTable.load(connection);
      return serverUserTable.getBooleanValue("IS_ALL_COMPANY");
    } catch (Exception e) {
      log.error("Failed to check if user under all companies.", e);
      // Any failure counts as not having access to all companies, so the caller falls back to the
      // per-user table.
      return false;
    }
  }

  @Nullable
  private List<String> fetchUserCompanyIds(String aUserId, String aServerId) {
    List<String> parentCompanies = new ArrayList<String>();
    // A one-element array lets the error lambda record the failure.
    final boolean[] failed = {false};
    Database.execute(con -> {
      final ServerUserAccntCompanyTable sc = new ServerUserAccntCompanyTable();
      sc.clearPKFields();
      sc.addPKFields("USER_ID", "SERVER_ID");
      sc.setValue("USER_ID", aUserId);
      sc.setValue("SERVER_ID", aServerId);
      sc.setRetrieveFields("COMPANY_ID");
      List<ServerUserAccntCompanyTable> res = ServerUserAccntCompanyTable.findAllByPk(con, sc);

      for (ServerUserAccntCompanyTable table : res) {
        final String parentCompanyId = table.getStringValue("COMPANY_ID");
        // A company id that appears in several rows is added once, in first-seen order.
        if (!parentCompanies.contains(parentCompanyId)) {
          parentCompanies.add(parentCompanyId);
        }
      }
    }, exception -> {log.error("Unable to retrieve user's parent companies.", exception); failed[0] = true;});
    
    // Returns null on failure, so getUserCompanyIds does not cache the result and retries on the
    // next call.
    return failed[0] ? null : parentCompanies;
  }
  
  @Nullable
  public CompanyBranch findCompanyData(String aName) {
    for (Company company : companies) {
      // Returns the first branch found by id, searching companies in list order.
      final CompanyBranch result = company.findBranchById(aName);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Nullable
  public CompanyBranch findCompanyDataForDisplay(String aName) {
    boolean isSecondTen = false;
    if (!companies.isEmpty()) {
      isSecondTen = true;
    }
    for (Company company : companies) {
      String modifiedCompanyName = aName;
      // This flag is true whenever the loop runs, so the display-name removal is always attempted.
      if (isSecondTen) {
        // Strip the literal "<company> - " prefix from the display name
        modifiedCompanyName = aName.replace(company.getNameToDisplay() + " - ", StringUtils.EMPTY);
      }
      final CompanyBranch result = company.findBranchByName(modifiedCompanyName);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  public int getCompanyCount() {
    return companies.size();
  }

  @Nullable
  public List<String> getCompanyIds() {
    // Returns the internal list itself, never null, and its contents change on each setCompanies.
    return companyIds;
  }
}
