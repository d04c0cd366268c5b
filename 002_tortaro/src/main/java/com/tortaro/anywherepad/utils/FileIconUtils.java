package com.tortaro.anywherepad.utils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class FileIconUtils {

	/**
	 * Both maps are static and unsynchronized, and the public setters change them in place. The
	 * setters therefore affect every caller, and concurrent writes are not guarded.
	 */
	private static HashMap<String, String> iconUrls = new HashMap<String, String>();
	private static HashMap<String, String> defaultUrls = new HashMap<String, String>();
	/**
	 * This label is appended after the dimension to pick the in-meeting icon set, matching the
	 * "_inMeeting" keys built in initInMeetingIcons.
	 */
	public static final String IN_MEETING_ICON_LABEL = "inMeeting";

	static {
		init();
	}

	/**
	 * sets up the list of available icons
	 */
	private static void init() {
		// Both sets use separate keys, so this order does not change which paths are stored.
		initPreMeetingIcons();
		initInMeetingIcons();
	}

	/**
	 * sets up the pre-meeting file icons.
	 */
	private static void initPreMeetingIcons() {
		// 20x20
		iconUrls.put("doc_20x20", "images/file-icons/icon_doc_20x20.png");
		// The x-suffixed extensions reuse the same image as their older form. The same holds for
		// jpeg, which reuses the jpg image.
		iconUrls.put("docx_20x20", "images/file-icons/icon_doc_20x20.png");
		iconUrls.put("xls_20x20", "images/file-icons/icon_xls_20x20.png");
		iconUrls.put("xlsx_20x20", "images/file-icons/icon_xls_20x20.png");
		iconUrls.put("ppt_20x20", "images/file-icons/icon_ppt_20x20.png");
		iconUrls.put("pptx_20x20", "images/file-icons/icon_ppt_20x20.png");
		iconUrls.put("pdf_20x20", "images/file-icons/icon_pdf_20x20.png");
		iconUrls.put("jpg_20x20", "images/file-icons/icon_jpg_20x20.png");
		iconUrls.put("jpeg_20x20", "images/file-icons/icon_jpg_20x20.png");
		iconUrls.put("png_20x20", "images/file-icons/icon_png_20x20.png");
		iconUrls.put("txt_20x20", "images/file-icons/icon_txt_20x20.png");

		// 34x34
		iconUrls.put("doc_34x34", "images/file-icons/icon_doc_34x34.png");
		iconUrls.put("docx_34x34", "images/file-icons/icon_doc_34x34.png");
		iconUrls.put("xls_34x34", "images/file-icons/icon_xls_34x34.png");
		iconUrls.put("xlsx_34x34", "images/file-icons/icon_xls_34x34.png");
		iconUrls.put("ppt_34x34", "images/file-icons/icon_ppt_34x34.png");
		iconUrls.put("pptx_34x34", "images/file-icons/icon_ppt_34x34.png");
		iconUrls.put("pdf_34x34", "images/file-icons/icon_pdf_34x34.png");
		iconUrls.put("jpg_34x34", "images/file-icons/icon_jpg_34x34.png");
		iconUrls.put("jpeg_34x34", "images/file-icons/icon_jpg_34x34.png");
		iconUrls.put("png_34x34", "images/file-icons/icon_png_34x34.png");
		iconUrls.put("txt_34x34", "images/file-icons/icon_txt_34x34.png");

		// default
		defaultUrls.put("20x20", "images/2014/docLib/preMeeting/file.png");
		// The unlabelled 20x20 default lives under a different directory from the other defaults.
		defaultUrls.put("34x34", "images/file-icons/icon_file_34x34.png");
	}

	/**
	 * sets up the in-meeting file icons.
	 */
	private static void initInMeetingIcons() {
		// 20x20
		iconUrls.put("doc_20x20_inMeeting", "images/file-icons/inMeeting/icon_doc_20x20.png");
		iconUrls.put("docx_20x20_inMeeting", "images/file-icons/inMeeting/icon_doc_20x20.png");
		iconUrls.put("xls_20x20_inMeeting", "images/file-icons/inMeeting/icon_xls_20x20.png");
		iconUrls.put("xlsx_20x20_inMeeting", "images/file-icons/inMeeting/icon_xls_20x20.png");
		iconUrls.put("ppt_20x20_inMeeting", "images/file-icons/inMeeting/icon_ppt_20x20.png");
		iconUrls.put("pptx_20x20_inMeeting", "images/file-icons/inMeeting/icon_ppt_20x20.png");
		iconUrls.put("pdf_20x20_inMeeting", "images/file-icons/inMeeting/icon_pdf_20x20.png");
		iconUrls.put("jpg_20x20_inMeeting", "images/file-icons/inMeeting/icon_jpg_20x20.png");
		iconUrls.put("jpeg_20x20_inMeeting", "images/file-icons/inMeeting/icon_jpg_20x20.png");
		iconUrls.put("png_20x20_inMeeting", "images/file-icons/inMeeting/icon_png_20x20.png");
		iconUrls.put("txt_20x20_inMeeting", "images/file-icons/inMeeting/icon_txt_20x20.png");

		// 34x34
		iconUrls.put("doc_34x34_inMeeting", "images/file-icons/inMeeting/icon_doc_34x34.png");
		iconUrls.put("docx_34x34_inMeeting", "images/file-icons/inMeeting/icon_doc_34x34.png");
		iconUrls.put("xls_34x34_inMeeting", "images/file-icons/inMeeting/icon_xls_34x34.png");
		iconUrls.put("xlsx_34x34_inMeeting", "images/file-icons/inMeeting/icon_xls_34x34.png");
		iconUrls.put("ppt_34x34_inMeeting", "images/file-icons/inMeeting/icon_ppt_34x34.png");
		iconUrls.put("pptx_34x34_inMeeting", "images/file-icons/inMeeting/icon_ppt_34x34.png");
		iconUrls.put("pdf_34x34_inMeeting", "images/file-icons/inMeeting/icon_pdf_34x34.png");
		iconUrls.put("jpg_34x34_inMeeting", "images/file-icons/inMeeting/icon_jpg_34x34.png");
		iconUrls.put("jpeg_34x34_inMeeting", "images/file-icons/inMeeting/icon_jpg_34x34.png");
		iconUrls.put("png_34x34_inMeeting", "images/file-icons/inMeeting/icon_png_34x34.png");
		iconUrls.put("txt_34x34_inMeeting", "images/file-icons/inMeeting/icon_txt_34x34.png");

		// default
		defaultUrls.put("20x20_inMeeting", "images/file-icons/inMeeting/icon_file_20x20.png");
		defaultUrls.put("34x34_inMeeting", "images/file-icons/inMeeting/icon_file_34x34.png");
	}

	/**
	 * sets the default icon for the specified dimension to path
	 * 
	 * @param width
	 *            the width of icon to set
	 * @param height
	 *            the height of icon to set
	 * @param path
	 *            the path for the default icon
	 */
	public static void setDefaultIconPath(int width, int height, String path) {
		// An empty label gives the unlabelled key, such as "20x20".
		setDefaultIconPath("", width, height, path);
	}

	/**
	 * sets the default icon for the specified label and dimension to path
	 * 
	 * @param label
	 *            the label to identify the type of icon
	 * @param width
	 *            the width of icon to set
	 * @param height
	 *            the height of icon to set
	 * @param path
	 *            the path for the default icon
	 */
	public static void setDefaultIconPath(String label, int width, int height, String path) {
		// This replaces any earlier default for the same key, including the ones set up in init.
		defaultUrls.put(convertToDefaultIconKey(label, width, height), path);
	}

	/**
	 * returns the default icon for the specified dimension
	 * 
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @return the path to the default icon for the specified dimension
	 */
	public static String getDefaultIconPath(int width, int height) {
		return getDefaultIconPath("", width, height);
	}

	/**
	 * returns the default icon for the specified label and dimension
	 * 
	 * @param label
	 *            the label to identify the type of icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @return the path to the default icon for the specified dimension
	 */
	public static String getDefaultIconPath(String label, int width, int height) {
		return defaultUrls.get(convertToDefaultIconKey(label, width, height));
	}

	/**
	 * sets the icon path for fileType with the specified dimension to the
	 * given path. Note that any icons previously set using the same key will be
	 * replaced.
	 * 
	 * @param fileType
	 *            the file type of icon to set
	 * @param path
	 *            the icon path to set
	 * @param width
	 *            the width of icon to set
	 * @param height
	 *            the height of icon to set
	 */
	public static void setIconPath(String fileType, int width, int height, String path) {
		setIconPath(fileType, "", width, height, path);
	}

	/**
	 * sets the icon path for fileType with the specified dimension to the
	 * given path. Note that any icons previously set using the same key will be
	 * replaced.
	 * 
	 * @param fileType
	 *            the file type of icon to set
	 * @param label
	 *            the label to identify the type of icon
	 * @param path
	 *            the icon path to set
	 * @param width
	 *            the width of icon to set
	 * @param height
	 *            the height of icon to set
	 */
	public static void setIconPath(String fileType, String label, int width, int height, String path) {
		String key = convertToIconKey(fileType, label, width, height);
		// This replaces any existing entry for the key, including the built-in ones.
		iconUrls.put(key, path);
	}

	/**
	 * returns the icon for fileName based on file type and dimension. If the
	 * filename has no extension, or the extension does not match any icon, then
	 * the default icon is returned
	 * 
	 * @param fileName
	 *            the filename of the file for which to get the icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @return the path to the icon of the file, null if icon was not found for
	 *         the dimension
	 */
	public static String getFileIconPath(String fileName, int width, int height) {
		return getFileIconPath(fileName, "", width, height);
	}

	/**
	 * returns the icon for fileName based on file type and dimension. If the
	 * filename has no extension, or the extension does not match any icon, then
	 * the default icon is returned
	 * 
	 * @param fileName
	 *            the filename of the file for which to get the icon
	 * @param label
	 *            the label to identify the type of icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @return the path to the icon of the file, null if icon was not found for
	 *         the dimension
	 */
	public static String getFileIconPath(String fileName, String label, int width, int height) {
		String fileType = getFileType(fileName);
		// A name without an extension gives the key "_WxH", which never matches, so the default
		// for the label is returned.
		return getFileTypeIconPath(fileType, label, width, height);
	}

	/**
	 * returns the icon for fileName based on file type and dimension. If the
	 * filename has no extension, or the extension does not match any icon, then
	 * the defaultPath is returned. If the icon was not found for the given
	 * dimension, then defaultPath is returned.
	 * 
	 * @param fileName
	 *            the filename of the file for which to get the icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @param defaultPath
	 *            the path of icon to return if the actual icon was not found
	 * @return the path to the icon of the file, defaultPath if icon was not
	 *         found for the dimension
	 */
	public static String getFileIconPath(String fileName, int width, int height, String defaultPath) {
		return getFileIconPath(fileName, "", width, height, defaultPath);
	}

	/**
	 * returns the icon for fileName based on file type and dimension. If the
	 * filename has no extension, or the extension does not match any icon, then
	 * the defaultPath is returned. If the icon was not found for the given
	 * dimension, then defaultPath is returned.
	 * 
	 * @param fileName
	 *            the filename of the file for which to get the icon
	 * @param label
	 *            the label to identify the type of icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @param defaultPath
	 *            the path of icon to return if the actual icon was not found
	 * @return the path to the icon of the file, defaultPath if icon was not
	 *         found for the dimension
	 */
	public static String getFileIconPath(String fileName, String label, int width, int height, String defaultPath) {
		String fileType = getFileType(fileName);
		// When no icon matches, defaultPath is returned as given, which may be null.
		return getFileTypeIconPath(fileType, label, width, height, defaultPath);
	}

	/**
	 * returns the icon for fileType with the specified dimension. If no icon
	 * matches the file type, then a default icon is returned.
	 * 
	 * @param fileType
	 *            the file type of icon to get
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @return the path to the icon for the file type with the specified
	 *         dimension. If the specific icon was not found, returns the
	 *         default path
	 */
	public static String getFileTypeIconPath(String fileType, int width, int height) {
		return getFileTypeIconPath(fileType, "", width, height);
	}

	/**
	 * returns the icon for fileType with the specified dimension. If no icon
	 * matches the file type, then a default icon is returned.
	 * 
	 * @param fileType
	 *            the file type of icon to get
	 * @param label
	 *            the label to identify the type of icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @return the path to the icon for the file type with the specified
	 *         dimension. If the specific icon was not found, returns the
	 *         default path
	 */
	public static String getFileTypeIconPath(String fileType, String label, int width, int height) {
		String key = convertToIconKey(fileType, label, width, height);
		String ret = iconUrls.get(key);
		if (ret == null) {
			// The fallback keeps the label, so an in-meeting lookup falls back to the in-meeting
			// default. The result is still null when no default is set for that label and
			// dimension.
			ret = defaultUrls.get(convertToDefaultIconKey(label, width, height));
		}
		return ret;
	}

	/**
	 * returns the icon for fileType with the specified dimension. If no icon
	 * matches the file type, then defaultPath is returned.
	 * 
	 * @param fileType
	 *            the file type of icon to get
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @param defaultPath
	 *            the path of icon to return if the actual icon was not found
	 * @return the path to the icon for the file type with the specified
	 *         dimension. If the specific icon was not found, returns the
	 *         defaultPath
	 */
	public static String getFileTypeIconPath(String fileType, int width, int height, String defaultPath) {
		return getFileTypeIconPath(fileType, "", width, height, defaultPath);
	}

	/**
	 * returns the icon for fileType with the specified dimension. If no icon
	 * matches the file type, then defaultPath is returned.
	 * 
	 * @param fileType
	 *            the file type of icon to get
	 * @param label
	 *            the label to identify the type of icon
	 * @param width
	 *            the width of icon to get
	 * @param height
	 *            the height of icon to get
	 * @param defaultPath
	 *            the path of icon to return if the actual icon was not found
	 * @return the path to the icon for the file type with the specified
	 *         dimension. If the specific icon was not found, returns the
	 *         defaultPath
	 */
	public static String getFileTypeIconPath(String fileType, String label, int width, int height, String defaultPath) {
		String key = convertToIconKey(fileType, label, width, height);
		String ret = iconUrls.get(key);
		// Unlike the four-argument form, this one never consults defaultUrls, so a default
		// registered with setDefaultIconPath is not used here.
		if (ret == null) {
			return defaultPath;
		}
		return ret;
	}

	/**
	 * converts the provided label and dimension into the format used to key
	 * into the icon dictionary in this utility
	 * 
	 * @param label
	 *            the label of icon to retrieve
	 * @param width
	 *            the width of icon to retrieve
	 * @param height
	 *            the height of icon to retrieve
	 * @return the icon key
	 */
	private static String convertToDefaultIconKey(String label, int width, int height) {
		StringBuilder key = new StringBuilder();
		key.append(formatDimension(width, height));
		// An empty or null label adds no suffix, so "" and null both select the unlabelled icon
		// set. For example, 20x20 with "inMeeting" gives "20x20_inMeeting".
		if (!StringUtils.isEmpty(label)) {
			key.append("_").append(label);
		}
		return key.toString();
	}

	/**
	 * converts the provided file type, label, and dimension into the format
	 * used to key into the icon dictionary in this utility
	 * 
	 * @param fileType
	 *            the file type of icon to retrieve
	 * @param label
	 *            the label of icon to retrieve
	 * @param width
	 *            the width of icon to retrieve
	 * @param height
	 *            the height of icon to retrieve
	 * @return the icon key
	 */
	private static String convertToIconKey(String fileType, String label, int width, int height) {
		// The file type is lowercased here but the label is appended as given, so keys match
		// extensions case-insensitively while labels must match exactly. A null fileType throws
		// NullPointerException before any lookup.
		StringBuilder sb = new StringBuilder(fileType.toLowerCase());
		// Keys take the form type_WxH[_label], so "docx", 34, 34 and "inMeeting" give
		// "docx_34x34_inMeeting". This must stay in step with the literal keys in the init
		// methods.
		sb.append("_").append(formatDimension(width, height));
		if (!StringUtils.isEmpty(label)) {
			sb.append("_").append(label);
		}
		return sb.toString();
	}

	/**
	 * formats the provided dimension to the format used in this utility
	 * 
	 * @param width
	 *            the width of the dimension
	 * @param height
	 *            the height of the dimension
	 * @return formatted dimension string
	 */
	private static String formatDimension(int width, int height) {
		StringBuilder sb = new StringBuilder();
		// Width comes first, so 20x34 and 34x20 are different keys.
		sb.append(width).append("x").append(height);
		return sb.toString();
	}

	/**
	 * returns the file type of fileName. File type is based on the file
	 * extension. If no extension is present, then an empty string is returned
	 * 
	 * @param fileName
	 *            the filename to get file type for
	 * @return the file type of fileName, empty string if one cannot be
	 *         determined
	 */
	public static String getFileType(String fileName) {
		// Only the text after the last dot counts, so "report.final.DOCX" gives "docx" and ".png"
		// gives "png". A name ending in a dot gives an empty type, which matches no icon key. A
		// null fileName throws NullPointerException.
		int index = fileName.lastIndexOf(".");
		if (index >= 0) {
			return fileName.substring(index + 1).toLowerCase();
		}
		return "";
	}

}
