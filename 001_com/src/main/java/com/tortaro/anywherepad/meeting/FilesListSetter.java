package com.tortaro.anywherepad.meeting;

/**
 * Specifies objects capable of accepting a <code>FileList</code>.
 */
interface FilesListSetter {

    /** 
     * Accepts the specified list of files.
     * 
     * @param filesList a list of file items
     * 
     */
    public void setFilesList(FileList filesList);

}
