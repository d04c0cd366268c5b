package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.richtext.Label2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides different device identities for different purpose.
 *
 */
public class DeviceIds {
	private static final Logger logger = LoggerFactory.getLogger(DeviceIds.class);

	/**
	 * Gets the device IDs used for sending to the server.
	 * @param server the server whose settings decide which identities are used
	 */
	public static synchronized List<String> getRawDeviceIds(String server) {
		// An empty server name or an unset parameter counts as enabled, so by default both sources
		// are on.
		boolean useMac = isMacEnabled(server);
		boolean useHdd = isHddEnabled(server);
		List<String> ids = new ArrayList<>();
		logger.info(String.format("Retrieving raw device id for %s, 2FA_DEVREG_WINAPP_USE_MAC = %s 2FA_DEVREG_WINAPP_USE_HDD = %s.", server, useMac, useHdd));
		// With both flags off, only the OLD source is used. With both on, the COMBINED and OLD_KEY
		// ids follow the MAC and disk ids.
		if (!useMac && !useHdd) {
			ids.addAll(DeviceIdSource.OLD.getDeviceIds());
		} else {
			if (useMac) {
				ids.addAll(DeviceIdSource.MAC_ADDRESSES.getDeviceIds());
			}
			if (useHdd) {
				ids.addAll(DeviceIdSource.SYSTEM_DISK.getDeviceIds());
			}
			if (useMac && useHdd) {
				ids.addAll(DeviceIdSource.COMBINED.getDeviceIds());
				ids.addAll(DeviceIdSource.OLD_KEY.getDeviceIds());
			}
		}

		// The result holds MD5 hex digests, not raw values, with duplicates and empty ids removed.
		return normalizeIds(ids);
	}

	public static String getKey() {
		List<String> ids = normalizeIds(DeviceIdSource.KEY.getDeviceIds());
		// Returns an empty string when the KEY source yields no usable id.
		if (ids.isEmpty()) {
			return "";
		}

		return ids.get(0);
	}

	public static String getOldKey() {
		List<String> ids = normalizeIds(DeviceIdSource.OLD_KEY.getDeviceIds());
		if (ids.isEmpty()) {
			return "";
		}

		return ids.get(0);
	}

	/**
	 * Get raw device ids and encode them.
	 * @param server the server whose settings decide which identities are used
	 * @return the encoded device ids
	 */
	public List<String> getHashedDeviceIds(String server) {
		// Base64-encodes the already hashed ids. getBytes uses the platform default charset.
		return getRawDeviceIds(server).stream().map(DeviceIds::encodeDeviceId).collect(Collectors.toList());
	}

	private static String encodeDeviceId(String deviceId) {
		return Base642.encode(deviceId.getBytes());
	}

	/**
	 * Changes a collection of device ids into their MD5 hex digests, skipping duplicates and empty ids.
	 * @param ids the raw device ids
	 * @return the hashed device ids
	 */
	private static List<String> normalizeIds(List<String> ids) {
		// distinct runs before hashing, so equal raw ids produce one digest. The order of first
		// occurrence is kept.
		return ids.stream().distinct().filter(StringUtils::isNotEmpty).map(DeviceIds::md5Hex).collect(Collectors.toList());
	}

	private static String md5Hex(String message) {
		StringBuilder sb = new StringBuilder();

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			byte[] messageDigest = md.digest(message.getBytes());

			for (int idx = 0; idx < messageDigest.length; ++idx) {
				// Adding 256 gives three hex digits, and substring(1) keeps two with any leading
				// zero. For example, 0x0A becomes "10a" and then "0a".
				int b = (messageDigest[idx] & 0xff) + 256;
				sb.append(Integer.toString(b, 16).substring(1));
			}
		} catch (NoSuchAlgorithmException nsae) {
			// Without MD5 the method returns an empty string.
			logger.error(nsae.getMessage(), nsae);
		}

		return sb.toString();
	}

	static boolean isMacEnabled(String server) {
		if (StringUtils.isEmpty(server)) {
			return true;
		}
		String useMac = SysPar.DEVREG_WINAPP_USE_MAC.getValueForServer(server);
		if (StringUtils.isEmpty(useMac)) {
			return true;

		}
		return YesNoUtils.isYes(useMac);
	}

	static boolean isHddEnabled(String server) {
		if (StringUtils.isEmpty(server)) {
			return true;
		}
		String useHdd = SysPar.DEVREG_WINAPP_USE_HDD.getValueForServer(server);
		if (StringUtils.isEmpty(useHdd)) {
			return true;
		}
		return YesNoUtils.isYes(useHdd);
	}

	public static Label2 getAuthIncorrectMessage(long count) {
		// The plural message is used only for counts above 1, so a count of 0 gets the singular
		// message.
		return (count > 1 ? MessageKey.AUTHENTICATION_INCORRECT_MESSAGE_PLURAL : MessageKey.AUTHENTICATION_INCORRECT_MESSAGE_SINGULAR).bindLegacy(count);
	}
}
