/*
 * Condition builder that joins fields with AND and picks each placeholder according to the kind of
 * value.
 */
package com.tortaro.anywherepad.sql.entity;

import java.util.Collection;
import java.util.Iterator;

class InListCondition extends ConditionBuilder {
	final TableRecord	owner;

	InListCondition(TableRecord owner, TableRecord record) {
		super(owner, record);
		this.owner = owner;
	}

	@Override
	public String separator() {
		return " and ";
	}

	@Override
	public String placeholder(Object value) {
		// null gives " is null", a collection of three values gives " in (?,?,?)", an empty
		// collection gives " in ()", and anything else gives " = ?".
		if (value == null) {
			return " is null";
		} else if (value instanceof Collection) {
			return inPlaceholders((Collection<?>) value);
		} else {
			return super.placeholder(value);
		}
	}

	private String inPlaceholders(Collection<?> values) {
		StringBuilder b = new StringBuilder();
		b.append(" in (");
		for (Iterator<?> it = values.iterator(); it.hasNext();) {
			it.next();
			b.append("?");
			if (it.hasNext()) {
				b.append(",");
			}
		}
		b.append(")");
		return b.toString();
	}
}
