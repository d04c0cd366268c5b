/*
 * Holds a logger shared within the package; the private constructor prevents instances.
 */
package com.tortaro.query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class QueryLog {

	static final Logger log = LoggerFactory.getLogger(QueryRegistry.class);

	private QueryLog() {
		super();
	}
}
