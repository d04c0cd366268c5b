/*
 * Builds the text of a SQL condition from field names, joining each name and its placeholder with
 * a separator that the subclass supplies.
 */
package com.tortaro.anywherepad.sql.entity;

import java.util.Collection;
import java.util.Iterator;

abstract class ConditionBuilder {
	final TableRecord	owner;
	private TableRecord	record;

	public ConditionBuilder(TableRecord owner, TableRecord record) {
		this.owner = owner;
		this.record = record;
	}

	public abstract String separator();

	public String placeholder(Object value) {
		return " = ?";
	}

	/**
	 * For fields A and B with separator " and ", the result is "A = ? and B = ?". An empty
	 * collection gives an empty string, and the collection's iteration order fixes the order of
	 * the placeholders.
	 */
	public String buildClause(Collection<String> fields) {
		StringBuilder b = new StringBuilder();
		for (Iterator<String> it = fields.iterator(); it.hasNext();) {
			String field = it.next();
			b.append(field);

			b.append(placeholder(record.getValue(field)));

			if (it.hasNext()) {
				b.append(separator());
			}
		}
		return b.toString();
	}
}
