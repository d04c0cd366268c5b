package com.tortaro.anywherepad.db.dao;

import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * The base class of all database records where all the basic functionalities (CRUD & search) are implemented. 
 */
public abstract class ActiveSQLiteRecord {
	
	// SQL statement templates
	private static final String INSERT_SQL = "insert into %s (%s) values (%s)";
	private static final String UPDATE_SQL = "update %s set %s where %s";	
	private static final String EXISTS_SQL = "select 1 from %s where %s";
	private static final String SELECT_SQL = "select %s from %s";
	private static final String WHERE_SQL_CLAUSE = " where %s";
	private static final String ORDER_BY_SQL_CLAUSE = " order by %s";
	private static final String DELETE_SQL = "delete from %s";
	private static final String SEQUENCE_SQL = "select MAX(%s)+1 from %s";
	// Boolean values as stored in SQLite and the SQLite timestamp format
	public static final Integer TRUE = 1;
	public static final Integer FALSE = 0;
	public static final SimpleDateFormat SQLITE_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * List of table's columns and their data types
	 */
	private HashMap<String, Integer> fields = new HashMap<String, Integer>();
	
	/**
	 * List of the primary and composite key fields
	 */
	private HashSet<String> pkFields = new HashSet<String>();
	
	/**
	 * List of automatic fields which can be automatically retrieved 
	 * but not updated by the user such as timestamp fields, sequenced records etc.
	 */
	private HashSet<String> automaticFields = new HashSet<String>();
	
	/**
	 * List of automatic sequence fields, whose values will be updated automatically on add 
	 */
	private HashSet<String> automaticSequenceFields = new HashSet<String>();
	
	/**
	 * The current value of the columns 
	 */
	private HashMap<String, Object> fieldValues = new HashMap<String, Object>();
	
	/**
	 * The default value for the fields 
	 */
	private HashMap<String, Object> defaultValues = new HashMap<String, Object>();
	
	/**
	 * List of fields which are not automatic
	 */
	private HashSet<String> nonAutomaticFields;
	
	/**
	 * List of fields that will be updated while calling the {@link #update(Connection)} method  
	 */
	private Collection<String> updateFields;

	/**
	 * List of fields that will be queried while calling the {@link #retrieve(Connection)} method
	 */
	private Collection<String> retrieveFields;
	
	/**
	 * Indicates if the record exists in the database or not
	 */
	private boolean existing;
	
	/**
	 * The ORDER BY clause
	 */
	private String orderBy;

	/**
	 * Constructs the object
	 */
	public ActiveSQLiteRecord() {
		// initItems runs inside this constructor, before any subclass constructor body or field
		// initializer. An override must not depend on subclass instance fields, because they are
		// still unset at this point.
		initItems();
	}
	
	/**
	 * All the overriding classes should implement this and put their field items in the fields table with the add functions.
	 * This method is called automatically in the constructor
	 */
	public abstract void initItems();
	
	/**
	 * Should be overriding by the classes to return the table name for that object
	 * @return the table name where this record should be stored 
	 */
	public abstract String getTableName();
	
	/**
	 * Override this to indicate that the table has a timestamp value
	 * @return the field which is a timestamp value and gets updated automatically while updating
	 */
	public String getTimestampField() {
		return null;
	}
	
	/**
	 * Returns the field names and datatypes in this table
	 * @return the field names and datatypes in this table
	 */
	public HashMap<String, Integer> getFields() {
		return fields;
	}
	
	/**
	 * Returns the automatic field names in this table
	 * @return the automatic field names in this table
	 */
	public HashSet<String> getAutomaticFields() {
		return automaticFields;
	}
	
	/**
	 * Returns the fields which combined should be unique within a table
	 * @return The primary key fields of this table
	 */
	public HashSet<String> getPKFields() {
		return pkFields;
	}

	/**
	 * Returns the automatic sequence field names in this table
	 * @return the automatic sequence field names in this table
	 */
	public HashSet<String> getAutomaticSequenceFields() {
		return automaticSequenceFields;
	}

	/**
	 * Adds a field with the given name and datatype
	 * @param name The name of the field to add
	 * @param dataType The SQL datatype of the field to add. It should be one of the datatypes in java.sql.Types 
	 */
	public void addItem(String name, int dataType) {
		fields.put(name, dataType);
	}
	
	/**
	 * Adds the given field to the automatic field list (see {@link #getAutomaticFields()})  
	 * @param name The name of the field to add to the automatic field list
	 */
	public void addAutomaticField(String name) {
		automaticFields.add(name);
	}
	
	/**
	 * Removes the given field to the automatic field list (see {@link #getAutomaticFields()})  
	 * @param name The name of the field to remove from the automatic field list
	 */
	public void removeAutomaticField(String name) {
		automaticFields.remove(name);
	}
	
	/**
	 * Adds the given field to the automatic sequence field list (see {@link #getAutomaticSequenceFields()})  
	 * @param name The name of the field to add to the automatic sequence field list
	 */
	public void addAutomaticSequenceField(String name) {
		automaticSequenceFields.add(name);
	}
	
