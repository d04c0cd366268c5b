/*
 * Maps a file name's extension plus an optional variant ("modal" or "search") to a PNG icon name,
 * falling back to the generic file icon of the same variant. The static block fills the name table
 * at class load, so every lookup sees all the entries. Resolved names are turned into
 * ImageResource objects that are cached per name. Separately, getIconImage decodes base64 icon
 * data into SWT images scaled to the theme's adapter icon size and caches them under a key chosen
 * by the caller.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class FileIcons {

    /**
     * One ImageResource per icon file name, created on first request and then reused.
     */
    private static HashMap<String, ImageResource> iconCache = new HashMap<String, ImageResource>();
    /**
     * The key is a lowercase extension, optionally followed by "_" and a variant. The value is the
     * PNG resource name.
     */
    private static HashMap<String, String> iconNames = new HashMap<String, String>();
    /**
     * Scaled images stored by the caller's key. A disposed entry counts as missing and is rebuilt.
     */
    private static HashMap<String, Image> imageCache = new HashMap<String, Image>();
    /**
     * These values are used as the variant suffix in keys. FILE_TYPE is also the extension of the
     * fallback entries.
     */
    public static final String MODAL_TYPE = "modal";
    public static final String FILE_TYPE = "file";
    public static final String SEARCH_TYPE = "search";
    
	/**
	 * Runs once at class load, before any static method can read iconNames.
	 */
	static
	{
	    initIcons();
	}
	private FileIcons() {
        
	}

	private static void initIcons() {
		initDocumentIcons();
	    initModalIcons();
	    initSearchIcons();
    }

    /**
     * Entries with no variant. The "file" entry is the fallback that buildDefaultKey selects when
     * the type is empty.
     */
    private static void initDocumentIcons() {
    	iconNames.put("doc", "fileIcons_doc.png");
        iconNames.put("docx", "fileIcons_doc.png");
        iconNames.put("xls", "fileIcons_xls.png");
        iconNames.put("xlsx", "fileIcons_xls.png");
        iconNames.put("ppt", "fileIcons_ppt.png");
        iconNames.put("pptx", "fileIcons_ppt.png");
        iconNames.put("pdf", "fileIcons_pdf.png");
        iconNames.put("jpg", "fileIcons_jpg.png");
        iconNames.put("jpeg", "fileIcons_jpg.png");
        iconNames.put("png", "fileIcons_png.png");
        iconNames.put("txt", "fileIcons_txt.png");
        iconNames.put("gif", "fileIcons_gif.png");
        iconNames.put("rtf", "fileIcons_rtf.png");
        iconNames.put("msg", "fileIcons_msg.png");
        iconNames.put("vote", "fileIcons_vote.png");
        iconNames.put("file", "fileIcons_file.png");
    }
    
    /**
     * The same extensions with the "_modal" suffix, so they match buildKey(extension, MODAL_TYPE).
     */
    private static void initModalIcons() {
        iconNames.put("doc_modal", "fileIcons_doc_modal.png");
        iconNames.put("docx_modal", "fileIcons_doc_modal.png");
        iconNames.put("xls_modal", "fileIcons_xls_modal.png");
        iconNames.put("xlsx_modal", "fileIcons_xls_modal.png");
        iconNames.put("ppt_modal", "fileIcons_ppt_modal.png");
        iconNames.put("pptx_modal", "fileIcons_ppt_modal.png");
        iconNames.put("pdf_modal", "fileIcons_pdf_modal.png");
        iconNames.put("jpg_modal", "fileIcons_jpg_modal.png");
        iconNames.put("jpeg_modal", "fileIcons_jpg_modal.png");
        iconNames.put("png_modal", "fileIcons_png_modal.png");
        iconNames.put("txt_modal", "fileIcons_txt_modal.png");
        iconNames.put("gif_modal", "fileIcons_gif_modal.png");
        iconNames.put("rtf_modal", "fileIcons_rtf_modal.png");
        iconNames.put("msg_modal", "fileIcons_msg_modal.png");
        iconNames.put("vote_modal", "fileIcons_vote_modal.png");
        iconNames.put("file_modal", "fileIcons_file_modal.png");
	}
    
    private static void initSearchIcons() {
        iconNames.put("doc_search", "fileIcons_doc_search.png");
        iconNames.put("docx_search", "fileIcons_doc_search.png");
        iconNames.put("xls_search", "fileIcons_xls_search.png");
        iconNames.put("xlsx_search", "fileIcons_xls_search.png");
        iconNames.put("ppt_search", "fileIcons_ppt_search.png");
        iconNames.put("pptx_search", "fileIcons_ppt_search.png");
        iconNames.put("pdf_search", "fileIcons_pdf_search.png");
        iconNames.put("jpg_search", "fileIcons_jpg_search.png");
        iconNames.put("jpeg_search", "fileIcons_jpg_search.png");
        iconNames.put("png_search", "fileIcons_png_search.png");
        iconNames.put("txt_search", "fileIcons_txt_search.png");
        iconNames.put("gif_search", "fileIcons_gif_search.png");
        iconNames.put("rtf_search", "fileIcons_rtf_search.png");
        iconNames.put("msg_search", "fileIcons_msg_search.png");
        iconNames.put("vote_search", "fileIcons_vote_search.png");
        iconNames.put("file_search", "fileIcons_file_search.png");
    }
    
    /**
     * An empty type selects the entries that have no variant.
     */
    public static String getIconName(String fileExtension) {
    	return getIconName(fileExtension, "");
    }

    /**
     * Accepts a full file name, because getExtension keeps only the text after the last dot. For
     * example, "Report.DOCX" becomes "docx", which resolves to "fileIcons_doc.png".
     */
    public static String getIconName(String fileExtension, String type) {
        String extension = getExtension(fileExtension);
		return findIconName(extension, type);
    }

	/**
	 * Tries the exact key first and then the variant's fallback. For example, ("zip", "search")
	 * misses "zip_search" and returns "fileIcons_file_search.png". A type that is not in the
	 * table, such as "foo", misses both keys and gives null.
	 */
	public static String findIconName(String extension, String type) {
		String key = buildKey(extension, type);
        String iconName = iconNames.get(key);
        if (iconName == null) {
            iconName = iconNames.get(buildDefaultKey(type));            
        }
        return iconName;
	}

	private static String buildDefaultKey(String type) {
		StringBuilder sb = new StringBuilder();
		sb.append(FileIcons.FILE_TYPE);
		if (! StringUtils.isEmpty(type)) {
			sb.append("_").append(type);
		}
		return sb.toString();
	}
	
	/**
	 * Only the extension is lowercased. The type must already match the table's lowercase
	 * suffixes. A null or empty type gives the bare extension.
	 */
	private static String buildKey(String extension, String type) {
		StringBuilder sb = new StringBuilder(extension.toLowerCase());
		if (! StringUtils.isEmpty(type)) {
			sb.append("_").append(type);
		}
		return sb.toString();
	}

    /**
     * "archive.tar.gz" gives "gz", and ".bashrc" gives "bashrc". A name with no dot, or one ending
     * in a dot, gives "", which finds no entry and falls back to the default icon.
     */
    public static String getExtension(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index >= 0) {
            return fileName.substring(index + 1).toLowerCase();
        }
        return "";
    }
    
    public static ImageResource getFileIcon(String fileExtension, String type) {
    	String iconName = getIconName(fileExtension, type);
     	return getCachedIcon(iconName);
    }

    /**
     * Creates the resource lazily, so repeated requests for one name return the same instance.
     */
    private static ImageResource getCachedIcon(String iconName) {
        ImageResource imageResource = iconCache.get(iconName);
        if (imageResource == null) {
            imageResource = new ImageResource(iconName);
            iconCache.put(iconName, imageResource);
        }
        return imageResource;
    }
    
    /**
     * Returns the cached image while it is still alive. Otherwise it decodes the base64 data and
     * caches the result of fitWithin, scaled to the theme's adapter icon width and height. When
     * decoding yields null, the cache is left unchanged.
     */
    public static Image getIconImage(String key, String iconData) {
        Image iconImage = imageCache.get(key);
        if ((iconImage == null) || iconImage.isDisposed()) {
            Image image = SwtUiUtils.decodeBase64Image(iconData);
            if (image != null) {
                try {
                	iconImage = ImageUtils.fitWithin(image, 
                			new Point(Theme.adapterIconWidth, Theme.adapterIconHeight));
                	imageCache.put(key, iconImage);
                }
                finally {
                	// Disposes the decoded source image even when fitWithin throws. Only
                	// fitWithin's result is cached.
                	image.dispose();
                }
            }
        }
        return iconImage;
    }
}
