package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.FileUtils;
import com.tortaro.owlpad.info.viewer.page.PageInfo;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper class for caching viewer pages. This class is needed because image caching
 * might be called frequently and we don't want to do the actual writing in the UI thread. This class,
 * as well as its helper class {@link ImageCacherThread}, allows image caches to be added to a queue, and have it be
 * executed in a another thread.
 */
public class ImageCacher {

	public static final String CACHE_FOLDER_NAME = "cache";
	private static File cacheDir = null;
	private static boolean cacheLoaded = false;

	private static Queue<String> files = new LinkedList<String>();
	private static long cacheSize = 0;

	//TODO these should really not be hardcoded
	private static final long CORE_SIZE = 80000000; //80MB
	private static final long MAX_SIZE = 100000000;  //100MB

	private static final Log logger = LogFactory.getLog(ImageCacher.class);

	private static ImageCacherThread imageCacherInstance = ImageCacherThread.getInstance();

	/**
	 * Method that handles the saving of a cache to disk.
	 *
	 * @param img the rendered image
	 * @param pageInfo the page info
	 * @param pageNo the page number
	 */
	public static void saveCacheToDisk(final Image img, final PageInfo pageInfo, int pageNo) {
		// A height of -1 leaves the height suffix out of the cache file name.
		saveCacheToDisk(img, pageInfo, pageNo, -1);
	}

	public static void saveAgendaTemplateToDisk (final Image img, final String fileName, final int quality) {
		imageCacherInstance.addTask(new Runnable() {
			public void run() {
				// Templates are written with deletable false, so they count toward the size total
				// but are never evicted.
				saveImageCacheToDisk(img, fileName, quality, -1, false);
			}
		});
		// Tasks are queued before the worker is started so the first task is not missed; the check
		// and start are not synchronized.
		if(!imageCacherInstance.isStarted()) {
			imageCacherInstance.start();
		}
	}

	public static void saveCacheToDisk(final Image img, final String documentId, final int pageNo, final int height) {
		imageCacherInstance.addTask(new Runnable() {
			public void run() {
				saveImageCacheToDisk(img, documentId, pageNo, height, true);
			}
		});
		if(!imageCacherInstance.isStarted()) {
			imageCacherInstance.start();
		}
	}

	public static void saveCacheToDisk(final Image img, final PageInfo pageInfo, final int pageNo, final int height) {
		imageCacherInstance.addTask(new Runnable() {
			public void run() {
				saveImageCacheToDisk(img, pageInfo, pageNo, height);
			}
		});
		if(!imageCacherInstance.isStarted()) {
			imageCacherInstance.start();
		}
	}

