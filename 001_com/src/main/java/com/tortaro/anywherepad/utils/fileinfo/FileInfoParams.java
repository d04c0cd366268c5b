/*
 * Builds the DOC_ID and LATEST request values; a null doc ID throws, and a blank LATEST becomes Y.
 */
package com.tortaro.anywherepad.utils.fileinfo;

import com.tortaro.anywherepad.network.RequestParams;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class FileInfoParams
      extends RequestParams {

   public FileInfoParams(String docId, String latest) {

      setValue("DOC_ID", Objects.requireNonNull(docId));
      setValue("LATEST", StringUtils.defaultIfBlank(latest, "Y"));
   }
}
