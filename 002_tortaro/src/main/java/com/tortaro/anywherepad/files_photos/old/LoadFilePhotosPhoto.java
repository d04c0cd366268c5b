/*
 * Lists local folders and supported photo files for browsing and feeds them to the UI handler. A
 * static list of starting locations is built when the class loads: the entries of the user's home
 * folder on macOS, and filesystem roots elsewhere. handleLoadPhotos picks either that list or a
 * filtered, sorted folder listing. loadDirectoryToScreen then adds an up-one-level entry and one
 * item per readable file, each keyed by "filepath:" plus its absolute path.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosPhoto {

	private FilesPhotosListUIHandler uiHandler;

	private static final String[] VALID_DRIVES = new String[] { "Local Disk", "Network Drive", "Removable Disk" };

	/**
	 * Shared by all instances; if no location was ever found it stays null, and the top level then
	 * shows the no-item message.
	 */
	private static File[] rootList;

	static {
		refreshLocalDrives();
	}

	private static boolean isValidDisk(String fileType) {
		for (String type : VALID_DRIVES) {
			if (type.equalsIgnoreCase(fileType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On macOS every entry of the home folder is kept; elsewhere only entries that FileSystemView
	 * reports as a drive or filesystem root are kept. rootList is replaced only when at least one
	 * entry passed, so an empty or failed scan keeps the previous list.
	 */
	public static void refreshLocalDrives() {
		try {
			ArrayList<File> localDrive = new ArrayList<File>();
			File[] fileList = AnywherePadEngine.isMac() ? FileUtils.getFileList(new File(System.getProperty("user.home"))) : File.listRoots();
			FileSystemView fsv = FileSystemView.getFileSystemView();
			for (File f : fileList) {
				SWTUtils.logInfo("" + fsv.getSystemTypeDescription(f) + ": " + f.getAbsolutePath());
				if(AnywherePadEngine.isMac()||fsv.isDrive(f) || fsv.isFileSystemRoot(f)) {
					localDrive.add(f);
				}
			}
			if (!localDrive.isEmpty()) {
				Collections.sort(localDrive);
				rootList = localDrive.toArray(new File[] {});
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	public LoadFilePhotosPhoto(FilesPhotosListUIHandler uiHandler) {
		this.uiHandler = uiHandler;
	}

	public void handleLoadPhotos(String filePath) {
		try {
			String parentId = "filepath:";
			File[] fileList = null;
			boolean isRoot;
			if (StringUtils.isEmpty(filePath)) {
				isRoot=true;
				fileList = rootList;
			}
			else {
				File parentFile = new File(filePath);
				String parentPath = parentFile.getParent();
				if (StringUtils.isEmpty(parentPath)) {
					parentPath = "";
				}
				// parentId names the folder above filePath; e.g. "/home/u/pics" gives
				// "filepath:/home/u", and a path with no parent gives plain "filepath:".
				parentId += parentPath;

				isRoot=false;
				// Hidden entries are dropped, folders are kept whatever their name, and files are
				// kept only if FileTypes accepts them as photos; listFiles returns null when the
				// path is not a readable folder.
				fileList = parentFile.listFiles(new FileFilter() {

					@Override
					public boolean accept(File f) {
						if(f.isHidden()) {
							return false;
						}
						if(f.isDirectory()) {
							return true;
						}
						return FileTypes.isPhotoSupported(f.getAbsolutePath());
					}
				});
				if(fileList != null){
					// Folders sort before files, and items of the same kind sort by name ignoring
					// case; e.g. folder "zeta" comes before file "Alpha.jpg".
					Arrays.sort(fileList, new Comparator<File>(){
						public int compare(File f1, File f2) {
							if(f1.isDirectory()) {
								if(f2.isFile()) {
									return -1;
								}
							}
							else if(f2.isDirectory()) {
								return 1;
							}
							return f1.getName().compareToIgnoreCase(f2.getName());
						}
					});
				}
			}
			loadDirectoryToScreen(fileList, parentId, isRoot);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	/**
	 * The up-one-level target is "FIRST_LOAD" at the top level and parentId otherwise. Unreadable
	 * entries are skipped silently, and the closing canvas is added only when the list was
	 * non-empty.
	 */
	public void loadDirectoryToScreen(File[] fileList, String parentId, boolean isRoot) throws IOException {
		if(isRoot) {
			uiHandler.addUpOneLevel("FIRST_LOAD");
		}
		else {
			uiHandler.addUpOneLevel(parentId);	
		}
		if(fileList == null || fileList.length == 0){
			uiHandler.showNoItemMessage();
		} else {
			for (File f : fileList) {
				if(f.canRead()) {
					String fileName = f.getName();
					// Outside macOS the top level holds filesystem roots, whose getName is empty,
					// so the full path is shown instead.
					if(!AnywherePadEngine.isMac()&&isRoot) {
						fileName = f.getAbsolutePath();
					}
					if(f.isDirectory()) {
						uiHandler.addFolder("filepath:" + f.getAbsolutePath(), fileName, "Folder", "");
					}
					else {
						uiHandler.addDocument("filepath:" + f.getAbsolutePath(), fileName, DMSUtils.getFormattedFileSize(f.length()), true);
					}
				}
			}
			uiHandler.addLastCanvas();
		}
	}
}
