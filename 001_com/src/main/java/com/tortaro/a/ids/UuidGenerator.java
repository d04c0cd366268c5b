/*
 * Returns a new random UUID in its standard 36-character hyphenated form.
 */
package com.tortaro.a.ids;

import java.util.UUID;

public class UuidGenerator {

	public String generateUuid() {
		return UUID.randomUUID().toString();
	}

}
