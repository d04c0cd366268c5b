/*
 * FieldBinder variant that TableRecord uses for its WHERE-side fields: null values are reported as
 * skipped, and collection values are flattened so that each element is added under the same index.
 */
package com.tortaro.anywherepad.sql.entity;

import com.tortaro.database.IndexedParam;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Binds around SQL WHERE statement parameter values.
 */
class NullParamBinder extends FieldBinder {
    
    final TableRecord owner;
    
    NullParamBinder(TableRecord owner, TableRecord dao, ArrayList<IndexedParam> params) {
        super(owner, dao, params);
        this.owner = owner;
    }
    
	@Override
    public boolean isSkipped(Object value) {
		return value == null;
	}

	@Override
    protected void addField(Object value, int i) {
		if (value instanceof Collection) {
			visitAll((Collection<?>) value, i);
		} else {
			super.addField(value, i);
		}

	}

	/**
	 * Recurses through addField, so nested collections are flattened as well.
	 */
	private void visitAll(Collection<?> collection, int index) {
		for (Object object : collection) {
			addField(object, index);
		}
	}

}