	/**
	 * Adds the given field to the primary key field list 
	 * @param name The name of field to add to the primary key field list 
	 */
	public void addPKField(String name) {
		pkFields.add(name);
	}
	
	/**
	 * Adds the given fields to the primary key field list 
	 * @param names The names of the fields to add to the primary key field list 
	 */
	public void addPKFields(String... names) {
		for (String name : names) { addPKField(name); }
	}
	
	/**
	 * Removes all the fields from the primary key field list
	 */
	public void removeAllKeys() {
		pkFields.clear();		
	}	
	
	/**
	 * Sets the default value for the given field
	 * @param name The field's name whose default value is to be set
	 * @param value The default value for the field
	 */
	public void setDefaultFieldValue(String name, Object value) {
		if (isBoolean(name) && value != null) { 
			// For a BOOLEAN field, a non-null value must be a Boolean, or the cast throws. It is
			// stored as 1 or 0 to match SQLite, which has no boolean type.
			defaultValues.put(name, ((Boolean) value).booleanValue() ? TRUE : FALSE);
		}
		else { defaultValues.put(name, value); }
	}	
	
	/**
	 * Sets the value of the field. 
	 * @param name The field's name
	 * @param value The value to set 
	 */
	public void setField(String name, Object value){
		if (isBoolean(name) && value != null) {
			// Boolean values are stored as TRUE or FALSE (1/0), and any other value is stored as
			// given. getBoolean expects this integer form.
			fieldValues.put(name, ((Boolean) value).booleanValue() ? TRUE : FALSE);
		}
		else { fieldValues.put(name, value); }
	}
	
	/**
	 * Returns is the field is of the type boolean
	 * @param name The field's name
	 * @return <code>true</code> if the filed is of type boolean, <code>false</code> otherwise
	 */
	private boolean isBoolean(String name) {
		return java.sql.Types.BOOLEAN == getDataType(name);
	}	
	
	/**
	 * Returns the data type of the field
	 * @param name The field's name
	 * @return The data type of the field
	 */
	public int getDataType(String name){
		// The name must have been registered with addItem, or unboxing the missing entry throws a
		// NullPointerException.
		return getFields().get(name);
	}
	
	/**
	 * Returns field value
	 * @param name The field's name whose value is needed.
	 * @return The field's value
	 */
	public Object getField(String name) {
		return fieldValues.get(name);
	}
	
	/**
	 * Returns the string value of a field
	 * @param name The field's name whose string value is needed.
	 * @return The field's string value
	 */
	public String getString(String name) {
		Object value = getField(name);
		// Integers are converted to text. Any other non-String value makes the cast throw.
		if (value instanceof Integer) { return String.valueOf(value); }
		return (String) value;
	}
	
	/**
	 * Returns the integer value of a field
	 * @param name The field's name whose integer value is needed.
	 * @return The field's integer value
	 */
	public Integer getInteger(String name) {
		Object value = getField(name);
		if (value instanceof String) {
			String val = (String) value;
			// An empty string is treated as no value rather than as a parse error.
			if (StringUtils.isEmpty(val)) { return null; }
			return Integer.parseInt((String) value);
		}
		else { return (Integer) getField(name); }
	}	
	
	/**
	 * Returns the long value of a field
	 * @param name The field's name whose long value is needed.
	 * @return The field's long value
	 */
	public Long getLong(String name) {
		Object objValue = getField(name);
		// The conversion goes through toString, so Integer, Long and numeric strings are all
		// accepted.
		return objValue == null ? null : Long.valueOf(objValue.toString());
	}	
	
	/**
	 * Returns the timespamp value of a field
	 * @param name The field's name whose timespamp value is needed.
	 * @return The field's timespamp value
	 */
	public Timestamp getTimestamp(String name) {
		return (Timestamp) getField(name);
	}
	
	/**
	 * Returns the boolean value of a field
	 * @param name The field's name whose boolean value is needed.
	 * @return The field's boolean value
	 */
	public boolean getBoolean(String name) {
		Object value = getField(name);
		// A null value reads as false. A non-null value must be an Integer, as setField stores for
		// BOOLEAN fields.
		int intValue = value == null ? 0 : ((Integer) value).intValue();
		return intValue != FALSE;
	}
	
	/**
	 * Returns the color object of a field
	 * @param name The field's name whose color object is needed.
	 * @return The field's color object
	 */
	public Color getColor(String name) {
		String val = getString(name);
		// This expects the "r,g,b" text written by setColor; for example, "255,128,0" gives red
		// 255, green 128, blue 0.
		String[] components = val.split(",");
		int red = Integer.parseInt(components[0]);
		int green = Integer.parseInt(components[1]);
		int blue = Integer.parseInt(components[2]);
		return new Color(red, green, blue);
	}
	
	/**
	 * Sets the field to the collor object
	 * @param name The field's name which will be set to the color object
	 * @param color The color object to set
	 */
	public void setColor(String name, Color color) {
		// Stores the color as a decimal "r,g,b" string, without alpha.
		String colorString = String.format("%s,%s,%s", color.getRed(), color.getGreen(), color.getBlue());
		setField(name, colorString);
	}

