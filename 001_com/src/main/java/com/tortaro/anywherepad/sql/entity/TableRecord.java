package com.tortaro.anywherepad.sql.entity;

import com.tortaro.app.DateFormatThreadLocal;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Transient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record containing values fetch from, summarize or ready to be committed, the database table.
 *
 * To define the fields, override {@link #defineFields()} and make use of {@link #setFieldType(String, int)} to add
 * the field name and its corresponding type (from java.sql.Types list).
 *
 * NOTE: Some field names are keywords in SQLite compiler. Quote them accordingly.
 *
 */
@Transient
public abstract class TableRecord {
    
	private static final Logger log = LoggerFactory.getLogger(TableRecord.class);

	private static final String INSERT_SQL = "insert into %s (%s) values (%s)";
	private static final String UPDATE_SQL = "update %s set %s where %s";
	private static final String EXISTS_SQL = "select 1 from %s where %s";
	private static final String TABLE_EXISTS_SQL = "select 1 from %s";
	private static final String SELECT_SQL = "select %s from %s";

	private static final String WHERE_SQL = " where %s";
	private static final String ORDER_BY_SQL = " order by %s";
	private static final String LIMIT_SQL = " limit %s";

    private static final String DELETE_SQL = "delete from %s";
    private static final String MAX_SQL = "select MAX(%s)+1 from %s";

	public static final Integer TRUE_VALUE = 1;
	public static final Integer FALSE_VALUE = 0;

	/**
	 * Parses timestamps that are read as text from the database.
	 */
    public static final DateFormatThreadLocal TIMESTAMP_PARSER =
            new DateFormatThreadLocal("yyyy-MM-dd HH:mm:ss.SSS");
    
	/**
	 * A LinkedHashMap keeps columns in the order they are declared. buildSelectSql and
	 * fillFromResultSet both iterate this order and must agree on column positions.
	 */
	private HashMap<String, Integer> fields = new LinkedHashMap<String, Integer>();
	private HashSet<String> pkFields = new HashSet<String>();
	private HashSet<String> automaticFields = new HashSet<String>(); // This also serve as fields NOT TO BE INSERTED.
	private HashSet<String> automaticSequenceFields = new HashSet<String>(); // This contains fields where the record will try to fill their sequence values manually to avoid SQLExceptions.
	private HashMap<String, Object> values = new HashMap<String, Object>();
    HashMap<String, Object> queryValues = new HashMap<String, Object>();
	/**
	 * Built on the first insert and cached. Later changes to fields or automatic fields are not
	 * picked up.
	 */
	private HashSet<String> nonAutomaticFields;

	// By default, this does not contain the PK nor the automatic fields just to save us the hassle of checking which fields were not updated.
	private Collection<String> updateFields;

	// This allows us to be flexible with retrieved fields.
	private Collection<String> retrieveFields;

    private boolean existing;
	private String orderBy;
	private int limit;
	private boolean logSqlEnabled;
	
	/**
	 * defineFields runs before subclass field initializers, so subclass instance fields are not
	 * yet set while it runs.
	 */
	public TableRecord() {
		defineFields();

		// A limit of -1 means no LIMIT clause is added.
		limit = -1;
	}

	public abstract void defineFields();
	public abstract String getTableName();

	public String getTimestampField() {
		return null;
	}

	public HashMap<String, Integer> getFields() {
		return fields;
	}

	public HashSet<String> getAutomaticFields() {
		return automaticFields;
	}

	public HashSet<String> getPKFields() {
		return pkFields;
	}

	/**
	 * Each key is appended as " name:value". pkFields is a HashSet, so the order is unspecified.
	 */
	public String getPkFieldValues() {
		StringBuilder busy = new StringBuilder();
		for (String pkName : this.pkFields) {
			busy.append(" " + pkName + ":" + this.getStringValue(pkName));
		}
		return busy.toString();
	}

    public HashSet<String> getAutomaticSequenceFields() {
        return this.automaticSequenceFields;
    }

    /**
	 * Store the checked types of the table into memory.
     * @param fieldName field name
     * @param type target data type as defined in {@link java.sql.Types}.
     */
    public void setFieldType(String fieldName, int type) {
        fields.put(fieldName, type);
    }

    /** Same as {@link #setFieldType(String, int)}. */
    public void addField(String fieldName, int type) {
        setFieldType(fieldName, type);
    }

	public void addAutomaticField(String field) {
		automaticFields.add(field);
	}

	public void removeAutomaticField(String field) {
		automaticFields.remove(field);
	}

	/**
	 * Mark the field as one who's values should be the current sequence value for its like.
	 * @param field The name of the field.
	 */
	public void addAutomaticSequenceField(String field) {
		automaticSequenceFields.add(field);
	}

	public void addPKField(String field) {
		pkFields.add(field);
	}

	public void addPKFields(String... fields) {
		for (String pk : fields) {
		    addPKField(pk);
		}
	}

	public void clearPKFields() {
		pkFields.clear();
	}

	/**
	 * Add the given value to the query values of <code>this</code> record.
	 * @param field Field name.
	 * @param value Field value.
	 */
	public void setQueryValue(String field, Object value) {
		// Boolean fields are stored as 1 or 0, and the value must then be a Boolean. An undeclared
		// field throws a NullPointerException in getFieldType.
		if (isBooleanField(field) && value != null) {
			queryValues.put(field, (Boolean) value ? TRUE_VALUE : FALSE_VALUE);
		} else {
			queryValues.put(field, value);
		}
	}

	public void setValue(String field, Object value) {
		if (isBooleanField(field) && value != null) {
			values.put(field, (Boolean) value ? TRUE_VALUE : FALSE_VALUE);
		} else {
			values.put(field, value);
		}
	}

	/** Same as {@link #setValue(String, Object)}. */
	public void setField(String field, Object value) {
		setValue(field, value);
	}

	public void setPKValue(String field, Object value) {
		addPKField(field);
		setValue(field, value);
	}

	public void setUpdateValue(String field, Object value) {
		setValue(field, value);
		addUpdateFields(field);
	}
	
    /**
     * Set a non-null value without adding the field to the update fields.
     * 
     * @param field Field name.
     * @param value Field value.
     */
    public void setValueWithoutUpdate(String field, Object value) {
		setValueTracked(field, value, false);
	}
    
    /**
     * Set a non-null value.
     * 
     * @param field Field name.
     * @param value Field value.
     * @param track <code>true</code> to also add the field
     * to the update fields.
     */
    public void setValueTracked(String field, Object value, boolean track) {
		// A null value is ignored, and any previous value is kept.
		if (value != null) {
			setValue(field, value);
			if (track) {
			    addUpdateFields(field);
			}
		}
	}

	private boolean isBooleanField(String field) {
		return Types.BOOLEAN == getFieldType(field);
	}

	public int getFieldType (String field) {
		// Unboxing a missing entry throws a NullPointerException for undeclared fields.
		return getFields().get(field);
	}

	public Object getValue(String field) {
		return values.get(field);
	}

	/** Same as {@link #getStringValue(String)}. */
	public String getString(String field) {
		return getStringValue(field);
	}

	public String getStringValue(String field) {
		Object value = getValue(field);

		if (value == null) {
			return "";
		} else {
			return String.valueOf(value);
		}
	}

	public Integer getInteger(String field) {
		Object value = getValue(field);

		// An empty string gives null, and a non-numeric string throws. Non-string values are cast,
		// so a Long here throws a ClassCastException.
		if (value instanceof String) {
			if (StringUtils.isEmpty((String) value)) {
				return null;
			}

			return Integer.parseInt((String) value);
		} else {
			return (Integer) getValue(field);
		}

	}

	public int getIntOrDefault(String field, int defaultValue) {
		Integer value = getInteger(field);
		return (value == null? defaultValue : value);
	}

    public Long getLong(String field) {
        Object value = getValue(field);
        // Parsed from toString, so both 42 and "42" give 42L.
        return value == null ? null : Long.valueOf(value.toString());
    }

    public long getLongOrDefault(String field, long defaultValue) {
        Long value = getLong(field);
        return value == null ? defaultValue : value;
    }

	public Float getFloat(String field) {
		Object value = getValue(field);

		return value == null ? null : Float.valueOf(value.toString());
	}

	public float getFloatOrDefault(String field, float defaultValue) {
		Float value = getFloat(field);
		return (value == null? defaultValue : value);
	}

	public Timestamp getTimestamp(String field) {
        Object value = getValue(field);
        // Only Timestamp and LocalDateTime values convert. Any other type, including a String,
        // gives null.
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        if (value instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) value);
        }
        return null;
	}

    public LocalDateTime getLocalDateTime(String field) {
        final Timestamp timestamp = getTimestamp(field);
        return timestamp == null ? null : timestamp.toLocalDateTime();
    }

    public String getTimestampMillis(String field) {
		Timestamp ts = getTimestamp(field);
		return ts == null ? null : String.valueOf(ts.getTime());
	}

	/**
	 * Null reads as false. Other non-Boolean values must be Integers, and any nonzero value, such
	 * as 2, is true.
	 */
	/** The field's value as a boolean (getBoolean). */
	public boolean getBooleanValue(String field) {
		return getBoolean(field);
	}

	public boolean getBoolean(String field) {
		Object value = getValue(field);
		if (!(value instanceof Boolean)) {
			int intValue = value == null ? 0 : (int) value;
			return intValue != FALSE_VALUE;
		} else {
			return ((Boolean) value).booleanValue();
		}
	}

	public boolean getBooleanOrDefault(String field, boolean defaultValue) {
		Boolean value = getValue(field) == null ? null : getBoolean(field);
		return value == null ? defaultValue : value.booleanValue();
	}

	/**
	 * Expects "r,g,b" with no spaces. For example, "255,128,0" gives Color(255,128,0), but "255,
	 * 128, 0" or an empty value throws a NumberFormatException.
	 */
	public Color getColor(String field) {
		String stringValue = getStringValue(field);
		String[] tokens = stringValue.split(",");
		int r = Integer.parseInt(tokens[0]);
		int g = Integer.parseInt(tokens[1]);
		int b = Integer.parseInt(tokens[2]);

		return new Color(r, g, b);
	}

	public void setColor(String field, Color value) {
		String csv = String.format("%s,%s,%s", value.getRed(), value.getGreen(), value.getBlue());

		setValue(field, csv);
	}

	/**
	 * Runs the existence query and then a separate update or insert. With no PK fields, any row in
	 * the table counts as existing.
	 */
	public void save(Connection con) {
		if (exists(con)) {
			update(con);
		} else {
			insert(con);
		}
	}
	
	private void executeWithParams(Connection con, String sql, ArrayList<IndexedParam> params) {
        try {
            QueryStatement st = new QueryStatement(con);
            try {
                st.append(sql);

                st.setParams(params);

                st.executeUpdate();
            } finally {
                st.close();
            }
		} catch (Exception sqlex) {
            /*
             * Supply the query string for comparison when a statement fails.
             */
            log.info("An SQLException was encountered while doing a record "
                    + "update. Logging the SQL used for debugging...");
            // SQL logging is forced on for this one failure, then restored to its previous
            // setting. Every failure is rethrown as a RuntimeException.
            boolean current = isLogSql();
            setLogSQL(true);
            logSql(sql);
            setLogSQL(current);
			throw new RuntimeException(sqlex);
		}
	}

	public void loadSequences(Connection con) {
		for(String fieldName : automaticSequenceFields) {
			loadSequence(con, fieldName);
		}
	}

	/**
	 * The column receives MAX(column)+1. For example, a max of 7 gives 8, and an empty table gives
	 * 1.
	 */
	private void loadSequence(Connection con, String fieldName) {
		String sql = buildMaxSql(fieldName);
        logSql(sql);
		new MaxSequenceQuery(this, con, sql, buildParams(null, null), fieldName).execute();
	}

	private String buildMaxSql(String fieldName) {
		return String.format(MAX_SQL, fieldName, this.getTableName());
	}

	public void insert(Connection con) {
		// Sequence values are loaded first, so the generated numbers overwrite any values set on
		// those fields.
		loadSequences(con);

		String sql = getInsertSql();
        logSql(sql);
        
        executeWithParams(con, sql, buildParams(getNonAutomaticFields(), null));
	}

	private String getInsertSql() {
		// The cached set is rendered as "[a, b]" and stripped to "a, b", giving "?,?". The same
		// set instance is passed to buildParams, so the placeholders and values iterate in the
		// same order.
		String fieldNames = getNonAutomaticFields().toString();
		String strippedFields = fieldNames.substring(1, fieldNames.length()-1);

		StringBuilder buffer = new StringBuilder();
		int size = strippedFields.split(",").length;
		for (int i = 0; i < size; i++) {
			buffer.append("?");

			if (i + 1 < size) {
				buffer.append(",");
			}
		}

		return String.format(INSERT_SQL, getTableName(), strippedFields, buffer.toString());
	}

	/**
	 * ORDER SENSITIVE.
	 * @param colNames
	 * @param pkNames
	 */
	protected ArrayList<IndexedParam> buildParams(Collection<String> colNames, Collection<String> pkNames) {

		// Column values are bound first, then WHERE values, matching SET before WHERE in an
		// update. WHERE nulls are skipped, and WHERE collections expand to one parameter per
		// element.
		ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();

		FieldBinder mapRetriever = new FieldBinder(this, this, params);
		mapRetriever.bindFields(colNames);

        FieldBinder paramVisitor = new NullParamBinder(this, this, params);
		paramVisitor.bindFields(pkNames);

		return params;
	}

	private HashSet<String> getNonAutomaticFields() {
		if (nonAutomaticFields == null) {
			nonAutomaticFields = new HashSet<String>(getFields().keySet());
			nonAutomaticFields.removeAll(getAutomaticFields());
		}

		return nonAutomaticFields;
	}

	public void update(Connection con) {
		String sql = getUpdateSql();
        logSql(sql);

		// The SQL was already built from this same collection, so its SET order matches the bound
		// values.
		Collection<String> fields = getUpdateFields();

        // If no field requires an update, then we should do nothing.
        if (fields == null || fields.isEmpty()) {
			// The stack trace shows the caller. No statement runs.
			log.error("Retrieved update fields is empty. Nothing to update.",
				new Exception());
            return;
        }

        executeWithParams(con, sql, buildParams(fields, getPKFields()));
	}

	private String getUpdateSql() {
        return String.format(UPDATE_SQL, getTableName(), 
                buildUpdateSet(getUpdateFields()),
                buildWhereClause(getPKFields()));
	}

	private String buildUpdateSet(Collection<String> fields) {
		UpdateClauseBuilder setClauseVisitor = new UpdateClauseBuilder(this, this);
		return setClauseVisitor.buildClause(fields);
	}

	/**
	 * Computed once: all fields except PK, automatic, sequence and timestamp fields. Later PK or
	 * automatic changes need resetUpdateFields.
	 */
	public Collection<String> getUpdateFields() {
		if (updateFields == null) {
			updateFields = new HashSet<String>(getFields().keySet());
			updateFields.removeAll(getPKFields());
			updateFields.removeAll(getAutomaticFields());
			updateFields.removeAll(getAutomaticSequenceFields());

			// Manually removed as UpdateClauseBuilder adds this.
			updateFields.remove(getTimestampField());
		}

		return updateFields;
	}

	/**
	 * Exclude from the default.
	 * @param cols
	 */
	public void setUpdateFieldsExcept(String... cols) {
		// Edits the current collection in place, which may be one the caller supplied.
		updateFields = getUpdateFields();
		for (String col : cols) {
			updateFields.remove(col);
		}
	}

	/**
	 * Resets all fields that are required to be updated. Meaning the fields to be
	 * updated do not contain anything and requires either developer or client to
	 * add specific fields they are interested in updating.
	 */
	public void clearUpdateFields() {
		// Leaves the collection empty but not null, so the default set is not rebuilt. update then
		// does nothing until fields are added.
		if (updateFields != null) {
			updateFields.clear();
		} else {
			updateFields = new HashSet<String>();
		}
	}

	public void resetUpdateFields() {
		if (updateFields != null) {
			updateFields.removeAll(getPKFields());
			updateFields.removeAll(getAutomaticFields());
			updateFields.removeAll(getAutomaticSequenceFields());

			// Manually removed as UpdateClauseBuilder adds this.
			updateFields.remove(getTimestampField());
		}
	}

	public void addUpdateFields(String... cols) {
		// When nothing was set yet, only the given fields are tracked, not the default set.
		if (updateFields == null) {
			updateFields = new HashSet<String>();
		}

		updateFields.addAll(Arrays.asList(cols));
	}

	/**
	 * Sets the fields interested into updating.
	 * @param cols subsequent field values that tells us what fields to be updated.
	 */
	public void setUpdateFields(String... cols) {
		// Copied into a mutable list, so later removals work.
		this.updateFields = new ArrayList<String>(Arrays.asList(cols));
	}

	public void setUpdateFields(Collection<String> cols) {
		// The caller's collection is stored uncopied, and later edits here change it too.
		this.updateFields = cols;
	}

	/** ORDER SENSITIVE.
	 * @param pks
	 * @return the build  WHERE clause
	 */
	protected String buildWhereClause(Collection<String> pks) {
		InListCondition constraintVisitor = new InListCondition(this, this);
		return constraintVisitor.buildClause(pks);
	}

	public boolean exists(Connection con) {
		String sql = getExistsSql();
        logSql(sql);
		
        ArrayList<IndexedParam> params = buildParams(null, getPKFields());
			
		new ExistenceQuery(this, con, sql, params).execute();
					
		
		// exists returns this field after running its query.
		return existing;
	}

	protected void setExisting(boolean existing) {
		this.existing = existing;
	}

	private String getExistsSql() {
		HashSet<String> pkFields = getPKFields();
		String sql;

		// With no PK columns, any row in the table counts as a match.
		if (pkFields.isEmpty()) {
			sql = String.format(TABLE_EXISTS_SQL, getTableName());
		} else {
            sql = String.format(EXISTS_SQL, getTableName(), buildWhereClause(pkFields));
		}

		return sql;
	}

	public boolean retrieveIfExists(Connection con) {
		boolean exist = exists(con);
		if (exist) {
			retrieveByPk(con);
		}

		return exist;
	}

	/** Same as {@link #retrieveIfExists(Connection)}. */
	public boolean load(Connection con) {
		return retrieveIfExists(con);
	}

	public void retrieveByPk(Connection con) {
		retrieveUsingFields(con, getPKFields());
	}

	public void retrieveByFields(Connection con, String... fields) {
		retrieveUsingFields(con, Arrays.asList(fields));
	}

	/**
	 * ORDER SENSITIVE.
	 * @param con
	 * @param fields
	 */
	public void retrieveUsingFields(Connection con, Collection<String> fields) {
		retrieveWithClause(con, buildWhereClause(fields), fields);
	}

	/**
	 * Retrieves the record using the given WHERE clause, binding the values
	 * of the given fields as its parameters.
	 *
	 * @param con DB connection
	 * @param where prepared statements
	 * @param fields subsequent field names to be included in filtering.
	 */
	public void retrieveWithClause(Connection con, String where, Collection<String> fields) {
        String sql = buildSelectSql(where);
        logSql(sql);
			
		ArrayList<IndexedParam> params = buildParams(null, fields);
		new SingleRecordQuery(this, con, sql, params).execute();
					
	}

	/**
	 * ORDER SENSITIVE.
	 * @param whereClause
	 * @return the select SQL
	 */
	protected String buildSelectSql(String whereClause) {
		String result;

		String fields = getRetrieveFields().toString();
		String strippedFields = fields.substring(1, fields.length() - 1);

        StringBuilder sql = new StringBuilder();
        sql.append(String.format(SELECT_SQL, strippedFields, this.getTableName()));

        if (whereClause != null && !whereClause.trim().isEmpty()) {
            sql.append(String.format(WHERE_SQL, whereClause));
        }

		// LIMIT, when set, is appended after any ORDER BY.
		if (orderBy == null || orderBy.trim().isEmpty()) {
			if (limit != -1) {
                return sql + String.format(LIMIT_SQL, limit);
			}

			result = sql.toString();
		} else {
            sql.append(String.format(ORDER_BY_SQL, orderBy));
            return limit != -1 ? sql + String.format(LIMIT_SQL, limit) : sql.toString();
		}

		return result;
	}

	/**
	 * ORDER SENSITIVE.
     * @param rs 
	 */
	@SneakyThrows
	protected void fillFromResultSet(ResultSet rs) {
		// JDBC column indexes are 1-based and follow getRetrieveFields, the same order
		// buildSelectSql listed.
		int index = 0;

		Iterator<String> itr = getRetrieveFields().iterator();

		while (itr.hasNext()) {
			String field = itr.next();
            int type = getFieldType(field);
			index++;

			switch (type) {
                case Types.BLOB:
                    byte[] bytes = rs.getBytes(index);
                    // The stored value is a temp File holding the bytes, not the bytes themselves.
                    this.values.put(field, bytes == null ? null : writeBlobToFile(bytes));
                    break;
                // Read as text and parse, appending milliseconds when they are missing.
                case Types.TIMESTAMP:
                    String timestamp = rs.getString(index);
                    // A null or empty timestamp leaves any previous value in place.
                    if (!StringUtils.isEmpty(timestamp)) {
                        // Text in "yyyy-MM-dd HH:mm:ss" form gains ".000" so the millisecond
                        // pattern parses it.
                        if (timestamp.indexOf('.') == -1) {
                            timestamp = timestamp + ".000";
                        }
                        long t = TIMESTAMP_PARSER.parse(timestamp).getTime();
                        this.values.put(field, new Timestamp(t));
                    } break;
                default:
                    this.values.put(field, rs.getObject(index));

            }
		}
	}

	private File writeBlobToFile(byte[] bytes) throws IOException {
		File file = File.createTempFile("Winpad", ".tmp");
		// Temp files remain until the JVM exits.
		file.deleteOnExit();

		OutputStream out = new FileOutputStream(file);
			try {
			out.write(bytes);
			} finally {
			out.close();
		}

		return file;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		buffer.append("Table: " + getTableName() + "\n-----\n");
			for (String key : values.keySet()) {
			buffer.append(key);
			buffer.append(": ");
			buffer.append(getValue(key));
			buffer.append("\n");
		}
			buffer.append("\n");

		return buffer.toString();
	}

	public static <T extends TableRecord> List<T> findAllByPk(Connection con, T container) {
		return findAllUsingFields(con, container, container.getPKFields());
	}

	public static <T extends TableRecord> List<T> findAllByFields(Connection con, T container, String... fields) {
		return findAllUsingFields(con, container, Arrays.asList(fields));
	}

	public static <T extends TableRecord> List<T> findAllUsingFields(Connection con, T container, Collection<String> fields) {
		return findAllWithClause(con, container, container.buildWhereClause(fields), fields);
	}

	/**
	 * The container supplies the table, columns, clause and parameter values for the query.
	 */
	public static <T extends TableRecord> List<T> findAllWithClause(Connection con, T container, String whereClause, Collection<String> fields) {

		List<T> containerList = new LinkedList<>();

		String sql = container.buildSelectSql(whereClause);
        container.logSql(sql);
			
		ArrayList<IndexedParam> params = container.buildParams(null, fields);
		new ListQuery(con, sql, params, container, containerList).execute();
					
		
		return containerList;
	}

	/**
	 * Queries the database for <code>container</code> table.
	 *
	 * @param <T> Variable Generic declared to all TableRecords subclasses.
	 * @param con is a JDBC connection.
	 * @param container record describing the table to query.
	 * @return list of all objects from a particular table
	 */
	public static <T extends TableRecord> List<T> findAll(Connection con, T container) {
		return findAllWithClause(con, container, null, null);
	}

	/**
	 * Set the row limit used when building select queries.
	 * 
	 * @param row limit number.
	 */
	public void setLimit(int row) {
		limit = row;
	}

	public void setOrderBy(final String... fields) {
		if (fields == null) {
			orderBy = null;
			return;
		}

		// ("a", "b desc") gives "a, b desc". An empty array gives "[]" stripped to "", which
		// clears the order.
		final String strippedFields = Arrays.asList(fields).toString();
		final String fixedFields = strippedFields.substring(1, strippedFields.length() - 1);
		if (!fixedFields.trim().isEmpty()) {
			orderBy = fixedFields;
		} else {
			orderBy = null;
		}

	}

	public void deleteByPk(Connection con) {
		deleteUsingFields(con, getPKFields());
	}

	public void deleteByFields(Connection con, String... fields) {
		deleteUsingFields(con, Arrays.asList(fields));
	}

	/**
	 * ORDER SENSITIVE.
	 * @param con
	 * @param fields
	 */
	public void deleteUsingFields(Connection con, Collection<String> fields) {
		deleteWithClause(con, buildWhereClause(fields), fields);
	}

	/**
	 * ORDER SENSITIVE.
	 * @param con
	 * @param where
	 * @param fields
	 */
	public void deleteWithClause(Connection con, String where, Collection<String> fields) {
		String sql = buildDeleteSql(where);
		logSql(sql);

		executeWithParams(con, sql, buildParams(null, fields));
	}

	public void deleteAll(Connection con) {
		deleteWithClause(con, null, null);
	}

	/**
	 *
	 * @param <T>
	 * @param con
	 * @param container table record to delete from.
	 */
	public static <T extends TableRecord> void deleteAllOf(Connection con, T container) {
		container.deleteAll(con);
	}

	/**
	 * ORDER SENSITIVE.
	 * @param whereClause
	 * @return the built DELETE clause
	 */
	private String buildDeleteSql(String whereClause) {
		StringBuilder sql = new StringBuilder();
		sql.append(String.format(DELETE_SQL, getTableName()));

		// A null clause deletes every row in the table.
		if (whereClause != null) {
			sql.append(String.format(WHERE_SQL, whereClause));
		}

		return sql.toString();
	}

	/**
	 * Sets the field that the record interested to fill out. Most likely used with SELECT queries.
	 * @param cols column n-values to retrieve from RS.
	 */
	public void setRetrieveFields(String... cols) {
		retrieveFields = Arrays.asList(cols);
	}

	public void setRetrieveFields(Collection<String> cols) {
	this.retrieveFields = cols;
	}

	public Collection<String> getRetrieveFields() {
		    if (retrieveFields == null) {
			// By default this returns the live key set, in declaration order.
			return getFields().keySet();
	    }

		return retrieveFields;
	}

	public void resetRetrieveFields() {
		retrieveFields = null;
	}

	/**
	 * The value of the first field set with setRetrieveFields, as the last retrieve filled it in.
	 */
	public String getRetrievedValue() {
		Iterator<String> fields = getRetrieveFields().iterator();
		return fields.hasNext() ? getStringValue(fields.next()) : "";
	}

    public void retrieveAutomaticFields(Connection con) {
		// The previous fields are restored even on failure. Afterwards they are a fixed list, so
		// fields declared later are not retrieved.
		ArrayList<String> bypass = new ArrayList<>(getRetrieveFields());
		try {
			setRetrieveFields(getAutomaticFields());
			retrieveByPk(con);
		} finally {
			setRetrieveFields(bypass);
		}
    }
	
	protected void logSql(String sql) {
	    // Logged at error level whenever debug is on or the per-record flag is set.
	    if (log.isDebugEnabled() || isLogSql()) {
		log.error("[SQL query] " + sql + " " 
			+ this.values.toString());
	    }
	}
	
	public boolean isLogSql() {
	    return this.logSqlEnabled;
	}

	public void setLogSQL(boolean setting) {
	    this.logSqlEnabled = setting;
	}

	protected void setPKFields(HashSet<String> pkFields) {
  		this.pkFields = pkFields;
	}
}
