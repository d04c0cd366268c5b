/*
 * Configures a non-validating Digester that builds a TaskResponse from an eim reply, reading task
 * and step attributes and attaching a FileDownload for params/file.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;

public class TaskDigester extends Digester {
	public TaskDigester() {
		super();
		setValidating(false);
		addObjectCreate("eim", TaskResponse.class);
		addBeanPropertySetter("eim/status");
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		addSetProperties("eim/params/task");
		// The step id attribute is mapped onto stepId, while task attributes are set on same-named
		// properties.
		addSetProperties("eim/params/step", "id", "stepId");
		addObjectCreate("eim/params/file", FileDownload.class);
		addSetProperties("eim/params/file");
		// set-next hands the finished FileDownload to setFileDownload at the end of the file
		// element.
		addSetNext("eim/params/file", "setFileDownload");
	}
}
