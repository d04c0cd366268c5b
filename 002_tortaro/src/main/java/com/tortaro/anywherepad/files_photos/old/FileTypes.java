/*
 * Holds the file extensions that may be added, matched case-insensitively.
 */
package com.tortaro.anywherepad.files_photos.old;

import org.apache.commons.lang.ArrayUtils;

/**
 * Class containing a list of allowable file types to display
 */
public final class FileTypes {
  
  private FileTypes(){ }
  
  public static final String[] SUPPORTED_FILE_TYPES = {"pdf", "doc", "xls", "ppt", "docx", "xlsx", "pptx", "png", "jpg", "jpeg","txt"};  
  
  /**
   * Takes the text after the last dot and lower-cases it, so "Report.PDF" passes. A name with no
   * dot is compared whole, so "pdf" itself passes, and null gives false.
   */
  public static final boolean isSupported(String file){
    if (file!=null){
      String ext = file.substring(file.lastIndexOf(".")+1).toLowerCase();
      return ArrayUtils.contains(SUPPORTED_FILE_TYPES, ext); 
    } else { return false; }
  }
  
  public static final boolean isPhotoSupported(String fileName){
    return isSupported(fileName);
  }
}
