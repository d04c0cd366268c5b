/*
 * Lists local disk roots or the contents of a local folder for photo browsing, handing each entry
 * to the UI handler with a "filepath:"-prefixed id. The static block collects, once per class
 * load, the roots whose system type description is "Local Disk". handleLoadPhotos uses those roots
 * for an empty path, or a filtered and sorted child list otherwise. loadDirectoryToScreen then
 * adds an up entry, one row per readable entry and a closing canvas.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosPhoto {
	
	private FilesPhotosListUIHandler uiHandler;
	
	private static final String LOCAL_DISK = "Local Disk";
	
	/**
	 * Stays null when no root matches, which makes the root view show the no-item message.
	 */
	private static File[] rootList;
	
	static {
		//init rootList
		ArrayList<File> localDrive = new ArrayList<File>();
		File[] fileList = File.listRoots();
		for (File f : fileList) {
			if (LOCAL_DISK.equalsIgnoreCase(FileSystemView
					.getFileSystemView().getSystemTypeDescription(f))) {
				localDrive.add(f);
			}
		}
		if (!localDrive.isEmpty()) {
			rootList = localDrive.toArray(new File[0]);
		}
	}
	
	public LoadFilePhotosPhoto(FilesPhotosListUIHandler uiHandler) {
		this.uiHandler = uiHandler;
	}
	
	public void handleLoadPhotos(String filePath) {
		try {
			// For the path "/a/b" the up target becomes "filepath:/a"; for a path with no parent
			// it is "filepath:".
			String parentId = "filepath:";
			File[] fileList = (File[]) null;
			boolean isRoot;
			if (StringUtils.isEmpty(filePath)) {
				isRoot = true;
				fileList = rootList;
			}
			else {
				File parentFile = new File(filePath);
				String parentPath = parentFile.getParent();
				if (StringUtils.isEmpty(parentPath)) {
					parentPath = "";
				}
				parentId += parentPath;
				
				isRoot = false;
				// Hidden entries are dropped, directories are kept, and files are kept only when
				// FileTypes supports them as photos; listFiles returns null for a non-directory or
				// an I/O error.
				fileList = parentFile.listFiles(new FileFilter() {
					public boolean accept(File f) {
						if (f.isHidden()) {
							return false;
						}
						if (f.isDirectory()) {
							return true;
						} else {
							return FileTypes
									.isPhotoSupported(f.getAbsolutePath());
						}
					}
				});
				
				if (fileList != null) {
					// Directories sort before files, and ties are broken by name without case.
					Arrays.sort(fileList, new Comparator<File>() {
						public int compare(File f1, File f2) {
							if (f1.isDirectory()) {
								if (f2.isFile()) {
									return -1;
								}
							} else { // f1 is file
								if (f2.isDirectory()) {
									return 1;
								}
							}
							return f1.getName()
									.compareToIgnoreCase(f2.getName());
						}
					});
				}
			}
			loadDirectoryToScreen(fileList, parentId, isRoot);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}
	
	public void loadDirectoryToScreen(File[] fileList, String parentId,
			boolean isRoot) throws IOException {
		if (isRoot) {
			// From the roots, going up returns to the FIRST_LOAD listing.
			uiHandler.addUpOneLevel("FIRST_LOAD");
		}
		else {
			uiHandler.addUpOneLevel(parentId);
		}
		
		// An empty list shows a message and returns before addLastCanvas.
		if (fileList == null || fileList.length == 0) {
			uiHandler.showNoItemMessage();
			return;
		}
		for (File f : fileList) {
			if (f.canRead()) {
				String fileName = f.getName();
				if (isRoot) {
					// Roots are labelled by their absolute path, because File.getName() is empty
					// for a root.
					fileName = f.getAbsolutePath();
				}
				if (f.isDirectory()) {
					uiHandler.addFolder(new StringBuilder()
							.append("filepath:")
							.append(f.getAbsolutePath()).toString(), fileName,
							"Folder", "");
				} else {
					uiHandler.addDocument(new StringBuilder()
							.append("filepath:")
							.append(f.getAbsolutePath()).toString(), fileName,
							DMSUtils.getFormattedFileSize(f.length()), true);
				}
			}
		}
		uiHandler.addLastCanvas();
	}

}
