/*
 * Decides by file extension whether a name is a supported document or image; isPhotoSupported
 * applies the same list.
 */
package com.tortaro.anywherepad.files_photos;

public final class FileTypes {
	
	private FileTypes() {		
	}
	
	public static final boolean isSupported(String file) {	
		if (file != null) {
			// "Report.PDF" gives "pdf" and passes, "a.tar.gz" gives "gz" and fails; a name with no
			// dot is compared whole.
			String ext = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
			if ("pdf".equals(ext) ||
				"doc".equals(ext) ||
				"xls".equals(ext) ||
				"ppt".equals(ext) ||
				"docx".equals(ext) ||
				"xlsx".equals(ext) ||
				"pptx".equals(ext) ||
				"png".equals(ext) ||				
				"jpg".equals(ext) ||
				"jpeg".equals(ext) ||
				"txt".equals(ext) ) {
				return true;
			}
			else return false;
		}
		else return false;		
	}
	
	public static final boolean isPhotoSupported(String fileName) {
		return isSupported(fileName);
	}
}
