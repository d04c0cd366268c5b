/*
 * Rebuilds the folder list inside a scrolled container for one object id and then gives the
 * container focus. run queues both the rebuild and the focus request through SWTUtils.execute. The
 * password set through setPassWord before start is passed to the new list.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

public class RefreshFilesPhotosListThread extends Thread {

	private Composite sc;
	private String objectId;
	private String inputtedPassword = "";
	public RefreshFilesPhotosListThread(Composite sc, String objectId) {
		setSc(sc);
		setObjectId(objectId);
	}

	public void run() {
		SWTUtils.execute(new Runnable() {

			@Override
			public void run() {
				FilesPhotosList item = new FilesPhotosList(sc, SWT.NONE);
				item.setInputtedPassword(inputtedPassword);
				item.loadDirectory(getObjectId());
				// sc must be a ScrolledComposite, or the casts below throw ClassCastException; the
				// minimum size is set to the list's preferred size so scrolling covers all its
				// items.
				sc.setBounds(2, 1, 365, 443);
				((ScrolledComposite) sc).setMinSize(item.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				((ScrolledComposite) sc).setContent(item);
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

	public void setPassWord(String passWord) {
		inputtedPassword = passWord;
	}
}
