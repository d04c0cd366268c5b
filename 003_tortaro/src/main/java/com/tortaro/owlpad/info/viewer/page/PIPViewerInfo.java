/*
 * Holds the state of the picture-in-picture viewer: whether it is visible, its file name, its page
 * number and its colour. Each setter stores the new value and then passes the old and new values
 * to fireViewerDataEvent under its own ViewerDataEvent type.
 */
package com.tortaro.owlpad.info.viewer.page;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Color;

public class PIPViewerInfo extends ViewerInfo {

	private boolean pipViewerVisible;

	private String filename;

	private int pageNo;

	private Color color;

	/**
	 * Copies all four fields but passes null as the event manager to the superclass. The Color and
	 * filename references are shared with the source, not duplicated.
	 */
	private PIPViewerInfo(final PIPViewerInfo toClone) {
		super(null);
		this.pipViewerVisible = toClone.pipViewerVisible;
		this.filename = toClone.filename;
		this.pageNo = toClone.pageNo;
		this.color = toClone.color;
	}

	/**
	 * Starts hidden, on page 0, with OwlPadUIConst.DEFAULT_COLOR. The filename stays null until
	 * setFilename is called.
	 */
	public PIPViewerInfo(final ViewerEventManager eventManager) {
		super(eventManager);
		this.pageNo = 0;
		this.color = OwlPadUIConst.DEFAULT_COLOR;
		this.pipViewerVisible = false;
	}

	public String getFilename() {
		return this.filename;
	}

	public void setFilename(final String filename) {
		final String oldValue = this.filename;
		this.filename = filename;
		this.fireViewerDataEvent(ViewerDataEvent.PIP_PAGE_FILENAME_CHANGE, oldValue, this.filename);
	}

	public int getPageNo() {
		return this.pageNo;
	}

	public void setPageNo(final int pageNo) {
		final int oldValue = this.pageNo;
		this.pageNo = pageNo;
		this.fireViewerDataEvent(ViewerDataEvent.PIP_PAGE_PAGE_CHANGE, oldValue, this.pageNo);
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(final Color color) {
		final Color oldValue = this.color;
		this.color = color;
		this.fireViewerDataEvent(ViewerDataEvent.PIP_PAGE_COLOR_CHANGE, oldValue, this.color);
	}

	public boolean isPIPViewerVisible()	{
		return this.pipViewerVisible;
	}

	public void setPIPViewerVisible (final boolean pipViewerVisible) {
		final boolean oldValue = this.pipViewerVisible;
		this.pipViewerVisible = pipViewerVisible;
		this.fireViewerDataEvent(ViewerDataEvent.PIP_PAGE_VISIBILITY_CHANGE, oldValue, this.pipViewerVisible);
	}

	@Override
	public PIPViewerInfo clone() {
		return new PIPViewerInfo(this);
	}

}
