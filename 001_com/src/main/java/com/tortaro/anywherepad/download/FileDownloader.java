/*
 * Downloads one meeting file on its own thread. run asks the DMS for the file's info and skips the
 * transfer when a local file of the expected size already exists. Otherwise it streams the file
 * over HTTP into the file's server directory and checks the size again. It then adds an entry to
 * the shared DataBatch. No exception leaves run: any failure is stored in failed and error, which
 * DownloadScheduler polls along with the volatile byte count.
 */
package com.tortaro.anywherepad.download;

import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.convene.security.ServiceResult;
import com.tortaro.sync.fetch.error.CodedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDownloader implements Runnable {

    private Logger log = LoggerFactory.getLogger(RemoteMeetingFileDownloader.class);

    private RemoteMeetingDetails meeting;
    private MeetingFile file;
    /**
     * Bytes streamed so far; volatile because DownloadScheduler reads it from its own thread to
     * compute progress. A new instance is made for each attempt, so the count starts at zero.
     */
    private volatile int downloaded = 0;
    private volatile boolean failed = false;
    private volatile Exception error = null;
    private DataBatch batch;

    public FileDownloader(DataBatch batch, RemoteMeetingDetails meeting, MeetingFile file) {
        this.batch = batch;
        this.meeting = meeting;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            String name = file.getName();
            long startTime;
            long endTime;
            startTime = System.nanoTime();
            log.debug("Retrieving File Information : " + name);
            ServiceResult result = DmsConnector.getFileInfo(file.getDocId(), meeting.getId());
            if(!result.isSuccess()) {
                ErrorResponse er = result.getError();
                String code = er == null ? null : er.getCode();
                String message = er == null ? null : er.getMessage();
                // Error code 17003 becomes MissingFileException, which the scheduler may skip once
                // retries run out and ignoreMissing is set. Any other failure, including a null
                // error body, gets a generic exception.
                if(StringUtils.equals("17003", code)) {
                    throw new MissingFileException(message);
                } else {
                    throw new Exception("Failed to download file details with error: " + code + " - " + message);
                }
            }
            FileSystemObject fso = (FileSystemObject) result.getValue();
            log.debug("Retrieving File Information Complete : " + name + " (" + (System.nanoTime() - startTime) / 1000000 + "ms)");
            int fileSize = MeetingManager.firstNonZero(fso.getConvertedFileSize(), fso.getFileSize());
            // Thread.interrupted clears the flag. Checking here lets an interrupt stop the file
            // before any bytes are transferred.
            if (Thread.interrupted()) throw new InterruptedException("Download Interrupted");
            String docId = file.getDocId();
            // An existing local file of the expected size skips the download but still gets an
            // entry added to the batch below.
            if (!AppFiles.hasDocFileOfSize(file.getDocId(), docId, fileSize)) {
                startTime = System.nanoTime();
                log.debug("Downloading File : " + name);
                downloadFile(fso, name);
                // The size is checked again after writing, so a short or altered file fails this
                // attempt and the scheduler may retry it.
                if (!AppFiles.hasDocFileOfSize(file.getDocId(), docId, fileSize)) {
                    throw new Exception(String.format("Download Failed name: %s, docId: %s, fileSize: %s",
                            file.getName(),
                            file.getDocId(),
                            fileSize));
                }
                endTime = System.nanoTime();
                log.debug("Downloading File Complete : " + name + " (" + (endTime-startTime)/1000000 + "ms)");
            }
            batch.addEntry(file, fso, fileSize);
        }
        catch(Exception e) {
            this.failed = true;
            this.error = e;
        }
    }

    private void downloadFile(FileSystemObject fso, String name) {
        String docId = fso.getDocId();
        log.info("downloading file DOC_ID: " + docId);
        // send Request
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("USER_ID", AppContext.getUserIdValue());
        paramMap.put("MEETING_ID", meeting.getId());
        paramMap.put("PASSCODE", meeting.getPasscode());
        // Request parameters go out as headers. A blank DOC_ID is replaced by the object id and
        // file version pair.
        if(StringUtils.isNotBlank(docId)) {
            paramMap.put("DOC_ID", docId);
        }
        else {
            String objId = fso.getObjectId();
            String version = fso.getVersion();
            log.warn(String.format("[File Downloader] Blank DocId for meeting %s, use objId: %s and fileVersion: %s instead.", meeting.getId(), objId, version));
            paramMap.put("OBJ_ID", objId);
            paramMap.put("FILE_VERSION", version);
        }
        // The target file is named after the meeting file's doc id and placed inside its server
        // directory.
        downloadToFile(AppContext.getDmsUrl() + "/download.dms", paramMap, AppFiles.getServerDir(file.getDocId()).getAbsolutePath(), file.getDocId(), true);
    }

    /**
     * SneakyThrows lets checked exceptions such as MissingFileException and InterruptedException
     * leave without a throws clause; run's catch receives them.
     */
    @SneakyThrows
    private void downloadToFile(String webUrl, Map<String, String> params,
                                    String tempPath, String fileName, boolean followRedirect) {

        HttpURLConnection conn = null;
        FileOutputStream os = null;
        InputStream is = null;
        boolean completed = false;
        try {
            conn = DmsConnector.openConnectionByMode(RequestData.builder().url(webUrl).
                    headers(params).
                    setConnectTimeoutMs(60000).
                    setReadTimeoutMs(60000).
                    setFollowRedirects(true).
                    build(), followRedirect);
            int status = conn.getResponseCode();
            // Only 2xx statuses are accepted. A 500 is treated as a missing file, and any other
            // status becomes a CodedException carrying the status and message.
            boolean valid = status >= HttpURLConnection.HTTP_OK && status <= 299;
            if (!valid) {
                if(status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    throw new MissingFileException("Download returned response code 500");
                } else {
                    throw new CodedException(status, conn.getResponseMessage());
                }
            }
            // opens input stream from the HTTP connection
            try {
                is = conn.getInputStream();
            } catch (IOException ioe) {
                is = conn.getErrorStream();
            }
            // opens an output stream to save into file
            File file = new File(tempPath, fileName);
            os = new FileOutputStream(file);
            // get content length
            int contentLength = conn.getContentLength();
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            // Reads 4096-byte chunks until the end of the stream. Each chunk is added to
            // downloaded before it is written, and interruption is checked after each one.
            while ((bytesRead = is.read(buffer, 0, buffer.length)) > 0) {
                downloaded += bytesRead;
                os.write(buffer, 0, bytesRead);
                if (Thread.interrupted()) throw new InterruptedException("Download Interrupted");
            }
            // getContentLength returns -1 when the length is unknown, so this check only catches a
            // stream that ends before a declared length.
            if(downloaded < contentLength) {
                throw new IOException("Connection was closed before download finished.");
            }
            completed = true;
        } finally {
            try {
                // Close errors are rethrown only after a complete transfer. Otherwise they are
                // logged, so the exception already in flight is not replaced.
                if (os != null) {
                    try {
                        try {
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } catch (IOException e) {
                        if (completed) throw e;
                        log.warn("Could not close output file: " + fileName, e);
                    }
                }
            } finally {
                // The nested finally makes disconnect and the input stream close run even when
                // closing the output rethrows.
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    protected int getDownloaded() {
        return downloaded;
    }

    public Exception getError() {
        return error;
    }

    public boolean isFailed() {
        return failed;
    }

    public MeetingFile getFile() {
        return file;
    }
}