	/**
	 * Saves a record in the database. Determines which save operation is needed by checking if the row actually exists or not by calling the {@link #exists(Connection)} method
	 * @param conn The conn to the active database
	 */
	public void save(Connection conn) {
      // This costs an extra SELECT on the primary key before each write.
      if (exists(conn)) { update(conn); }
      else { insert(conn); }
	}	
	
	/**
	 * Performs the update
	 * @param conn The connection to the database
	 * @param sql The update sql
	 * @param param The list of parameters to build
	 */
	private void performUpdate(Connection conn, String sql, ArrayList<AzSQLiteParam> param) {
		try {
			AzSQLiteQuery query = new AzSQLiteQuery(conn);
			try {
				query.add(sql);
				query.setParam(param);
				query.executeUpdate();
			}
			finally { query.close(); }
		}
		catch (Exception e) { throw new RuntimeException(e); }    	
	}	
	
	/**
	 * Retrieves the values for all the columns which are of the automatic sequence type (see {@link #getAutomaticSequenceFields()})
	 * @param conn The conn to the active database
	 */
	public void retrieveAutomaticSequenceValues(Connection conn) {
		for (String sequenceField : automaticSequenceFields){
			getNextSequenceValue(conn, sequenceField);
		}
	}	
	
	/**
	 * Retrieves the next available value for the auto sequenced field
	 * @param conn The conn to the active database
	 * @param columnName The column whose next value will be retrieved
	 */
	private void getNextSequenceValue(Connection conn, final String columnName){
		String sql = getSequenceSql(columnName);
		logSql(sql);
		new QueryResultSetParser(conn, sql, getParams(null, null)) {
			@Override
			public void parse(ResultSet rs) throws Exception {
				// MAX over an empty table or an all-null column yields SQL NULL, and getInt reads
				// that as 0. wasNull catches this case so the first value becomes 1; for example,
				// an existing max of 7 gives 8.
				int nextSequenceValue = 1;
				if (rs.next()) {
					nextSequenceValue = rs.getInt(1);
					if (rs.wasNull()) { nextSequenceValue = 1; }
				}
				setField(columnName, nextSequenceValue);
			}
		}.fire();
	}	
	
	/**
	 * Returns the sql which selects the next value for the automatic sequenced column given as the argument
	 * @param columnName The column whose next value will be retrieved
	 * @return The sql to execute
	 */
	private String getSequenceSql(String columnName) {
		// With a table "notes" and a column "seq", this yields "select MAX(seq)+1 from notes".
		return String.format(SEQUENCE_SQL, columnName, getTableName());
	}
	
	/**
	 * Inserts a new row in the associated table.
	 * @param conn The connection to the active database
	 */
	public void insert(Connection conn){
		// Sequence values must be set before the params are collected, so that the new numbers
		// land in the inserted row. A sequence field is inserted only if it is also not marked
		// automatic.
		retrieveAutomaticSequenceValues(conn);
		String sql = getInsertSql();
		logSql(sql);
		ArrayList<AzSQLiteParam> param = getParams(getNonAutomaticFields(), null);
		performUpdate(conn, sql, param);
	}
	
	/**
	 * Returns the insert sql depending on the new insert fields (see {@link #getNonAutomaticFields()})
	 * @return The insert sql
	 */
	private String getInsertSql(){
		String insertFieldsList = getNonAutomaticFields().toString();
		// Set.toString gives "[a, b]", so trimming the first and last character leaves the column
		// list "a, b". The same cached set is later iterated in getParams, which keeps the column
		// order and the parameter order identical.
		insertFieldsList = insertFieldsList.substring(1, insertFieldsList.length()-1);
		StringBuilder paramsBuilder = new StringBuilder();
		// Gives one "?" per column. For example, "id, name, color" splits into 3 parts, which
		// produces "?,?,?".
		int fieldCount = insertFieldsList.split(",").length;
		for (int i=0;i<fieldCount;i++){
			paramsBuilder.append("?");
			if (i+1 < fieldCount){ paramsBuilder.append(","); }
		}
		return String.format(INSERT_SQL, getTableName(), insertFieldsList, paramsBuilder.toString());
	}	
	
	/**
	 * Returns the list of parameter to be used with the sql query
	 * @param updateFields A collection of field names which will be used in an update clause
	 * @param whereFields A collection of field names which will be used in a where clause (ultimately a pk fields)
	 * @return The list of parameter to be used with the sql query
	 */
	private ArrayList<AzSQLiteParam> getParams(Collection<String> updateFields, Collection<String> whereFields) {
		ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
		new ParamAppender(this, params).add(updateFields);
		// The where parameters follow different rules than the update parameters. A null value
		// gets no parameter, because createWhereClause writes "is null" with no placeholder. A
		// Collection is expanded to one parameter per element, to match its " in (?,?,…)" suffix.
		new ParamAppender(this, params) {
			@Override
			public boolean isExcludedField(Object value) {
				if (value == null) { return true; }
				return false;
			}
			
			@Override
			protected void addParam(Object value, int dataType) {
				if (value instanceof Collection<?>) { addParams((Collection<?>) value, dataType); }
				else { super.addParam(value, dataType); }
			}
			
			private void addParams(Collection<?> values, int dataType){
				for (Object value : values){
					addParam(value, dataType);
				}
			}
		}.add(whereFields);
		return params;
	}

