package com.tortaro.owlpad.info.viewer.link;

import com.tortaro.owlpad.info.viewer.ViewerInfo;

public class LinkHistory extends ViewerInfo{

	private final int callingPageNo;

	/**
	 * Constructor
	 * @param callingPageNo, the page number of the link annotation.
	 */
	public LinkHistory (final int callingPageNo) {
		// Passes no event manager, so this entry never fires viewer data events; it only records
		// the page the link was followed from.
		super(null);
		this.callingPageNo = callingPageNo;
	}

	public int getCallingPageNo()	{
		return this.callingPageNo;
	}
}
