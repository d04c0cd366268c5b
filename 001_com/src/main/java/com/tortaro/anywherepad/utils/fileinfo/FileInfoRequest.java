/*
 * Requests a document's file information from the DMS and parses the XML reply into a
 * FileSystemObject. Each parse path either wraps a parsed ErrorResponse as the source of an object
 * with an empty map, builds the object from the parsed map, or returns null after logging a parse
 * failure.
 */
package com.tortaro.anywherepad.utils.fileinfo;

import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.meeting.FileSysObjectDigester;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.digester3.Digester;
import org.apache.http.HttpStatus;
import org.xml.sax.SAXException;

public class FileInfoRequest
      extends UrlEncodedNetworkService {

   /**
    * Used for responses that isSuccessCode rejects; the caller sees the error through getSource.
    */
   @SuppressWarnings("unchecked")
   protected FileSystemObject parseErrorStream(InputStream is, FileInfoParams params) {

      try {
         FileSystemObject fileInfo = new FileSystemObject(new HashMap<>());
         fileInfo.setSource((ErrorResponse) new ErrorDigester().parse(is));
         return fileInfo;
      } catch (IOException | SAXException e) {
         LOGGER.error("Error while processing error stream when starting a quick meeting", e);
         return null;
      }
   }

   /** Parses the stream representing the file information response. */
   @SuppressWarnings("unchecked")
   protected FileSystemObject parseFileInfoStream(InputStream is, FileInfoParams params) {

      try {
         FileSystemObject fileInfo = new FileSystemObject(new HashMap<>());
         Digester digester = new FileSysObjectDigester();
         digester.parse(is);
         // The digester's root is kept as the source when it is an ErrorResponse; anything else is
         // taken as the file's attribute map.
         Object source = digester.getRoot();

         if (source instanceof ErrorResponse)
            fileInfo.setSource((ErrorResponse) source);
         else
            fileInfo = new FileSystemObject((Map<String, Object>) source);

         return fileInfo;
      } catch (IOException | SAXException e) {
         LOGGER.error("Error while processing input stream when retrieving the version list of a " +
                       "file", e);
         return null;
      }
   }

   @Override
   protected String getEndpoint() {

      return "/jsp/dm/servlet/getFileInfo";
   }

   /**
    * Any 2xx code and also 500 count as success, so a 500 reply is read by parseBody, where an
    * ErrorResponse root is kept as the source.
    */
   @Override
   protected boolean isSuccessCode(int code) {

      return (code >= 200 && code < 300) || code == HttpStatus.SC_INTERNAL_SERVER_ERROR;
   }

   @Override
   protected Object parseBody(InputStream is, RequestParams params) {
      return parseFileInfoStream(is, (FileInfoParams) params);
   }

   @Override
   protected Object parseFailure(InputStream is, RequestParams params) {
      return parseErrorStream(is, (FileInfoParams) params);
   }
}