	/**
	 * Used for creating a list of parameters from the field names to be used with insert, update, delete etc.
	 */
	class ParamAppender {
		/**
		 * The parent object 
		 */
		private ActiveSQLiteRecord rec;
		/**
		 * The list of parameters to be appended with
		 */
		private ArrayList<AzSQLiteParam> params;
		/**
		 * Constructs an object
		 * @param rec The parent object
		 * @param params The list of parameters to be appended with
		 */
		public ParamAppender(ActiveSQLiteRecord rec, ArrayList<AzSQLiteParam> params) {
			this.rec = rec;
			this.params = params;
		}	
		/**
		 * Adds the fields to the list of parameters
		 * @param fields A collection of field names to be added to the list of params
		 */
		public void add(Collection<String> fields){ 
			if (fields == null){ return; }
			for (String field : fields){
				int dataType = rec.getDataType(field);
				Object fieldObjValue = rec.getField(field);
				// A null field value falls back to the registered default, and timestamps are
				// converted after that fallback. Because of this, a default Date is also
				// formatted.
				Object value = convertIfTimestamp(dataType, fieldObjValue == null ? defaultValues.get(field) : fieldObjValue);
				if (!isExcludedField(fieldObjValue)){ addParam(value, dataType); }
			}
		}
		/**
		 * Adds a parameter to the list of params
		 * @param value The value of the parameter
		 * @param dataType The datatype of the parameter
		 */
		protected void addParam(Object value, int dataType){
			// Indexes are 1-based and continue from the current list size. This lets where
			// parameters follow the update parameters in one list; for example, 3 set columns
			// followed by a key gives the key index 4.
			int index = params.size()+1;
			try { params.add(new AzSQLiteParam(index, value, dataType)); }
			catch (Exception e){ throw new RuntimeException(e); }
		}	
		/**
		 * Converts the datatype into a sqlite friendly timestamp value 
		 * @param dataType The datatype of the parameter
		 * @param value The value of the parameter
		 * @return The converted value
		 */
		private Object convertIfTimestamp(int dataType, Object value) {
			if (dataType == Types.TIMESTAMP && value != null) {
				// TIMESTAMP values must be java.util.Date instances, or this cast throws. They are
				// written as text in SQLITE_TIMESTAMP_FORMAT.
				long epoch = ((Date) value).getTime();
				return SQLITE_TIMESTAMP_FORMAT.format(epoch);
			}
			else { return value; }
		}	
		/**
		 * Returns if the field should not be added to the list of params
		 * @param value The value of the parameter's value
		 * @return <code>true</code> if the param should be excluded, <code>false</code> otherwise
		 */
		public boolean isExcludedField(Object value) {
			return false;
		}
	}
	
	/**
	 * Returns the list of fields which are not automatic (see {@link #getAutomaticFields()})
	 * @return The list of fields which are not automatic
	 */
	private HashSet<String> getNonAutomaticFields(){
		// The set is built once and cached. Fields registered or made automatic after the first
		// call are not reflected, and insert relies on the SQL and the params iterating this same
		// instance in the same order.
		if (nonAutomaticFields == null) {
			nonAutomaticFields = new HashSet<String>(getFields().keySet());
			nonAutomaticFields.removeAll(getAutomaticFields());
		}
		return nonAutomaticFields;
	}	
	
	/**
	 * Updates the active row in the database
	 * @param conn The connection to the active database
	 */
	public void update(Connection conn) {
		String sql = getUpdateSql();
		logSql(sql);
		// Update parameters come first and key parameters second, matching the order of the SET
		// and WHERE parts in getUpdateSql.
		ArrayList<AzSQLiteParam> param = getParams(getUpdateFields(), getPKFields());
		performUpdate(conn, sql, param);
	}	
	
	/**
	 * Returns the update sql
	 * @return The update sql
	 */
	private String getUpdateSql(){
		return String.format(UPDATE_SQL, getTableName(), createUpdateClause(getUpdateFields()), createWhereClause(getPKFields()));
	}	
	
	/**
	 * Returns the update clause of the update statement
	 * @return The update clause of the update statement
	 */
	private String createUpdateClause(Collection<String> updateFields) {
		SQLClauseBuilder builder = new SQLClauseBuilder(this) {
			public String getFieldSeparator() {
				return ", ";
			}	
			
			public String createClause(Collection<String> fields) {
				StringBuilder sb = new StringBuilder(super.createClause(fields));
				String timestampField = getTimestampField();
				if (timestampField != null) {
					// The timestamp assignment is appended after the regular fields and has no
					// placeholder, so the parameter numbering from getParams is unaffected. The
					// separator is added only when some field came before it.
					if (sb.length() != 0) { sb.append(getFieldSeparator()); }
					sb.append(timestampField);
					sb.append(" = current_timestamp");
				}
				return sb.toString();
			}
		};		
		return builder.createClause(updateFields);
	}	
	
