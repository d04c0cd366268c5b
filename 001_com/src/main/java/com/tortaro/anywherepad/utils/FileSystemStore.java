/*
 * Persists and reloads a user's document-library state (file adapters, folder listings with their
 * child file rows, photo file records and document links) through table objects on JDBC
 * connections from Database. Most queries are scoped by the current user from AppContext, and the
 * file-object lookups also by the login user's server id. Writers open a connection with
 * getConnection(false), do every step inside one try, commit at the end, and roll back and rethrow
 * on failure so that an outer catch logs the error. Readers use getConnection(true) and return an
 * empty or null result, or a flagged folder, instead of throwing. upsertFileSysObject is the
 * shared write path: saveDirectoryListing and saveFileSysObject both pass their own connection to
 * it, and it then reconciles the document's stored hashed password through saveDocument.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DirectoryListingTable;
import com.tortaro.anywherepad.dao.tables.DocumentHashedPassword;
import com.tortaro.anywherepad.dao.tables.DocumentLink;
import com.tortaro.anywherepad.dao.tables.FileAdapter;
import com.tortaro.anywherepad.dao.tables.FilePhotoInfo;
import com.tortaro.anywherepad.dao.tables.FileSysObj;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.password.PasswordManager;
import com.tortaro.anywherepad.response.DocLibAdapter;
import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.account2.User;
import com.surelogic.Nullable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemStore {
    
    private static final Logger logger = LoggerFactory.getLogger(FileSystemStore.class);
    
    /**
     * Replaces every adapter row of the current user with the given list in one transaction. The
     * key is narrowed to CREATE_BY alone so that deleteByPk targets all of that user's rows, and
     * only then is each item saved. An empty list therefore just clears the user's adapters. Any
     * failure rolls back the delete too, so the old rows survive, and the error is logged, not
     * thrown.
     */
    public static void saveAdapters(List<DocLibAdapter> listFileDocAdapter) {
        try (Connection connection = Database.getConnection(false)) {
            // The inner catch rolls back and rethrows; the outer catch logs. Together they close
            // the connection on both paths and leave the caller unaware of failures.
            try {
                FileAdapter userAdapters = new FileAdapter();
                userAdapters.clearPKFields();
                userAdapters.addPKField("CREATE_BY");
                userAdapters.setValue("CREATE_BY", AppContext.getUserIdValue());
                userAdapters.deleteByPk(connection);
                for (DocLibAdapter item : listFileDocAdapter) {
                    FileAdapter fileAdapter = new FileAdapter();
                    fileAdapter.setValue("NAME", item.getName());
                    // The display name is stored in the DESCRIPTION column, which loadAdapters
                    // reads back through setDescription.
                    fileAdapter.setValue("DESCRIPTION", item.getDisplayName());
                    fileAdapter.setValue("ICON", item.getImagePath());
                    fileAdapter.setValue("CREATE_BY", AppContext.getUserIdValue());
                    fileAdapter.save(connection);
                }
                connection.commit();
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * Writes the folder row and then rebuilds its children inside one transaction. Children are
     * first deleted by parent id, user and server, and each FileSystemObject is then re-upserted
     * with saveAll as the fullUpdate flag. A null folder is logged and ignored, and a failure
     * partway through rolls back the folder row, the delete and the upserts together.
     */
    public static void saveDirectoryListing(FileSysFolder fileSysFolder, boolean saveAll) {
        if (fileSysFolder == null) { 
            logger.info("No directory listing to save.");
            return;
        }
        try (Connection connection = Database.getConnection(false)) {
            try {
                DirectoryListingTable dirListing = new DirectoryListingTable();
                dirListing.setValue("OBJECT_ID", fileSysFolder.getObjId());
                dirListing.setValue("PARENT_FOLDER_ID", fileSysFolder.getParentFolderId());
                dirListing.setValue("ADAPTER_NAME", fileSysFolder.getFileAdapterName());
                dirListing.setValue("FOLDER_NAME", fileSysFolder.getFolderName());
                dirListing.setValue("CREATE_BY", AppContext.getUserIdValue());
                dirListing.save(connection);
                // The key is narrowed to parent, user and server so that this delete removes every
                // stored child of this folder, including children no longer in the listing, before
                // the loop re-adds the current ones.
                FileSysObj folderChildren = new FileSysObj();
                folderChildren.clearPKFields();
                folderChildren.addPKFields("PARENT_FOLDER_ID", "CREATE_BY", "SERVER_ID");
                folderChildren.setValue("PARENT_FOLDER_ID", fileSysFolder.getObjId());
                folderChildren.setValue("CREATE_BY", AppContext.getUserIdValue());
                folderChildren.setValue("SERVER_ID",  AppContext.getLoginUser().getServerId());
                folderChildren.deleteByPk(connection);
                for (FileSystemObject fileSysFile : fileSysFolder.getFileSysObjects()) {
                    upsertFileSysObject(connection, fileSysFile.getProperties(), saveAll);
                }
                connection.commit();
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * Upserts a single file object in its own transaction with fullUpdate false, so the CHECKSUM
     * column and the *_STR date keys are used and PARENT_FOLDER_ID is left out of the update
     * fields.
     */
    public static void saveFileSysObject(Map<String, String> properties) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                upsertFileSysObject(connection, properties, false);
                connection.commit();
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }        
    }
    
    /**
     * Builds a FileSysObj from a string property map and saves it on the caller's connection
     * without committing, so the caller owns the transaction. CREATE_BY and SERVER_ID always come
     * from AppContext, never from the map, and keys missing from the map are set as null. The
     * fullUpdate flag chooses which map keys feed LAST_MOD and UPLOAD and which columns are passed
     * to setUpdateFields. The password check then runs on the same connection, so a failure there
     * also rolls back the saved row.
     */
    public static void upsertFileSysObject(Connection connection, Map<String, String> properties, boolean fullUpdate) {
        FileSysObj fileSysobj = new FileSysObj();
        fileSysobj.setValue("OBJ_ID", properties.get("OBJ_ID"));
        fileSysobj.setValue("PARENT_FOLDER_ID", properties.get("PARENT_FOLDER_ID"));
        fileSysobj.setValue("FILE_NAME", properties.get("FILE_NAME"));
        fileSysobj.setValue("DOC_ID", properties.get("DOC_ID"));
        fileSysobj.setValue("NAME", properties.get("NAME"));
        fileSysobj.setValue("OBJ_TYPE", properties.get("OBJ_TYPE"));
        fileSysobj.setValue("PATH", properties.get("PATH"));
        fileSysobj.setValue("FILE_SIZE_INFO", properties.get("FILE_SIZE_INFO"));
        fileSysobj.setValue("FILE_VERSION", properties.get("FILE_VERSION"));
        fileSysobj.setValue("LAST_MOD_BY_USER", properties.get("LAST_MOD_BY_USER"));
        fileSysobj.setValue("UPLOAD_BY_USER", properties.get("UPLOAD_BY_USER"));
        fileSysobj.setValue("FILE_SIZE", properties.get("FILE_SIZE"));
        fileSysobj.setValue("CONVERTED_FILE_SIZE", properties.get("CONVERTED_FILE_SIZE"));
        fileSysobj.setValue("FILE_TYPE", properties.get("FILE_TYPE"));
        fileSysobj.setValue("OBJ_STATUS", properties.get("OBJ_STATUS"));
        fileSysobj.setValue("FOLDER_COUNT", properties.get("FOLDER_COUNT"));
        fileSysobj.setValue("FILE_COUNT", properties.get("FILE_COUNT"));
        fileSysobj.setValue("CREATE_BY", AppContext.getUserIdValue());
        fileSysobj.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        fileSysobj.setValue("RETENTION_POLICY", properties.get("RETENTION_POLICY"));
        fileSysobj.setValue("RETENTION_END_DT", properties.get("RETENTION_END_DT"));
        fileSysobj.setValue("PERM_TYPE", properties.get("PERM_TYPE"));
        fileSysobj.setValue("PWD_DT", properties.get("PWD_DT"));
        // A full update reads LAST_MOD_DT and UPLOAD_DT, adds adapter name and SEQ, and also
        // updates parent, status and counts.
        if (fullUpdate) {
            fileSysobj.setValue("FILE_ADAPTER_NM", properties.get("FILE_ADAPTER_NM"));
            fileSysobj.setValue("LAST_MOD", properties.get("LAST_MOD_DT"));
            fileSysobj.setValue("UPLOAD", properties.get("UPLOAD_DT"));
            fileSysobj.setValue("SEQ", properties.get("SEQ"));
            fileSysobj.setUpdateFields("OBJ_ID", "PARENT_FOLDER_ID", 
                                        "FILE_NAME", "DOC_ID", "NAME", 
                                        "OBJ_TYPE", "PATH", "FILE_SIZE_INFO", 
                                        "FILE_VERSION", "LAST_MOD_BY_USER", 
                                        "UPLOAD_BY_USER", "FILE_SIZE", 
                                        "CONVERTED_FILE_SIZE", "FILE_TYPE", 
                                        "OBJ_STATUS", "FOLDER_COUNT", 
                                        "FILE_COUNT", "CREATE_BY", "SERVER_ID", 
                                        "FILE_ADAPTER_NM", 
                                        "LAST_MOD", "UPLOAD", "SEQ", 
                                        "PWD_DT");
        } else {
            // A partial update takes the dates from the *_STR keys and adds CHECKSUM. It does not
            // list PARENT_FOLDER_ID, OBJ_STATUS or the counts among the update fields.
            fileSysobj.setValue("LAST_MOD", properties.get("LAST_MOD_DT_STR"));
            fileSysobj.setValue("UPLOAD", properties.get("UPLOAD_DT_STR"));
            fileSysobj.setValue("CHECKSUM", properties.get("CHECKSUM"));
            fileSysobj.setUpdateFields("OBJ_ID", "FILE_NAME", "DOC_ID", "NAME", 
                    "OBJ_TYPE", "PATH", "FILE_SIZE_INFO", "FILE_VERSION", "LAST_MOD_BY_USER", 
                    "UPLOAD_BY_USER", "FILE_SIZE", "CONVERTED_FILE_SIZE", "FILE_TYPE",
                    "CREATE_BY", "SERVER_ID", "LAST_MOD", 
                    "UPLOAD", "CHECKSUM", "PWD_DT");            
        }
        fileSysobj.save(connection);
       
        // Update the stored password info of the document.
        saveDocument(connection, "Y".equals(properties.get("PWORD")), fileSysobj);
    }

    /** Given a {@link FileSysObj} of a document, removes the stored hashed password of the
     *  document when it is outdated or the document is not password-protected.
     */
    private static void saveDocument(Connection connection, boolean isPasswordProtected, FileSysObj fileSysObj) {
        // The password row is keyed by document, user and server, all read back from the saved
        // FileSysObj, so the values come from AppContext rather than the caller's map.
        String docId = fileSysObj.getStringValue("DOC_ID");
        DocumentHashedPassword documentHashedPasswd = new DocumentHashedPassword(docId,
                fileSysObj.getStringValue("CREATE_BY"),
                fileSysObj.getStringValue("SERVER_ID"));
        if (isPasswordProtected) {
            String pwdDt = fileSysObj.getStringValue("PWD_DT");

            // A protected document with no PWD_DT leaves the stored hash and the unlocked state
            // untouched.
            if (StringUtils.isEmpty(pwdDt)) {
                return;
            } else {
                if (documentHashedPasswd.retrieveIfExists(connection)) {
                    // Long.parseLong throws NumberFormatException on a non-numeric PWD_DT. It
                    // propagates through upsertFileSysObject, and the calling transaction rolls
                    // back.
                    long passwdDt = Long.parseLong(pwdDt);
                    // Example: a stored PWD_DT of 100 against an incoming "200" gives 100 < 200,
                    // so the hash is deleted and the document is re-locked. An equal or newer
                    // stored value keeps both.
                    if (documentHashedPasswd.getLong("PWD_DT") < passwdDt) {
                        documentHashedPasswd.deleteByPk(connection);

                        // The stored hashed password is outdated, so drop the unlocked document.
                        PasswordManager.removeUnlockedDocument(docId);
                    }
                }
            }
        } else {
            // An unprotected document always gets its hash deleted and its unlocked state dropped,
            // whether or not a row existed.
            documentHashedPasswd.deleteByPk(connection);
          
            // The document is not password-protected, so drop the unlocked document.
            PasswordManager.removeUnlockedDocument(docId);
        }
    }

    /**
     * Returns the current user's adapters as DocLibAdapter items. It returns an empty list, never
     * null, when there are no rows or when any exception is caught and logged.
     */
    public static List<DocLibAdapter> loadAdapters() {
        List<DocLibAdapter> matches = new ArrayList<>();
        try (Connection conn = Database.getConnection(true)) {
            FileAdapter adapter = new FileAdapter();
            adapter.clearPKFields();
            adapter.addPKField("CREATE_BY"); 
            adapter.setValue("CREATE_BY", AppContext.getUserIdValue());
            // The key is narrowed to CREATE_BY, so findAllByPk returns every adapter row of the
            // user rather than a single match.
            List<FileAdapter> result = FileAdapter.findAllByPk(conn, adapter);
            if (!result.isEmpty()) {
                for (FileAdapter tbl : result) {
                    final DocLibAdapter item = new DocLibAdapter();
                    item.setName(tbl.getStringValue("NAME"));
                    item.setDescription(tbl.getStringValue("DESCRIPTION"));
                    item.setIcon(tbl.getStringValue("ICON"));
                    matches.add(item);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return matches;
    }

    /**
     * Always returns a FileSysFolder; when no row matches or a SQLException occurs, its
     * loaded-from-DB flag is set false. The folder row is looked up by object id, adapter and
     * user. Its children are then found by parent id, adapter, user and server, and sorted with
     * SequenceComparator. Exceptions other than SQLException are not caught here and reach the
     * caller.
     */
    public static FileSysFolder loadDirectoryListing(String fileAdapter, String objId) {
        final FileSysFolder fileSysFolder = new FileSysFolder();
        try (Connection connection = Database.getConnection(true)) {
            fileSysFolder.setObjId(objId);
            DirectoryListingTable dirListing = new DirectoryListingTable();
            dirListing.clearPKFields();
            dirListing.addPKFields("OBJECT_ID", "ADAPTER_NAME", "CREATE_BY");
            dirListing.setValue("OBJECT_ID", objId);
            dirListing.setValue("ADAPTER_NAME", fileAdapter);
            dirListing.setValue("CREATE_BY", AppContext.getUserIdValue());

            final boolean exists = dirListing.exists(connection);
            if (exists) {

                dirListing.retrieveByPk(connection);

                fileSysFolder.setParentFolderId(dirListing.getStringValue("PARENT_FOLDER_ID"));
                // The folder name is filled from the OBJECT_ID column, not a name column, and the
                // child lookup below is built from it.
                fileSysFolder.setFolderName(dirListing.getStringValue("OBJECT_ID"));
                fileSysFolder.setFileAdapterName(dirListing.getStringValue("ADAPTER_NAME"));
                List<FileSystemObject> files = new ArrayList<>();
                FileSysObj fileSysObj = new FileSysObj();
                fileSysObj.clearPKFields();
                // Children are matched on the folder id with a trailing slash: object id "docs"
                // looks up PARENT_FOLDER_ID "docs/".
                String parentFolderId = fileSysFolder.getFolderName() + "/";
                fileSysObj.addPKFields("PARENT_FOLDER_ID", "FILE_ADAPTER_NM", "CREATE_BY", "SERVER_ID");
                fileSysObj.setValue("PARENT_FOLDER_ID", parentFolderId);
                fileSysObj.setValue("FILE_ADAPTER_NM", fileAdapter);
                fileSysObj.setValue("CREATE_BY", AppContext.getUserIdValue());
                fileSysObj.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
                final List<FileSysObj> tables = FileSysObj.findAllByPk(connection, fileSysObj);
                // The sort happens in memory after the query, so file order follows
                // SequenceComparator and not the database's row order.
                Collections.sort(tables, SequenceComparator.getInstance());
                for (FileSysObj tbl : tables) {
                    files.add(new FileSystemObject(tbl));
                }

                fileSysFolder.setFileSysObjects(files);

            } else {
                fileSysFolder.setLoadedFromDB(false);
                logger.info("Record does not exist for params: " + objId + " " + fileAdapter + " " + AppContext.getUserIdValue());
            }
        } catch (SQLException e) {
            fileSysFolder.setLoadedFromDB(false);
            logger.error(e.getMessage(), e);
        }
        return fileSysFolder;
    }

    /**
     * Loads a folder by object id and user with no adapter filter. Children are matched on the
     * object id itself, with no trailing slash, by user and server, and then sorted. The inner
     * catch handles failures during the lookup, while the outer catch handles SQLException from
     * opening or closing the connection.
     */
    public static FileSysFolder loadDirectoryListingById(String objId) {
        final FileSysFolder fileSysFolder = new FileSysFolder();
        try (Connection connection = Database.getConnection(true)) {
            try {
                fileSysFolder.setObjId(objId);
                DirectoryListingTable dirListing = new DirectoryListingTable();
                dirListing.setValue("OBJECT_ID", objId);
                dirListing.setValue("CREATE_BY", AppContext.getUserIdValue());
                final boolean exists = dirListing.exists(connection);
                if (exists) {

                    dirListing.retrieveByPk(connection);

                    fileSysFolder.setParentFolderId(dirListing.getStringValue("PARENT_FOLDER_ID"));
                    fileSysFolder.setFolderName(dirListing.getStringValue("OBJECT_ID"));
                    fileSysFolder.setFileAdapterName(dirListing.getStringValue("ADAPTER_NAME"));
                    List<FileSystemObject> files = new ArrayList<>();
                    FileSysObj fileSysObj = new FileSysObj();
                    fileSysObj.clearPKFields();
                    // Unlike loadDirectoryListing, the parent id has no "/" appended: object id
                    // "docs" matches children whose PARENT_FOLDER_ID is exactly "docs".
                    String parentFolderId = objId;
                    fileSysObj.addPKFields("PARENT_FOLDER_ID", "CREATE_BY", "SERVER_ID");
                    fileSysObj.setValue("PARENT_FOLDER_ID", parentFolderId);
                    fileSysObj.setValue("CREATE_BY", AppContext.getUserIdValue());
                    fileSysObj.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
                    final List<FileSysObj> tables = FileSysObj.findAllByPk(connection, fileSysObj);
                    Collections.sort(tables, SequenceComparator.getInstance());
                    for (FileSysObj tbl : tables) {
                        files.add(new FileSystemObject(tbl));
                    }

                    fileSysFolder.setFileSysObjects(files);

                } else {
                    // Returns null only when no row exists. If an error is caught, the folder is
                    // returned as filled so far, with the loaded-from-DB flag cleared.
                    return null;
                }
            } catch (Exception e) {
                fileSysFolder.setLoadedFromDB(false);
                logger.error(e.getMessage(), e);
            }
        } catch (SQLException e) {
            fileSysFolder.setLoadedFromDB(false);
            logger.error(e.getMessage(), e);
        }
        return fileSysFolder;
    }

    /**
     * Looks up one file object by object id for the login user and server. It returns null when
     * any exception occurs, including one from retrieveByPk, and the error is logged.
     */
    public static FileSystemObject loadFileSysObject(String objId) {
        try (Connection conn = Database.getConnection(true)) {
            FileSysObj myDoc = new FileSysObj();
            myDoc.setValue("OBJ_ID", objId);
            // The user comes from getLoginUser().getUserId() here, while the writers use
            // AppContext.getUserIdValue().
            myDoc.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
            myDoc.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
            myDoc.retrieveByPk(conn);
            return new FileSystemObject(myDoc);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Finds a file object by document id, user and server, with the key narrowed to those three
     * columns. It returns null both when no row exists and when an error is logged.
     */
    public static FileSystemObject loadFileSysObjectByDocId(String docId) {
        FileSysObj table = new FileSysObj();
        table.setValue("DOC_ID", docId);
        table.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
        table.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        table.clearPKFields();
        table.addPKFields("DOC_ID", "CREATE_BY", "SERVER_ID");

        try {
            // Database.execute supplies and manages the connection for retrieveIfExists, so this
            // method opens none of its own.
            boolean existsInDB = Database.execute(table::retrieveIfExists);
            return existsInDB ? new FileSystemObject(table) : null;
        } catch (Exception e) {
            logger.error("An error occurred while retrieving the file system object from DB for document {}.", docId, e);
        }
        return null;
    }
    
    /**
     * Matches a file by name and checksum for the login user and server. exists() is checked first
     * so that retrieveByPk runs only when a row is present, and null means no match or a logged
     * error.
     */
    public static FileSystemObject loadFileSysObjectByNameAndChecksum(String nameParam, String checkSumParam) {
        try (Connection conn = Database.getConnection(true)) {
            FileSysObj fileTable = new FileSysObj();
            fileTable.setValue("FILE_NAME", nameParam);
            fileTable.setValue("CHECKSUM", checkSumParam);
            fileTable.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
            fileTable.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
            fileTable.clearPKFields();
            // The four-column key makes both the existence check and the retrieval match on file
            // name, checksum, user and server together.
            fileTable.addPKFields("FILE_NAME", "CHECKSUM", "CREATE_BY", "SERVER_ID");

            if (fileTable.exists(conn)) {
                fileTable.retrieveByPk(conn);
                return new FileSystemObject(fileTable);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Saves one photo-file row in its own transaction, with its values copied as Objects from the
     * map. Failures are rolled back and logged, not thrown.
     */
    public static void saveFileRecord(Map<String, Object> filePhotoInfoMap) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                FilePhotoInfo fileTable = new FilePhotoInfo();
                fileTable.setValue("FILE_PATH", filePhotoInfoMap.get("FILE_PATH"));
                fileTable.setValue("FILE_SIZE", filePhotoInfoMap.get("FILE_SIZE"));
                fileTable.setValue("LAST_MOD", filePhotoInfoMap.get("LAST_MOD"));
                fileTable.setValue("CHECKSUM", filePhotoInfoMap.get("CHECKSUM"));
                fileTable.setValue("DOC_ID", filePhotoInfoMap.get("DOC_ID"));
                fileTable.setValue("USER_ID", filePhotoInfoMap.get("USER_ID"));
                fileTable.save(connection);
                connection.commit();
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the photo-file row for the map's USER_ID and FILE_PATH. The populated table object
     * is returned after retrieveByPk, and null is returned only after a logged SQLException.
     */
    public static FilePhotoInfo loadFileRecord(Map<String, Object> searchByMap) {
        try (Connection conn = Database.getConnection(true)) {
            FilePhotoInfo filePhoto = new FilePhotoInfo();
            filePhoto.setValue("USER_ID", searchByMap.get("USER_ID"));
            filePhoto.setValue("FILE_PATH", searchByMap.get("FILE_PATH"));
            filePhoto.retrieveByPk(conn);
            return filePhoto;
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Saves a document link for the current user.
     * 
     * @param documentId
     *            the id of the document
     * @param filename
     *            the name of the file
     * @param objectId
     *            the object id
     */
    public static void saveDocumentLinkForCurrentUser(String documentId, String filename, String objectId) {
        // The server and user ids of the login user are passed on, so the blank-value check in
        // saveDocumentLink also applies to them.
        User user = AppContext.requireLoginUser();
        saveDocumentLink(documentId, filename, objectId, user.getServerId(), user.getUserId());
    }

    /**
     * Saves a document link.
     * 
     * @param documentId
     *            the id of the document
     * @param filename
     *            the name of the file
     * @param objectId
     *            the object id
     * @param serverId
     *            the server id of the user
     * @param userId
     *            the user id of the user
     */
    public static void saveDocumentLink(String documentId, String filename, String objectId, String serverId,
            String userId) {
        // Validation runs before any database work. A null, empty or whitespace-only argument
        // throws IllegalArgumentException to the caller, unlike database errors, which are only
        // logged.
        if (StringUtils.isAnyBlank(documentId, filename, objectId, serverId, userId)) {
            throw new IllegalArgumentException(
                    "Cannot save a Document Link with a blank value. All parameters are required.");
        }

        DocumentLink link = new DocumentLink();
        link.setServerAndUser(serverId, userId);
        link.setDocumentLink(documentId, filename, objectId);

        // Database.run supplies the connection for link::save, and the handler logs the failure
        // with its ids instead of rethrowing it.
        Database.run(
                link::save, ex -> logger.error("Cannot save document link for {} to {} with objectId {}",
                        documentId, filename, objectId, ex));
    }

    /**
     * Loads the link for the current user and a documentId.
     * 
     * @param documentId
     *            the id of the document
     * @return the {@link DocumentLink} or <code>null</code> if none exists
     */
    @Nullable
    public static DocumentLink loadDocumentLinkForCurrentUser(String documentId) {
        // The login user's server and user ids scope the lookup to the current user.
        User user = AppContext.requireLoginUser();
        return loadDocumentLink(documentId, user.getServerId(), user.getUserId());
    }

    /**
     * Loads a link for a documentId for a user specified by its server id + user id.
     * 
     * @param documentId
     *            the id of the document
     * @param serverId
     *            the id of the server
     * @param userId
     *            the id of the user
     * @return the {@link DocumentLink} for the respective user or <code>null</code> if none exists
     */
    @Nullable
    public static DocumentLink loadDocumentLink(String documentId, String serverId, String userId) {
        // The link is keyed by server, user and document id, and retrieveIfExists fills it in
        // place. The same instance is returned on a hit, and null when no row exists.
        final DocumentLink link = new DocumentLink();
        link.setServerAndUser(serverId, userId);
        link.setDocumentId(documentId);
        return Database.query(connection -> {
            if (link.retrieveIfExists(connection)) {
                return link;
            }
            logger.info("No Document Link found for document with id {}", documentId);
            return null;
        }, ex -> logger.error("Cannot retrieve document link record with ID {}", documentId));
    }
}
