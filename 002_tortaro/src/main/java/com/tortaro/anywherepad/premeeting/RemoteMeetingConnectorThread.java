/*
 * Connects to the regional meeting server for one remote meeting and returns the connection, or
 * null if the connection object could not be built. call() builds the connection URL from meeting
 * and device parameters, attaches a listener and then asks to join. When attendee info ends, the
 * listener opens the viewer and sends the post-join messages on the SWT UI thread. It then looks
 * for agendas added since the join started on a background thread. Results reach callers through
 * joinStat and the global host flag in AnywherePadEngine, and the static joinedMeetings set is
 * shared by every instance.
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

public class RemoteMeetingConnectorThread implements Callable<OutgoingClientConnection>	{

	private RemoteMeetingDetails rmDetails;
	private JoinStatusWrapper joinStat;
	private PadMeetingDocument doc;
	/**
	 * Kept as a field so the anonymous callbacks can pass the same instance to
	 * removeResponseEventListener; it is assigned before addResponseEventListener.
	 */
	private ResponseEventAdapter adapter;
	/**
	 * Static, so it collects meeting ids across every connector instance; entries are only added,
	 * in checkShowInviteParticipants.
	 */
	private static final Set<String> joinedMeetings = new HashSet<String>();
	
	public RemoteMeetingConnectorThread(RemoteMeetingDetails rmDetails, PadMeetingDocument doc, JoinStatusWrapper joinStatus){
		this.rmDetails = rmDetails;
		this.joinStat = joinStatus;
		this.doc = doc;
	}
	
	@Override
	public OutgoingClientConnection call() throws Exception {
		// Query parameters appended to the regional server URL for this meeting.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MEETING_ID", rmDetails.getId());
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		params.put("PLATFORM", AnywherePadEngine.getDeviceType());
		params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
		params.put("USER_AGENT", AnywherePadEngine.getUserAgent());
		
		
		OutgoingClientConnection client = null;	
		
		try {			
			// If construction throws, client stays null, the failure status is recorded and null
			// is returned without registering a listener.
			client = new OutgoingClientConnection(DMSUtils.appendParamMapToURL(AnywherePadEngine.getRegionalJettyServerUrl(rmDetails.getRegion()), params));		    
		} catch (Exception e1) {
			joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.WEBSOCKET_CONNECT_FAIL);
		}
		
		if(client != null){	
			
			adapter = new ResponseEventAdapter(){
				// The listener is detached on the SWT display thread, while the error dialog is
				// requested from whichever thread reports the disconnect.
				public void processDisconnection(OutgoingClientConnection client) {					
					SWTUtils.getShell().getDisplay().asyncExec(new Runnable() {		
						@Override
						public void run() {
							client.removeResponseEventListener(adapter);
						}
					});	
					String title = Messages.errtitle_timeout_join_host.getMessage();
					String message = Messages.error_server_unreachable.getMessage();
					SWTUtils.displaySWTError(message, title);
				};
				
				// Everything after the log line runs on the SWT UI thread; removing the listener
				// first keeps later events from opening a second viewer.
				public void processAttendeeInfoEnd(OutgoingClientConnection client) {
					System.out.println("START MEETING");
					
					SWTUtils.getShell().getDisplay().asyncExec(new Runnable() {		
						@Override
						public void run() {
							client.removeResponseEventListener(adapter);
							
							SWTUtils.openViewer(new Viewer(doc, ViewerMode.LOCAL));

							// syncOnJoin
							client.sendSyncOnJoin();
							

							// The request carries the annotation version stored locally for this
							// meeting id.
							int version = OwlPadMeetingFileUtils.retrieveMeetingAnnotationVersion(rmDetails.getId());
							client.sendAnnotationDeltaReq(version);
							
							// Send doc loaded
							client.sendMeetingDocumentViewerLoaded();
							// Default nav lock as false
							client.sendNavigationLock(false);
							
							// The DMS check runs on a fresh thread, started from the Swing event
							// thread, so its network calls block neither UI thread.
							SwingUtilities.invokeLater(new Runnable() {
								
								@Override
								public void run() {
									new Thread() {
										@Override
										public void run() {
								
											// CHECK FOR DMS UPDATES
											ErrorBean eb = new ErrorBean();
											try {														
												//for loop to add agendas/files
												RemoteMeetingDetails rmd = DMSUtils.retrieveSchedMeetingDetail(rmDetails.getOnlineMeetingId(), eb);
												
												ArrayList<AgendaDetails> agendaListOld = rmDetails.getAgendas();
												ArrayList<AgendaDetails> agendaListNew = rmd.getAgendas();
												// Only agendas past the count known at join time are
												// treated as new: with 3 old and 5 fetched, indexes
												// 3 and 4 are handled.
												for(int i = agendaListOld.size(); i < agendaListNew.size(); i++){

													AgendaDetails newAgenda = agendaListNew.get(i);
													
													List<FileDetails> agendaFiles = newAgenda.getFiles();
													
													// New agendas without files are skipped, and the
													// loop moves on to the next new agenda.
													if(agendaFiles.isEmpty()){
														continue;
													}
													
													// Only the first file of each new agenda is
													// broadcast.
													FileDetails newFile = agendaFiles.get(0);
													Map<String, String> fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(newFile.getDocId(), rmDetails.getId());
													
													
													Map<String, Object> agendaMap = new HashMap<String, Object>();
													agendaMap.put("title", newFile.getName());
													
													Map<String, Object> fileDetailMap = new HashMap<String, Object>();
													fileDetailMap.put("docId", newFile.getDocId());
													fileDetailMap.put("size", newFile.getSize());
													fileDetailMap.put("convertedSize", newFile.getConvertedSize());
													fileDetailMap.put("objId", newFile.getObjId());
													fileDetailMap.put("name", newFile.getName());
													
													// fileVersion is added only when the
													// download-details lookup returned a map.
													if(fileDetailsMap != null){
														fileDetailMap.put("fileVersion", fileDetailsMap.get("FILE_VERSION"));
													}
													
													
													// The new file is dispatched through the client's
													// own event manager with the new agenda's item
													// numbers.
													client.getResponseEventManager().processBroadcastAddFile(client, newFile.getObjId(), false, true, newAgenda.getItemNo(), newFile.getName(), "DUMMY_SRC", null, "", agendaMap, fileDetailMap, null, newAgenda.getDisplayedItemNo());												
												}
												
											} catch (Exception e) {
												// Any failure stops the remaining agendas from being
												// processed; the error is only logged.
												SWTUtils.logError(e);
											}
											 
											
										}
									}.start();
									// Runs right after the background thread starts, without
									// waiting for it.
									checkShowInviteParticipants(SWTUtils.getViewer());
								}
							});
						
						}
					});					
				}				
			};
			client.addResponseEventListener(adapter);
			
			OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
			meetingInfo.setMeetingTitle(rmDetails.getTitle());
			meetingInfo.setMeetingId(rmDetails.getId());
			meetingInfo.setHostUserId(rmDetails.getPreparedBy());
			meetingInfo.setMeetingPassword(rmDetails.getPasscode());
			
			// Host only when DMS is online and the logged-in user's internal id equals preparedBy;
			// the flag is global engine state.
			if( !AnywherePadEngine.isDmsOffline() && AnywherePadEngine.getDmsInternalUserId().equals(rmDetails.getPreparedBy())){
				 AnywherePadEngine.setRemoteMeetingHost(true);
			}else{
				AnywherePadEngine.setRemoteMeetingHost(false);
			}			
			
			client.setMeetingInfo(meetingInfo);
			client.setRemoteMeetingDetails(rmDetails);
			
			try {					
				// A failed join is logged and marked as a failure, but the connection is still
				// returned with its listener attached.
				client.joinRemoteMeeting(AnywherePadEngine.getDeviceId(), AnywherePadEngine.getLoginUser().getName(), AnywherePadEngine.getDmsInternalUserId(), AnywherePadEngine.getLoginUser().getServerId());
			} catch (Exception e1) {
				SWTUtils.logError(e1);									
				joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.WEBSOCKET_CONNECT_FAIL);
			
			}			     		
		
		}
		
		return client;
		
	}	
	

	/**
	 * Reads the meeting id from the static OutgoingClientConnection client, not the local one; any
	 * exception is printed and swallowed.
	 */
	private void checkShowInviteParticipants(Viewer viewer){
		
		try {		
			if( AnywherePadEngine.isRemoteMeetingHost() ){
				String meetingId =  OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
				joinedMeetings.add(meetingId);
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
