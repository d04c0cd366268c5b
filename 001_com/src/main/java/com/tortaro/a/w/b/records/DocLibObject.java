package com.tortaro.a.w.b.records;

import com.google.gson.annotations.SerializedName;

/**
 * Document library fields found within {@link SearchRecord}.
 */
public class DocLibObject {

    /**
     * A missing password_ind reads as false.
     */
    @SerializedName("password_ind")
    private boolean passwordProtected;

    @SerializedName("path_string")
    private String pathString;

    /**
     * Paired by index with the ids array. Either array may be null when the key is absent.
     */
    @SerializedName("all_ancestor_folder_names")
    private String[] ancestorFolderNames;

    @SerializedName("all_ancestor_folder_ids")
    private Long[] ancestorFolderIds;

    /**
     * @return whether the object is protected by a password
     */
    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public String getPathString() {
        return pathString;
    }

    /**
     * The list of ancestor folder names corresponding to {@link #getAncestorFolderIds()}.
     * @return every ancestor folder name
     */
    public String[] getAncestorFolderNames() {
        return ancestorFolderNames;
    }

    /**
     * The list of ancestor folder IDs, corresponding to {@link #getAncestorFolderNames()}.
     * @return every ancestor folder ID
     */
    public Long[] getAncestorFolderIds() {
        return ancestorFolderIds;
    }
}