	/**
	 * Returns the list of updatable fields used in the update clause of the update statement
	 * @return The updatable fields for update phase
	 */
	public Collection<String> getUpdateFields() {
		// The default set is computed once and cached. setUpdateFields replaces it, and the where
		// parameters are the PK fields placed after these.
		if (updateFields == null)  {
			updateFields = new HashSet<String>(getFields().keySet());
			updateFields.removeAll(getPKFields());
			updateFields.removeAll(getAutomaticFields());
			updateFields.removeAll(getAutomaticSequenceFields());
			// The timestamp column is removed here because createUpdateClause sets it itself.
			// Leaving it in would assign it twice.
			updateFields.remove(getTimestampField());
		}
		return updateFields;
	}	
	
	/**
	 * Sets the fields to be used when updating a record. Defaults to all the non-pk, non-automatic fields except the timestamp field
	 * @param updateFields The updateable fields
	 */
	public void setUpdateFields(String... updateFields) {
		this.updateFields = Arrays.asList(updateFields);
	}	
	
	/**
	 * Sets the fields to be used when updating a record. Defaults to all the non-pk, non-automatic fields except the timestamp field
	 * @param updateFields The updateable fields
	 */
	public void setUpdateFields(Collection<String> updateFields) {
		this.updateFields = updateFields;
	}	
	
	/**
	 * Returns the where clause of a sql statement
	 * @return The where clause of a sql statement
	 */
	private String createWhereClause(Collection<String> whereFields){
		SQLClauseBuilder builder = new SQLClauseBuilder(this) {
			public String getFieldSeparator() {
				return " and ";
			}
			
			public String getFieldSuffix(Object value) {
				// A null value becomes "is null" rather than "= ?", because "= NULL" never matches
				// in SQL.
				if (value == null) { return " is null"; }
				if (value instanceof Collection<?>) { return getCollectionFieldSuffix((Collection<?>) value); }
				return super.getFieldSuffix(value);
			}
			
			private String getCollectionFieldSuffix(Collection<?> values){
				StringBuilder sb = new StringBuilder(" in (");
				for (Iterator<?> i = values.iterator(); i.hasNext(); ) {
					i.next();
					sb.append("?");
					if (i.hasNext()) { sb.append(","); }
				}
				sb.append(")");
				return sb.toString();
			}
		};		
		return builder.createClause(whereFields);
	}	
	
	/**
	 * Helper to create different clauses in SQL queries such as update, where etc.
	 */
	abstract class SQLClauseBuilder {
		/**
		 * The record object
		 */
		private ActiveSQLiteRecord rec;
		/**
		 * Constructs the object
		 * @param rec The record object
		 */		
		public SQLClauseBuilder(ActiveSQLiteRecord rec) {
			this.rec = rec;
		}	
		/**
		 * Returns the field separator (which is used while building the sql clause fields)
		 * @return The field separator
		 */
		public abstract String getFieldSeparator();	
		/**
		 * Returns the suffix to be appended to the field
		 * @param value The value of the field
		 * @return The suffix to be appended to the field
		 */
		public String getFieldSuffix(Object value) {
			return " = ?";
		}			
		/**
		 * Creates the sql clause (e.g where, update etc.) from the given collection of fields
		 * @param fields A collection of fields to use to build the sql clause 
		 * @return The sql clause
		 */
		public String createClause(Collection<String> fields) {
			StringBuilder sb = new StringBuilder();
			for (Iterator<String> i = fields.iterator(); i.hasNext(); ) {
				String field = i.next();
				sb.append(field);	
				// The suffix depends on the field's current value. The clause and the parameters
				// must therefore be built from unchanged values, or the placeholder count will not
				// match.
				Object value = rec.getField(field);
				String suffix = getFieldSuffix(value);
				sb.append(suffix);				
				if (i.hasNext()) { sb.append(getFieldSeparator()); }
			}
			return sb.toString();
		}	
	}
	
