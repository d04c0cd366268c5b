/*
 * Applies responses from the meeting client connection to one viewer's state: the ViewerData flags
 * and pages, the local annotation database and the annotation layers on screen. The instance
 * registers with the singleton client when it is built and keeps receiving callbacks until dispose
 * removes it. On a file end it asks for the annotation changes newer than the locally stored
 * version, and processDeltaAnnotations stores each batch in one transaction and asks again until
 * it has caught up with the held live messages, then resumes them. Disconnection starts a
 * background loop that tries to reconnect and rejoin up to 20 times. The remaining callbacks
 * follow speaker changes, page and cover navigation, focus and laser events, and files added
 * during the meeting, which are downloaded when they are not already on disk.
 */
package com.tortaro.owlpad.controller.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.AgendaCoverSheet;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.MeetingRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.IResponseEventListener;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.network.model.LaserPoint;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.AdhocFileDownloadUtil;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.ConverterUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.HighlightUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.request.viewer.FocusRequestInfo;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadCallout;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;
import com.tortaro.owlpad.ui.toolbar.menu.NewFilePopup;
import com.tortaro.owlpad.utils.OwlPadMeetingFileUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One instance serves one ViewerData. Viewer state is read and written through getData(), except
 * processNoSpeakerAssigned, which reaches the viewer's data through SWTUtils.
 */
public class ResponseController implements IResponseEventListener
{
  /**
   * Viewer state that every callback reads and updates; set once in the constructor.
   */
  private final ViewerData data;

  private Log logger = LogFactory.getLog(ResponseController.class);

  /**
   * The reconnect loop started by the last disconnection, or null before the first one.
   * resetReconnectThread replaces it, so one loop is tracked at a time.
   */
  private ReconnectThread reconnectThread = null;

  /**
   * Registering here means callbacks can arrive as soon as the constructor returns; dispose must
   * be called to stop them.
   */
  public ResponseController(ViewerData data)
  {
    this.data = data;
    addToEventManager();
  }

  public ViewerData getData()
  {
    return data;
  }

  protected void addToEventManager()
  {
    OutgoingClientConnection.getClient().addResponseEventListener(this);
  }

  /**
   * Removes this listener from the same singleton client that addToEventManager used. It does not
   * touch reconnectThread, so a running reconnect loop carries on after dispose.
   */
  public void dispose()
  {
    OutgoingClientConnection.getClient().removeResponseEventListener(this);
  }

  /**
   * Checks whether the meeting described in the response is the one the client already holds. On a
   * match it joins the Wi-Fi meeting with this device's id and the app user's name, id (as a
   * string) and server id; a failing join is logged at debug level and not rethrown. On a
   * mismatch, for example held id "A" and received id "B", it reports that reconnecting failed,
   * hides the reconnect dialog and closes the client.
   */
  @Override
  public void processMeetingInfo(final OutgoingClientConnection client, final OwlPadServiceMeetingInfo info)
  {
    final OwlPadServiceMeetingInfo retrievedMeeting = info;
    OwlPadServiceMeetingInfo meetingInfo = client.getMeetingInfo();
    if (meetingInfo.getMeetingId().equals(retrievedMeeting.getMeetingId()))
    {
      try
      {
        client.joinWifiMeeting(meetingInfo, AnywherePadEngine.getDeviceId(), AnywherePadAppUser.getInstance().getFullName(), String
            .valueOf(AnywherePadAppUser.getInstance().getUserId()), AnywherePadAppUser.getInstance().getServerId());

      }
      catch (Exception e)
      {
        logger.debug("Error during meeting info request processing", e);
      }
    }
    else
    {
      // The dialog goes through SwingUtils.invoke, while the dialog flag and the close below run
      // on the calling thread.
      SwingUtils.invoke(new Runnable()
      {

        @Override
        public void run()
        {
          PadOptionPane.showCouldNotReconnectToMeetingDialog();
        }
      });
      getData().setReconnectDialogVisible(false);
      try
      {
        client.close(true);
      }
      catch (IOException e)
      {
        logger.debug("Error during meeting info request processing", e);
      }
    }
  }

  /**
   * Finishes joining once the meeting file has arrived: it asks for the annotation changes since
   * the local version and shows the delta dialog, which stays up until processDeltaAnnotations
   * reaches its caught-up branch. A viewer that is not the speaker also asks to be synced.
   * Downloads paused by processDisconnection are resumed last.
   */
  @Override
  public void processFileEnd(final OutgoingClientConnection client)
  {
    // The locally stored annotation version for this meeting is the base sent with the delta
    // request.
    int version = OwlPadMeetingFileUtils.retrieveMeetingAnnotationVersion(client.getMeetingInfo().getMeetingId());
    // Incoming live messages are paused before the delta request. Otherwise they could be applied
    // on top of annotations that are older than the delta. Only the meeting server answers the
    // request with the delta (618), which resumes them; a Wi-Fi host does not, so its live
    // messages are not paused.
    if (client.isRemoteMeeting())
    {
      client.pauseNetMessages();
    }
    client.sendAnnotationDeltaReq(version);
    getData().setDeltaDialogVisible(true);
    if(!getData().isSpeaker())
    {
      OutgoingClientConnection.getClient().sendSyncOnJoin();
    }
    getData().setConnectedToMeeting(true);
    AdhocFileDownloadUtil.resumeDownloads();
  }

  /**
   * Ends an attendee join without a delta request. Unlike processFileEnd it hides the reconnect
   * dialog and sends the sync request whatever the viewer's role.
   */
  @Override
  public void processAttendeeInfoEnd(final OutgoingClientConnection client)
  {
    getData().setReconnectDialogVisible(false);
    OutgoingClientConnection.getClient().sendSyncOnJoin();
    getData().setConnectedToMeeting(true);
    AdhocFileDownloadUtil.resumeDownloads();
  }

  /**
   * Order matters: stopScreenShare reads the shared-mode flag, so it runs before the other resets.
   * The speaker, pending requests and participant list are then cleared, the viewer is marked
   * disconnected, and a fresh reconnect loop starts before the disconnected dialog appears. Ad hoc
   * downloads are paused until a join callback resumes them.
   */
  @Override
  public void processDisconnection(OutgoingClientConnection client)
  {
    stopScreenShare();
    // resets all viewer data settings
    getData().setSettingFocus(false);
    getData().removeAllPendingLocalModeRequest();
    getData().removeAllPendingSharedModeRequest();

    getData().setParticipantList(null);
    getData().setConnectedToMeeting(false);

    getData().setReconnectDialogVisible(true);
    // Any older reconnect loop is interrupted before the new one starts, so two disconnections in
    // a row do not leave two loops running.
    resetReconnectThread();
    PadOptionPane.showDisconnectedDialog();
    AdhocFileDownloadUtil.pauseDownloads();
  }

  /**
   * Interrupts any running reconnect loop, then starts a fresh one and keeps it in
   * reconnectThread.
   */
  private void resetReconnectThread()
  {
    interruptReconnectThread();
    reconnectThread = new ReconnectThread();
    reconnectThread.start();
  }

  /**
   * Interrupting a loop that is sleeping between attempts ends it through its InterruptedException
   * handler. That handler only logs and leaves the dialog flag alone, since resetReconnectThread
   * starts the next loop at once.
   */
  private void interruptReconnectThread()
  {
    if (reconnectThread != null)
    {
      reconnectThread.interrupt();
      reconnectThread = null;
    }
  }

  /**
   * Named background thread that repeatedly reconnects and rejoins the meeting the client held
   * before the disconnection.
   */
  private class ReconnectThread extends Thread
  {
    public ReconnectThread()
    {
      super("RECONNECT_THREAD");
    }

