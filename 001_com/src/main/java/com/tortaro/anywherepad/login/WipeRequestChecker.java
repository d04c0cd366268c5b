package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.PlainConnectionFactory;
import com.tortaro.anywherepad.ProxyResolver;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.response.RemoteWipeRequest;
import com.tortaro.anywherepad.response.RemoteWipeResponse;
import com.tortaro.security.DeviceWiper;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks for a remote wipe request of this device (known to the servers by its APUID) and carries
 * it out: the device data is wiped and the server is told the request is done.
 */
public class WipeRequestChecker {

	private static final Logger LOG = LoggerFactory.getLogger(WipeRequestChecker.class);

	/** The id this device is known by to the servers. */
	public static String getDeviceId() {
		return AppContext.getApuid();
	}

	/** The device id as set at start; it also keys the local encryption of voice clips. */
	public static String getCachedDeviceId() {
		return AppContext.getApuid();
	}

	public String getApuid() {
		return getDeviceId();
	}

	/** Adds the id this device is known by to the parameters of a DMS request. */
	public void addDeviceIds(Map<String, String> params) {
		params.put("APUID", getDeviceId());
	}

	/** Tells the server of the profile that the request has been carried out. */
	public void markWipeDone(RemoteWipeRequest request, OrgProfile profile) {
		try {
			new WipeRequestFetcher().submitAsync(profile.getUrl(), WipeRequestParams.markDone(request),
					new PlainConnectionFactory(), new ProxyResolver(profile.getProxyRecId())).get();
		} catch (Exception e) {
			LOG.error("Could not mark wipe request {} done.", request.getRemoteWipeQueueId(), e);
		}
	}

	/**
	 * Fetches the wipe requests of the organisation and wipes this device when one is for it;
	 * afterWipe then runs. True when the device was wiped.
	 */
	public static boolean checkWipeRequest(OrgProfile profile, boolean markDone, Runnable afterWipe, boolean quiet)
			throws IOException {
		if (profile == null) {
			return false;
		}
		RemoteWipeResponse response;
		try {
			response = new WipeRequestFetcher().submitAsync(profile.getUrl(), WipeRequestParams.removeExisting(profile.getServerId()),
					new PlainConnectionFactory(), new ProxyResolver(profile.getProxyRecId())).get();
		} catch (Exception e) {
			throw new IOException("Could not fetch the wipe requests of " + profile.getUrl(), e);
		}
		if (response == null) {
			return false;
		}
		WipeRequestChecker checker = new WipeRequestChecker();
		for (RemoteWipeRequest request : response.getRemoteWipeRequests()) {
			if (checker.getApuid() != null && checker.getApuid().equals(request.getApuid())) {
				if (!quiet) {
					LOG.info("Wipe request found on server {}.", profile.getUrl());
				}
				new DeviceWiper().wipeDeviceData();
				if (markDone) {
					checker.markWipeDone(request, profile);
				}
				if (afterWipe != null) {
					afterWipe.run();
				}
				return true;
			}
		}
		return false;
	}
}
