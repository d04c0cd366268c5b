package com.tortaro.owlpad.event.filesys;

import com.tortaro.owlpad.event.PadEventListener;

/**
 * One callback per FileSystemEvent id constant, in the same order.
 */
public interface FileSystemEventListener extends PadEventListener {

    // -- select list item
    void onSelectListItem(FileSystemEvent e);

    // -- show documents list
    void onShowDocumentsList(FileSystemEvent e);

    // -- show upload list
    void onShowUploadList(FileSystemEvent e);

    // -- show unread list
    void onShowUnreadList(FileSystemEvent e);

    // -- download file
    void onDownloadFile(FileSystemEvent e);

    // -- synch annotations
    void onSynchAnnotations(FileSystemEvent e);

    // -- refresh info
    void onRefreshInfo(FileSystemEvent e);

    // -- upload all
    void onUploadAll(FileSystemEvent e);

    // -- get updates
    void onGetUpdates(FileSystemEvent e);

    // -- synch all
    void onSynchAll(FileSystemEvent e);

    // -- delete local copy
    void onDeleteLocalCopy(FileSystemEvent e);

    // -- open file
    void onOpenFile(FileSystemEvent e);

    // -- clear unread list
    void onClearUnreadList(FileSystemEvent e);
}