    @Override
    public void run()
    {

      try
      {
        getData().setReconnectDialogVisible(true);
        boolean connected = false;
        // 20 attempts with a 3000 ms pause after each failure. A connection that keeps failing is
        // given up after about 20 × 3 s = 60 s plus the time the calls themselves take.
        int ctr = 20;
        while (!connected && ctr > 0)
        {
          try
          {
            OutgoingClientConnection client = OutgoingClientConnection.getClient();
            // Each attempt reconnects with the app user's full name, then rejoins with the
            // identity the client stored. A meeting that is neither Wi-Fi nor remote counts as
            // connected after the reconnect alone.
            client.reconnect(AnywherePadAppUser.getInstance().getFullName());

            if (client.isWifiMeeting())
            {
              client.joinWifiMeeting(client.getMeetingInfo(), client.getAppDeviceName(), client.getAppUserName(), client.getDmsUserId(), client.getDmsServerId());
            }
            else if (client.isRemoteMeeting())
            {
              client.joinRemoteMeeting(client.getAppDeviceName(), client.getAppUserName(), client.getDmsUserId(), client.getDmsServerId());
            }
            // Reached only when neither the reconnect nor the join threw. Any exception makes the
            // attempt a failure.
            connected = true;
          }
          catch (Exception e)
          {
            // The sleep sits inside the catch block, so an interrupt during it escapes the inner
            // try and ends the whole loop through the outer InterruptedException handler.
            Thread.sleep(3000);
            ctr--;
          }
        }

        // After 20 failures the dialog is hidden and the user is told. On success the dialog is
        // left visible here; processAttendeeInfoEnd, processNoSpeakerAssigned or a mismatch in
        // processMeetingInfo hide it.
        if (!connected)
        {
          getData().setReconnectDialogVisible(false);
          PadOptionPane.showCouldNotReconnectDialog();
        }
      }
      catch (InterruptedException e)
      {
        // The only source of interruption in this class is interruptReconnectThread, which starts
        // a replacement loop at once, so the dialog is left as it is.
        logger.info("Error in reconnect thread", e);
      }
      catch (Exception e)
      {
        // Any other exception that escapes the attempt loop is treated like running out of
        // attempts.
        getData().setReconnectDialogVisible(false);
        PadOptionPane.showCouldNotReconnectDialog();
        logger.info("Error in reconnect thread", e);
      }

    }
  }