	private static void saveImageCacheToDisk(Image img, String documentId, int pageNo, int height, boolean deletable) {

		// Writes are dropped silently until loadCacheDir has succeeded or after cleanCacheDir.
		if(!isCacheLoaded() || img == null) {
			return;
		}

		try {
			prepareDirectory(documentId);
			saveFile(img, documentId, pageNo, height, deletable);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private static void prepareDirectory(String path) {
		String dir = getPathForCaching(path);
		File f = new File(dir);
		if(!f.exists()){
			f.mkdir();
		}
	}
	
	private static void saveFile(Image img, String key, int pageNo, int height, boolean deletable) throws Exception {
		//File writing as JPG
		String path = getPathForCaching(key, pageNo, height);
		File out = new File(path);
		// An existing file is never overwritten, so a stale page stays until its file is deleted.
		if(!out.exists()) {
			// The cast needs a BufferedImage; any other Image throws and is only logged by the
			// caller.
			ImageIO.write((BufferedImage)img, "JPG", out);
			addFileReferenceToCache(out, deletable);
		}
	}

	private static void saveImageCacheToDisk(Image img, PageInfo pageInfo, int pageNo, int height) {

		if(!isCacheLoaded() || img == null) {
			return;
		}

		// Cover pages, pages without a document id and restricted pages are never cached.
		if(StringUtils.isBlank(pageInfo.getDocumentId()) || pageInfo.getDocumentId().startsWith("MEETING_COVER") || pageInfo.isAgendaCoverPage()) {
			return;
		} else if (pageInfo.isRestrictedPage()) {
			return;
		}

		String documentId = pageInfo.getDocumentId();

		try {
			// create document directory
			String dir = getPathForCaching(documentId);
			File f = new File(dir);
			if(!f.exists()){
				f.mkdir();
			}



			String path = getPathForCaching(documentId, pageNo, height);
			File out = new File(path);
			if(!out.exists()) {
				ImageIO.write((BufferedImage)img, "JPG", out);
				addFileReferenceToCache(out, true);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * returns true if already in cache
	 * @param documentId
	 * @param pageNo
	 * @return
	 */
	public static boolean isInCache(String documentId, int pageNo) {
		return isInCache(documentId, pageNo, -1);
	}

	/**
	 * returns true if already in cache
	 * @param documentId
	 * @param pageNo
	 * @param height
	 * @return
	 */
	public static boolean isInCache(String documentId, int pageNo, int height) {
		String path = getPathForCaching(documentId, pageNo, height);
		File file = new File(path);
		return file.exists();
	}

	private static String getPathForCaching(String documentId) {
		StringBuilder path = new StringBuilder();
		path.append(getCachePath()).append(File.separator).append(documentId).append(File.separator);
		return path.toString();
	}

	public static String getPathForCaching(String documentId, int pageNo, int height) {
		StringBuilder path = new StringBuilder();

		// The file sits in a folder named after the document, e.g. cache/doc1/doc1-3-600 for page
		// 3 at height 600, or cache/doc1/doc1-3 when height is not positive.
		path.append(getPathForCaching(documentId)).append(documentId).append("-").append(pageNo);
		if (height > 0 ) {
			path.append("-").append(height);
		}
		return path.toString();
	}

	/**
	 * Method handles retrieving of cache images from disk.
	 * @param documentId the document id
	 * @param pageNo the page number
	 *
	 * @return the cached image, or null if not available
	 */
	public static Image getImageCacheFromDisk(String documentId, int pageNo) {
		return getImageCacheFromDisk(documentId, pageNo, -1);
	}

	public static Image getImageCacheFromDisk(String documentId, int pageNo, int height) {

		if(!isCacheLoaded()) {
			return null;
		}

		try {
			String path = getPathForCaching(documentId, pageNo, height);
			File file = new File(path);
			if(!file.exists()) {
				return null;
			}

			return ImageIO.read(file);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}

	public synchronized static long getCacheFileSizeInBytes() {
		return cacheSize;
	}

	public synchronized static void addFileReferenceToCache(File file, boolean deletable) {
		if(deletable) { files.add(file.getAbsolutePath()); }
		// The size counts only files written since start; files already on disk are not counted.
		cacheSize += file.length();

		// Cleanup begins at 100MB and evicts down to 80MB, so it does not run on every write.
		if (cacheSize >= MAX_SIZE) {
			cleanFileReferences();
		}
	}

	public synchronized static void cleanFileReferences() {
		while(cacheSize > CORE_SIZE) {
			String oldest = files.poll();
			// only deletable files are queued; stop when none are left
			if (oldest == null) {
				break;
			}
			File file = new File(oldest);
			// The length is read before deletion; reading it afterwards would subtract 0.
			cacheSize -= file.length();
			FileUtils.delete(file);
		}
	}

	public static void cleanCacheDir() {
		String cachePath = getCachePath();
		File file = new File(cachePath);
		if(file.exists()) {
			logger.info("cache dir found. cleaning...");
			FileUtils.delete(file);
		}
		// The cacheDir reference stays set, so a later loadCacheDir does nothing and caching stays
		// off.
		cacheLoaded = false;
	}

	public static void loadCacheDir() {
		// Only the first call has any effect, whether or not the directory could be created.
		if (cacheDir == null) {
			String cachePath = getCachePath();
			cacheDir = new File(cachePath);
			if (!cacheDir.exists()) {
				logger.info("no cache dir yet. creating cache dir at " + cachePath);
				if(!cacheDir.mkdirs()) {
					logger.warn("Warning: Unable to create cache dir.");
				} else {
					cacheLoaded = true;
				}
			} else {
				cacheLoaded = true;
			}
		}
	}

	private static boolean isCacheLoaded() {
		return cacheLoaded;
	}

	public static String getCachePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(AnywherePadEngine.getWorkDirPath()).append(File.separator).append(CACHE_FOLDER_NAME);
		return sb.toString();
	}

	public static void deleteDocumentCache(String documentId) {
		File dir = new File(getPathForCaching(documentId));
		logger.debug("deleting cache for document id: "+documentId+" located at "+dir.getAbsolutePath());
		if (dir.exists()) {
			removeFileReferences(dir);
			BinderUtils.deleteFolder(dir);
		}
	}

	private synchronized static void removeFileReferences(File dir) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (files.remove(f.getAbsolutePath())) {
				cacheSize -= f.length();
			}
		}
	}
}
