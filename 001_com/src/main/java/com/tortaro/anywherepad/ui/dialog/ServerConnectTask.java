/*
 * Runs one server connection attempt off the UI thread and then updates the screens on the UI
 * thread. run calls connect, which applies the proxy settings, then saves them and loads the
 * organisation from the server inside one database transaction. It commits only when adding the
 * organisation does not clash with a single-org-only rule, and it records the outcome in three
 * flags. onConnectFinished reads those flags to show a single-org notice, return to a start
 * screen, open the login screen and run onSuccess, or open the error screen. In every branch it
 * then closes the connecting screen.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.utils.action.UriHandler;

import java.sql.Connection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

class ServerConnectTask implements Runnable {

	private final String serverName;
	private final ProxySettings settings;

	/**
	 * These flags are written by connect on the worker thread and read afterwards in
	 * onConnectFinished, which runOnUi schedules once connect returns.
	 */
	private boolean	foundOtherOrgs;
	private boolean connected;
	private boolean	interrupted;

	private final Runnable onSuccess;

	/**
	 * onSuccess is required to be non-null because onConnectFinished runs it after a successful
	 * connection.
	 */
	public ServerConnectTask(String serverName, ProxySettings settings, Runnable onSuccess) {
		this.serverName = serverName;
		this.settings = settings;
		this.onSuccess = Objects.requireNonNull(onSuccess);
	}

	@Override
	public void run() {
		OrganisationConfig org = connect();
		SwtUtils.runOnUi(() -> onConnectFinished(org), true);
	}

	private OrganisationConfig connect() {

		// Applied before the server is contacted by loadOrgFromServer below.
		ProxyManager.applyProxySettings(settings);

		try (Connection conn = Database.getConnection(false)) {

			try {
				// A filter with its key fields cleared is passed to findAllByPk to read the saved
				// profiles. The list is read before the new org is loaded, so it holds only
				// previously saved ones.
				OrgProfile filter = new OrgProfile();
				filter.clearPKFields();
				List<OrgProfile> orgs = OrgProfile.findAllByPk(conn, filter);

				Optional<OrgProfile> singleOrgOnlyOrg = orgs.stream()
						.filter(org -> YesNoUtils.isYes(org.getSingleOrgOnly())).findFirst();

				// Saved in the same transaction, so any rollback below also discards this save.
				settings.save(conn);

				OrganisationConfig config = ServerSetup.loadOrgFromServer(conn, ServerSetup.normalizeUrl(serverName), settings.getRecId());

				// The one-second pause can be interrupted: cancel(true) from the connecting panel
				// raises InterruptedException here, which leads to a rollback and sets
				// interrupted.
				Thread.sleep(1000L);

				// With no saved profiles, a single-org-only config is accepted; with one saved
				// profile, it is refused. An existing single-org-only profile refuses any new org,
				// whatever the config says.
				boolean singleOrgDemanded = config != null && YesNoUtils.isYes(config.getSingleOrgOnly()) && !orgs.isEmpty();

				// The refused case rolls back and leaves connected false, but it still returns
				// config so that showOrgResult can name the organisation.
				if (singleOrgOnlyOrg.isPresent() || singleOrgDemanded) {
					ServerConnectingPanel.LOG.info("Found other orgs, and org to add demands single org only.");
					foundOtherOrgs = true;
					conn.rollback();
					return config;
				} else {
					conn.commit();
				}

				connected = true;
				return config;
			} catch (Exception e) {
				conn.rollback();
				throw e;
			}
		} catch (InterruptedException e) {
			ServerConnectingPanel.LOG.info("Server connection has been interrupted.", e);
			interrupted = true;
		} catch (Exception e) {
			ServerConnectingPanel.LOG.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Branches are checked in order: a single-org clash first, then interruption, then success.
	 * Success also needs ServerSetup.isOffline() to be false, so a connection made while offline
	 * falls through to the error screen like a failure.
	 */
	protected void onConnectFinished(OrganisationConfig org) {

		if (!connected && foundOtherOrgs) {
			showOrgResult(org);
			UriHandler.clearCurrentAction();
			showStartScreen();
		} else if (interrupted) {
			showStartScreen();
		} else if (connected && !ServerSetup.isOffline()) {
			// close login screen if it was opened
			closeScreen(Screen.LOGIN_SCREEN);

			// navigate directly to login screen
			SwtUtils.openScreen(Screen.LOGIN_SCREEN);

			// close server address dialog
			closeScreen(Screen.SERVER_SCREEN);
			// onSuccess runs only after the login screen is open and the server screen is closed.
			onSuccess.run();
		} else {
			SwtUtils.openScreenWith(Screen.SERVER_ERROR_SCREEN, true, serverName, settings);
		}
		// Closing the connecting screen also removes it from the screen cache, whichever branch
		// ran.
		closeScreen(Screen.SERVER_CONNECT_SCREEN);
	}

	/**
	 * Needs both a pending URI action and an existing single-org-only profile; the message is then
	 * picked by action name. For example, OPEN_SURVEY gives the surveys reinstall text when that
	 * profile is read-only and the remove text otherwise. Unknown actions fall back to the generic
	 * keys. Without those conditions, a non-null config shows the new-organisation single-org
	 * notice, and a null config shows nothing.
	 */
	private void showOrgResult(OrganisationConfig config) {
		OrgProfile singleOrgOnlySetting = ServerDataUtils.getSingleOrgOnlySetting();
		if (UriHandler.hasPendingAction() && singleOrgOnlySetting != null) {

			String action = UriHandler.getCurrentDetails().getAction();

			if (YesNoUtils.isYes(singleOrgOnlySetting.getOrgReadOnly())) {
				MessageKey key = ServerConnectingPanel.ORG_REINSTALL_MESSAGES.getOrDefault(action, MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_GENERIC);
				DialogFactory.showInfo(MessageKey.ORG_EXISTING_SINGLE_ORG_CONNECT_TITLE.bind(singleOrgOnlySetting.getOrgName()), key);
			} else {
				MessageKey key = ServerConnectingPanel.ORG_REMOVE_MESSAGES.getOrDefault(action, MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_GENERIC);
				DialogFactory.showInfo(MessageKey.ORG_EXISTING_SINGLE_ORG_CONNECT_TITLE.bind(singleOrgOnlySetting.getOrgName()), key.bind(singleOrgOnlySetting.getOrgName()));
			}
		} else if (config != null) {
			DialogFactory.showInfo(MessageKey.ORG_ADD_SINGLE_ORG_TITLE.bind(config.getShortName()), MessageKey.ORG_ADD_SINGLE_ORG_MESSAGE.bind(config.getShortName()));
		}
	}

	/**
	 * Returns to the cached server screen if it still exists and is not disposed. Otherwise it
	 * opens the welcome screen when no profiles are saved, or the login screen when some are.
	 */
	private void showStartScreen() {
		if (SwtUtils.getCachedScreens().containsKey(Screen.SERVER_SCREEN.toString())
				&& !SwtUtils.getCachedScreens().get(Screen.SERVER_SCREEN.toString()).isDisposed()) {
			SwtUtils.openScreen(Screen.SERVER_SCREEN);
		} else {
			if (ServerDataUtils.getAllOrgProfiles().isEmpty()) {
				SwtUtils.openScreen(Screen.WELCOME_SCREEN);
			} else {
				SwtUtils.openScreen(Screen.LOGIN_SCREEN);
			}
		}
	}

	/**
	 * Removing the panel before disposing it keeps the cache from returning a disposed panel; a
	 * screen with no cache entry is ignored.
	 */
	protected void closeScreen(Screen screen) {
		PopupPanel panel = SwtUtils.getCachedScreens().remove(screen.toString());
		if (panel != null) {
			panel.dispose();
		}
	}
}
