/*
 * Handles a meeting file description. It parses the map into a MeetingFileInfo, stores it on the
 * client and fires the file info event. If the check against the work directory finds the file,
 * the client opens it, unpacks it if it is a binder, starts a local file server when it is not the
 * host and fires the file-end event. Otherwise it requests a peer download slot. Online meetings
 * skip all of this and fire file-end at once.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.file.FileServer;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MeetingFileInfoResponseHandler extends IncomingResponseHandler {
    public MeetingFileInfoResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        // parse and fire to respective meeting file info
        if (this.getClient().getMeetingInfo().isOnline()) {

            getLogger().error("WARN: This is an online meeting so need to download meeting files before joining");

            getClient().getResponseEventManager().processFileEnd(this.getClient());
            return;
        }
        final MeetingFileInfo info = parseToMeetingFileInfo(response);

        final OutgoingClientConnection client = this.getClient();
        client.setMeetingFileInfo(info);

        final String fileName = info.getFileName();
        long fileSize = info.getFileSize();
        // A positive converted size replaces the raw size: a raw size of 1000 with a converted
        // size of 800 is checked and opened as 800 bytes.
        if (info.getConvertedFileSize() > 0L) {
            fileSize = info.getConvertedFileSize();
        }

        client.getResponseEventManager().processMeetingFileInfo(client, info);

        // The check is keyed on document ID, file name and the chosen size; a false result leads
        // to a request for a download slot instead of opening the file.
        if (!MeetingFileUtils.fileExistsInWorkDir(info.getDocumentID(), fileName, fileSize)) {
            client.sendP2PRequestDownloadSlot();
        } else {
            try {
                client.initializeMeetingFile(fileName, fileSize);
                BinderUtils.extractIfBinder(client.getMeetingFile().getFile());

                // startFileServer handles its own IOException, so file-end still fires in that
                // case; only other exceptions reach this catch, and they skip file-end.
                try {
                    startFileServer(client);
                    client.getResponseEventManager().processFileEnd(client);
                } catch (Exception e) {
                    getLogger().info("Error in initializing file server. Cannot serve as file peer.", e);
                }

            } catch (IOException e) {
                getLogger().info("Error in initializing file", e);
            }
        }
    }

    /**
     * fileSize must be present, because String.valueOf(null) yields "null", which Long.parseLong
     * rejects with NumberFormatException. The dates are converted with
     * NetworkUtils.convertJSONDateToDate.
     */
    private MeetingFileInfo parseToMeetingFileInfo(Object response) {
        @SuppressWarnings("unchecked")
        final Map<String, Object> map = (Map<String, Object>) response;

        long fileSize = Long.parseLong(String.valueOf(map.get("fileSize")));
        final String docTitle = (String) map.get("docTitle");
        final String documentID = (String) map.get("documentId");
        final String fileName = (String) map.get("fileName");
        final Date createDate = NetworkUtils.convertJSONDateToDate((String) map.get("createDt"));
        final String fileType = (String) map.get("fileType");
        final String lastModifiedBy = (String) map.get("lastModifiedBy");
        // The last-modified date is read only when lastModifiedBy is non-empty; otherwise it stays
        // null.
        final Date lastModifiedDt = (StringUtils.isEmpty(lastModifiedBy)) ? null : NetworkUtils.convertJSONDateToDate((String) map
                .get("lastModifiedDt"));
        // A non-null serverURL switches on the extra fields read in the block below, and serverURL
        // itself must parse as a long, which becomes the object ID.
        final Object temp = map.get("serverURL");

        final MeetingFileInfo meetingFileInfo = new MeetingFileInfo();
        meetingFileInfo.setDocTitle(docTitle);
        meetingFileInfo.setDocumentID(documentID);
        meetingFileInfo.setCreateDate(createDate);
        meetingFileInfo.setLastModifiedBy(lastModifiedBy);
        meetingFileInfo.setLastModifiedDt(lastModifiedDt);
        meetingFileInfo.setFileType(fileType);
        meetingFileInfo.setFileName(fileName);
        meetingFileInfo.setFileSize(fileSize);

        if (temp != null) {
            final String uploadedBy = (String) map.get("uploadedBy");

            long convertedFileSize = 0L;
            final Object convertedFileSizeObj = map.get("convertedFileSize");
            if (convertedFileSizeObj != null) {
                convertedFileSize = Long.parseLong(String.valueOf(convertedFileSizeObj));
            }

            final long objId = Long.parseLong(String.valueOf(map.get("serverURL")));
            final String fileVersion = (String) map.get("fileVersion");
            final String serverId = (String) map.get("serverId");
            final String fileDesc = (String) map.get("fileDesc");
            final Date lastRefreshDt = NetworkUtils.convertJSONDateToDate((String) map.get("lastRefreshDate"));

            meetingFileInfo.setUploadedBy(uploadedBy);
            meetingFileInfo.setObjId(objId);
            meetingFileInfo.setFileVersion(fileVersion);
            meetingFileInfo.setServerId(serverId);
            // The converted size is set only when its key is present, so a missing key leaves the
            // MeetingFileInfo default in place.
            if (convertedFileSizeObj != null) {
                meetingFileInfo.setConvertedFileSize(convertedFileSize);
            }
            meetingFileInfo.setFileDesc(fileDesc);
            meetingFileInfo.setLastRefreshDt(lastRefreshDt);

            if (convertedFileSize > 0L) {
                fileSize = convertedFileSize;
            }
        }
        return meetingFileInfo;
    }

    /**
     * Only non-host clients serve files, and a host returns without doing anything.
     */
    private void startFileServer(OutgoingClientConnection client) {
        if (!client.isHost()) {
            try {
                final FileServer fserver = new FileServer(client);
                fserver.startServer();
                client.setFileServer(fserver);
                // Peers are told that this client has the files only after the server has started
                // and been stored on the client; if the start fails, the IOException is logged and
                // no notice is sent.
                client.sendPeerHasFiles();
            } catch (IOException e) {
                getLogger().info("Error in starting file server", e);
            }
        }
    }

}
