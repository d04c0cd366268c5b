/*
 * Reads a whole response stream so that it can be logged as one string, then returns the same
 * buffered stream rewound to its start for the caller to read.
 */
package com.tortaro.anywherepad;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResponseBuffer {
	private static final Logger logger = LoggerFactory.getLogger(ResponseBuffer.class);

	private ResponseBuffer() {
	}

	public static final InputStream bufferResponse(InputStream response) {
		try {
			// The mark covers up to 9000000 bytes. A longer response makes the reset fail, and the
			// method then logs the error and returns null.
			BufferedInputStream buffs = new BufferedInputStream(response, 9000000);
			buffs.mark(9000000);
			BufferedReader buffr = new BufferedReader(new InputStreamReader(buffs));
			String line = "";
			StringBuilder builder = new StringBuilder();
			while ((line = buffr.readLine()) != null) {
				builder.append(line);
			}
			logger.error("Full Response: " + builder.toString());
			// Rewinding to the mark lets the caller read the bytes that the logging pass already
			// consumed.
			buffs.reset();
			return buffs;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
}
