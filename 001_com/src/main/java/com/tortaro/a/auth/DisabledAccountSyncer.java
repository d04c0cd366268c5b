/*
 * Collects, for each organization profile the supplier returns, the ids of the users the fetcher
 * reports as logged in for that server. It sends them to the server's URL as an asynchronous
 * offline-accounts request and waits for the result. It then passes the returned profiles to
 * UserProfileUpdater, which writes their disabled flags into the local user table. The connection
 * factory is one static field shared by every instance, set through setContext or
 * setResponseListener, and syncServer passes whatever value it holds at call time.
 */
package com.tortaro.a.auth;

import com.tortaro.anywherepad.ProxyResolver;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.account.SynchOfflineAccountsRequest;
import com.tortaro.anywherepad.account.SynchOfflineAccountsResult;
import com.tortaro.anywherepad.account.SynchOfflineAccountsTask;
import com.tortaro.userkeys.LoggedInUserFetcher;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncs the disabled status of logged in users from each server into the
 * local OFFLINE_DISABLED field.
 */
public class DisabledAccountSyncer {

  private static final Logger logger = LoggerFactory.getLogger(DisabledAccountSyncer.class);

  /**
   * Static, so setting it through either setter changes it for every instance and for all later
   * syncs.
   */
  private static HttpConnectionFactory context;

  private final SynchOfflineAccountsTask syncer;
  private final Supplier<List<OrgProfile>> serverSupplier;
  private final LoggedInUserFetcher accountRepository;
  private final UserProfileUpdater profileUpdater;

  public DisabledAccountSyncer() {
    this(new SynchOfflineAccountsTask(), ServerDataUtils::getAllOrgProfiles, new LoggedInUserFetcher(), new UserProfileUpdater());
  }

  /**
   * Package-private constructor taking each collaborator. The public constructor supplies the
   * defaults, and code in this package can pass its own.
   */
  DisabledAccountSyncer(SynchOfflineAccountsTask syncer, Supplier<List<OrgProfile>> serverSupplier,
                                   LoggedInUserFetcher accountRepository, UserProfileUpdater profileUpdater) {
    this.syncer = syncer;
    this.serverSupplier = serverSupplier;
    this.accountRepository = accountRepository;
    this.profileUpdater = profileUpdater;
  }

  /**
   * Servers are synced one after another, each call blocking on its request. An exception other
   * than ExecutionException thrown by syncServer ends the loop for the remaining servers.
   */
  public void syncAllServers() {
    for (OrgProfile server : serverSupplier.get()) {
      syncServer(server);
    }
  }

  /**
   * Sync all the disabled account for the given user profile on server.
   * @param server OrgProfile DB table instance.
   */
  @SneakyThrows
  public void syncServer(OrgProfile server) {
    String serverId = server.getServerId();
    logger.info("Syncing disabled accounts in server {}", serverId);

    // An empty user list still produces a request to the server.
    List<String> userIds = accountRepository.fetchLoggedInUsers(serverId).stream()
        .map(DmsUserTable::getUserId)
        .collect(Collectors.toList());

    Future<SynchOfflineAccountsResult> future =
        syncer.submitAsync(server.getUrl(), SynchOfflineAccountsRequest.create(userIds), context, new ProxyResolver(server.getProxyRecId()));

    try {
      // Blocks until the request completes. InterruptedException is not caught here, and
      // @SneakyThrows lets it propagate without a throws clause.
      SynchOfflineAccountsResult results = future.get();

      // A failed result leaves the local rows unchanged.
      if (!results.isSuccess()) {
        logger.info("Unable to sync disabled accounts for server {}.", serverId);
        return;
      }

      // An empty item list skips the update transaction entirely.
      if (!results.getItems().isEmpty()) {
        logger.info("Syncing disabled accounts for server {}.", serverId);
        profileUpdater.updateUserProfiles(serverId, results.getItems());
      }
    } catch (ExecutionException e) {
      // The exception is logged and swallowed, so syncAllServers continues with the next server.
      logger.error("Failed to sync disabled accounts for server {}. Skipping.", serverId, e);
    }
  }

  /**
   * Set current Http Client context
   */
  public static void setContext(HttpConnectionFactory ctx) {
    DisabledAccountSyncer.context = ctx;
  }

  /** The connection factory that AnywherePadMain shares with the server-facing components: as setContext. */
  public static void setResponseListener(HttpConnectionFactory factory) {
    // Delegates to setContext, so both setters write the same static field.
    setContext(factory);
  }

  /**
   * Get current Http Client context.
   */
  @Deprecated
  static HttpConnectionFactory getContext() {
    return DisabledAccountSyncer.context;
  }
}