  /**
   * Stores the announced annotation version on a new thread with its own connection, so the
   * callback returns at once. The write is committed, or rolled back and rethrown to the outer
   * handler, which logs it at info level.
   */
  @Override
  public void processDeltaVersion(final OutgoingClientConnection client, final int annotVersion)
  {
    new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          Connection conn = ConnectionManager.getConnection();
          try
          {
            saveLatestAnnotVersion(conn, annotVersion);
            conn.commit();
          }
          catch (Exception e)
          {
            // Rolling back before rethrowing keeps a half-written version row out of the database;
            // the outer catch then logs the error.
            conn.rollback();
            throw e;
          }
          finally
          {
            ConnectionManager.closeConnection();
          }
        }
        catch (Exception e)
        {
          // defaultIfEmpty turns a null or empty exception message into "", so the log call always
          // gets a string.
          LogFactory.getLog(getClass()).info(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
        }
      }
    }.start();
  }

  /**
   * Writes the meeting's annotation version through a MeetingRecord. The row key joins the meeting
   * id and the DMS internal user id, for example meeting "M1" and user "u7" give "M1u7". The other
   * fields describe the whole row, while setUpdateFields names ANNOT_VERSION alone. It does not
   * commit; the caller commits or rolls back.
   */
  private void saveLatestAnnotVersion(Connection conn, int annotVersion)
  {
    MeetingRecord meetingRec = new MeetingRecord();
    meetingRec.setField("MEETING_ID", new StringBuilder(String.valueOf(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId())).append(AnywherePadEngine.getDmsInternalUserId()).toString());

    meetingRec.setField("ANNOT_VERSION", annotVersion);
    meetingRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
    meetingRec.setField("MEETING_TYPE", "J");
    meetingRec.setField("DOCUMENT_ID", "-");
    meetingRec.setField("MEETING_TYPE", "J");
    meetingRec.setUpdateFields("ANNOT_VERSION");
    meetingRec.save(conn);
  }

  /**
   * Expects a map with an Integer "annotLatestVersion" and a list of change maps under
   * "annotChanges". The batch is saved, then the method either ends the catch-up or asks for the
   * next batch.
   */
  @Override
  public void processDeltaAnnotations(final OutgoingClientConnection client, final Object deltaAnnotations)
  {
    try
    {
      @SuppressWarnings("unchecked")
      Map<String, Object> responseMap = (Map<String, Object>) deltaAnnotations;
      int annotLatestVersion = (Integer) responseMap.get("annotLatestVersion");
      @SuppressWarnings("unchecked")
      List<Map<String, Object>> annotChanges = (List<Map<String, Object>>) responseMap.get("annotChanges");
      saveDeltaAnnotations(annotLatestVersion, annotChanges);
      // Catch-up ends when there are no changes, or when the first held live message is at most
      // one past the newest stored version. For example, with latest 40 and first held 41 nothing
      // lies between them (41 <= 41); with first held 45 the check fails and another delta is
      // requested.
      if (annotChanges == null || annotChanges.isEmpty() || client.getFirstDelayedAnnotVersion() <= annotLatestVersion + 1)
      {
        getData().setDeltaDialogVisible(false);
        // Hides the delta dialog and resumes the live messages that processFileEnd paused for
        // remote meetings.
        client.continueNetMessages();
      }
      else
      {
        // Asks again from the version just stored. The answer comes back through this method, so
        // the exchange repeats until the condition above holds.
        client.sendAnnotationDeltaReq(annotLatestVersion);
      }
    }
    catch (Exception e1)
    {
      // On an exception here, such as a missing "annotLatestVersion" unboxing to a
      // NullPointerException, the dialog and the held messages are left as they are.
      e1.printStackTrace();
      LogFactory.getLog(getClass()).info(e1.getMessage(), e1);
    }
  }

  /**
   * Saves one delta batch in a single transaction: the new version first, then each change in list
   * order, with one commit at the end. A database error rolls back the whole batch, version
   * included. Other errors in a change are logged and that change is skipped. Nothing is thrown to
   * the caller.
   */
  @SuppressWarnings("unchecked")
  private void saveDeltaAnnotations(int annotLatestVersion, List<Map<String, Object>> annotChanges)
  {
    // Meeting, server and user ids are read once and shared by every change in the batch.
    String meetingID = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
    String serverID = AnywherePadAppUser.getInstance().getServerId();
    Long createBy = AnywherePadAppUser.getInstance().getUserId();

    try
    {
      Connection conn = ConnectionManager.getConnection();
      try
      {
        saveLatestAnnotVersion(conn, annotLatestVersion);
        if (annotChanges != null && !annotChanges.isEmpty())
        {
          for (Map<String, Object> annotMap : annotChanges)
          {
            synchronized (annotMap)
            {
              logger.info(new StringBuilder("processing delta: ").append(annotMap.toString()).toString());
              String documentID = (String) annotMap.get("FHPageDocId");
              String annotType = (String) annotMap.get("annotType");
              // The author id falls back to the current user id when "FHAuthorId" is missing, is
              // not a String, or is not a number. For example, null makes parseLong throw, so the
              // user id is kept.
              long fhAuthorId = createBy;
              try
              {
                fhAuthorId = Long.parseLong((String) annotMap.get("FHAuthorId"));
              }
              catch (Exception e)
              {

              }
              // Only freehand and highlight types are applied. A change of any other type is
              // logged by the line above and then ignored.
              if (PadAnnotation.PadAnnotationType.FREEHAND.getTypeStr().equals(annotType))
              {
                // A freehand or highlight change that fails outside the database is logged and
                // skipped. A database error rolls back the whole delta, including the version.
                try
                {
                  saveFreehand(conn, annotMap, documentID, meetingID, serverID, createBy, fhAuthorId);
                }
                catch (SQLException e)
                {
                  throw e;
                }
                catch (Exception e)
                {
                  // The records report database errors wrapped in a RuntimeException.
                  if (e.getCause() instanceof SQLException)
                    throw (SQLException) e.getCause();
                  // Any other error, such as a ClassCastException from a field of the wrong type,
                  // is only logged, and the loop moves on to the next change.
                  logger.error("Error in saving freehand", e);
                }
              }
              else if (PadAnnotation.PadAnnotationType.HIGHLIGHT.getTypeStr().equals(annotType))
              {
                try
                {
                  saveHighlightOrNote(conn, annotMap, documentID, meetingID, serverID, createBy, fhAuthorId);
                }
                catch (SQLException e)
                {
                  throw e;
                }
                catch (Exception e)
                {
                  // The records report database errors wrapped in a RuntimeException.
                  if (e.getCause() instanceof SQLException)
                    throw (SQLException) e.getCause();
                  logger.error("Error in saving highlight", e);
                }
              }
            }
          }
        }
        // The version and every change become visible together here; an earlier SQLException skips
        // this commit.
        conn.commit();
      }
      catch (SQLException e)
      {
        // The rollback drops the version written at the start as well. The rethrow reaches the
        // outer catch, which logs it a second time.
        conn.rollback();
        logger.error(e);
        throw e;
      }
      finally
      {
        ConnectionManager.closeConnection();
      }
    }
    catch (Exception e)
    {
      logger.error("error in saving annotation delta", e);
    }
  }

  /**
   * Applies one freehand change. Action "D" deletes the stroke from the screen and from the
   * database. Every other action inserts a drawn stroke or an eraser stroke and adds it to the
   * page layer, except that an "I" for a stroke already stored is ignored.
   */
  private void saveFreehand(Connection conn, Map<String, Object> annotMap, String documentID, String meetingID, String serverID, Long createBy, long fhAuthorId) throws SQLException
  {
    String annotAction = (String) annotMap.get("annotAction");
    if ("D".equals(annotAction))
    {
      String annotID = (String) annotMap.get("annotId");
      // StringUtils.isEmpty is true for null and "", and in both cases the stroke id is taken from
      // "FHUUID".
      if (StringUtils.isEmpty(annotID))
        annotID = (String) annotMap.get("FHUUID");

      FreehandAnnotationRecord freehandRec = new FreehandAnnotationRecord();
      freehandRec.setAnnotationId(annotID);
      freehandRec.setDocumentId(documentID);
      freehandRec.setMeetingId(meetingID);
      freehandRec.setServerId(serverID);
      freehandRec.setUserId(createBy);
      // A delete for a stroke that was never stored here, such as a repeated delete, does nothing.
      if (!freehandRec.exists(conn))
        return;

      PadFreehandAnnotation freehandAnnotation = new PadFreehandAnnotation();
      freehandAnnotation.setAnnotationId(annotID);
      freehandAnnotation.setMeetingId(meetingID);
      freehandAnnotation.setServerId(serverID);
      freehandAnnotation.setCreateBy(createBy);
      freehandAnnotation.setDocumentId(documentID);
      try
      {
        // Retrieving the row gives the stored document, author and page. The page on screen comes
        // from the received "FHPageNum" when present, converted to a viewer page; otherwise it is
        // derived from the stored document and page.
        freehandRec.retrieve(conn);
        freehandAnnotation.setDocumentId(freehandRec.getDocumentId());
        freehandAnnotation.setAuthorId(freehandRec.getAuthorId());
        freehandAnnotation.setAuthorName(freehandRec.getAuthorName());
        freehandAnnotation.setMeetingId(freehandRec.getMeetingId());
        int meetingPageNo;
        if (annotMap.get("FHPageNum") != null)
          meetingPageNo = getData().convertReceivedPageNo((Integer) annotMap.get("FHPageNum"));
        else
          meetingPageNo = getData().getViewerPageNo(freehandRec.getDocumentId(), freehandRec.getPageNo());
        SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getFreehandController().getPageAnnotations(meetingPageNo, false, PadFreehandPageAnnotations.class, freehandAnnotation.getAuthorId())
            .removeFromPageAnnotations(freehandAnnotation);
      }
      catch (RuntimeException e)
      {
        // A RuntimeException from the retrieve or the screen update is only printed, and the row
        // is still deleted below with whatever ids were set.
        e.printStackTrace();
      }
      freehandAnnotation.delete(conn);
    }
    else
    {
      // Unlike the delete path, this path needs "FHPageNum"; a null would fail unboxing, and
      // saveDeltaAnnotations would log it and skip the change.
      int meetingPageNo = getData().convertReceivedPageNo((Integer) annotMap.get("FHPageNum"));
      String fhuuid = (String) annotMap.get("FHUUID");
      // A missing or empty author name becomes "Guest".
      String author = StringUtils.defaultIfEmpty((String) annotMap.get("FHAuthor"), "Guest");

      Object authorIdStr = annotMap.get("FHAuthorId");
      // The author id is parsed from its string form, so a number 15 and a string "15" both give
      // 15L. A missing id stays null.
      Long authorId = (authorIdStr == null) ? null : Long.valueOf(authorIdStr.toString());

      FreehandAnnotationRecord freehandRec = new FreehandAnnotationRecord();
      freehandRec.setAnnotationId(fhuuid);
      freehandRec.setDocumentId(documentID);
      freehandRec.setMeetingId(meetingID);
      freehandRec.setServerId(serverID);
      freehandRec.setUserId(createBy);
      // An existing row makes an "I" action a no-op, so a repeated insert is not applied twice.
      // Other actions carry on to the insert below.
      if (freehandRec.exists(conn))
        if ("I".equals(annotAction))
          return;

      Object pointMap = annotMap.get("FHPoints");
      PadFreehandPageAnnotations freehandPageAnnotations = (PadFreehandPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getFreehandController()
          .getPageAnnotations(meetingPageNo, false, PadFreehandPageAnnotations.class, authorId);
      
      // Stored strokes carry the page number within their document, while the layers on screen are
      // indexed by meeting page.
      int documentPageNo = getData().getPageInfo(meetingPageNo).getDocumentPageNo();
      
      // The current time is used unless "FHCreateDate" parses.
      Date createDate = new Date();
      try
      {
        createDate = ConverterUtils.convertToDate((String) annotMap.get("FHCreateDate"));
      }
      catch (Exception e)
      {
        logger.info("Can't parse date, Shared annotation might be disabled.");
      }

      // With "FHPoints" present the change is a drawn stroke with its own color. Without it, it is
      // an eraser stroke built from "FHMaskPoints" with the default color and the erase flag.
      if (pointMap != null)
      {
        @SuppressWarnings("unchecked")
        Map<String, Object> fhPoints = (Map<String, Object>) pointMap;

        int color = (Integer) fhPoints.get("FHPointsColor");
        @SuppressWarnings("unchecked")
        ArrayList<String> fhPointsPoints = (ArrayList<String>) fhPoints.get("FHPointsPoints");

        PadFreehandAnnotation freehandStroke = new PadFreehandAnnotation();
        freehandStroke.setAuthorId(authorId);
        freehandStroke.setAuthorName(author);
        freehandStroke.setColor(PadAnnotationColor.convertIntegerToColor(color));
        freehandStroke.setDocumentId(documentID);
        freehandStroke.setMeetingId(meetingID);
        freehandStroke.setPageNo(documentPageNo);
        freehandStroke.setPrivate(false); // by default it is set to shared
        freehandStroke.setAnnotationId(fhuuid);
        freehandStroke.setErase(false);
        freehandStroke.setPoints(fhPointsPoints);
        freehandStroke.setCreateDate(createDate);

        // The row is inserted before the layer is updated, so a failed insert leaves the screen
        // unchanged.
        freehandStroke.insert(conn);

        freehandPageAnnotations.addToPageAnnotations(freehandStroke);
      }
      else
      {
        @SuppressWarnings("unchecked")
        ArrayList<String> FHMaskPoints = (ArrayList<String>) annotMap.get("FHMaskPoints");
        PadFreehandAnnotation freehandStroke = new PadFreehandAnnotation();
        freehandStroke.setAuthorName(author);
        freehandStroke.setColor(OwlPadUIConst.DEFAULT_COLOR);
        freehandStroke.setDocumentId(documentID);
        freehandStroke.setPageNo(documentPageNo);
        freehandStroke.setPrivate(false);
        freehandStroke.setAnnotationId(fhuuid);
        freehandStroke.setErase(true);
        freehandStroke.setPoints(FHMaskPoints);
        freehandStroke.setMeetingId(meetingID);
        freehandStroke.setAuthorId(authorId);
        freehandStroke.setCreateDate(createDate);

        freehandStroke.insert(conn);
        freehandPageAnnotations.addToPageAnnotations(freehandStroke);
      }
    }
  }

  /**
   * Applies one highlight or note change. The page is resolved first for every action, and the
   * document id used throughout is read from "PAGE_DOC_ID". "D" deletes a highlight (with its
   * attached note) or a standalone note. Other actions store a highlight with an optional note, or
   * a note on its own when the boxes are all empty or no color is given.
   */
  @SuppressWarnings("unchecked")
  private void saveHighlightOrNote(Connection conn, Map<String, Object> annotMap, String docId, String meetingID, String serverID, Long createBy, long fhAuthorId) throws SQLException
  {
    String annotAction = (String) annotMap.get("annotAction");
    int meetingPageNo = getData().convertReceivedPageNo((Integer) annotMap.get("PAGE_NO"));
    PageInfo pageInfo = getData().getPageInfo(meetingPageNo);
    String documentID = (String) annotMap.get("PAGE_DOC_ID");
    int documentPageNo = pageInfo.getDocumentPageNo();
    if ("D".equals(annotAction))
    {
      String annotID = (String) annotMap.get("annotId");
      HighlightAnnotationRecord highlightRec = new HighlightAnnotationRecord();
      highlightRec.setAnnotationId(annotID);
      highlightRec.setMeetingId(meetingID);
      highlightRec.setDocumentId(documentID);
      highlightRec.setServerId(serverID);
      highlightRec.setUserId(createBy);

      PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
      postItRec.setAnnotationId(annotID);
      postItRec.setMeetingId(meetingID);
      postItRec.setDocumentId(documentID);
      postItRec.setServerId(serverID);
      postItRec.setUserId(createBy);

      // A delete for an id stored neither as a highlight nor as a note does nothing.
      if (!highlightRec.exists(conn) && !postItRec.exists(conn))
        return;

      try
      {
        // The id is tried as a highlight first; if retrieving it throws, the catch below tries it
        // as a note instead.
        highlightRec.retrieve(conn);
        PadHighlightPageAnnotations highlightPageAnnots = (PadHighlightPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getHighlightController()
            .getPageAnnotations(meetingPageNo, false, PadHighlightPageAnnotations.class, highlightRec.getAuthorId());

        PadHighlightAnnotation padHighlight = highlightPageAnnots.getAnnotation(highlightRec.getAnnotationId());
        if (padHighlight != null)
        {
          // A highlight found on screen is removed together with its attached note, which is
          // removed from its layer and deleted from the database.
          postItRec.setAnnotationId(padHighlight.getPostItId());
          highlightPageAnnots.removeFromPageAnnotations(padHighlight);

          String postItId = padHighlight.getPostItId();
          if (postItId != null)
          {
            PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController()
                .getPageAnnotations(meetingPageNo, false, PadPostItPageAnnotations.class, padHighlight.getAuthorId());
            PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(postItId);
            if (padPostIt != null)
            {
              postItPageAnnot.removeAnnotation(padPostIt);
              padPostIt.doDelete(conn);
            }
          }
        }
        else
        {
          // construct a dummy annotation before deleting it.
          padHighlight = new PadHighlightAnnotation(Color.GREEN);
          padHighlight.setAnnotationId(annotID);
          padHighlight.setMeetingId(meetingID);
          padHighlight.setDocumentId(documentID);
          padHighlight.setServerId(serverID);
        }
        // The delete carries the stored change count plus one, for example 3 becomes 4.
        padHighlight.setChangeCount(highlightRec.getChangeCount() + 1);
        padHighlight.delete(conn);
      }
      catch (RuntimeException e1)
      {
        // do not report exception as postIt might be the intended annot
        // graphically deleted.
        try
        {
          // Same steps for a standalone note stored under the id itself.
          postItRec.retrieve(conn);
          PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController()
              .getPageAnnotations(meetingPageNo, false, PadPostItPageAnnotations.class, postItRec.getAuthorId());
          PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(annotID);
          if (padPostIt != null)
          {
            postItPageAnnot.removeFromPageAnnotations(padPostIt);
          }
          else
          {
            // create a dummy object to perform the delete operation
            padPostIt = new PadPostItAnnotation();
            padPostIt.setAnnotationId(annotID);
            padPostIt.setMeetingId(meetingID);
            padPostIt.setDocumentId(documentID);
          }
          // Again the stored change count plus one.
          padPostIt.setChangeCount(postItRec.getChangeCount() + 1);
          padPostIt.delete(conn);
        }
        catch (RuntimeException e2)
        {
          // When both attempts fail the error is only logged, so the rest of the batch carries on
          // in the same transaction.
          SWTUtils.logError(e2);
        }
      }
    }
    else
    {
      String highlightId = (String) annotMap.get("highlightId");
      // -1 marks a change count that is missing from the message; only values above -1 are applied
      // later.
      int changeCount = -1;
      if (annotMap.get("changeCount") != null)
        changeCount = (Integer) annotMap.get("changeCount");

      String author = (String) annotMap.get("author");

      Object authorIdStr = annotMap.get("createBy");
      Long authorId = (authorIdStr == null) ? null : Long.valueOf(authorIdStr.toString());

      String postIt = (String) annotMap.get("postIt");
      // A missing color becomes -1, which later sends the change to the note-only branch.
      int color = (Integer) ((annotMap.get("color") != null) ? annotMap.get("color") : -1);

      List<HighlightBox> highlightBoxes = HighlightUtils.convertResponseToHighlightBoxes((ArrayList<String>) annotMap.get("highlightRects"));

      Date postItDate = null;
      if (!StringUtils.isEmpty(postIt))
      {
        // The note date is parsed only when note text is present; otherwise it stays null.
        String date = (String) annotMap.get("postItDate");
        postItDate = NetworkUtils.convertJSONDateToDate(date);
      }

      // "important" may arrive as a Boolean or an Integer. For example 1 gives true, 0 gives
      // false, and any other type keeps false.
      Boolean important = false;
      if (annotMap.containsKey("important"))
      {
        Object importantInd = annotMap.get("important");
        if (importantInd instanceof Boolean)
          important = (Boolean) importantInd;
        else if (importantInd instanceof Integer)
          important = (Integer) importantInd == 1;
      }

      HighlightAnnotationRecord oldHighlightRec = new HighlightAnnotationRecord();
      oldHighlightRec.setAnnotationId(highlightId);
      oldHighlightRec.setDocumentId(documentID);
      oldHighlightRec.setServerId(serverID);
      oldHighlightRec.setUserId(createBy);
      oldHighlightRec.setMeetingId(meetingID);
      try
      {
        // For an update the stored highlight's rectangles replace the received ones. A failure
        // here is ignored and the received boxes are kept.
        if ("U".equals(annotAction))
        {
          oldHighlightRec.retrieve(conn);
          PadHighlightAnnotation highlight = PadAnnotationUtils.convertDBRecordToHighlightAnnotation(oldHighlightRec);
          if (highlight != null)
            highlightBoxes = highlight.getHighlights();
        }
      }
      catch (Exception e)
      {
        
      }

      // A highlight needs at least one non-empty box (a null list also passes isDummy) and a
      // color. Otherwise the change is a note placed by its first box.
      if (!isDummy(highlightBoxes) && color != -1)
      {
        PadHighlightAnnotation highlightRec = new PadHighlightAnnotation(PadAnnotationColor.convertIntegerToColor(color));

        highlightRec.setPageNo(documentPageNo);
        highlightRec.setAnnotationId(highlightId);
        highlightRec.setAuthorName(author);
        highlightRec.setPrivate(false);
        highlightRec.setMeetingId(meetingID);
        highlightRec.setDocumentId(documentID);
        highlightRec.setRectangles(highlightBoxes.toString());
        highlightRec.setFromNetwork(true);
        highlightRec.setAuthorId(authorId);

        if (changeCount > -1)
        {
          highlightRec.setChangeCount(changeCount);
        }
        PadPostItAnnotation padPostIt = null;
        if (!StringUtils.isEmpty(postIt))
        {
          // Notes stored for this highlight, server and creator are deleted first, so the new note
          // replaces any earlier one.
          PostItAnnotationRecord postRec = new PostItAnnotationRecord();
          postRec.setUserId(createBy);
          postRec.setServerId(serverID);
          postRec.setDocumentId(documentID);
          postRec.setMeetingId(meetingID);
          postRec.setField("HIGHLIGHT_ID", highlightId);
          postRec.deleteByFields(conn, "HIGHLIGHT_ID", "SERVER_ID", "CREATE_BY");

          // This subclass writes the note row field by field, with PRIVATE and IMPORTANT_IND
          // stored as 1 or 0. It then updates the document for the new annotation.
          padPostIt = new PadPostItAnnotation() {
            @Override
            public void doInsert(Connection conn) throws SQLException
            {
              PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
              postItRec.setField("ANNOTATION_ID", this.getAnnotationId());
              postItRec.setField("DOCUMENT_ID", this.getDocumentId());
              postItRec.setField("SERVER_ID", this.getServerId());
              postItRec.setField("CREATE_BY", this.getCreateBy());
              postItRec.setField("PAGE_NO", this.getPageNo());
              postItRec.setField("PRIVATE", this.isPrivate() ? 1 : 0);
              postItRec.setField("AUTHOR_ID", this.getAuthorId());
              postItRec.setField("AUTHOR_NAME", this.getAuthorName());
              postItRec.setField("HIGHLIGHT_ID", this.getHighlightAnnotationId());
              postItRec.setField("MESSAGE", this.getPostItMessage());
              postItRec.setField("CREATE_DATE", this.getCreateDate());
              postItRec.setField("MEETING_ID", this.getMeetingId());
              postItRec.setField("IMPORTANT_IND", this.isImportant() ? 1 : 0);
              postItRec.save(conn);

              PadAnnotationUtils.updateDocumentAfterAnnotation(conn, postItRec);
            }
          };

          // Each received note gets a fresh GUID; the highlight is linked to it through
          // setPostItId below.
          padPostIt.setAnnotationId(NetworkUtils.getGUID());
          padPostIt.setPageNo(documentPageNo);
          padPostIt.setAuthorName(author);
          padPostIt.setPrivate(false);
          padPostIt.setMeetingId(meetingID);
          // An empty document id is stored as "-", the same value saveLatestAnnotVersion writes.
          padPostIt.setDocumentId(StringUtils.isEmpty(documentID) ? "-" : documentID);
          padPostIt.setPostItMessage(postIt);
          padPostIt.setCreateDate(postItDate);
          padPostIt.setHighlightAnnotationId(highlightId);
          padPostIt.setServerId(serverID);
          padPostIt.setImportant(important);
          padPostIt.setAuthorId(authorId);
          padPostIt.insert(conn);

          // The note goes into the shared layer found through pageInfo for its author, not through
          // the post-it controller.
          PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) pageInfo.getPageAnnotations().getPostIt().getSharedAllPadPageAnnotations().getByAuthorId(padPostIt.getAuthorId());
          postItPageAnnot.addToPageAnnotations(padPostIt);

        }
        // The highlight stores the new note's id, or null when the message had no note text.
        highlightRec.setPostItId(padPostIt != null ? padPostIt.getAnnotationId() : null);

        highlightRec.insert(conn);

        PadHighlightPageAnnotations highlightPageAnnots = (PadHighlightPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getHighlightController()
            .getPageAnnotations(meetingPageNo, false, PadHighlightPageAnnotations.class, highlightRec.getAuthorId());

        // A highlight already on screen is updated in place: its color changes without an update,
        // its old note leaves the layer, and it takes the new note id and rectangles. A highlight
        // not yet shown is added as it is.
        PadHighlightAnnotation padHighlight = highlightPageAnnots.getAnnotation(highlightId);
        if (padHighlight == null)
        {
          highlightPageAnnots.addToPageAnnotations(highlightRec);
        }
        else
        {
          padHighlight.setColorWithoutUpdate(highlightRec.getColor());

          // get the actual post it object and remove.
          PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController()
              .getPageAnnotations(meetingPageNo, false, PadPostItPageAnnotations.class, padHighlight.getAuthorId());
          padPostIt = postItPageAnnot.getPostItAnnotation(padHighlight.getPostItId());

          if (padPostIt != null)
            postItPageAnnot.removeFromPageAnnotations(padPostIt);

          padHighlight.setPostItId(highlightRec.getPostItId());
          padHighlight.adjustHighlightsTo(highlightRec);
        }
      }
      else
      {
        PadPostItAnnotation postItRec = new PadPostItAnnotation();
        // The note's location is the first box's position negated, for example a box at (120, 340)
        // gives (-120, -340).
        HighlightBox highlightBox = highlightBoxes.get(0);
        postItRec.setDocumentId(StringUtils.isEmpty(documentID) ? "-" : documentID);
        postItRec.setMeetingId(meetingID);
        postItRec.setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
        postItRec.setAnnotationId(highlightId);
        postItRec.setPageNo(documentPageNo);
        postItRec.setAuthorId(authorId);
        postItRec.setAuthorName(author);
        postItRec.setPrivate(false);
        postItRec.setImportant(important);
        postItRec.setCreateDate(postItDate);

        if (changeCount > -1)
        {
          postItRec.setChangeCount(changeCount);
        }

        // Empty note text means an update deletes the stored note (nothing happens if there is
        // none). Any other action records the id and location in the viewer's post-it info.
        if (StringUtils.isEmpty(postIt))
        {
          if ("U".equals(annotAction))
          {
            try
            {
              PostItAnnotationRecord postItDbRec = new PostItAnnotationRecord();
              postItDbRec.setAnnotationId(highlightId);
              postItDbRec.setMeetingId(meetingID);
              postItDbRec.setDocumentId(documentID);
              postItDbRec.setServerId(serverID);
              postItDbRec.setUserId(createBy);
              if (!postItDbRec.exists(conn))
                return;

              postItDbRec.retrieve(conn);
              // The delete carries the stored change count plus one.
              postItRec.setChangeCount(postItDbRec.getChangeCount() + 1);

              PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController()
                  .getPageAnnotations(meetingPageNo, false, PadPostItPageAnnotations.class, postItRec.getAuthorId());
              PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(highlightId);
              if (padPostIt != null)
              {
                postItPageAnnot.removeFromPageAnnotations(padPostIt);
              }
              else
              {
                // create a dummy object to perform the delete operation
                padPostIt = new PadPostItAnnotation();
                padPostIt.setAnnotationId(highlightId);
                padPostIt.setMeetingId(meetingID);
                padPostIt.setDocumentId(documentID);
                padPostIt.setCreateBy(createBy);
                padPostIt.setServerId(serverID);
              }
              padPostIt.delete(conn);
            }
            catch (RuntimeException e2)
            {
              SWTUtils.logError(e2);
            }
          }
          else
          {
            // getPostItInfo is called twice with the same id, once to set the id and once to set
            // the location.
            getData().getPostItInfo(highlightId).setDummyHighlightId(highlightId);
            getData().getPostItInfo(highlightId).setPostItLoc(postItRec.getPostItLoc());
          }
        }
        else
        {
          // With text present the note is stored, with the stored change count plus one when a row
          // exists. The note on screen is then added, or updated in place with the new location,
          // text and date.
          postItRec.setPostItMessage(postIt);

          PostItAnnotationRecord postItDbRec = new PostItAnnotationRecord();
          postItDbRec.setAnnotationId(highlightId);
          postItDbRec.setMeetingId(meetingID);
          postItDbRec.setDocumentId(documentID);
          postItDbRec.setServerId(serverID);
          postItDbRec.setUserId(createBy);
          if (postItDbRec.exists(conn))
          {
            postItDbRec.retrieve(conn);
            postItRec.setChangeCount(postItDbRec.getChangeCount() + 1);
          }
          postItRec.insert(conn);
          PadPostItPageAnnotations postItPageAnnot = (PadPostItPageAnnotations) SWTUtils.getViewer().getScreen().getCoverLayer().getAnnotationControllers().getPostItController()
              .getPageAnnotations(meetingPageNo, false, PadPostItPageAnnotations.class, postItRec.getAuthorId());
          PadPostItAnnotation padPostIt = postItPageAnnot.getPostItAnnotation(highlightId);

          if (padPostIt == null)
          {
            postItPageAnnot.addAnnotation(postItRec);
          }
          else
          {
            padPostIt.setPostItLoc(new Point(-highlightBox.x, -highlightBox.y));
            padPostIt.setPostItMessage(postIt);
            padPostIt.setCreateDate(postItDate);
          }
        }
      }
    }
  }

  /**
   * Returns true when every box is empty, and also for an empty list, since the loop does not run.
   * A null list returns false.
   */
  public boolean isDummy(List<HighlightBox> highlightBoxes)
  {
    if (highlightBoxes == null)
      return false;
    for (HighlightBox highlightBox : highlightBoxes)
      if (!highlightBox.isEmpty())
        return false;
    return true;
  }

  /**
   * Answers a device's sync request with the speaker page number as stored, without conversion.
   */
  @Override
  public void processViewerSyncCurrentPage(OutgoingClientConnection client, String deviceId)
  {
    int pageNo = getData().getSpeakerPageNo();
    OutgoingClientConnection.getClient().sendSyncCurrentPage(pageNo, deviceId);
  }

  @Override
  public void processMeetingParticipants(OutgoingClientConnection client, Map<String, MeetingParticipantInfo> newInfo)
  {

    Map<String, MeetingParticipantInfo> oldInfo = getData().getParticipantList();

    if (oldInfo != null)
    {

      for (String deviceId : newInfo.keySet())
      {
        if (!oldInfo.containsKey(deviceId))
          newInfo.get(deviceId).getUserName();
      }
    }

    // The received map replaces the stored list; processDisconnection sets it back to null.
    getData().setParticipantList(newInfo);

  }

  /**
   * Handles three cases. With no speaker yet it waits for the first load, records the speaker and
   * sets up shared mode on the Swing thread. The same speaker again only restores following for a
   * speaker or follower. A different speaker is recorded, and followers move to the speaker's
   * page.
   */
  @Override
  public void processSpeakerAssigned(OutgoingClientConnection client, final String deviceId, final int pageNo)
  {
    getData().resetMeetingCoverPageNo();
    if (!getData().hasSpeaker())
    {
      // Polls every 200 ms until the first meeting load ends, blocking the thread that delivered
      // this callback.
      while (AnywherePadEngine.isOnFirstMeetingLoad())
      {
        try
        {
          Thread.sleep(200);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      getData().setSpeakerDeviceId(deviceId);
      getData().setSpeakerPageNo(pageNo);
      // The Swing work runs on a separate thread after 200 ms, and the finally block runs it even
      // when the wait is interrupted.
      new Thread(new Runnable() {
        @Override
        public void run()
        {
          try
          {
            Thread.sleep(200);
          }
          catch (InterruptedException e)
          {
            SWTUtils.logInfo("Wait interrupted.");
          }
          finally
          {
            try
            {
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run()
                {
                  if (getData().isFollowing())
                  {
                    // A saved joined page takes precedence once, and the flag is cleared so later
                    // assignments use the speaker page.
                    if (UserPreference.getInstance().isWillGoToSavedPage())
                    {
                      getData().setLocalPageNo(UserPreference.getInstance().getSavedJoinedPage());
                      UserPreference.getInstance().setWillGoToSavedPage(false);
                    }
                    else
                    {
                      getData().setLocalPageNo(getData().convertReceivedPageNo(pageNo));
                    }
                  }
                  getData().setMode(ViewerMode.SHARED);
                  getData().removeAllControlRequest();
                  getData().removeRequestControlRequest();
                  getData().removeAllPendingSharedFocusRequest();
                  getData().getUndoTracker().resetUndo();

                  if (getData().isFollowing())
                  {
                    // The notice bar shows speaker mode when the assigned device is this one,
                    // compared ignoring case.
                    getData().setNoticeBarMode(deviceId.equalsIgnoreCase(AnywherePadEngine.getDeviceId()) ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER);
                  }
                  else
                  {
                    getData().setFollowing(false);
                  }
                }
              });
            }
            catch (InvocationTargetException e)
            {
              SWTUtils.logError(e);
            }
            catch (InterruptedException e)
            {
              SWTUtils.logError(e);
            }
          }
        }
      }, "ResponseControllerChangePageThread").start();
    }
    else if (getData().getSpeakerDeviceId().equals(deviceId))
    {
      // Following is switched on for a speaker or a current follower; anyone else keeps their
      // choice.
      if (getData().isSpeaker() || getData().isFollowing())
      {
        getData().setFollowing(true);
      }
    }
    else
    {
      getData().setSpeakerDeviceId(deviceId);
      getData().setSpeakerPageNo(pageNo);

      if (!getData().isLocalMode())
      {
        // Only a follower in shared mode is pulled along: the note dialog closes, the tool
        // switches to pan and the page jumps to the speaker's converted page.
        if (getData().isFollowing())
        {
          OwlPadPostItGlassPane.getCurrInstance().hidePostItDialog(false);
          getData().setAnnotationMode(AnnotationMode.PAN);
          if (getData().getLocalPageNo() != getData().getConvertedSpeakerPageNo())
            getData().setLocalPageNo(getData().getConvertedSpeakerPageNo());
        }
      }

      getData().removeAllControlRequest();
      getData().removeRequestControlRequest();
      getData().removeAllPendingSharedFocusRequest();
      getData().getUndoTracker().resetUndo();

      if (getData().isFollowing())
      {
        getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));

      }
      else
      {
        getData().setFollowing(false);
      }
      // The first-load flag is cleared only in this branch; the first branch waits on it rather
      // than clearing it.
      AnywherePadEngine.setOnFirstMeetingLoad(false);
    }
  }

  /**
   * Hides the reconnect dialog and resets the cover page. Unless the client is closing, it moves
   * to the saved page, clears the speaker, and lets the host take speakership at its current page;
   * other viewers go to local mode.
   */
  @Override
  public void processNoSpeakerAssigned(OutgoingClientConnection client)
  {
    getData().setReconnectDialogVisible(false);
    getData().resetMeetingCoverPageNo();
    if (!OutgoingClientConnection.getClient().shouldBeClosed())
    {
      if (UserPreference.getInstance().isWillGoToSavedPage())
      {
        SwingUtils.invoke(new Runnable() {
          @Override
          public void run()
          {
            getData().setLocalPageNo(UserPreference.getInstance().getSavedJoinedPage());
            UserPreference.getInstance().setWillGoToSavedPage(false);
          }
        });
      }

      processSpeakerClear();
      // The viewer's data is reached through SWTUtils here rather than through getData().
      ViewerData vData = SWTUtils.getViewer().getData();
      if (client.isHost())
      {
        // The same converted local page is sent with the request and stored as the speaker page.
        final int convertedLocalPageNo = vData.getConvertedLocalPageNo();
        client.sendRequestSpeakership(convertedLocalPageNo);
        vData.setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
        vData.setSpeakerPageNo(convertedLocalPageNo);
        vData.setMode(ViewerMode.SHARED);
        vData.setNoticeBarMode(NoticeBarMode.PUBLIC_SPEAKER);
      }
      else
      {
        vData.setMode(ViewerMode.LOCAL);
        vData.setNoticeBarMode(NoticeBarMode.NONE);
      }
    }
  }

  private void processSpeakerClear()
  {
    stopScreenShare();
  }

  /**
   * Both branches clear the speaker device, the control request, pending shared focus requests and
   * the undo history. Shared mode also closes the note dialog and drops to LOCAL with no notice
   * bar. Other modes keep their mode, and the bar is recomputed once the speaker is cleared.
   */
  private void stopScreenShare()
  {
    /* stop screen sharing */
    // clears the speaker up
    if (getData().isSharedMode())
    {
      OwlPadPostItGlassPane.getCurrInstance().hidePostItDialog(false);
      getData().getSpeakerPageNo();
      getData().setSpeakerDeviceId(null);
      // TODO: reset post it dragged
      getData().removeRequestControlRequest();
      getData().removeAllPendingSharedFocusRequest();
      getData().getUndoTracker().resetUndo();
      getData().setMode(ViewerMode.LOCAL);
      getData().setNoticeBarMode(NoticeBarMode.NONE);
    }
    else
    {
      getData().setSpeakerDeviceId(null);
      getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
      getData().removeRequestControlRequest();
      getData().removeAllPendingSharedFocusRequest();
      getData().getUndoTracker().resetUndo();
    }
  }

  /**
   * A pending request for the mode's side (shared requests for public modes, local ones otherwise)
   * decides the bar. Without one, public modes give speaker or viewer, and private modes give
   * PRIVATE only while someone speaks. For example, local mode, nothing pending and a speaker
   * present gives PRIVATE.
   */
  private NoticeBarMode getNoticeBarMode(ViewerMode viewerMode)
  {
    ViewerRequest<?> lastRequest = viewerMode.isPublic() ? getData().getPendingSharedModeRequest() : getData().getPendingLocalModeRequest();
    if (lastRequest != null)
    {
      return lastRequest.getRelatedNoticeBarMode();
    }
    else
    {
      return viewerMode.isPublic() ? (getData().isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER) : (getData().hasSpeaker() ? NoticeBarMode.PRIVATE : NoticeBarMode.NONE);
    }
  }

  /**
   * Marks the viewer disconnected and clears the speaker. The host keeps its client open; any
   * other viewer closes it.
   */
  @Override
  public void processHostEndMeeting(OutgoingClientConnection client)
  {
    getData().setConnectedToMeeting(false);

    processSpeakerClear();
    // a viewer who is not the host closes the client
    if (!client.isHost())
    {
      try
      {
        client.close(true);
      }
      catch (IOException e)
      {
        logger.info("error closing client", e);
      }
    }
  }

  /**
   * Returns from an open browser through SWTUtils.execute, clears the speaker and pending focus
   * requests, then tells the user.
   */
  @Override
  public void processSpeakerDisconnected(OutgoingClientConnection client)
  {
    getData().setSpeakerBrowserOpen(false);
    if (BrowserUtils.isBrowserOpen())
    {
      SWTUtils.execute(new Runnable() {
        @Override
        public void run()
        {
          BrowserUtils.backToViewer();
        }
      }, true);
    }
    processSpeakerClear();

    getData().removeAllPendingSharedFocusRequest();

    PadOptionPane.showSpeakerDisconnectedDialog();
  }

  @Override
  public void processSpeakerClear(OutgoingClientConnection client)
  {
    processSpeakerClear();
  }

  /**
   * Makes this device the speaker, requesting speakership with the current speaker page. A local
   * viewer switches to shared mode; a shared one jumps to the speaker's converted page. Pending
   * requests are cleared and the notice bar recomputed before the dialog is shown.
   */
  @Override
  public void processSpeakerPassControl(OutgoingClientConnection client, int pageNo)
  {
    OutgoingClientConnection.getClient().sendRequestSpeakership(getData().getSpeakerPageNo());
    getData().setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
    if (getData().getMode().isLocal())
    {
      getData().setMode(ViewerMode.SHARED);
    }
    else
    {
      if (getData().getLocalPageNo() != getData().getConvertedSpeakerPageNo())
        getData().setLocalPageNo(getData().getConvertedSpeakerPageNo());
    }
    getData().removeRequestControlRequest();
    getData().removeAllPendingSharedFocusRequest();

    getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
    getData().getUndoTracker().resetUndo();
    PadOptionPane.showYouAreNowThePresenterDialog();
  }

  @Override
  public void processSpeakerChangedView(OutgoingClientConnection client)
  {
  }

  @Override
  public void processViewerCancelSpeakershipRequest(OutgoingClientConnection client, String deviceId)
  {
    processControlRequest(deviceId, false);
  }

  /**
   * Only the speaker keeps the queue of control requests; on other devices both calls do nothing.
   */
  private void processControlRequest(String deviceId, boolean isAddToQueue)
  {
    if (getData().isSpeaker())
    {
      if (isAddToQueue)
        getData().addControlRequest(deviceId);
      else
        getData().removeControlRequest(deviceId);
      getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
    }
  }

  @Override
  public void processViewerSpeakershipRequest(OutgoingClientConnection client, String deviceId)
  {
    processControlRequest(deviceId, true);
  }

  /**
   * Acts only while this device has a request pending: the request is dropped, the bar recomputed,
   * and a viewer who is not the speaker sees a 3000 ms callout by the agenda toggle.
   */
  @Override
  public void processSpeakerRejectRequest(OutgoingClientConnection client)
  {
    boolean hasPendingRequestControlRequest = getData().hasPendingRequestControlRequest();
    if (hasPendingRequestControlRequest)
    {
      getData().removeRequestControlRequest();
      getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));

      if (!getData().isSpeaker())
      {
        PadCallout co = new PadCallout();
        co.setCalloutDelay(3000);
        co.setReference(SWTUtils.getViewer().getScreen().getToolbar().getAgendaListToggleButton());
        co.setCalloutText(ResourceUtils.getLabel("viewer.presenter.reject"));
        co.showCallout();
      }
    }
  }

  @Override
  public void processJumpToPage(OutgoingClientConnection client, int pageNo)
  {
    navigateToPage(pageNo);
  }

  @Override
  public void processPrevPage(OutgoingClientConnection client, int pageNo)
  {
    // The received number is the page before the move, for example 5 moves to page 4.
    navigateToPage(pageNo - 1);
  }

  @Override
  public void processNextPage(OutgoingClientConnection client, int pageNo)
  {
    // For example 5 moves to page 6.
    navigateToPage(pageNo + 1);
  }

  @Override
  public void processJumpToMeetingCoverIndex(OutgoingClientConnection client, int indexNo)
  {
    navigateToMeetingCoverIndexNo(indexNo);
  }

  /**
   * The raw number is stored as the speaker page, and the converted number is compared with the
   * local page. Only a follower is moved.
   */
  private void navigateToPage(int pageNo)
  {
    final int convertedPageNo = getData().convertReceivedPageNo(pageNo);
    getData().setSpeakerPageNo(pageNo);
    if (getData().getLocalPageNo() != convertedPageNo)
    {
      if (getData().isFollowing())
      {

        getData().setLocalPageNo(convertedPageNo);
      }
    }
  }

  /**
   * A cover index sets the speaker page to 0 and stores the index; a follower's local page becomes
   * the index itself, unconverted. An index outside the cover pages resets the cover page number.
   */
  private void navigateToMeetingCoverIndexNo(int indexNo)
  {
    if (getData().isInMeetingCoverPage(indexNo))
    {
      getData().setSpeakerPageNo(0);
      getData().setMeetingCoverPageIndex(indexNo);
      if (getData().getLocalPageNo() != indexNo)
      {
        if (getData().isFollowing())
        {
          getData().setLocalPageNo(indexNo);
        }
      }
    }
    else
      getData().resetMeetingCoverPageNo();

  }

  /**
   * A request that came from local mode, or that arrives while this viewer is local, is queued.
   * The notice bar switches to a focus request only when nothing was already pending. Otherwise
   * the view scrolls to the focus location at once.
   */
  @Override
  public void processShareFocusRequest(OutgoingClientConnection client, boolean isFromLocal, String deviceId, String starLoc, int pageNo, String visibleFrame, String username)
  {
    FocusRequestInfo focusRequestInfo = FocusRequestInfo.convertResponseToFocusRequest(isFromLocal, deviceId, starLoc, pageNo, visibleFrame, username);

    if (focusRequestInfo.isFromLocal() || getData().isLocalMode())
    {
      ViewerRequest<?> previousPendingRequest = getData().isLocalMode() ? getData().getPendingLocalModeRequest() : getData().getPendingSharedModeRequest();
      getData().addFocusRequest(focusRequestInfo);
      if (previousPendingRequest == null)
        getData().setNoticeBarMode(NoticeBarMode.FOCUS_REQUEST);
    }
    else
    {
      ShareFocusInfo.scrollToFocusLocation(getData(), focusRequestInfo);
    }

  }

  /**
   * Laser points are applied only in shared mode. The viewer jumps to the point's converted page,
   * and the coordinates are truncated to int, for example 12.9 becomes 12.
   */
  @Override
  public void processLaserPointer(OutgoingClientConnection client, LaserPoint laserPoint)
  {
    if (getData().getMode().isShared())
    {
      int convertedLaserPageNo = getData().convertReceivedPageNo(laserPoint.getPageNo());
      if (getData().getLocalPageNo() != convertedLaserPageNo)
      {
        getData().setLocalPageNo(convertedLaserPageNo);
      }
      Point location = new Point((int) laserPoint.getX(), (int) laserPoint.getY());
      getData().getLaserPointerInfo(laserPoint).setLocation(location);
    }

  }

  @Override
  public void processLinkToSpeaker(OutgoingClientConnection client, List<LinkInfo> info)
  {
  }

  @Override
  public void processShowAuthorNames(OutgoingClientConnection client, boolean show)
  {
  }

  @Override
  public void processShowPreviousAnnotations(OutgoingClientConnection client, boolean show)
  {
  }

  /**
   * The live annotation callbacks here have empty bodies; in this class annotations change only
   * through the delta handling above.
   */
  @Override
  public void processHighlight(OutgoingClientConnection client, String highlightId, ArrayList<String> highlightRectangles, boolean isPrivate, String postIt, int color, String author,
      Long authorId, int pageNo, Date postItDate, String meetingId, boolean isImportant, String documentId, int documentPageNo, int changeCount)
  {
  }

  @Override
  public void processRemoveHighlight(OutgoingClientConnection client, String highlightId, int pageNo)
  {
  }

  @Override
  public void processChangeHighlightColor(OutgoingClientConnection client, String highlightId, int pageNo, int color)
  {
  }

  @Override
  public void processAddPostIt(OutgoingClientConnection client, String highlightId, int pageNo, String postItText, Date postItDate, Boolean important)
  {
  }

  @Override
  public void processPostItRealtime(OutgoingClientConnection client, String highlightId, int pageNo, String postItText, Date postItDate, Boolean important)
  {
  }

  @Override
  public void processPostItStart(OutgoingClientConnection client, String highlightId, int pageNo)
  {
  }

  @Override
  public void processPostItStop(OutgoingClientConnection client, int pageNo)
  {
  }

  @Override
  public void processPostItNext(OutgoingClientConnection client, String highlightId, int pageNo)
  {
  }

  @Override
  public void processPostItPrev(OutgoingClientConnection client, String highlightId, int pageNo)
  {
  }

  @Override
  public void processPostItPoof(OutgoingClientConnection client)
  {
  }

  @Override
  public void processEraser(OutgoingClientConnection client, String freehandID, ArrayList<String> maskPoints, int pageNo, String author, Long authorId, String meetingId, String relationId,
      String documentId, Date createDate)
  {
  }

  @Override
  public void processFreehand(OutgoingClientConnection client, String freehandID, ArrayList<String> points, int color, int pageNo, String author, Long authorId, String meetingId, String relationId,
      String documentId, Date createDate)
  {
  }

  @Override
  public void processFreehandTemp(OutgoingClientConnection client, String point, int state, int pageNo)
  {
  }

  @Override
  public void processFreehandRemove(OutgoingClientConnection client, String annotationId, String meetingId)
  {
  }

  @Override
  public void processColor(OutgoingClientConnection client, int color)
  {
  }

  @Override
  public void processUndo(OutgoingClientConnection client, int pageNo)
  {
  }

  @Override
  public void processFreehandThumbnail(OutgoingClientConnection client, Object thumbnail)
  {
  }

  @Override
  public void processRemoveAll(OutgoingClientConnection client, int pageNo)
  {
  }

  /**
   * The password and file-download callbacks that follow also have empty bodies in this class.
   */
  @Override
  public void processHostRequiresPassword(OutgoingClientConnection client)
  {
  }

  @Override
  public void processPasswordFailed(OutgoingClientConnection client)
  {
  }

  @Override
  public void processPasswordSuccess(OutgoingClientConnection client)
  {
  }

  @Override
  public void processMeetingFileInfo(OutgoingClientConnection client, MeetingFileInfo info)
  {
  }

  @Override
  public void processQueuedForDownload(OutgoingClientConnection client)
  {
  }

  @Override
  public void processFileData(OutgoingClientConnection client, long fileSize)
  {
  }

  @Override
  public void processDownloadFailure(OutgoingClientConnection client)
  {
  }

  @Override
  public void processClientCannotJoin(OutgoingClientConnection client)
  {
  }

  @Override
  public void processForcePassControl(OutgoingClientConnection client, String deviceId)
  {
    // Passes speakership to the given device with the current speaker page.
    client.sendPassSpeakershipControl(deviceId, 1, data.getSpeakerPageNo());
  }

  @Override
  public void processForcePassControlDenied(OutgoingClientConnection client, String deviceId)
  {
  }

  /**
   * Handles a file added to the meeting. Broadcasts without an adder are ignored, and errors
   * remove the agenda and show a popup. A new sequence adds the agenda. Once the file is ready it
   * is registered from disk, or downloaded first when it is missing or has the wrong size.
   */
  @Override
  public void processBroadcastAddFile(OutgoingClientConnection client, final String fileId, final boolean errInd, final boolean readyInd, final String sequence, final String filename, final String src,
      final String addedBy, final String systemMessage, Map<String, Object> agenda, Map<String, Object> fileDetails, Map<String, Object> errorDetails, final String displayNo)
  {
    if (addedBy == null || addedBy.isEmpty())
    {
      return;
    }
    if (errInd)
    {
      // errorDetails is read here without a null check, so an error broadcast is expected to carry
      // it.
      logger.info(new StringBuilder("Could not add file ").append(filename).append(" for agenda#").append(sequence).append(", error: ").append(errorDetails.get("message")).toString());
      if(!StringUtils.isEmpty(sequence))
      {
        getData().removeAgenda(Integer.valueOf(sequence));
      }
      NewFilePopup popup = new NewFilePopup("new_file_error", filename, errorDetails.get("message"));
      popup.setDisplayDuration(5000);
      popup.showPopup();
      return;
    }

    // A sequence that is not a number throws NumberFormatException out of this callback.
    final int seqInt = Integer.valueOf(sequence);
    String agendaTitle = filename;
    if(agenda!=null && agenda.get("title")!=null)
      agendaTitle = StringEscapeUtils.unescapeHtml((String)agenda.get("title"));
    AgendaCoverSheet cover = AgendaCoverSheet.get(getData().getAgenda().getAgendaCoverSheet());
    // A cover counts only for INSERT_COVER_ALL.
    final boolean hasCover = cover != null && cover == AgendaCoverSheet.INSERT_COVER_ALL;

    // The agenda and its popup are added once per sequence; a later broadcast for the same
    // sequence skips them.
    if (!getData().getAgenda().getAgendas().containsKey(seqInt))
    {
      getData().addAgenda(seqInt, null, agendaTitle, filename, hasCover, displayNo);

      NewFilePopup popup = new NewFilePopup("new_file", addedBy!=null && !addedBy.isEmpty() ? addedBy : "Someone", filename);
      popup.showPopup();
    }
    
    if(readyInd)
    {
      logger.info(new StringBuilder("Ready to add new file : ").append(filename).toString());
      
      final String agendaName = agendaTitle;
      final String documentId = (String) fileDetails.get("docId");
      // Rejects names that resolve outside the document's working directory, such as "../x.pdf".
      if (!isInWorkingDirectory(documentId, filename))
      {
        logger.info(new StringBuilder("Could not add file ").append(filename).append(" for agenda#").append(sequence).append(", invalid file name").toString());
        return;
      }
      long fileSize = Long.parseLong((String) fileDetails.get("size"));
      String convertedSize = (String) fileDetails.get("convertedSize");
      if (fileDetails.get("uploadBy") == null)
      {
        fileDetails.put("uploadBy", AnywherePadEngine.getLoginUser().getUserId());
      }
      // A non-zero convertedSize replaces size. For example, size "2048" with convertedSize "4096"
      // checks for 4096 bytes, while convertedSize "0" keeps 2048.
      if (StringUtils.isNotEmpty(convertedSize) && Long.parseLong(convertedSize) != 0l)
      {
        fileSize = Long.parseLong(convertedSize);
      }
      // A file already on disk with the expected size is registered at once, without a download.
      if(MeetingFileUtils.fileExistsInWorkDir(documentId, filename, fileSize))
      {
        logger.info(new StringBuilder("File : ").append(filename).append(" already exist.").toString());
        File file = new File(MeetingFileUtils.getWorkingDirectory(documentId), filename);
        MeetingFileUtils.saveDocument(fileDetails);
        getData().addDocument(seqInt, documentId, file, hasCover);
        
        NewFilePopup popup = new NewFilePopup("download_finish", filename);
        popup.showPopup();
      }
      else
      {
        // These values are captured for the download callbacks, which run after this method has
        // returned.
        final String meetingId = client.getMeetingInfo().getMeetingId();
        final String meetingPasscode = client.getMeetingInfo().getMeetingPassword();
        final String objId = (String) fileDetails.get("objId");
        final String fileVersion = (String) fileDetails.get("fileVersion");
        final String onlineMeetingId = client.getRemoteMeetingDetails().getOnlineMeetingId();
        logger.info(new StringBuilder("File : ").append(filename).append(" doesn't exist. Will start to download").toString());
        AdhocFileDownloadUtil.addDownload(documentId, objId, fileVersion, meetingId, meetingPasscode, filename, new AdhocFileDownloadUtil.DownloadNotifier() {
          // Registers the downloaded file: the agenda is added again with its document id, then
          // the document, then both are saved to the database. A database failure is only printed,
          // and the popup still shows.
          @Override
          public void onDownloadFinished(String documentId, String filename)
          {
            File file = new File(MeetingFileUtils.getWorkingDirectory(documentId), filename);
            MeetingFileUtils.saveDocument(fileDetails);
            getData().addAgenda(seqInt, documentId, agendaName, filename, hasCover, displayNo);
            getData().addDocument(seqInt, documentId, file, hasCover);
            String createBy = AnywherePadEngine.getDmsInternalUserId();
            // With a cover sheet the cover takes the first document slot, so the file's page count
            // is read from index 1.
            int numPages = getData().getAgendaItems().get(seqInt).getAgendaDocuments().get(hasCover ? 1 : 0).getNoOfPage();
            int indentLevel = getData().getAgendaItems().get(seqInt).getAgendaIndentLevel();
            try
            {
              DBUtils.saveAgendaDetails(onlineMeetingId, "" + seqInt, displayNo, "" + indentLevel, agendaName, "", "", createBy);
              DBUtils.saveAgendaFileDetails(onlineMeetingId, "" + seqInt, hasCover ? "1" : "0", documentId, filename, createBy, "" + numPages, "", objId);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            
            NewFilePopup popup = new NewFilePopup("download_finish", filename);
            popup.showPopup();
          }

          @Override
          public void onDownloadError(String documentId, String filename, Exception e, int retryAttempts)
          {
            SwingUtils.invoke(new Runnable() {
              @Override
              public void run()
              {
                PadOptionPane.showAdhocFileDownloadFailedDialog(filename, retryAttempts);
              }
            });
          }
        });
      }
    }
  }

  /**
   * Compares canonical paths, so "." and ".." parts and links are resolved first. A target must
   * start with the base path plus a separator. For example, base /w/doc with "a.pdf" gives
   * /w/doc/a.pdf (true), and "../b.pdf" gives /w/b.pdf (false). A name that resolves to the
   * directory itself is also false, as is a null name or a path that cannot be resolved.
   */
  private boolean isInWorkingDirectory(String documentId, String filename)
  {
    if (filename == null)
      return false;
    try
    {
      File base = new File(MeetingFileUtils.getWorkingDirectory(documentId), ".").getCanonicalFile();
      File target = new File(MeetingFileUtils.getWorkingDirectory(documentId), filename).getCanonicalFile();
      return target.getPath().startsWith(base.getPath() + File.separator);
    }
    catch (IOException e)
    {
      logger.info("Could not resolve file path", e);
      return false;
    }
  }

  @Override
  public void processUnablePassControl(OutgoingClientConnection client, String deviceId)
  {
    // Forwards the refusal to the requesting device through the client.
    client.sendUnableSpeakerRequest(deviceId);
  }
}
