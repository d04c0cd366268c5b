/*
 * Rebuilds the Files and Photos list for one object id from a separate thread, passing each UI
 * step to SWTUtils.execute: a new FilesPhotosList is created in the given composite, handed the
 * stored password, loaded and set as scrolled content, then a second call gives the composite
 * focus. The composite must be a ScrolledComposite, because run casts it.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

/**
 * This class handles the refreshing of the Files and Photos list.
 */
public class RefreshFilesPhotosListThread extends Thread {

    private Composite sc;
    private String objectId;
    /**
     * Stays an empty string unless setPassWord is called.
     */
    private String inputtedPassword = "";

    public RefreshFilesPhotosListThread(Composite sc, String objectId) {
        this.setSc(sc);
        this.setObjectId(objectId);
    }

    @Override
    public void run() {
        SWTUtils.execute(new Runnable() {
            @Override
            public void run() {
                FilesPhotosList list = new FilesPhotosList(sc, SWT.NULL);
                list.setInputtedPassword(inputtedPassword);
                list.loadDirectory(getObjectId());
                // The minimum size taken from the list's preferred size lets the composite scroll
                // when entries exceed these fixed bounds.
                sc.setBounds(2, 79, 365, 364);
                ((ScrolledComposite) sc).setMinSize(list.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                ((ScrolledComposite) sc).setContent(list);
            }
        }, false);

        SWTUtils.execute(new Runnable() {
            @Override
            public void run() {
                sc.forceFocus();
            }
        }, true);

    }

    public Composite getSc() {
        return sc;
    }

    public void setSc(Composite sc) {
        this.sc = sc;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Must be called before start, since run reads this field.
     */
    public void setPassWord(String passWord) {
        this.inputtedPassword = passWord;
    }
}
