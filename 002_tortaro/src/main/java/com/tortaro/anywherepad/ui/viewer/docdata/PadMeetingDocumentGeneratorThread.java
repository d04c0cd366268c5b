/*
 * Runs meeting-document generation for one set of remote meeting details as a Callable, so an
 * executor can return the PadMeetingDocument through a Future.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;

import java.util.concurrent.Callable;

public class PadMeetingDocumentGeneratorThread implements
		Callable<PadMeetingDocument> {

	private RemoteMeetingDetails remoteMtgDetails = null;
	public PadMeetingDocumentGeneratorThread(RemoteMeetingDetails remoteMtgDetails){
		this.remoteMtgDetails = remoteMtgDetails;
	}
	@Override
	public PadMeetingDocument call() throws Exception {
		// Any exception from generation propagates out of call.
		return PadFileUtils.generatePadMeetingDocument( remoteMtgDetails );
	}
	 
}