	/**
	 * Helps to parse a result set from the database
	 */
	static abstract class QueryResultSetParser {
    	/**
    	 * The connection to the database
    	 */
    	private Connection conn;
    	/**
    	 * The sql to execute
    	 */
		private String sql;
		/**
		 * The parameters to apply with the sql to execute
		 */
		private ArrayList<AzSQLiteParam> params;
		/**
		 * Constructs the object
		 * @param conn The active connection to the database
		 * @param sql The sql to execute
		 * @param params The parameters to apply with the sql to execute
		 */
		public QueryResultSetParser(Connection conn, String sql, ArrayList<AzSQLiteParam> params) {
			this.conn = conn;
			this.sql = sql;
			this.params = params;			
		}
		/**
		 * Parses the result set and updates fields and values
		 * @param rs The result set parse
		 * @throws java.lang.Exception
		 */
		public abstract void parse(ResultSet rs) throws Exception;
		/**
		 * Executes the query and passes its result set to {@link #parse(ResultSet)}
		 */
		public void fire() {
			// Every checked failure, including errors thrown from parse, reaches callers as a
			// RuntimeException. The result set and the query are closed in both the success and
			// the failure case.
			try {
				AzSQLiteQuery query = new AzSQLiteQuery(conn);
				try {
					query.add(sql);
					query.setParam(params);		
					ResultSet rs = query.executeQuery();
					try { parse(rs); }
					finally { rs.close(); }
				}
				finally { query.close(); }	
			}
			catch (Exception e){ throw new RuntimeException(e); }
		}		
	}	
	
	/**
	 * Checks whether the current record exists in the database
	 * @param conn The connection to the active database
	 * @return <code>true</code> if the current record exists in the database, <code>false</code> otherwise
	 */
	public boolean exists(Connection conn) {
		String sql = getExistsSql();
		logSql(sql);
		ArrayList<AzSQLiteParam> params = getParams(null, getPKFields());
		new QueryResultSetParser(conn, sql, params) {
			@Override
			public void parse(ResultSet rs) throws SQLException {
				setExisting(rs.next());
			}
		}.fire();
		// The value returned here is the flag that parse set while fire was running.
		return existing;
	}
	
	/**
	 * Sets the value of the flag indicating whether the current record exists in the database
	 * @param existing the value of the flag indicating whether the current record exists in the database
	 */
	protected void setExisting(boolean existing) {
		this.existing = existing;
	}
	
	/**
	 * Returns the sql used to check if the current row exists or not
	 * @return The exists sql used to check if the current row exists or not
	 */
	private String getExistsSql(){
		return String.format(EXISTS_SQL, getTableName(), createWhereClause(getPKFields()));
	}
	
	/**
	 * Retrieves the record from the database using its primary key
	 * @param conn The active database connection
	 */
	public void retrieve(Connection conn){
		retrieveByFields(conn, getPKFields());
	}
	
	/**
	 * Retrieves the record from the database using the given fields
	 * @param conn The active database connection
	 * @param fieldNames The field names
	 */
	public void retrieveByFields(Connection conn, String... fieldNames){
		retrieveByFields(conn, Arrays.asList(fieldNames));
	}
	
	/**
	 * Retrieves the record from the database using the given fields
	 * @param conn The active database connection
	 * @param fieldNames The field names
	 */
	public void retrieveByFields(Connection conn, Collection<String> fieldNames) {
		String whereClause = createWhereClause(fieldNames);
		retrieveUsingWhereClause(conn, whereClause, fieldNames);
	}	
	
	/**
	 * Retrieves the record from the database using the given where clause
	 * @param conn The active database connection
	 * @param whereClause The where clause to use
	 * @param fieldNames The field names
	 */
	public void retrieveUsingWhereClause(Connection conn, String whereClause, Collection<String> fieldNames) {
		String sql = getSelectSql(whereClause);
		logSql(sql);
		ArrayList<AzSQLiteParam> params = getParams(null, fieldNames);	
		new QueryResultSetParser(conn, sql, params) {
			@Override
			public void parse(ResultSet rs) throws Exception{
				// A missing row is reported as an SQLException, which fire wraps in a
				// RuntimeException.
				if (rs.next()) { populateFields(rs); }
				else { throw new SQLException("Record not found"); }
			}
		}.fire();
	}	
	
	/**
	 * Returns a select sql
	 * @param whereClause The where clause to use
	 * @return The select sql
	 */
	private String getSelectSql(String whereClause){
		String fields = getRetrieveFields().toString();
		fields = fields.substring(1, fields.length()-1);
		StringBuilder sql = new StringBuilder();
		sql.append(String.format(SELECT_SQL, fields, getTableName()));
		// A null or blank where clause is omitted, which selects every row. retrieveAll depends on
		// this.
		if (whereClause != null && !whereClause.trim().isEmpty()) { sql.append(String.format(WHERE_SQL_CLAUSE, whereClause)); }
		if (orderBy != null && !orderBy.trim().isEmpty()) { sql.append(String.format(ORDER_BY_SQL_CLAUSE, orderBy)); }
		return sql.toString();
	}	
	
	/**
	 * Populates this record's fields from a given result set
	 * @param rs The result set to use
	 * @throws java.lang.Exception
	 */
	public void populateFields(ResultSet rs) throws Exception {
		for (String field : getRetrieveFields()) {
			switch (getDataType(field)) {
				case Types.TIMESTAMP:
					String timestampString = rs.getString(field);
					if (timestampString != null) {
						// SQLite's current_timestamp stores UTC text without a fractional part.
						// Appending ".000" makes such strings match the pattern with milliseconds,
						// and they are parsed as UTC.
						SimpleDateFormat format = SQLITE_TIMESTAMP_FORMAT;
						if (timestampString.indexOf('.') == -1) {
							timestampString += ".000";
							format = (SimpleDateFormat) SQLITE_TIMESTAMP_FORMAT.clone();
							format.setTimeZone(TimeZone.getTimeZone("UTC"));
						}
						long epoch = format.parse(timestampString).getTime();
						fieldValues.put(field, new Timestamp(epoch));
					}
					break;
				case Types.BLOB:
					// BLOB columns are materialised as temp files rather than byte arrays.
					fieldValues.put(field, getFileObject(rs.getBytes(field)));
					break;
				default: fieldValues.put(field, rs.getObject(field));
			}
		}
	}	
	
