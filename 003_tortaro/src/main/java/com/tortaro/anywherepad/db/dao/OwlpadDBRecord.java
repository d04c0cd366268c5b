package com.tortaro.anywherepad.db.dao;

import java.sql.Connection;
import java.sql.Types;
import java.util.Collection;

/**
 * common activesqliterecord class for all tables in anywherepad
 * 
 *
 */
public abstract class OwlpadDBRecord extends ActiveSQLiteRecord {
	
	public static final String CREATE_DATE = "CREATE_DATE";
	
	/**
	 * override this method to implement initItems method.
	 * this method should be called in the derived class.
	 */
	@Override
	public void initItems() {
		
		// Subclasses that override initItems without calling super get no CREATE_DATE column.
		addCreateDateItem();
	}
	
	private void addCreateDateItem() {
		addItem(CREATE_DATE, Types.TIMESTAMP);
		// Marked automatic so callers need not set the creation time themselves.
		addAutomaticField(CREATE_DATE);
	}
	
	@Override
	public void insert(Connection conn) {		
		super.insert(conn);
	}

	@Override
	public void update(Connection conn) {		
		super.update(conn);
	}

	/**
	 * The commit flag is ignored; both overloads behave exactly like the single-argument forms.
	 */
	public void insert(Connection conn, boolean commit) {		
		insert(conn);
	}

	public void update(Connection conn, boolean commit) {		
		update(conn);
	}

	@Override
	public void deleteByWhereClause(Connection conn, String whereClause,
			Collection<String> values) {
		super.deleteByWhereClause(conn, whereClause, values);		
	}
}
