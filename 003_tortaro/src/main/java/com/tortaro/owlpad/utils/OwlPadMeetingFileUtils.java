package com.tortaro.owlpad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.MeetingRecord;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.BinderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OwlPad meeting file utilities.
 */
public final class OwlPadMeetingFileUtils {

	
	/**
	 * Determines whether specified <code>fileName</code> with the expected <code>fileSize</code> exists in the work
	 * directory.
	 * 
	 * @param subDir Sub-directory.
	 * @param fileName File name.
	 * @param fileSize File size.
	 * @return <code>true</code> - has the same file name and size.
	 * <code>false</code> - does not have a file with same name or size.
	 */
	public static boolean fileExistsInWorkDir( String subDir, String fileName, long fileSize ) {
		File workDir = getWorkingDirectory( subDir );
		// Resolving the name against the work directory and checking containment rejects names
		// such as "../x" that would leave it.
		File meetingFile = requireInside( new File( workDir, "." ), new File( workDir, fileName ) );
		
		// Only name and byte length are compared; a file with the same size but different contents
		// counts as present.
		if ( meetingFile.exists() && meetingFile.length() == fileSize ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Gets the working directory.
	 * 
	 * @param subDir Sub-directory.
	 */
	public static File getWorkingDirectory( String subDir ) {
		String appWorkDirPath = AnywherePadEngine.getWorkDirPath();
		File workDir;
		
		// A blank sub-directory means the application work directory itself, which is neither
		// checked nor created here.
		if ( StringUtils.isBlank( subDir ) ) {
			workDir = new File( appWorkDirPath );
		} else {
			// The sub-directory must resolve inside the application work directory before any
			// directory is created.
			workDir = requireInside( new File( appWorkDirPath, "." ), new File( appWorkDirPath, subDir + '/' ) );
			
			if ( !workDir.exists() ) {
				// mkdirs also creates missing parents; a false result means nothing usable exists
				// at that path.
				if ( !workDir.mkdirs() ) {
					throw new RuntimeException( "Unable to create working directory " + workDir );
				}
			}
		}
		
		return workDir;
	}
	
	/**
	 * Ensures that <code>file</code> lies within <code>baseDir</code>.
	 * 
	 * @param baseDir Base directory.
	 * @param file File resolved against the base directory.
	 * @return The given file.
	 */
	private static File requireInside( File baseDir, File file ) {
		try {
			// Canonical paths resolve "..", "." and symbolic links, so the comparison is on real
			// locations.
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The separator is appended so that a sibling such as "work2" is not accepted as
			// inside "work". A base that is a root already ends with the separator.
			String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
			
			// The base directory itself is accepted as well as anything below it.
			if ( !filePath.equals( basePath ) && !filePath.startsWith( prefix ) ) {
				throw new IllegalArgumentException( "Invalid path " + file );
			}
		} catch ( IOException e ) {
			// A path that cannot be canonicalised is rejected the same way as one outside the
			// base.
			throw new IllegalArgumentException( "Invalid path " + file, e );
		}
		
		return file;
	}
	
	/**
	 * Saves a meeting to the database.
	 * 
	 * @param conn DB connection.
	 * @param meetingInfo Meeting info.
	 */
	public static void saveMeeting( Connection conn, OwlPadServiceMeetingInfo meetingInfo ) throws IOException {
		MeetingRecord rec = new MeetingRecord();
		
		rec.setField( "MEETING_ID", meetingInfo.getMeetingId() );
		// The record is saved with exists set to true.
		OwlPadMeetingFileUtils.saveMeetingInfo( conn, rec, meetingInfo, true );
	}

	/**
	 * Inserts/updates a meeting's info into the database.
	 * @param conn DB connection.
	 * @param rec Meeting data record.
	 * @param meetingInfo Meeting info.
	 * @param exists <code>true</code> - the meeting already exists.
	 * <code>false</code> - the meeting does not exist.
	 */
	private static void saveMeetingInfo( Connection conn, MeetingRecord rec, OwlPadServiceMeetingInfo meetingInfo,
			boolean exists ) {
		
		// The meeting counts as hosted ("H") when its host device is this device, otherwise joined
		// ("J").
		boolean isHosted = meetingInfo.getDeviceId().equals( AnywherePadEngine.getDeviceId() );
		
		rec.setField( "MEETING_TYPE", isHosted ? "H" : "J" );
		rec.setField( "SCHEDULE", meetingInfo.getMeetingSchedule() );
		rec.setField( "BROADCAST_TYPE", meetingInfo.getBroadcastType() );
		rec.setField( "TITLE", meetingInfo.getMeetingTitle() );
		rec.setField( "HOST_ID", meetingInfo.getDeviceId() );
		rec.setField( "DOCUMENT_ID", meetingInfo.getDocumentID() );
		
		AnywherePadAppUser user = AnywherePadAppUser.getInstance();
		// Server and creator are written only for hosted meetings of a non-guest user, and they
		// are not in the update list below, so an existing row keeps its values.
		if ( isHosted && !user.isGuest() ) {
			rec.setField( "SERVER_ID", user.getServerId() );
			rec.setField( "CREATE_BY", user.getUserId() );
		}
		
		// Only these columns are named for update; other fields set on the record are not among
		// them.
		rec.setUpdateFields( "MEETING_TYPE",
							 "SCHEDULE",
							 "BROADCAST_TYPE",
							 "TITLE",
							 "HOST_ID",
							 "DOCUMENT_ID" );
		
		rec.save( conn );
	}
	
	/**
	 * Saves a document to the database.
	 * @param conn DB connection.
	 * @param meetingFileInfo Meeting file info.
	 */
	public static void saveDocument( Connection conn, MeetingFileInfo meetingFileInfo ) {
		DocumentRecord rec = new DocumentRecord();

		rec.setField( "DOCUMENT_ID", meetingFileInfo.getDocumentID() );
		rec.setField( "SERVER_ID", AnywherePadAppUser.getInstance().getServerId() );
		rec.setField( "CREATE_BY", AnywherePadAppUser.getInstance().getUserId() );
		rec.setField( "TITLE", meetingFileInfo.getDocTitle() );
		rec.setField( "FILE_TYPE", meetingFileInfo.getFileType() );
		rec.setField( "FILE_NAME", meetingFileInfo.getFileName() );
		rec.setField( "FILE_SIZE", meetingFileInfo.getFileSize() );
		rec.setField( "FILE_DESC", meetingFileInfo.getFileDesc() );
		rec.setField( "FILE_VERSION", meetingFileInfo.getFileVersion() );
		rec.setField( "ANNOTATION_VERSION", 0 );
		rec.setField( "LAST_ANNOTATED_BY", meetingFileInfo.getLastModifiedBy() );
		rec.setField( "LAST_ANNOTATED_DATE", meetingFileInfo.getLastModifiedDt() );
		rec.setField( "UPLOAD_BY", "user" );
		rec.setField( "UPLOAD_DATE", new Date( 0 ) );
		rec.setField( "BEING_EDITED_BY", "" );
		rec.setField( "MIGRATED_TO_DMS", "Y" );
		rec.setField( "CONVERTED_FILE_SIZE", meetingFileInfo.getConvertedFileSize() );
		// A negative object id is stored as null.
		rec.setField( "OBJ_ID", meetingFileInfo.getObjId() < 0 ? null : meetingFileInfo.getObjId() );
		rec.setField( "LAST_REFRESH_DATE", new Date( 0 ) );

		// CONVERTED_FILE_SIZE appears twice in this list.
		rec.setUpdateFields( "TITLE", "FILE_TYPE", "FILE_NAME", "FILE_DESC", "FILE_SIZE", "CONVERTED_FILE_SIZE",
				"FILE_VERSION", "LAST_ANNOTATED_BY", "LAST_ANNOTATED_DATE", "UPLOAD_BY", "CONVERTED_FILE_SIZE",
				"OBJ_ID" );

		rec.save( conn );
	}
	
	/**
	 * Copies a file to the working directory.
	 * 
	 * @param subDir Sub-directory.
	 * @param file File to be copied.
	 */
	public static File copyFileToWorkingDirectory( String subDir, File file ) throws IOException {
		File workDir = new File( getWorkingDirectory( subDir ).getAbsolutePath() );
		// The target uses only the source file's name, never its directory.
		File meetingFile = requireInside( new File( workDir, "." ), new File( workDir, file.getName() ) );
		
		// The copy is skipped when a file with the same name and length is already there.
		if ( !OwlPadMeetingFileUtils.fileExistsInWorkDir( subDir, file.getName(), file.length() ) ) {
			FileUtils.copyFile( file, meetingFile );
		}
		
		return meetingFile;
	}
	
	/**
	 * Gets the annotation version for the specified meeting.
	 * 
	 * @param meetingID Meeting id.
	 * @return Meeting annotation version or 0 on error.
	 */
	public static int retrieveMeetingAnnotationVersion( String meetingID ) {
		try {
			Connection conn = ConnectionManager.getConnection();
			
			try {
				return retrieveMeetingAnnotationVersion( conn, meetingID );
			} finally {
				// Closed in finally so the connection is released even when the lookup throws.
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			LogFactory.getLog( OwlPadMeetingFileUtils.class ).debug( "Unable to get meeting annot version" );
			return 0;
		}
	}
	

	/**
	 * Gets the annotation version for the specified meeting.
	 * 
	 * @param conn Database connection.
	 * @param meetingID Meeting id.
	 * @return Meeting annotation version or 0 on error.
	 */
	public static int retrieveMeetingAnnotationVersion( Connection conn, String meetingID ) {
		try {
			MeetingRecord meetingRec = new MeetingRecord();
			// The stored meeting id is the meeting id with the internal DMS user id appended, and
			// the same user id is matched as creator.
			meetingRec.setField ( "MEETING_ID",  meetingID + AnywherePadEngine.getDmsInternalUserId() );
			meetingRec.setField( "CREATE_BY", AnywherePadEngine.getDmsInternalUserId() );
			meetingRec.setRetrieveFields( "ANNOT_VERSION" );
			meetingRec.retrieveByFields( conn, "MEETING_ID", "CREATE_BY" );
			
			Object version = meetingRec.getField( "ANNOT_VERSION" );
			// A missing value reads as version 0, and so does any failure, so callers cannot tell
			// "none" from "error".
			return version == null ? 0 : ((Integer)version).intValue();
		} catch ( Exception e ) {
			logger.debug( e.getMessage(), e );
			return 0;
		}
	}
	
	/**
	 * Copies a file to the working directory.
	 * 
	 * @param subDir Sub-directory.
	 * @param fileName File name.
	 * @param fileContents File contents.
	 * @return Copied file.
	 * @throws IOException If the file cannot be written.
	 */
	public static File copyFileToWorkingDirectory( String subDir, String fileName, byte[] fileContents )
			throws IOException {

		File workDir = getWorkingDirectory( subDir );
		File meetingFile = requireInside( new File( workDir, "." ), new File( workDir, fileName ) );

		// Check if local copy exists
		if ( !OwlPadMeetingFileUtils.fileExistsInWorkDir( subDir, fileName, fileContents.length ) ) {


			// An existing file with a different length is overwritten.
			FileOutputStream dest = new FileOutputStream( meetingFile );
			try {
				dest.write( fileContents );
			} finally {
				// Closing in finally releases the handle even if the write fails.
				dest.close();
			}
			
			// If this is a compound document, extract its bound data

			BinderUtils.extractIfBinder( meetingFile );
		}

		return meetingFile;
	}
	
	
	private OwlPadMeetingFileUtils() { }
	
	
	// statics
	private static final Log logger = LogFactory.getLog( OwlPadMeetingFileUtils.class );
}
