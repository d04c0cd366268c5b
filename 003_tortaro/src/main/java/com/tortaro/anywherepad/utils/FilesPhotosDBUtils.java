/*
 * Persists and reloads file adapters, directory listings with their child file-system objects, and
 * per-file photo info through database record classes that map column names to values. Each method
 * takes a connection from ConnectionManager, commits after writing, and closes the connection in a
 * finally block. Adapter, listing and file-object rows are scoped to the current DMS internal user
 * through CREATE_BY, so the save methods for adapters and folder contents delete that user's old
 * rows before inserting new ones. Failures are printed or swallowed rather than thrown, so callers
 * get empty, partly filled or null results instead of exceptions.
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
import java.util.HashMap;
import java.util.List;

public class FilesPhotosDBUtils {
	
	/**
	 * Replaces the current user's stored adapters: removes their old rows, saves one row per
	 * adapter, and commits once after the last insert. An empty list leaves the user with no
	 * adapter rows once the delete succeeds.
	 */
	public static void saveFileAdapters(ArrayList<FileAdapter> adapterList) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				try {
					FileAdapterRecord pkRec = new FileAdapterRecord();
					// The key is reset to CREATE_BY alone, so the delete matches rows by user
					// rather than by adapter name.
					pkRec.removeAllKeys();
					pkRec.addPKField("CREATE_BY");
					pkRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					// Any failure of this delete is ignored, and the inserts still go ahead.
					pkRec.delete(conn);
				} catch (Exception e) {
				}
				for (FileAdapter adapter : adapterList) {
					FileAdapterRecord rec = new FileAdapterRecord();
					rec.setField("NAME", adapter.getName());
					rec.setField("DESCRIPTION", adapter.getDescription());
					rec.setField("ICON", adapter.getIcon());
					rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					rec.save(conn);
				}
				
				// If any save throws, this commit is skipped and the exception is printed below.
				conn.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs on success and failure alike, releasing the connection that getConnection
				// handed out.
				ConnectionManager.closeConnection();
			}
		} catch (SQLException ex) {
			// Reached when no connection could be obtained, so nothing is written.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Saves the folder row, then replaces its children: it deletes the rows whose PARENT_FOLDER_ID
	 * is this folder's object id and whose owner is the current user, and inserts one row per map.
	 * A key missing from a map is stored as null, because HashMap.get returns null.
	 */
	public static void saveDirectoryListing(DirectoryListing dir) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				DirectoryListingRecord rec = new DirectoryListingRecord();
				rec.setField("OBJECT_ID", dir.getObjId());
				rec.setField("PARENT_FOLDER_ID", dir.getParentFolderId());
				rec.setField("ADAPTER_NAME", dir.getFileAdapterName());
				rec.setField("FOLDER_NAME", dir.getFolderName());
				rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				rec.save(conn);
				
				FileSysObjRecord fileSysRec = new FileSysObjRecord();
				// purge the folder's existing objects before re-inserting them
				fileSysRec.removeAllKeys();
				fileSysRec.addPKFields("PARENT_FOLDER_ID", "CREATE_BY");
				// This uses the folder's own object id, not its parent. For a folder "F1" under
				// "F0", the folder row stores PARENT_FOLDER_ID F0, while this delete targets
				// children whose PARENT_FOLDER_ID is F1.
				fileSysRec.setField("PARENT_FOLDER_ID", dir.getObjId());
				fileSysRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				fileSysRec.delete(conn);
				for (HashMap<String, String> fileSysObj : dir.getFileSysObjects()) {
					fileSysRec = new FileSysObjRecord();
					fileSysRec.setField("OBJ_ID", fileSysObj.get("OBJ_ID"));
					// The child's parent id is taken from the map, not from dir.
					// retrieveDirectoryListing finds the child again only when this value equals
					// the folder's object id.
					fileSysRec.setField("PARENT_FOLDER_ID", fileSysObj.get("PARENT_FOLDER_ID"));
					fileSysRec.setField("FILE_NAME", fileSysObj.get("FILE_NAME"));
					fileSysRec.setField("DOC_ID", fileSysObj.get("DOC_ID"));
					fileSysRec.setField("NAME", fileSysObj.get("NAME"));
					fileSysRec.setField("OBJ_TYPE", fileSysObj.get("OBJ_TYPE"));
					fileSysRec.setField("FILE_ADAPTER_NM", fileSysObj.get("FILE_ADAPTER_NM"));
					fileSysRec.setField("PATH", fileSysObj.get("PATH"));
					fileSysRec.setField("FILE_SIZE_INFO", fileSysObj.get("FILE_SIZE_INFO"));
					fileSysRec.setField("FILE_VERSION", fileSysObj.get("FILE_VERSION"));
					fileSysRec.setField("LAST_MOD", fileSysObj.get("LAST_MOD"));
					fileSysRec.setField("LAST_MOD_BY_USER", fileSysObj.get("LAST_MOD_BY_USER"));
					fileSysRec.setField("UPLOAD", fileSysObj.get("UPLOAD"));
					fileSysRec.setField("UPLOAD_BY_USER", fileSysObj.get("UPLOAD_BY_USER"));
					fileSysRec.setField("FILE_SIZE", fileSysObj.get("FILE_SIZE"));
					fileSysRec.setField("CONVERTED_FILE_SIZE", fileSysObj.get("CONVERTED_FILE_SIZE"));
					fileSysRec.setField("FILE_TYPE", fileSysObj.get("FILE_TYPE"));
					// The owner always comes from the engine and never from the map.
					fileSysRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
					fileSysRec.save(conn);
				}
				
				conn.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
				
	}
	
	/**
	 * Loads each adapter row owned by the current user into a new FileAdapter. The result is empty
	 * when the user has no rows or when the connection or query fails.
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
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
			
		return adapterList;
	}
	
	/**
	 * Builds a listing for objectId from the folder row matched by OBJECT_ID and owner, plus each
	 * child row whose PARENT_FOLDER_ID equals objectId. The maps use the same keys that
	 * saveDirectoryListing reads. A listing object is always returned; after an error it keeps
	 * only the fields set before the failure.
	 */
	public static DirectoryListing retrieveDirectoryListing(String objectId, String parentFolderId) {
		DirectoryListing dir = new DirectoryListing();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				dir.setObjId(objectId);
				// This argument is overwritten by the stored parent id once the lookup below
				// succeeds. It survives only if the lookup throws first.
				dir.setParentFolderId(parentFolderId);
				
				DirectoryListingRecord rec = new DirectoryListingRecord();
				rec.setField("OBJECT_ID", objectId);
				rec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				rec.retrieve(conn);
				dir.setParentFolderId(rec.getString("PARENT_FOLDER_ID"));
				// The folder name is filled from the FOLDER_NAME column.
				dir.setFolderName(rec.getString("FOLDER_NAME"));
				dir.setFileAdapterName(rec.getString("ADAPTER_NAME"));
				
				ArrayList<HashMap<String, String>> fileSysObjList = new ArrayList<HashMap<String, String>>();
				FileSysObjRecord fileSysRec = new FileSysObjRecord();
				fileSysRec.removeAllKeys();
				fileSysRec.addPKFields("PARENT_FOLDER_ID", "CREATE_BY");
				fileSysRec.setField("PARENT_FOLDER_ID", objectId);
				fileSysRec.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
				// These are the same key fields as the delete in saveDirectoryListing, so this
				// reads the rows that delete would remove.
				List<FileSysObjRecord> fileSysRecList = FileSysObjRecord.retrieveList(conn, fileSysRec);
				for (FileSysObjRecord fileSysObjRec : fileSysRecList) {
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
					fileSysObjList.add(fileSysMap);
				}
				// The list is attached only after every row is mapped, so an error inside the loop
				// leaves the listing without these children.
				dir.setFileSysObjects(fileSysObjList);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
			
		return dir;
	}
	
	/**
	 * Writes one photo-info row from six map keys. Values pass through as Objects, so their
	 * runtime types reach the record unchanged, and absent keys become null.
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
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Looks up photo info by USER_ID and FILE_PATH. It returns null either when the lookup throws,
	 * which is not printed, or when no connection could be had, which is printed.
	 */
	public static FilePhotoInfoRecord getFilePhotoInfo(HashMap<String, Object> photoInfoMap) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				FilePhotoInfoRecord rec = new FilePhotoInfoRecord();
				rec.setField("USER_ID", photoInfoMap.get("USER_ID"));
				rec.setField("FILE_PATH", photoInfoMap.get("FILE_PATH"));
				rec.retrieve(conn);
				// The finally block closes the connection before this record reaches the caller.
				return rec;
			} catch (Exception ex) {
				return null;
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
