/*
 * Handles a meeting-updated notice on the SWT thread by rejoining the meeting and building a
 * MeetingChanges summary for the user. Before rejoining it records the current document, its page
 * and the old meeting details. It then reads the client's meeting details again and compares
 * title, venue, schedule and duration. It also collects each agenda and file modified after the
 * old last-updated time. The viewer page of the recorded document page is stored in
 * UserPreference. A background thread waits 1.5 seconds and then launches MeetingUpdatedPrompt on
 * the SWT thread with the collected changes.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.FileHistory;
import com.tortaro.anywherepad.premeeting.MeetingChanges;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.MeetingUpdatedPrompt;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class MeetingUpdatedResponseHandler extends IncomingResponseHandler
{

    public MeetingUpdatedResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        SWTUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                //prepare local data
                ViewerData data = SWTUtils.getViewer().getData();
                // The document id and its own page number are captured before the rejoin, so the
                // same document page can be looked up again in the reloaded meeting.
                int pageNo = data.getLocalPageNo();
                String documentId = data.getPageInfo(pageNo).getDocumentId();
                int docPageNo = data.getPageInfo(pageNo).getDocumentPageNo();

                //prepare old meeting data
                RemoteMeetingDetails oldMeeting = getClient().getRemoteMeetingDetails();
                // Taken before the rejoin, this timestamp is the cut-off that decides which
                // agendas and files count as changed.
                long lastUpdatedDate = oldMeeting.getLastUpdatedDate();

                //rejoin the meeting
                MeetingUtils.joinRemoteMeeting(getClient().getMeetingInfo().getMeetingId(), true, lastUpdatedDate);

                //prepare new meeting data
                RemoteMeetingDetails newMeeting = getClient().getRemoteMeetingDetails();

                // The inner runnable that launches the prompt uses this object, so it must not be
                // reassigned after this point.
                MeetingChanges meetingChanges = new MeetingChanges();

                //title
                if (!StringUtils.equals(oldMeeting.getTitle(), newMeeting.getTitle()))
                {
                    meetingChanges.setTitle(newMeeting.getTitle());
                }

                //venue
                if (!StringUtils.equals(oldMeeting.getVenue(), newMeeting.getVenue()))
                {
                    meetingChanges.setVenue(newMeeting.getVenue());
                }

                //schedule
                if (!StringUtils.equals(oldMeeting.getSchedule(), newMeeting.getSchedule()))
                {
                    // The raw schedule strings are compared, but the formatted form is what gets
                    // reported. Duration below follows the same rule.
                    meetingChanges.setSchedule(newMeeting.getFormattedSchedule());
                }

                //duration
                if (!StringUtils.equals(oldMeeting.getDuration(), newMeeting.getDuration()))
                {
                    meetingChanges.setDuration(newMeeting.getFormattedDuration());
                }

                //agenda & files
                for (AgendaDetails agendaDetail : newMeeting.getAgendas())
                {
                    MeetingChanges.AgendaChanges agendaChanges = null;
                    // An agenda modified after the cut-off is reported even if none of its files
                    // changed.
                    if (agendaDetail.getLastModDtLong() > lastUpdatedDate)
                    {
                        agendaChanges = new MeetingChanges.AgendaChanges(agendaDetail.getDisplayedItemNo(), agendaDetail.getTitle(), false);
                    }
                    for (FileDetails fileDetail : agendaDetail.getFiles())
                    {
                        MeetingChanges.FileChanges fileChanges = null;

                        // Zero when the meeting has no file history or no entry for this file.
                        int revisionCount = getFileRevisionCount(fileDetail.getObjId(), newMeeting.getFileHistory());

                        if (fileDetail.getLastModDtLong() > lastUpdatedDate)
                        {
                            // With 0 or 1 revision the file is reported as new, and with 2 or more
                            // as updated.
                            boolean isNew = revisionCount <= 1;
                            String fileName = fileDetail.getName();
                            if (fileDetail.isFileRestricted() && !fileDetail.currentUserCanViewFile(newMeeting.getOrganisers()))
                            {
                                // Users who may not view a restricted file see a restricted label
                                // instead of its name.
                                fileName = ResourceUtils.getLabel("viewer.agenda.restricted_paren");
                            }
                            fileChanges = new MeetingChanges.FileChanges(fileName, isNew);

                        }

                        // An unchanged agenda still gets an entry once any of its files changed,
                        // so agendaChanges is non-null before a file is added to it.
                        if (agendaChanges == null && fileChanges != null)
                        {
                            agendaChanges = new MeetingChanges.AgendaChanges(agendaDetail.getDisplayedItemNo(), agendaDetail.getTitle(), false);
                        }

                        if (fileChanges != null)
                        {
                            agendaChanges.getFiles().add(fileChanges);
                        }
                    }
                    if (agendaChanges != null)
                    {
                        meetingChanges.getAgendaChanges().add(agendaChanges);
                    }
                }

                // Maps the remembered document page to its viewer page number in the reloaded
                // data.
                int newPageNo = data.getViewerPageNo(documentId, docPageNo);

                // Stores the page so the viewer returns to the page the user was reading.
                UserPreference.getInstance().setWillGoToSavedPage(true);
                UserPreference.getInstance().setSavedJoinedPage(newPageNo);

                // The 1500 ms wait runs on its own thread so the SWT thread is not blocked. If
                // interrupted, the trace is printed and the prompt is still launched.
                new Thread(new Runnable(){

                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(1500);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        SWTUtils.execute(new Runnable(){
                            @Override
                            public void run()
                            {
                                MeetingUpdatedPrompt.launch(meetingChanges);
                            }
                        }, false);
                    }
                }).start();
            }
        }, true);
    }

    /**
     * Returns the revision count of the first history entry whose object id matches and whose
     * revision list is non-null. It returns 0 for a null history list or no match, and
     * StringUtils.equals treats two nulls as equal.
     */
    private int getFileRevisionCount(String objId, ArrayList<FileHistory> fileHistories)
    {
        if (fileHistories != null)
        {
            for (FileHistory f : fileHistories)
            {
                if (StringUtils.equals(objId, f.getObjId()) && f.getFileRevisions() != null)
                {
                    return f.getFileRevisions().size();
                }
            }
        }
        return 0;
    }
}