	/**
	 * Returns a file object from the byte array passed as a parameter
	 * @param bytes The byte array to parse
	 * @return A file object from the byte array
	 * @throws java.lang.Exception
	 */
	private File getFileObject(byte[] bytes) throws Exception {
		if (bytes == null) { return null; }
		// Each retrieved BLOB creates a new file, and the file is removed only when the JVM exits.
		File tempFile = File.createTempFile("Winpad", ".tmp");
		tempFile.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(tempFile);
		try { fos.write(bytes); }
		finally { fos.close(); }
		return tempFile;
	}
	
	/**
	 * Returns the object in a string format
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Table: " + getTableName() + "\n-----\n");
		for (String key: fieldValues.keySet()) {
			sb.append(key);
			sb.append(": ");
			sb.append(getField(key));
			sb.append("\n");
		}
		sb.append("\n");
		return sb.toString();
	}	
	
	/**
	 * Retrieves a list of of {@link ActiveSQLiteRecord} from the database using its primary key
	 * @param conn The active database connection
	 * @param pkRecord A pk object to use as the template
	 * @return The list of of {@link ActiveSQLiteRecord}
	 */
	public static <T extends ActiveSQLiteRecord> List<T> retrieveList(Connection conn, T pkRecord) {
		return retrieveListByFields(conn, pkRecord, pkRecord.getPKFields());
	}	
	
	/**
	 * Retrieves a list of of {@link ActiveSQLiteRecord} from the database using the given fields
	 * @param conn The active database connection
	 * @param pkRecord A pk object to use as the template
	 * @param fieldNames The field names
	 * @return The list of of {@link ActiveSQLiteRecord}
	 */
	public static <T extends ActiveSQLiteRecord> List<T> retrieveListByFields(Connection conn, T pkRecord, String... fieldNames) {
		return retrieveListByFields(conn, pkRecord, Arrays.asList(fieldNames));
	}	
	
	/**
	 * Retrieves a list of of {@link ActiveSQLiteRecord} from the database using the given fields
	 * @param conn The active database connection
	 * @param pkRecord A pk object to use as the template
	 * @param fieldNames A collection of field names
	 * @return The list of {@link ActiveSQLiteRecord} from the database using the given fields
	 */
	public static <T extends ActiveSQLiteRecord> List<T> retrieveListByFields(Connection conn, T pkRecord, Collection<String> fieldNames) {
		// The where clause is built from the template's current values, so those same values
		// supply the parameters.
		String whereClause = ((ActiveSQLiteRecord) pkRecord).createWhereClause(fieldNames);
		return retrieveListByWhereClause(conn, pkRecord, whereClause, fieldNames);
	}	
	
	/**
	 * Retrieves a list of of {@link ActiveSQLiteRecord} from the database using the given where clause
	 * @param conn The active database connection
	 * @param pkRecord A pk object to use as the template
	 * @param whereClause The where clause to use
	 * @param fieldNames A collection of field names
	 * @return The list of {@link ActiveSQLiteRecord} from the database using the given where clause
	 */
	public static <T extends ActiveSQLiteRecord> List<T> retrieveListByWhereClause(Connection conn, final T pkRecord, String whereClause, Collection<String> fieldNames) {
		final List<T> records = new LinkedList<T>();
		String sql = ((ActiveSQLiteRecord) pkRecord).getSelectSql(whereClause);
		((ActiveSQLiteRecord) pkRecord).logSql(sql);
		ArrayList<AzSQLiteParam> params = ((ActiveSQLiteRecord) pkRecord).getParams(null, fieldNames);
		new QueryResultSetParser(conn, sql, params) {
			@Override
			public void parse(ResultSet rs) throws Exception {
				// The record class must have a public no-arg constructor, or getConstructor
				// throws. Each new instance runs initItems, so every instance gets its own field
				// definitions.
				Constructor<T> constructor = (Constructor<T>) pkRecord.getClass().getConstructor();
				while (rs.next()) {
					T rec = constructor.newInstance();
					// The template's retrieve field list is copied so that populateFields reads
					// only the columns that the SELECT actually returned.
					rec.setRetrieveFields(pkRecord.getRetrieveFields());
					rec.populateFields(rs);
					records.add(rec);
				}
			}
		}.fire();
		return records;
	}
	
