package com.tortaro.anywherepad.network.service;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.tortaro.anywherepad.network.constants.NetworkConstants;
import com.tortaro.anywherepad.network.dnssd.OwlPadBrowseListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Looks for meetings hosted on the LAN: browses Bonjour for the meeting service and hands what it
 * finds and loses to the list handler.
 */
public class OwlPadMeetingBrowser {
	private static final Log logger = LogFactory.getLog(OwlPadMeetingBrowser.class);

	private final OwlPadServiceListHandler serviceListHandler;
	private DNSSDService browser;

	public OwlPadMeetingBrowser(OwlPadServiceListHandler serviceListHandler) {
		this.serviceListHandler = serviceListHandler;
	}

	public void browse() {
		try {
			browser = DNSSD.browse(0, 0, NetworkConstants.SERVICE_NAME, NetworkConstants.APP_DOMAIN,
					new OwlPadBrowseListener(serviceListHandler));
		} catch (DNSSDException e) {
			logger.error("Could not browse for meetings", e);
			serviceListHandler.onError(e);
		}
	}

	public void stopBrowsing() {
		if (browser != null) {
			browser.stop();
			browser = null;
		}
	}
}
