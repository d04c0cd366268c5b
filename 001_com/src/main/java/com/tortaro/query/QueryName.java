/*
 * Names a query; QueryRegistry.getQuery looks up its text by this name, upper-cased.
 */
package com.tortaro.query;

public interface QueryName {

	String getName();
}
