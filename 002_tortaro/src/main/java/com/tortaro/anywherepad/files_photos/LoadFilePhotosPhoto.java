/*
 * Lists local photos and folders for the picker. The static initializer collects the machine's
 * roots once. handleLoadPhotos then either shows those roots or lists one folder's visible
 * subfolders and supported photo files in sorted order. loadDirectoryToScreen turns each readable
 * entry into a UI row whose id is its absolute path prefixed with "filepath:".
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class LoadFilePhotosPhoto 
{
	private FilesPhotosListUIHandler uiHandler;
	
	private static final String[] VALID_DRIVES = {"Local Disk", "Network Drive", "Removable Disk"};
	/**
	 * Stays null until refreshLocalDrives finds at least one entry; a scan that finds nothing
	 * leaves the previous value in place.
	 */
	private static File[] rootList;
	private static final SimpleDateFormat sdfPhotoLmd = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
	static
	{
		refreshLocalDrives();
	}
	
	private static boolean isValidDisk(String fileType)
	{
		for (String type : VALID_DRIVES)
		{
			if (type.equalsIgnoreCase(fileType) )
			{
				return true;
			}
		}
		return false;
	}
	
	public static void refreshLocalDrives()
	{
		try
		{
			ArrayList<File> localDrive = new ArrayList<File>();
			// On a Mac the roots are the entries of the user's home directory, and all of them are
			// kept because the isMac test short-circuits the drive checks.
			File[] fileList = AnywherePadEngine.isMac() ? FileUtils.getFileList(new File(System.getProperty("user.home"))) : File.listRoots();
			FileSystemView fsv = FileSystemView.getFileSystemView();
			
			for (File f : fileList)
			{
				SWTUtils.logInfo(fsv.getSystemTypeDescription(f) + ": " + f.getAbsolutePath());
				if (AnywherePadEngine.isMac() || fsv.isDrive(f) || fsv.isFileSystemRoot(f) )
				{
					localDrive.add(f);
				}
				

			}
			if (! localDrive.isEmpty() )
			{
				// Roots are sorted by File's natural path ordering, e.g. C:\ before D:\.
				Collections.sort(localDrive);
				rootList = localDrive.toArray(new File[]{});
			}
			
		}
		catch (Exception e)
		{
			SWTUtils.logError(e);
		}
	}
	
	

	public LoadFilePhotosPhoto(FilesPhotosListUIHandler uiHandler)
	{
		this.uiHandler = uiHandler;
	}

	
	
	
	public void handleLoadPhotos(String filePath)
	{
		final String MY_FILEPATH = "filepath:";
		String parentId = MY_FILEPATH;
		boolean isRoot = true;
		
		try 
		{
			File[] fileList = null;
			
			// An empty path means the top level; rootList may be null here, which leads to the
			// no-items message.
			if (StringUtils.isEmpty(filePath))
			{
				fileList = rootList;
				
			}
			else
			{
				isRoot = false;
				File parentFile = new File(filePath);
				String parentPath = parentFile.getParent();
				if (StringUtils.isEmpty(parentPath) )
				{
					parentPath = "";
				}
				
				// For "/home/u/Pictures" this gives "filepath:/home/u"; a root with no parent
				// gives just "filepath:".
				parentId = MY_FILEPATH + parentPath;
				// Hidden entries are dropped, folders are always kept, and files are kept only
				// when FileTypes accepts the path. listFiles returns null for a path that is not a
				// readable directory, which also ends in the no-items message.
				fileList = parentFile.listFiles(new FileFilter()
				{

					@Override
					public boolean accept(File f) 
					{
						if (f.isHidden() )
						{
							return false;
						}
						if (f.isDirectory())
						{
							return true;
						}
						return FileTypes.isPhotoSupported(f.getAbsolutePath());
						
					}
				});
				
				if (fileList != null)
				{
					Arrays.sort(fileList, new Comparator<File>()
					{

						@Override
						public int compare(File f1, File f2) 
						{
							// Folders sort before files, and within each group names compare
							// ignoring case, e.g. folder "zoo" before file "a.jpg", and "a.png"
							// before "B.png".
							if (f1.isDirectory())
							{
								if (f2.isFile() )
								{
									return -1;
								}
							}
							else
							{
								if (f2.isDirectory() )
								{
									return 1;
								}
							}
							return f1.getName().compareToIgnoreCase(f2.getName());
						}
					});
				}
				
			}
			
			
			loadDirectoryToScreen(fileList, parentId, isRoot);
			
			
		} 
		catch (Exception e) 
		{
			
			SWTUtils.logError(e);
		} 
	}

	public void loadDirectoryToScreen(File[] fileList, String parentId,  boolean isRoot) throws IOException 
	{
		final String MY_FILEPATH = "filepath:";
		if (fileList != null && fileList.length != 0) 
		{
			for (File f : fileList)
			{
				// Unreadable entries are skipped silently, so a folder whose entries are all
				// unreadable shows an empty list rather than the no-items message.
				if (f.canRead() )
				{
					String fileName = f.getName();
					// Off the Mac a root's getName is empty, so roots are labelled with their
					// absolute path, such as "C:\".
					if (! AnywherePadEngine.isMac() && isRoot)
					{
						fileName = f.getAbsolutePath();
					}
					if (f.isDirectory()) 
					{
						
						uiHandler.addFolder(MY_FILEPATH + f.getAbsolutePath(), fileName, "Folder", "", "", "");
					} 
					else 
					{
						
						// The type column is the upper-cased extension, e.g. "IMG.jpg" gives
						// "JPG".
						uiHandler.addDocument(MY_FILEPATH + f.getAbsolutePath(), fileName,DMSUtils.getFormattedFileSize(f.length()),
								true, sdfPhotoLmd.format(f.lastModified()) , FilenameUtils.getExtension(fileName).toUpperCase() );
								
					}
				}
				
			}
		} 
		else {
			
			
			uiHandler.showNoItemMessage();
		}
	}
}
