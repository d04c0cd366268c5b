package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.dao.tables.FileSysObj;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Orders FileSysObj records by numeric SEQ when both records have one. Otherwise a record with a
 * SEQ comes before one without, then it orders by FILE_NAME within the same OBJ_TYPE, and
 * otherwise type "D" comes first.
 */
public class SequenceComparator implements Comparator {

	private static SequenceComparator instance;
	
	private SequenceComparator() {
			
	}
	
	public static SequenceComparator getInstance() {
		if (instance == null) {
			instance = new SequenceComparator();
		}
		return instance;
	}

    public int compareRecords(FileSysObj one, FileSysObj two) {
        if (!StringUtils.isEmpty(one.getStringValue("SEQ")) && !StringUtils.isEmpty(two.getStringValue("SEQ"))) {
            // SEQ is compared as an Integer, so "10" sorts after "9".
            return one.getInteger("SEQ").compareTo(two.getInteger("SEQ"));
        } else if (StringUtils.isEmpty(one.getStringValue("SEQ")) != StringUtils.isEmpty(two.getStringValue("SEQ"))) {
            return StringUtils.isEmpty(one.getStringValue("SEQ")) ? 1 : -1;
        } else if (one.getStringValue("OBJ_TYPE").equals(two.getStringValue("OBJ_TYPE"))) {
            return one.getStringValue("FILE_NAME").compareTo(two.getStringValue("FILE_NAME"));
        }
        return ("D".equals(one.getStringValue("OBJ_TYPE"))) ? -1 : 1;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareRecords((FileSysObj) object1, (FileSysObj) object2);
    }
}
