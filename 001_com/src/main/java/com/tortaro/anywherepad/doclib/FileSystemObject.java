package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.dao.tables.FileSysObj;
import com.tortaro.anywherepad.doclib2.PermissionType;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;

import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * One file or folder of the document library, as the server's FILE_SYS_OBJ element or the local
 * FILE_SYS_OBJ table gives it: each element or column name maps to its text value. A request that
 * failed leaves the properties empty and carries the server's error as its source.
 */
public class FileSystemObject extends BaseDocumentLibraryObject {

    /** OBJ_STATUS of a folder still waiting to be published. */
    private static final String STATUS_PENDING = "P";
    /** OBJ_STATUS of a folder kept only as history. */
    private static final String STATUS_HIDDEN = "H";

    private final Map<String, String> properties = new HashMap<>();

    private ErrorResponse source;

    public FileSystemObject(Map<String, ?> fields) {
        fields.forEach((key, value) -> properties.put(key, value == null ? null : String.valueOf(value)));
    }

    public FileSystemObject(FileSysObj record) {
        for (String field : record.getFields().keySet()) {
            properties.put(field, record.getStringValue(field));
        }
    }

    /** The live property map, keyed by the FILE_SYS_OBJ field names. */
    public Map<String, String> getProperties() {
        return properties;
    }

    public String readProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public ErrorResponse getSource() {
        return source;
    }

    public void setSource(ErrorResponse source) {
        this.source = source;
    }

    public String getObjectId() {
        return readProperty("OBJ_ID");
    }

    public String getDocId() {
        return readProperty("DOC_ID");
    }

    public String getName() {
        return readProperty("NAME");
    }

    public void setName(String name) {
        setProperty("NAME", name);
    }

    public String getFileName() {
        return readProperty("FILE_NAME");
    }

    public String getPath() {
        return readProperty("PATH");
    }

    public void setPath(String path) {
        setProperty("PATH", path);
    }

    public String getVersion() {
        return readProperty("FILE_VERSION");
    }

    public String getTypeCode() {
        return readProperty("FILE_TYPE");
    }

    public String getAdapterName() {
        return readProperty("FILE_ADAPTER_NM");
    }

    public String getErrorMessage() {
        return readProperty("ERR_MSG");
    }

    public String getPwdDate() {
        return readProperty("PWD_DT");
    }

    /** Size in bytes, or null when the size is absent or not a number. */
    public Integer getFileSize() {
        return readInteger("FILE_SIZE");
    }

    public Integer getConvertedFileSize() {
        return readInteger("CONVERTED_FILE_SIZE");
    }

    /** A file kept by an external file adapter is fetched through that adapter. */
    public boolean isLinked() {
        return StringUtils.isNotEmpty(getAdapterName());
    }

    public boolean isPasswordProtected() {
        return "Y".equalsIgnoreCase(readProperty("PWORD"));
    }

    public boolean hasPwdDate() {
        return StringUtils.isNotBlank(getPwdDate());
    }

    public boolean isFullPermission() {
        return PermissionType.fromCode(readProperty("PERM_TYPE")).isAdmin();
    }

    /** Set on the placeholder that the browser shows for an empty sheet. */
    public boolean hasBlankSheet() {
        return "Y".equalsIgnoreCase(readProperty("BLANK_SHEET"));
    }

    @Override
    public String getDisplayName() {
        return StringUtils.defaultIfEmpty(getName(), getFileName());
    }

    @Override
    public boolean isFolder() {
        return FileSysObj.OBJ_TYPE_FOLDER.equals(readProperty("OBJ_TYPE"));
    }

    @Override
    public Integer getSequenceId() {
        return readInteger("SEQ");
    }

    @Override
    public String getFormattedFileSize() {
        return StringUtils.defaultString(readProperty("FILE_SIZE_INFO"));
    }

    @Override
    public String getFormattedLastModifiedDate() {
        // epoch milliseconds, or the DMS's "yyyy-dd-MM HH:mm:ss" text in UTC; shown as the local files' dates are
        return PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(DateTimeUtil.parseDateTime(readProperty("LAST_MOD"), ZoneOffset.UTC));
    }

    @Override
    public String getImagePath() {
        return isFolder() ? "docLib_preMeeting_folderGeneric.png" : FileIcons.getIconName(getDisplayName());
    }

    @Override
    public DocumentLibraryRow<?> createView(ItemAction itemAction, DisplaySettings viewInfo) {
        return new PreMeetingFolderItem(this, itemAction, viewInfo);
    }

    @Override
    public LibraryNode getDirectoryObject() {
        if (!isFolder()) {
            return null;
        }
        return hasAdapter() ? new AdapterDirectoryObject(getAdapterName(), getObjectId(), this::getDisplayName)
                : new LibraryNode(getObjectId(), this::getDisplayName);
    }

    public boolean isPending() {
        return STATUS_PENDING.equals(readProperty("OBJ_STATUS"));
    }

    public boolean isHidden() {
        return STATUS_HIDDEN.equals(readProperty("OBJ_STATUS"));
    }

    public boolean isAvailable() {
        return !isPending() && !isHidden();
    }

    public boolean hasAdapter() {
        return isLinked();
    }

    public Integer getFolderCount() {
        return readInteger("FOLDER_COUNT");
    }

    public Integer getFileCount() {
        return readInteger("FILE_COUNT");
    }

    private Integer readInteger(String name) {
        String value = readProperty(name);
        return NumberUtils.isDigits(value) ? Integer.valueOf(value) : null;
    }
}
