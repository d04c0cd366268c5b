/*
 * Makes sure a local photo file exists as a document on the DMS server, leaving its id in docId
 * and its server details in fileDetailsMap. upload() first refuses to run in offline mode. It then
 * compares the file's size and last-modified time with a locally saved record for that path and
 * user. An unchanged photo reuses the saved DOC_ID. Otherwise uploadNewPhoto computes a SHA-1
 * checksum, asks the server whether a document with that checksum already exists, and posts the
 * file as multipart only when none does. Failures set hasError instead of throwing, so callers
 * check isHasError and then read getDocId after upload returns.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.db.record.FilePhotoInfoRecord;
import com.tortaro.anywherepad.dms.client.utils.DMSFileUpload;
import com.tortaro.anywherepad.dms.client.utils.DMSFileUploadDigester;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSResponseResult;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.HttpUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.SecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.digester3.Digester;
import org.apache.commons.lang.StringUtils;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class FilesPhotosUploader {

    /**
     * On input this must hold PATH and NAME for the local file; on success it is replaced by the
     * document details from the server.
     */
    protected HashMap<String, String> fileDetailsMap;
    protected String docId;

    /**
     * Starts false, and every failure path in this class sets it to true; nothing here sets it
     * back.
     */
    private boolean hasError = false;

    /**
     * Pattern used by parseFileSysDate to read the UPLOAD_DT text returned by the server.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

    public FilesPhotosUploader(HashMap<String, String> docObjParam) {
        super();
        this.fileDetailsMap = docObjParam;
    }

    public void upload() {

        // In offline mode an error is shown, hasError is set and nothing is looked up or uploaded.
        if (AnywherePadEngine.isDmsOffline()) {

            SWTUtils.execute(new Runnable() {

                @Override
                public void run() {
                    SWTUtils.displayErrorMsgByKey("offline_mode.download_error", "offline_mode.title");
                }
            }, true);
            this.setHasError(true);
            return;
        }

        String location = fileDetailsMap.get("PATH");
        File photo = new File(new StringBuilder(String.valueOf(location)).append(File.separator)
                .append(fileDetailsMap.get("NAME")).toString());
        // These values are both the lookup key for the saved record and the data stored later,
        // after CHECKSUM and DOC_ID are added.
        HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
        photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
        photoInfoMap.put("FILE_SIZE", photo.length());
        photoInfoMap.put("LAST_MOD", photo.lastModified());
        photoInfoMap.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());

        FilePhotoInfoRecord rec = FilesPhotosDBUtils.getFilePhotoInfo(photoInfoMap);

        boolean isPhotoRecExist = rec != null;
        boolean isReUpload = false;
        if (isPhotoRecExist) {

            // Values are compared as strings, so a saved "2048" and an actual 2048L count as
            // equal. Last-modified is checked only when the sizes match; either difference forces
            // a new upload.
            String savedFileSize = String.valueOf(rec.getField("FILE_SIZE"));
            String actualFileSize = String.valueOf(photoInfoMap.get("FILE_SIZE"));
            isReUpload = !savedFileSize.equals(actualFileSize);
            if (!isReUpload) {
                String savedLastModified = String.valueOf(rec.getField("LAST_MOD"));
                String actualLastModified = String.valueOf(photoInfoMap.get("LAST_MOD"));
                isReUpload = !savedLastModified.equals(actualLastModified);
            }
        }

        // For an unchanged photo, the saved DOC_ID is used to fetch its details. If that fetch
        // returns null, the photo goes through uploadNewPhoto as if it were new.
        if (isPhotoRecExist && !isReUpload) {
            try {
                docId = (String) rec.getField("DOC_ID");
                fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId);
                if (fileDetailsMap != null) {
                    return;
                } else {
                    uploadNewPhoto(photo, photoInfoMap);
                    if (this.isHasError()) {
                        return;
                    }
                }

            } catch (Exception e) {
                this.setHasError(true);
                SWTUtils.logError(e);
                return;
            }

        } else {
            uploadNewPhoto(photo, photoInfoMap);
            if (this.isHasError()) {
                return;
            }
        }

    }

    private void uploadNewPhoto(File photo, HashMap<String, Object> photoInfoMap) {
        // The checksum is computed before the server check, because that check is made by
        // checksum.
        String checkSum = getCheckSum(photo);
        photoInfoMap.put("CHECKSUM", checkSum);
        try {
            ErrorBean eb = new ErrorBean();
            DMSResponseResult dmsResult = new DMSResponseResult();
            final HashMap<String, String> docObjTemp = DMSUtils.fileUploadCheck(checkSum, eb, dmsResult,
                    photo.getName());
            // A successful check with details means the server already holds this content. Its
            // DOC_ID is adopted and saved locally without sending the file.
            if (dmsResult.isSuccess() && docObjTemp != null) {
                docId = docObjTemp.get("DOC_ID");
                fileDetailsMap = docObjTemp;
                photoInfoMap.put("DOC_ID", docId);
                FilesPhotosDBUtils.saveFilePhotoInfo(photoInfoMap);
                // The existing-upload notice is shown only when the stored upload was made by a
                // different user id; an unreadable UPLOAD_DT leaves the date part empty.
                if (!AnywherePadEngine.getDmsInternalUserId().equals(fileDetailsMap.get("UPLOAD_BY"))) {
                    SWTUtils.execute(new Runnable() {

                        @Override
                        public void run() {
                            Date uploadDate = parseFileSysDate(docObjTemp.get("UPLOAD_DT"));
                            SWTUtils.displayMessage(ResourceUtils.getMessage("upload_photos_existing",
                                    uploadDate == null ? "" : getDateSubTitle(uploadDate)));

                        }
                    }, false);
                }

            } else {
                // No match on the server, so the file is posted. A successful response yields the
                // new doc id, and its details are then fetched.
                DMSFileUpload fileUpload = uploadPhoto(photo, checkSum);
                if (fileUpload.isSuccessStatus()) {
                    photoInfoMap.put("DOC_ID", fileUpload.getDocId());

                    this.setDocId(fileUpload.getDocId());
                    docId = fileUpload.getDocId();
                    fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(this.getDocId());
                } else {
                    // The server's message is shown as an error and hasError is set; docId and
                    // fileDetailsMap keep their earlier values.
                    final String message = fileUpload.getMessage();
                    SWTUtils.execute(new Runnable() {

                        @Override
                        public void run() {
                            SWTUtils.displayErrorMsg(message, Labels.label_error.getLabel());

                        }

                    }, true);
                    this.setHasError(true);

                }
            }

        } catch (Exception e) {
            this.setHasError(true);
            SWTUtils.logError(e);
            return;
        }
    }

    /**
     * Dates are rebuilt from year, month and day to drop the time, so the comparison is by
     * calendar day. Today gives "Today, 3:05 PM", an earlier day in the same year gives "last
     * March 4 3:05 PM", and another year also includes the year.
     */
    private String getDateSubTitle(Date schedDate) {

        String subTitlePrefix = "";
        SimpleDateFormat sdf;
        Date dateNow = new Date();
        dateNow = new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate());
        Date schedDateWithOutTime = new Date(schedDate.getYear(), schedDate.getMonth(), schedDate.getDate());
        if (dateNow.compareTo(schedDateWithOutTime) == 0) {
            subTitlePrefix = "Today, ";
            sdf = new SimpleDateFormat("h:mm a");

        } else {
            subTitlePrefix = "last ";
            if (dateNow.getYear() == schedDate.getYear()) {
                sdf = new SimpleDateFormat("MMMMM d h:mm a");
            } else {
                sdf = new SimpleDateFormat("MMMMM d, yyyy h:mm a");
            }

        }

        return subTitlePrefix + sdf.format(schedDate);
    }

    private DMSFileUpload uploadPhoto(File photo, String checkSum) throws ParseException, ClientProtocolException,
            IOException, SAXException {

        // The session cookies go after ";" in the path, and the query sends TO_PHOTO_FOLDER=Y, the
        // URL-encoded checksum and the auth key parameter.
        String sumbitUrl = new StringBuilder(String.valueOf(AnywherePadEngine.getDmsURL())).append("/jsp/dm/servlet/adhocFileUpload")
                .append(";").append(AnywherePadEngine.getSessionCookies()).append("?TO_PHOTO_FOLDER=Y")
                .append("&CHECKSUM=").append(URLEncoder.encode(checkSum, "UTF-8"))
                .append(SecurityUtils.getAuthKeyUrlParam()).toString();

        HttpClient client = HttpUtils.initHttpClient(sumbitUrl);
        HttpPost post = new HttpPost(sumbitUrl);
        // The Cookie header joins the DMS session id and the regional auth session id with "; ".
        post.setHeader(
                "Cookie",
                new StringBuilder(String.valueOf(AnywherePadEngine.getDmsSessionId())).append("; ")
                        .append(AnywherePadEngine.getRegionalAuthSessionId()).toString());

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        // The file is sent as the UPLOADED_ITEM part, as octet-stream, under its own file name.
        entity.addPart("UPLOADED_ITEM", new FileBody(photo, photo.getName(), "application/octet-stream", null));

        post.setEntity(entity);

        try {
            org.apache.http.HttpResponse response = client.execute(post);

            String responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");

            // The response body is parsed by DMSFileUploadDigester, and the resulting root object
            // carries the status, message and doc id.
            Digester digester = new DMSFileUploadDigester();

            digester.parse(new StringReader(responseStr));
            return (DMSFileUpload) digester.getRoot();
        } finally {
            // The client's connection manager is shut down here, also when the request or the
            // parse fails, since each upload builds its own client.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns the SHA-1 digest as lowercase hex, two characters per byte, 40 characters in total.
     * "%02x" prints a negative byte such as -1 as "ff".
     */
    private String getCheckSum(File photo) {

        try {
            StringBuilder sb = new StringBuilder();
            String digestAlgorithm = "SHA1";

            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            DigestInputStream in = new DigestInputStream(new FileInputStream(photo), md);
            try {

                // reading the whole stream feeds the digest
                byte[] buffer = new byte[8192];
                // The loop body is empty on purpose: the stream updates md as it is read, and the
                // loop stops once read returns -1 at end of file.
                while (in.read(buffer) > 0) {

                }

                byte[] digest = md.digest();

                for (byte d : digest) {
                    sb.append(String.format("%02x", d));
                }

            } finally {

                in.close();
            }

            return sb.toString();

        } catch (Exception e) {

            // Any failure, such as an unreadable file, is only logged at info level, and an empty
            // string is returned instead of throwing.
            SWTUtils.logger.info(e);

        }

        return "";
    }

    /**
     * Returns null for null or empty input. Text that does not match sdf is tried as a number of
     * milliseconds since the epoch, and anything else also gives null.
     */
    private Date parseFileSysDate(String dateVal) {

        if (StringUtils.isEmpty(dateVal))
            return null;

        try {
            return this.sdf.parse(dateVal);
        } catch (java.text.ParseException e) {

            // try the long date
            try {

                return new Date(Long.valueOf(dateVal));

            } catch (NumberFormatException e1) {
                return null;
            }

        }
    }

    /**
     * gets docId
     * 
     * @return Returns the docId.
     */
    public String getDocId() {
        return docId;
    }

    /**
     * sets docId
     * 
     * @param docId
     *            The docId to set.
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * gets hasError
     * 
     * @return Returns the hasError.
     */
    public boolean isHasError() {
        return hasError;
    }

    /**
     * sets hasError
     * 
     * @param hasError
     *            The hasError to set.
     */
    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
