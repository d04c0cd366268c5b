package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;

/**
 * Creates LoginRequests dynamically based on the source of the user and server information.
 *
 */
public abstract class LoginRequestFactory {

  /**
   * Grabs the user record from the specific source for checking.
   * 
   * @param serverId
   *          the server ID
   * @param loginId
   *          the login ID
   * @param rawPassword
   *          the password
   * @return the {@link DmsUserTable} from the DMS server, or the offline access table, or
   *         {@code null} if failed.
   */
  protected abstract DmsUserTable findUser(String serverId, String loginId, String rawPassword);

  /**
   * Creates the login request based on the obtained user information.
   * 
   * @param d
   *          the {@link DmsUserTable} found
   * @param serverId
   *          the server ID
   * @param loginId
   *          the login ID
   * @param rawPassword
   *          the password
   * @return a {@link User} object representing the user record, including the password, server
   *         ID, authentication type, etc.
   */
  protected final User buildRequest(DmsUserTable d, String serverId, String loginId,
      String rawPassword) {
    // Base fields come from the found record d, which must be non-null.
    User u = new User();
    u.setLoginId(d.getLoginId());
    u.setPassword(rawPassword);
    u.setUserId(d.getUserId());
    u.setServerId(serverId);
    u.setName(d.getFullName());
    u.setAdmin(d.isAdmin() ? "Y" : "N");
    u.setAuthType(d.getAuthType());
    u.setAllowPassChange(d.getAllowPassChange());
    u.setHasSignCert(d.getHasSignCert());

    // Runs last, so subclass values override the base ones. For example, the database source
    // replaces the raw password set above.
    fillRequest(u, d, serverId, loginId, rawPassword);
    return u;
  }

  /**
   * Adds custom properties depending on the request method..
   * 
   * @param u
   *          the {@link User} to updated
   * @param d
   *          the source user record
   * @param serverId
   *          the DMS server ID
   * @param loginId
   *          the login ID
   * @param rawPassword
   *          the password
   */
  abstract void fillRequest(User u, DmsUserTable d, String serverId, String loginId,
      String rawPassword);

  /**
   * @return the login request factory that creates requests for server authentication.
   */
  public static LoginRequestFactory createServerSource() {
    // Looks the user up through the server.
    return new ServerLoginRequestFactory();
  }

  /**
   * @return the login request factory that creates requests for offline logins.
   */
  public static LoginRequestFactory createDatabaseSource() {
    // Looks the user up in the local offline access table.
    return new DatabaseLoginRequestFactory();
  }

}
