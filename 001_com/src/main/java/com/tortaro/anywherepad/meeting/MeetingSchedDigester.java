/*
 * Parses meeting schedule lists by handing all SAX events to a MeetingsXmlParser instead of to
 * Digester rules, and reports that parser's meetings info as the root.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.account2.User;

import java.io.IOException;

import org.apache.commons.digester3.Digester;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class to parse schedule information.
 * 
 */
public class MeetingSchedDigester extends Digester {
	private static Logger LOG = LoggerFactory.getLogger(MeetingSchedDigester.class);

	private MeetingsXmlParser contentHandler;

	public MeetingSchedDigester(User user) {
		contentHandler = new MeetingsXmlParser(user);
		setCustomContentHandler(contentHandler);
	}

	@Override
	public <T> T getRoot() {
		// No rules are registered, so the root comes from the content handler rather than from the
		// object stack.
		return (T) contentHandler.getMeetingsInfo();
	}

	@Override
	public <T> T parse(InputSource is) throws IOException, SAXException {
		// The guard skips building the trace string when tracing is off.
		if (LOG.isTraceEnabled()) {
			LOG.trace("Parsing meeting sched list with custom content handler " + getCustomContentHandler());
		}
		Object result = super.parse(is);
		if (LOG.isTraceEnabled()) {
			LOG.trace("Parsed from meeting sched list " + result);
		}
		return (T) result;
	}

}
