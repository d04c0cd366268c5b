/*
 * Opens a client connection for one remote meeting and carries the join from the first server
 * events to the open viewer. call() builds a query-string URL for the meeting's region, registers
 * a one-shot ResponseEventAdapter, sets the meeting info and the engine's host flag, then sends
 * the join request. When attendee info ends, the adapter opens the viewer and requests sync and
 * annotation deltas on the SWT display thread. It then starts a background fetch that adds files
 * for agendas created after rmDetails was loaded. The static joinedMeetings set is shared by all
 * instances, so the invite button is clicked only on the first host join of each meeting id.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;
import com.tortaro.owlpad.utils.OwlPadMeetingFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

public class RemoteMeetingConnectorThread implements Callable<OutgoingClientConnection> {
  
  /** Class attributes */
  private RemoteMeetingDetails rmDetails;
  private JoinStatusWrapper joinStat;
  private PadMeetingDocument doc;
  /**
   * Kept in a field so the Runnables posted from its own callbacks can pass this same instance to
   * removeResponseEventListener; it is assigned only when a connection object was created.
   */
  private ResponseEventAdapter adapter;
  
  
  /** set used to track meetings that the current device has joined. */
  private static final Set<String> joinedMeetings = new HashSet<String>(); 
  
  
  /**
   * Constructor
   */
  public RemoteMeetingConnectorThread(RemoteMeetingDetails rmDetails, PadMeetingDocument doc, JoinStatusWrapper joinStatus) {
    // No checks are made here; call() later reads the id, region, title, preparedBy, passcode,
    // onlineMeetingId and agendas of rmDetails, so they must be filled before the task runs.
    this.rmDetails = rmDetails;
    this.joinStat = joinStatus;
    this.doc = doc;
  }
  
  
  @Override
  public OutgoingClientConnection call() throws Exception {
    
    HashMap<String, String> params = new HashMap<String, String>();
    
    params.put( "MEETING_ID", rmDetails.getId() );
    
    params.put( "USER_ID", AnywherePadEngine.getDmsInternalUserId() );
    
    params.put( "PLATFORM", AnywherePadEngine.getDeviceType() );
    
    params.put( "APP_VERSION", AnywherePadEngine.getAppVersion() );
    
    params.put( "USER_AGENT", AnywherePadEngine.getUserAgent() );
    
    // If the constructor throws, client stays null, the join status becomes WEBSOCKET_CONNECT_FAIL
    // and null is returned, so callers must check the result.
    OutgoingClientConnection client = null;
    try {
      client = new OutgoingClientConnection( DMSUtils.appendParamMapToURL( AnywherePadEngine.getRegionalJettyServerUrl( rmDetails.getRegion() ), params ) );
    }catch( Exception e1 ) {
      joinStat.setJoinStatus( JoinStatusWrapper.JOIN_STATUS.WEBSOCKET_CONNECT_FAIL );
    }
    
    if( client != null ) {
      
      adapter = new ResponseEventAdapter() {
        @Override
        public void processDisconnection( final OutgoingClientConnection client ){
          // Only the listener removal is posted to the display thread; the error dialog below is
          // requested right away on the thread that delivered the disconnection.
          SWTUtils.getShell().getDisplay().asyncExec( new Runnable() {
            @Override public void run(){
              client.removeResponseEventListener( adapter );
            }
          } );

          String title = Messages.errtitle_timeout_join_host.getMessage();
          String message = Messages.error_server_unreachable.getMessage();
          SWTUtils.displaySWTError( message, title );
          
        } 
        
        @Override
        public void processAttendeeInfoEnd( final OutgoingClientConnection client ) {
          System.out.println( "START MEETING" );
          
          SWTUtils.getShell().getDisplay().asyncExec( new Runnable() {
            @Override
            public void run() {
              client.removeResponseEventListener( adapter );
              SWTUtils.openViewer( new Viewer( doc, ViewerMode.LOCAL ) );
              // send a sync delta req
              client.sendSyncOnJoin();
              // The delta request is based on the annotation version stored locally under this
              // meeting id.
              int version = OwlPadMeetingFileUtils.retrieveMeetingAnnotationVersion( rmDetails.getId() );
              client.sendAnnotationDeltaReq( version ); 
              // The agenda fetch runs on a new plain Thread so the Swing thread is not held by
              // network calls; the invite check below runs as soon as that thread starts, without
              // waiting for it.
              SwingUtilities.invokeLater( new Runnable(){
                @Override
                public void run(){ 
                  
                  new Thread(){
                    @Override
                    public void run(){
                      ErrorBean eb = new ErrorBean();
                      try{
                        // Fresh details are fetched by online meeting id, not by id; errors put
                        // into eb are not checked, and a null result fails on the next line and
                        // lands in the catch below.
                        RemoteMeetingDetails rmd = DMSUtils.retrieveSchedMeetingDetail( rmDetails.getOnlineMeetingId(), eb );
                        
                        ArrayList<AgendaDetails> agendaListOld = rmDetails.getAgendas();
                        ArrayList<AgendaDetails> agendaListNew = rmd.getAgendas();
                        // Only agendas beyond the count known at load time are treated as new:
                        // with 3 old and 5 new agendas, indexes 3 and 4 are processed, and a
                        // shorter new list processes none.
                        for( int i=agendaListOld.size(); i<agendaListNew.size(); i++ ){
                          AgendaDetails newAgenda = agendaListNew.get(i);
                          // Only the first file of each new agenda is added; an agenda with no
                          // files throws here and ends the loop.
                          FileDetails newFile = (FileDetails) newAgenda.getFiles().get(0);
                          
                          Map<String, String> fileDetailsMap = DMSUtils.doDMSDownloadFileDetails( newFile.getDocId(), rmDetails.getId() );
                          
                          Map<String, Object> agendaMap = new HashMap<String, Object>();
                          agendaMap.put( "title", newFile.getName() );
                          
                          Map<String, Object> fileDetailMap = new HashMap<String, Object>();
                          fileDetailMap.put( "docId", newFile.getDocId() );
                          fileDetailMap.put( "size", newFile.getSize() );
                          fileDetailMap.put( "convertedSize", newFile.getConvertedSize() );
                          fileDetailMap.put( "fileVersion", fileDetailsMap.get("FILE_VERSION") );
                          fileDetailMap.put( "objId", newFile.getObjId() );
                          fileDetailMap.put( "name", newFile.getName() );
                          
                          // The file is fed to the client's own response event manager as if an
                          // add-file broadcast had arrived, placed under the agenda's item number.
                          client.getResponseEventManager().processBroadcastAddFile( client, newFile.getObjId(), false, true,
                              newAgenda.getItemNo(), newFile.getName(), "DUMMY_SRC", null, "", agendaMap, fileDetailMap, null );
                        }
                      }catch( Exception e ){
                        // Any failure is logged and ends the loop, so agendas after the failing
                        // one are not added.
                        SWTUtils.logError( e );                        
                      }
    
                    }
                  }.start();
                  
                  checkShowInviteParticipants(SWTUtils.getViewer());
                }
              } );
            }
          } );
        }
      };
      
      // The listener is attached before the join request so the events that the join produces
      // reach it.
      client.addResponseEventListener( adapter );
      
      OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
      meetingInfo.setMeetingTitle( rmDetails.getTitle() );
      meetingInfo.setMeetingId( rmDetails.getId() );
      meetingInfo.setHostUserId( rmDetails.getPreparedBy() );
      meetingInfo.setMeetingPassword( rmDetails.getPasscode() );
      // The host flag is global engine state, true only when DMS is online and the internal user
      // id equals preparedBy; checkShowInviteParticipants reads it later.
      if( !AnywherePadEngine.isDmsOffline() && AnywherePadEngine.getDmsInternalUserId().equals( rmDetails.getPreparedBy() ) ) {
        AnywherePadEngine.setRemoteMeetingHost( true );
      }else {
        AnywherePadEngine.setRemoteMeetingHost( false );
      }
      client.setMeetingInfo( meetingInfo );
  
      try {
  
        // A failed join is logged and marked WEBSOCKET_CONNECT_FAIL, but the connection is still
        // returned with the listener attached.
        client.joinRemoteMeeting( AnywherePadEngine.getDeviceId(), AnywherePadEngine.getLoginUser().getName(),
            AnywherePadEngine.getDmsInternalUserId(), AnywherePadEngine.getLoginUser().getServerId() );
  
      }catch( Exception e1 ) {
        SWTUtils.logError( e1 );
        joinStat.setJoinStatus( JoinStatusWrapper.JOIN_STATUS.WEBSOCKET_CONNECT_FAIL );
      }
    }
    return client;
  }
  
  
  /*
   * Opens the invite participants dialog on join if the device user is the session host.
   * It is only opened once per meeting that the device has joined;
   * on rejoining the same meeting it is not opened again.
   */
  private void checkShowInviteParticipants( Viewer viewer ) {
    try{
      if( AnywherePadEngine.isRemoteMeetingHost() ) {
        // The meeting id comes from the static OutgoingClientConnection.getClient() rather than
        // from this task's own client object.
        String meetingId = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
        if( !joinedMeetings.contains( meetingId ) ) {
          viewer.getScreen().getToolbar().getInviteButton().doClick();
        }
        // Adding after the check means the first host join clicks the invite button and later
        // joins of the same id do not; the set lives as long as the class.
        joinedMeetings.add( meetingId );
      }
    }catch( Exception e){
      e.printStackTrace();
    }
  }

}
