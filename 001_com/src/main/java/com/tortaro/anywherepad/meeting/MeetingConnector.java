/*
 * Joins a remote meeting and, when run as a Callable, returns the connection or null. connect
 * first saves the meeting locally and applies its difference from the stored copy. It then renders
 * the agenda into pages and either reuses the embedded viewer's connection or opens a new HTTP
 * connection with identifying query parameters and proxy settings. Embedded joins go straight to
 * notifyClientReady. Other joins register a ConnectionListener and open a session, and that
 * listener calls notifyClientReady once joined. Failures set a JoinStatus on the JoinResult and
 * run the progress end action.
 */
package com.tortaro.anywherepad.meeting;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.ReadStatusUtils;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.util.MeetingStore;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.meetings.MeetingTask;

/**
 * <p>
 * This class is responsible for connecting to a remote meeting.
 * </p>
 */
public class MeetingConnector implements Callable {

  static final Logger LOG = LoggerFactory.getLogger(MeetingConnector.class);
  /**
   * The meeting being joined; connect sets its read and update flags and saves it.
   */
  RemoteMeetingDetails meeting;
  private JoinResult callback;
  /**
   * Rendered agenda pages, set by connect and read by ClientStartTask to build the viewer state.
   */
  DocumentSet<?> session;
  /**
   * Assigned only on the non-embedded path in connect.
   */
  EmptyListener listener;
  MeetingTask shareListener;
  /**
   * True when joining through the open viewer's existing connection instead of opening a new one.
   */
  boolean embedded;
  private MeetingActions progress;
  /**
   * Annotation target version sent to the server at start. It is read from MeetingStore for the
   * meeting id, or is 0 with the no-argument constructor.
   */
  final int annotVersion;
  private String apUid;
  private AgendaRenderer sessionFactory;
  /**
   * Supply the current viewer and the main shell; the public constructor binds them to SwtUtils.
   */
  private Supplier<NewViewerPanel> clientSupplier;
  private Supplier<Shell> shellSupplier;

  MeetingConnector() {
    annotVersion = 0;
  }

  public MeetingConnector(RemoteMeetingDetails meet, JoinResult cb, boolean embedded,
                          MeetingActions progress, String apUid) {
    this(meet, cb, embedded, progress, apUid, new AgendaRenderer(), SwtUtils::getViewer,
        SwtUtils::getMainShell);
  }

