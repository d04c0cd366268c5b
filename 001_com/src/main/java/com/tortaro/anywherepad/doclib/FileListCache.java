package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Caches lists of local files by key. */
public class FileListCache {
	/**
	 * Key under which the drive list loaded at construction is stored.
	 */
	private static final String ROOT_KEY = "";
	
	private Map<String, List<LocalFileItem>> listsByKey = new HashMap<>();

	public FileListCache() {
		// The drive list loads on its own thread, so getList can return null for the root key
		// right after construction.
		new Thread(this::preloadFiles).start();
	}

	private void preloadFiles() {
		cacheRootList(loadFiles());
	}

	/** Stores the root list of files unless a non-empty one is already cached. */
	public synchronized void cacheRootList(List<LocalFileItem> list) {
		List<LocalFileItem> alreadyCached = listsByKey.get(ROOT_KEY);
		
		// The preload and other callers may race here. An empty list can be replaced later, but a
		// non-empty one is never overwritten through this method.
		if (alreadyCached == null || alreadyCached.isEmpty()) {
			putList(ROOT_KEY, list);
		}
	}

	public synchronized void putList(String key, List<LocalFileItem> list) {
		listsByKey.put(key, list);
	}

	/** Returns the cached list of files for the key, if present. */
	public synchronized List<LocalFileItem> getList(String key) {
		return listsByKey.get(key);
	}

	/**
	 * One item per local drive. The list is empty when no drives are listed.
	 */
	private List<LocalFileItem> loadFiles() {
		List<LocalFileItem> files = new ArrayList<>();
		
		for (File drive : FileUtil.listLocalDrives()) {
			files.add(new LocalFileItem(drive));
		}
		
		return files;
	}
}