	/**
	 * Retrieves all the records from a table
	 * @param conn The conn to the active database
	 * @param pkRecord A pk object to use as the template
	 * @return A list of all the records in the table
	 */
	public static <T extends ActiveSQLiteRecord> List<T> retrieveAll(Connection conn, T pkRecord) {
		return retrieveListByWhereClause(conn, pkRecord, null, null);
	}	
	
	/**
	 * Sets the sorting fields in the query during select operations
	 * @param orderBy Sorting fields
	 */
	public void setOrderBy(String... orderBy){
		// The names are joined with ", ", so ("a", "b desc") gives "a, b desc". An empty or blank
		// result clears the ordering.
		if (orderBy != null) {
			String list = Arrays.asList(orderBy).toString();
	    	list = list.substring(1, list.length()-1);
	    	if (!list.trim().isEmpty()){ this.orderBy = list; }
	    	else { this.orderBy = null; }
		}
		else { this.orderBy = null; }
	}	
	
	/**
	 * Deletes the record from the database using its primary key
	 * @param conn The active database connection
	 */
	public void delete(Connection conn){
		deleteByFields(conn, getPKFields());
	}
	
	/**
	 * Deletes the record from the database using the given fields
	 * @param conn The active database connection
	 * @param fieldNames The field names
	 */
	public void deleteByFields(Connection conn, String... fieldNames){
		deleteByFields(conn, Arrays.asList(fieldNames));
	}
	
	/**
	 * Deletes the record from the database using the given fields
	 * @param conn The active database connection
	 * @param fieldNames The field names
	 */
	public void deleteByFields(Connection conn, Collection<String> fieldNames) {
		String whereClause = createWhereClause(fieldNames);
		deleteByWhereClause(conn, whereClause, fieldNames);
	}	
	
	/**
	 * Deletes the record from the database using the given where clause
	 * @param conn The active database connection
	 * @param whereClause The where clause to use
	 * @param fieldNames A collection of field names
	 */
	public void deleteByWhereClause(Connection conn, String whereClause, Collection<String> fieldNames) {
		String sql = getDeleteClause(whereClause);
		logSql(sql);
		ArrayList<AzSQLiteParam> params = getParams(null, fieldNames);
		performUpdate(conn, sql, params);
	}	
	
	/**
	 * Deletes all the records from the table
	 * @param conn The conn to the active database
	 */
	public void deleteAll(Connection conn){
		deleteByWhereClause(conn, null, null);
	}
	
	/**
	 * Deletes all the records from the table
	 * @param conn The conn to the active database
	 * @param pkRecord A pk object to use as the template
	 */
	public static <T extends ActiveSQLiteRecord> void deleteAll(Connection conn, T pkRecord) {
		pkRecord.deleteAll(conn);
	}
	
	/**
	 * Return a delete clause
	 * @param whereClause The where clause to use
	 * @return The delete clause
	 */
	private String getDeleteClause(String whereClause){
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(DELETE_SQL, getTableName()));
		// A null where clause deletes every row in the table. This is how deleteAll works.
		if (whereClause != null) { sb.append(String.format(WHERE_SQL_CLAUSE, whereClause)); }
		return sb.toString();
		
	}	
	
	/**
	 * Sets the fields to retrieve while calling the {@link #retrieve(Connection)} method 
	 * @param retrieveFields Fields to retrieve when calling the {@link #retrieve(Connection)} method
	 */
	public void setRetrieveFields(String... retrieveFields) {
		this.retrieveFields = Arrays.asList(retrieveFields);
	}	
	
	/**
	 * Sets the fields to retrieve while calling the {@link #retrieve(Connection)} method 
	 * @param retrieveFields Fields to retrieve when calling the {@link #retrieve(Connection)} method
	 */
	public void setRetrieveFields(Collection<String> retrieveFields) {
		this.retrieveFields = retrieveFields;
	}	
	
	/**
	 * Returns the retrieve fields. Defaults to all the fields. The retrieve fields are used when the {@link #retrieve(Connection)} is called
	 * @return The retrieve fields
	 */
	public Collection<String> getRetrieveFields() {
		// With no explicit list, this returns the live key set of the field map rather than a
		// copy.
		if (retrieveFields == null) { return getFields().keySet(); }
		else { return retrieveFields; }
	}	
	
	/**
	 * Resets the retrieve fields. Defaults to all the fields
	 */
	public void resetRetrieveFields() {
		retrieveFields = null;
	}
	
	/**
	 * Retrieves all the current records automatic fields 
	 * @param conn The database connection
	 */
	public void retrieveAutomaticFields(Connection conn) {
		// The current list is copied before it is overridden, because getRetrieveFields may return
		// a live key set or a caller's collection. The finally block restores it even when
		// retrieve throws "Record not found".
		List<String> oldRetrieveFields = new ArrayList<String>(getRetrieveFields());
		try {
			setRetrieveFields(getAutomaticFields());
			retrieve(conn);
		}
		finally { setRetrieveFields(oldRetrieveFields); }
	}
	
	/**
	 * Logging hook for the sql statements; currently does nothing
	 * @param sql The sql statement
	 */
	private void logSql(String sql) {
	}	
	
}