  MeetingConnector(RemoteMeetingDetails meet, JoinResult cb, boolean embedded, MeetingActions progress,
                   String apUid, AgendaRenderer asFactory,
                   Supplier<NewViewerPanel> clientSupplier, Supplier<Shell> shellSupplier) {
    this.meeting = meet;
    this.callback = cb;
    this.embedded = embedded;
    this.progress = progress;
    this.sessionFactory = asFactory;
    this.clientSupplier = clientSupplier;
    this.shellSupplier = shellSupplier;
    annotVersion = MeetingStore.getAnnotVersion(meet.getId());
    this.apUid = apUid;
    // When conversations are enabled, construction already subscribes to the meeting's
    // conversation, before connect is called.
    if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
      ConversationManager.getInstance().subscribe(meet.getActualOnlineMeetingId(),
          SubscriptionType.MEETING);
    }
  }

  public ServerConnection connect() {
    LOG.info("Connecting to remote meeting...");
    // Get old meeting for comparison
    RemoteMeetingDetails oldMeeting = ServerDataUtils.findMeetingById(meeting.getOnlineMeetingId());
    String syncInfo = meeting.getOnlineMeetingId();
    meeting.setReadFlag(4);
    meeting.setUpdateFlag(0);

    ServerDataUtils.saveMeetingInTransaction(meeting, syncInfo, true, false);
    MeetingManager.applyMeetingDiff(oldMeeting, meeting);

    ConversationManager.getInstance().refreshSubscription();

    if (!embedded) {
      ReadStatusUtils.ensureReadStatusRecords(EntityType.MEETING, syncInfo);
    }
    session = sessionFactory.renderMeetingAgenda(meeting, FileSource.LOCAL);
    // With no agenda pages there is nothing to show, so the join fails with MEETING_NO_PAGES
    // before any connection is made.
    if (session == null || session.getPageCount() == 0) {
      failNoPages();
      return null;
    }

    // These values become the query string of the HTTP connection URL; SID is added only when
    // non-portal security is enabled.
    Map<String, String> params = new HashMap<String, String>();
    params.put("MEETING_ID", meeting.getId());
    params.put("USER_ID", AppContext.getUserIdValue());
    params.put("PLATFORM", AppContext.getPlatformName());
    params.put("APP_VERSION", AppContext.getAppVersion().toString());
    params.put("USER_AGENT", AppContext.getJavaUserAgent());
    params.put("APUID", apUid);
    if (SysPar.ENABLE_NON_PORTAL_SEC.isEnabled()) {
      params.put("SID", AppContext.getLoginUser().getSessionId());
    }

    ServerConnection client = null;
    if (embedded) {
      // The embedded path needs an open viewer, because its data supplies the connection that is
      // restarted and pointed at this meeting.
      DocumentViewerData viewerData = clientSupplier.get().getViewerData();
      client = viewerData.getServerConnection();
      client.startThreads();
      client.setEmbedded(embedded);
      client.setMeeting(meeting);
    } else {
      try {
        String mapurl = AppContext.getRegValue(meeting.getRegion());
        mapurl = LoginManager.trimTrailingSlash(mapurl);
        ProxySettings proxySettings = ProxyManager.getProxySettings();
        // SOCKS settings are the default; an enabled proxy with no SOCKS URL switches to the HTTP
        // proxy configuration.
        ProxyData config = getSecurityConfig(proxySettings);
        if (proxySettings != null && proxySettings.isProxyEnabled()
            && StringUtils.isEmpty(proxySettings.getSocksUrl())) {
          config = ProxySettings.toHttpConfig(proxySettings);
        }
        client = ServerConnection.connectHttp(DmsConnector.appendQueryParams(mapurl, params), config);
        client.setMeeting(meeting);
      } catch (Exception e) {
        LOG.error("Failed to create client connection", e);
        failConnect();
        ProgressBarDialog.closeProgress();
        return client;
      }
    }

    MeetingDetails details = new MeetingDetails();
    details.setMeetingTitle(meeting.getTitle());
    details.setMeetingId(meeting.getId());
    details.setOwnerName(meeting.getPreparedBy());
    details.setDescription(meeting.getPasscode());
    client.setUser(details);

    if (embedded) {
      notifyClientReady(client);
    } else {
      listener = new ConnectionListener(this);
      client.addListener(listener);

      // Read-only is set when DMS is online and the user is the meeting's preparer, and cleared
      // otherwise, before the session is opened.
      if (!AppContext.isDmsOffline() && AppContext.getUserIdValue().equals(meeting.getPreparedBy())) {
        AppContext.setReadOnly(true);
      } else {
        AppContext.setReadOnly(false);
      }
      try {
        client.openSession(AppContext.getServerUserId(), AppContext.getLoginUser().getName(),
            AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
      } catch (Exception e) {
        LOG.error(e.getMessage(), e);
        failConnect();
        return null;
      }
    }

    return client;
  }

  ProxyData getSecurityConfig(ProxySettings proxySettings) {
    return ProxySettings.toSocksConfig(proxySettings);
  }

  /**
   * Queues ClientStartTask asynchronously on the shell's display, so the viewer is opened on the
   * UI thread rather than the caller's thread.
   */
  void notifyClientReady(ServerConnection client) {
    Display disp = shellSupplier.get().getDisplay();
    disp.asyncExec(new ClientStartTask(this, client));
  }

  protected void startProgress() {
    if (progress != null) {
      progress.runStartAction();
    }
  }

  /**
   * Unlike failNoPages, this also closes the progress dialog, and it sets WEBSOCKET_CONNECT_FAIL
   * on the callback.
   */
  protected void failConnect() {
    if (progress != null) {
      progress.runEndAction();
    }
    ProgressBarDialog.closeProgress();
    callback.setStatus(JoinStatus.WEBSOCKET_CONNECT_FAIL);
  }

  protected void failNoPages() {
    if (progress != null) {
      progress.runEndAction();
    }
    callback.setStatus(JoinStatus.MEETING_NO_PAGES);
  }

  public void setShareListener(MeetingTask list) {
    this.shareListener = list;
  }

  @Override
  public Object call() {
    return connect();
  }

}
