/*
 * Keeps a per-user local store of file adapters, directory listings, file-system entries and photo
 * info, reading and writing them through record classes on a JDBC connection from
 * ConnectionManager. Each method that opens a connection does its work, commits after writes, and
 * closes the connection in a finally block. Exceptions are printed and swallowed, so callers get
 * an empty list, a partly filled object or null rather than an error. Adapter, listing and entry
 * rows are scoped by CREATE_BY, set to the DMS internal user id, so saves and reads only see each
 * other's rows under the same id.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DirectoryListingRecord;
import com.tortaro.anywherepad.db.record.FileAdapterRecord;
import com.tortaro.anywherepad.db.record.FilePhotoInfoRecord;
import com.tortaro.anywherepad.db.record.FileSysObjRecord;
import com.tortaro.anywherepad.dms.DirectoryListing;
import com.tortaro.anywherepad.dms.FileAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FilesPhotosDBUtils {

	/**
	 * Replaces this user's adapter list: it deletes the old rows, inserts one row per adapter and
	 * commits once at the end. An empty list leaves the user with no adapters.
	 */
	public static void saveFileAdapters(ArrayList<FileAdapter> adapterList) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {

				// Delete existing records first
				try {
					// Any failure of this delete is swallowed, and the inserts below still run.
					FileAdapterRecord pkRec = new FileAdapterRecord();
					// The key is reset to CREATE_BY alone, so the delete is aimed at every adapter
					// row of this user rather than a single adapter.
					pkRec.removeAllKeys();
					pkRec.addPKField("CREATE_BY");
					pkRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					pkRec.delete(conn);
				} catch (Exception e) {
				}

				// Insert new records
				for (FileAdapter adapter : adapterList) {
					FileAdapterRecord rec = new FileAdapterRecord();
					rec.setField("NAME", adapter.getName());
					rec.setField("DESCRIPTION", adapter.getDescription());
					rec.setField("ICON", adapter.getIcon());
					rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					rec.save(conn);
				}

				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the folder's own row first, then clears its old children and saves each child through
	 * the connection-taking saveFileSysObj, committing once at the end. isFromList is passed
	 * through and picks which field set each child writes.
	 */
	public static void saveDirectoryListing(DirectoryListing dir, boolean isFromList) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {

				// Save file/folder listing
				DirectoryListingRecord rec = new DirectoryListingRecord();
				rec.setField("OBJECT_ID", dir.getObjId());
				rec.setField("PARENT_FOLDER_ID", dir.getParentFolderId());
				rec.setField("ADAPTER_NAME", dir.getFileAdapterName());
				rec.setField("FOLDER_NAME", dir.getFolderName());
				rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				rec.save(conn);

				FileSysObjRecord fileSysRec = new FileSysObjRecord();
				fileSysRec.removeAllKeys();
				fileSysRec.addPKFields("PARENT_FOLDER_ID", "CREATE_BY");
				// Children are matched with the folder's own object id as PARENT_FOLDER_ID, the
				// same key retrieveDirectoryListing uses to read them back.
				fileSysRec.setField("PARENT_FOLDER_ID", dir.getObjId());
				fileSysRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				fileSysRec.delete(conn);

				// The old children are deleted before this loop, so an entry missing from the new
				// listing does not survive the save.
				for (HashMap<String, String> fileSysObj : dir.getFileSysObjects()) {
					saveFileSysObj(conn, fileSysObj, isFromList);
				}

				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves one entry with isFromList false, so dates come from the *_STR keys and CHECKSUM is
	 * stored, and commits on its own connection.
	 */
	public static void saveFileSysObj(HashMap<String, String> fileSysObj) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				saveFileSysObj(conn, fileSysObj, false);
				conn.commit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the map into a record and saves it on the caller's connection without committing, so
	 * the caller must commit. A key absent from the map sets that field to null.
	 */
	public static void saveFileSysObj(Connection conn, HashMap<String, String> fileSysObj, boolean isFromList) {
		FileSysObjRecord fileSysRec = new FileSysObjRecord();

		fileSysRec.setField("OBJ_ID", fileSysObj.get("OBJ_ID"));
		fileSysRec.setField("PARENT_FOLDER_ID", fileSysObj.get("PARENT_FOLDER_ID"));
		fileSysRec.setField("FILE_NAME", fileSysObj.get("FILE_NAME"));
		fileSysRec.setField("DOC_ID", fileSysObj.get("DOC_ID"));
		fileSysRec.setField("NAME", fileSysObj.get("NAME"));
		fileSysRec.setField("OBJ_TYPE", fileSysObj.get("OBJ_TYPE"));
		fileSysRec.setField("PATH", fileSysObj.get("PATH"));
		fileSysRec.setField("FILE_SIZE_INFO", fileSysObj.get("FILE_SIZE_INFO"));
		fileSysRec.setField("FILE_VERSION", fileSysObj.get("FILE_VERSION"));
		fileSysRec.setField("LAST_MOD_BY_USER", fileSysObj.get("LAST_MOD_BY_USER"));
		fileSysRec.setField("UPLOAD_BY_USER", fileSysObj.get("UPLOAD_BY_USER"));
		fileSysRec.setField("FILE_SIZE", fileSysObj.get("FILE_SIZE"));
		fileSysRec.setField("CONVERTED_FILE_SIZE", fileSysObj.get("CONVERTED_FILE_SIZE"));
		fileSysRec.setField("FILE_TYPE", fileSysObj.get("FILE_TYPE"));
		fileSysRec.setField("OBJ_STATUS", fileSysObj.get("OBJ_STATUS"));
		fileSysRec.setField("FOLDER_COUNT", fileSysObj.get("FOLDER_COUNT"));
		fileSysRec.setField("FILE_COUNT", fileSysObj.get("FILE_COUNT"));
		fileSysRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());

		// The list path takes the adapter name, the raw LAST_MOD_DT and UPLOAD_DT values and SEQ.
		// Its update fields also include PARENT_FOLDER_ID, OBJ_STATUS, FOLDER_COUNT and
		// FILE_COUNT.
		if (isFromList) {
			fileSysRec.setField("FILE_ADAPTER_NM", fileSysObj.get("FILE_ADAPTER_NM"));
			fileSysRec.setField("LAST_MOD", fileSysObj.get("LAST_MOD_DT"));
			fileSysRec.setField("UPLOAD", fileSysObj.get("UPLOAD_DT"));
			fileSysRec.setField("SEQ", fileSysObj.get("SEQ"));

			fileSysRec.setUpdateFields("OBJ_ID", "PARENT_FOLDER_ID",
					"FILE_NAME", "DOC_ID", "NAME",
					"OBJ_TYPE", "PATH",
					"FILE_SIZE_INFO", "FILE_VERSION", "LAST_MOD_BY_USER",
					"UPLOAD_BY_USER", "FILE_SIZE", "CONVERTED_FILE_SIZE",
					"FILE_TYPE", "OBJ_STATUS", "FOLDER_COUNT",
					"FILE_COUNT", "CREATE_BY", "FILE_ADAPTER_NM",
					"LAST_MOD", "UPLOAD", "SEQ");

		} else {
			// The single-entry path reads the *_STR date keys and CHECKSUM instead. Its update
			// fields leave out PARENT_FOLDER_ID, OBJ_STATUS, FOLDER_COUNT, FILE_COUNT,
			// FILE_ADAPTER_NM and SEQ.
			fileSysRec.setField("LAST_MOD", fileSysObj.get("LAST_MOD_DT_STR"));
			fileSysRec.setField("UPLOAD", fileSysObj.get("UPLOAD_DT_STR"));
			fileSysRec.setField("CHECKSUM", fileSysObj.get("CHECKSUM"));

			fileSysRec.setUpdateFields("OBJ_ID",
					"FILE_NAME", "DOC_ID", "NAME",
					"OBJ_TYPE", "PATH",
					"FILE_SIZE_INFO", "FILE_VERSION", "LAST_MOD_BY_USER",
					"UPLOAD_BY_USER", "FILE_SIZE", "CONVERTED_FILE_SIZE",
					"FILE_TYPE",
					"CREATE_BY", "LAST_MOD", "UPLOAD", "CHECKSUM");

		}

		fileSysRec.save(conn);
	}

	/**
	 * Returns this user's adapters in the order retrieveList gives them. The list is empty when
	 * there are no rows or when any error occurs.
	 */
	public static ArrayList<FileAdapter> retrieveFileAdapters() {
		ArrayList<FileAdapter> adapterList = new ArrayList<FileAdapter>();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {

				FileAdapterRecord pkRec = new FileAdapterRecord();
				pkRec.removeAllKeys();
				pkRec.addPKField("CREATE_BY");
				pkRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());

				List<FileAdapterRecord> list = FileAdapterRecord.retrieveList(conn, pkRec);

				if (!list.isEmpty()) {

					for (FileAdapterRecord rec : list) {
						FileAdapter adapter = new FileAdapter();
						adapter.setName(rec.getString("NAME"));
						adapter.setDescription(rec.getString("DESCRIPTION"));
						adapter.setIcon(rec.getString("ICON"));
						adapterList.add(adapter);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return adapterList;

	}

	/**
	 * objId is always set on the result. If a lookup throws, the remaining fields keep whatever a
	 * new DirectoryListing holds, and the caller receives that partly filled listing.
	 */
	public static DirectoryListing retrieveDirectoryListing(String objectId) {
		DirectoryListing dir = new DirectoryListing();

		try {
			Connection conn = ConnectionManager.getConnection();
			try {

				dir.setObjId(objectId);

				DirectoryListingRecord rec = new DirectoryListingRecord();
				rec.setField("OBJECT_ID", objectId);
				rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				rec.retrieve(conn);

				dir.setParentFolderId(rec.getString("PARENT_FOLDER_ID"));
				dir.setFolderName(rec.getString("FOLDER_NAME"));
				dir.setFileAdapterName(rec.getString("ADAPTER_NAME"));

				ArrayList<HashMap<String, String>> fileSysObjList = new ArrayList<HashMap<String, String>>();

				FileSysObjRecord fileSysRec = new FileSysObjRecord();
				fileSysRec.removeAllKeys();
				fileSysRec.addPKFields("PARENT_FOLDER_ID", "CREATE_BY");
				fileSysRec.setField("PARENT_FOLDER_ID", objectId);
				fileSysRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());

				List<FileSysObjRecord> fileSysRecList = FileSysObjRecord.retrieveList(conn, fileSysRec);

				// Order by SEQ when both have one; otherwise directories first, then by file name
				Collections.sort(fileSysRecList, new Comparator<FileSysObjRecord>() {
					@Override
					public int compare(FileSysObjRecord file1, FileSysObjRecord file2) {
						// Example: SEQ "2" and "10" compare as integers, so 2 comes first. If
						// either entry lacks SEQ, a "D" entry comes before a file, and two entries
						// of the same type compare by FILE_NAME. That comparison is
						// case-sensitive, so "Zeta" comes before "alpha".
						if(StringUtils.isEmpty(file1.getString("SEQ")) || StringUtils.isEmpty(file2.getString("SEQ")))
						{
							if (file1.getString("OBJ_TYPE").equals(file2.getString("OBJ_TYPE"))) {
								return file1.getString("FILE_NAME").compareTo(file2.getString("FILE_NAME"));
							} else {
								if ("D".equals(file1.getString("OBJ_TYPE"))) {
									return -1;
								}
								return 1;
							}
						} else {
							// A numeric comparison puts "9" before "10", where a string comparison
							// would not.
							return file1.getInteger("SEQ").compareTo(file2.getInteger("SEQ"));
						}
					}
				});

				// The maps are added in sorted order, so the listing keeps the order chosen above.
				for (FileSysObjRecord fileSysObjRec : fileSysRecList) {
					fileSysObjList.add(toFileSysObjMap(fileSysObjRec));
				}

				dir.setFileSysObjects(fileSysObjList);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return dir;
	}

	/**
	 * Copies each column to a key of the same name. Dates come out under LAST_MOD and UPLOAD, not
	 * the *_DT or *_DT_STR keys that saveFileSysObj reads, and CHECKSUM is not copied.
	 */
	public static HashMap<String, String> toFileSysObjMap(FileSysObjRecord fileSysObjRec) {
		HashMap<String, String> fileSysMap = new HashMap<String, String>();
		fileSysMap.put("OBJ_ID", fileSysObjRec.getString("OBJ_ID"));
		fileSysMap.put("PARENT_FOLDER_ID", fileSysObjRec.getString("PARENT_FOLDER_ID"));
		fileSysMap.put("FILE_NAME", fileSysObjRec.getString("FILE_NAME"));
		fileSysMap.put("DOC_ID", fileSysObjRec.getString("DOC_ID"));
		fileSysMap.put("NAME", fileSysObjRec.getString("NAME"));
		fileSysMap.put("OBJ_TYPE", fileSysObjRec.getString("OBJ_TYPE"));
		fileSysMap.put("FILE_ADAPTER_NM", fileSysObjRec.getString("FILE_ADAPTER_NM"));
		fileSysMap.put("PATH", fileSysObjRec.getString("PATH"));
		fileSysMap.put("FILE_SIZE_INFO", fileSysObjRec.getString("FILE_SIZE_INFO"));
		fileSysMap.put("FILE_VERSION", fileSysObjRec.getString("FILE_VERSION"));
		fileSysMap.put("LAST_MOD", fileSysObjRec.getString("LAST_MOD"));
		fileSysMap.put("LAST_MOD_BY_USER", fileSysObjRec.getString("LAST_MOD_BY_USER"));
		fileSysMap.put("UPLOAD", fileSysObjRec.getString("UPLOAD"));
		fileSysMap.put("UPLOAD_BY_USER", fileSysObjRec.getString("UPLOAD_BY_USER"));
		fileSysMap.put("FILE_SIZE", fileSysObjRec.getString("FILE_SIZE"));
		fileSysMap.put("CONVERTED_FILE_SIZE", fileSysObjRec.getString("CONVERTED_FILE_SIZE"));
		fileSysMap.put("FILE_TYPE", fileSysObjRec.getString("FILE_TYPE"));
		fileSysMap.put("OBJ_STATUS", fileSysObjRec.getString("OBJ_STATUS"));
		fileSysMap.put("FOLDER_COUNT", fileSysObjRec.getString("FOLDER_COUNT"));
		fileSysMap.put("FILE_COUNT", fileSysObjRec.getString("FILE_COUNT"));
		fileSysMap.put("SEQ", fileSysObjRec.getString("SEQ"));
		return fileSysMap;
	}

	/**
	 * Keyed by the DMS internal user id, matching the CREATE_BY that the save paths write.
	 */
	public static HashMap<String, String> retrieveFileSysObj(String anObjId) {

		try {
			Connection conn = ConnectionManager.getConnection();
			try {

				FileSysObjRecord rec = new FileSysObjRecord();
				rec.setField("OBJ_ID", anObjId);
				rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				// If retrieve throws, the catch prints the error and the method returns null.
				rec.retrieve(conn);

				return toFileSysObjMap(rec);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Finds this user's entry by file name and checksum. It returns null when no row matches or
	 * when an error occurs.
	 */
	public static HashMap<String, String> retrieveFileSysObj(String aFileName, String aChecksum) {

		try {
			Connection conn = ConnectionManager.getConnection();
			try {

				FileSysObjRecord rec = new FileSysObjRecord();
				rec.setField("FILE_NAME", aFileName);
				rec.setField("CHECKSUM", aChecksum);
				rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());

				// The key is narrowed to these three fields after they are set, so both exists and
				// retrieve match on name, checksum and user together.
				rec.removeAllKeys();
				rec.addPKFields("FILE_NAME", "CHECKSUM", "CREATE_BY");
				
				// Checking exists first makes a missing row return null directly rather than go
				// through the exception path.
				if (!rec.exists(conn)) {
					return null;
				} else {
					rec.retrieve(conn);
					
					return toFileSysObjMap(rec);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Photo rows carry the USER_ID from the map rather than CREATE_BY, so the caller chooses whose
	 * row is written.
	 */
	public static void saveFilePhotoInfo(HashMap<String, Object> photoInfoMap) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				FilePhotoInfoRecord rec = new FilePhotoInfoRecord();
				rec.setField("FILE_PATH", photoInfoMap.get("FILE_PATH"));
				rec.setField("FILE_SIZE", photoInfoMap.get("FILE_SIZE"));
				rec.setField("LAST_MOD", photoInfoMap.get("LAST_MOD"));
				rec.setField("CHECKSUM", photoInfoMap.get("CHECKSUM"));
				rec.setField("DOC_ID", photoInfoMap.get("DOC_ID"));
				rec.setField("USER_ID", photoInfoMap.get("USER_ID"));
				rec.save(conn);
				conn.commit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a row by USER_ID and FILE_PATH from the map. A failed lookup returns null without a
	 * stack trace, while a connection failure is printed.
	 */
	public static FilePhotoInfoRecord getFilePhotoInfo(HashMap<String, Object> photoInfoMap) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				FilePhotoInfoRecord rec = new FilePhotoInfoRecord();
				rec.setField("USER_ID", photoInfoMap.get("USER_ID"));
				rec.setField("FILE_PATH", photoInfoMap.get("FILE_PATH"));

				rec.retrieve(conn);
				return rec;
			} catch (Exception e) {
				// No stored info for this file
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

}
