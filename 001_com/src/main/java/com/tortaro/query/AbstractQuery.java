/*
 * Holds the SQL text of one registered query, gathers its parameters and runs it over JDBC,
 * leaving result handling to subclasses through process. The text comes from QueryRegistry at
 * construction, and optional listeners may rewrite it. parseParams then records the order of '?'
 * markers and ':NAME' references. collectParams merges the caller's positional params with named
 * params numbered by that order, and executeOn hands both to a QueryStatement. needsParsing links
 * these steps: every setSql marks the text dirty, so the next run applies the listeners and parses
 * again.
 */
package com.tortaro.query;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.NamedParam;
import com.tortaro.database.QueryStatement;
import com.tortaro.query.placeholder.ArrayPlaceholderProcessor;
import com.tortaro.query.placeholder.ConditionalBlockProcessor;
import com.tortaro.query.placeholder.SqlPlaceholderProcessor2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractQuery<T> {

    private static Logger log = LoggerFactory.getLogger(AbstractQuery.class);

    /**
     * Starting capacity of sqlBuilder; it grows on demand when longer text is set.
     */
    private static final int INITIAL_CAPACITY = 128;

    /**
     * Named-param keys shared by subclasses; they are upper case, which matches how addNamedParam
     * stores keys.
     */
    protected static final String CREATE_BY_PARAM = "CREATE_BY";
    protected static final String SERVER_ID_PARAM = "SERVER_ID";

    // parameters set by their index
    private ArrayList<IndexedParam> positionalParams = new ArrayList<>();

    // parameter names in order of appearance; PLACEHOLDER stands for each unnamed '?'
    private final List<String> paramOrder = new ArrayList<>();

    /**
     * Named params keyed by upper-cased name; a later add with the same name replaces the earlier
     * one.
     */
    protected final Map<String, NamedParam> namedParams;

    /**
     * Processors that rewrite the SQL before parsing, applied in insertion order; null until
     * addListener is first called.
     */
    protected List<SqlPlaceholderProcessor2> listeners;

    /**
     * True whenever the text has changed since the last parse; executeOn uses it to decide whether
     * to run the listeners and parseParams again.
     */
    protected boolean needsParsing = true;

    private boolean defaultsAdded = false;

    /**
     * Marker for an unnamed '?'; parseParams ends names at ')', so no parsed name can equal it.
     */
    private static final String PLACEHOLDER = "(?)";

    private final QueryText queryName;

    /**
     * Text as last parsed; executeOn sends this value, not sqlBuilder, to the statement.
     */
    private String sql;

    protected final StringBuilder sqlBuilder = new StringBuilder(INITIAL_CAPACITY);

    /**
     * queryName() is called before any subclass constructor body runs, so it must not read
     * subclass fields. The registry must already hold this query, otherwise getQuery returns null
     * and getText() throws NullPointerException.
     */
    public AbstractQuery() {
        this.queryName = QueryRegistry.getInstance().getQuery(queryName());

        setSql(queryName.getText());

        this.namedParams = new HashMap<>();
    }

    /**
     * Rebuilds paramOrder by scanning each ':' in the text. Before each colon, every '?' in the
     * segment since the previous colon adds a PLACEHOLDER; after the colon, the name runs to the
     * nearest space, comma, ')', CR or LF. Only the first appearance of a name is recorded.
     * Example: "A = ? AND B = :B_ID AND C = :C)" gives [(?), B_ID, C].
     */
    private void parseParams() {
        final String delim[] = {" ", ",", ")", "\r", "\n"};

        sql = getSql();

        paramOrder.clear();

        int end = 0;
        int prevPos = 0;

        while ((end = sql.indexOf(':', end + 1)) != -1) {
            final String subQuery = sql.substring(prevPos, end - 1);

            final int questMarks = StringUtils.countMatches(subQuery, "?");

            for (int i = 0; i < questMarks; i++) {
                paramOrder.add(PLACEHOLDER);
            }

            final String substring = sql.substring(end);

            final List<Integer> possibleEnds = new ArrayList<>();

            for (String de : delim) {
                possibleEnds.add(substring.indexOf(de));
            }

            int e = Integer.MAX_VALUE;

            for (Integer i : possibleEnds) {
                if (i == -1) {
                    continue;
                }

                e = Math.min(e, i);
            }

            // With no delimiter after the colon, e stays at MAX_VALUE and the name takes the rest
            // of the text; otherwise the offset is made absolute by adding end.
            if (e != -1 && e != Integer.MAX_VALUE) {
                e = end + e;
            } else {
                e = sql.length();
            }

            final String paramName = sql.substring(end + 1, e);

            if (!paramOrder.contains(paramName)) {
                paramOrder.add(paramName);
            }

            prevPos = end;
        }

        needsParsing = false;

        log.trace(String.format("Param index of query %s : %s", queryName(), paramOrder));
    }

    /**
     * Runs the query on a new connection. Writes are committed, and rolled back
     * when the commit fails. The connection is closed afterwards.
     *
     * @return the result of the query
     */
    public final T execute() throws SQLException {
        // isRead() picks the kind of connection requested from Database; the try-with-resources
        // closes it on every path, including after the rollback.
        try (Connection conn = Database.getConnection(isRead())) {
            T result = executeOn(conn);

            try {
                // Reads skip the commit, and only a failing commit reaches the catch, which rolls
                // back before rethrowing. An exception from executeOn leaves through the outer try
                // without this rollback.
                if (!isRead()) {
                    conn.commit();
                }

                return result;
            } catch (Exception e) {
                log.error(String.format("Failed to process %s write query", this.getClass().getSimpleName()), e);

                conn.rollback();

                throw e;
            }
        }
    }

    public final T executeOn(Connection conn) throws SQLException {
        // Listeners must run before parseParams so that the recorded order matches the rewritten
        // text. Each setSql they trigger sets needsParsing again, and parseParams then clears it.
        // Later runs reuse the parsed text until setSql is called.
        if (needsParsing) {
            if (listeners != null) {
                runListeners(conn);
            }

            parseParams();
        }

        ArrayList<IndexedParam> params = collectParams();

        if (log.isTraceEnabled()) {
            log.trace(String.format("Running query %s with params %s", this.getClass().getSimpleName(), params));
        }

        // The statement is closed once process returns, so a subclass must read its whole result
        // inside process.
        try (QueryStatement qstmt = new QueryStatement(conn)) {
            qstmt.setSql(sql);

            qstmt.setParams(params);

            T result = process(qstmt);

            return result;
        }
    }

    /**
     * Returns the positional params as set, followed by one IndexedParam per named reference,
     * numbered by its 1-based slot in paramOrder; PLACEHOLDER slots are left for the positional
     * params. With [(?), B_ID, C], B_ID gets index 2 and C index 3. The lookup uses the name as
     * written in the SQL while keys are stored upper-cased, so a name must appear in upper case in
     * the text. An unbound name throws IllegalStateException.
     */
    protected ArrayList<IndexedParam> collectParams() {
        ArrayList<IndexedParam> allParams = new ArrayList<>();
        
        allParams.addAll(positionalParams);
        
        int i = 1;
        
        for (String p : paramOrder) {
            if (!PLACEHOLDER.equals(p)) {
                final NamedParam param = namedParams.get(p);

                if (param == null) {
                    throw new IllegalStateException("Missing param: " + p);
                }

                allParams.add(new IndexedParam(i, param.getValue(), param.getDataType()));
            }
            
            i++;
        }
        
        return allParams;
    }

    // to be defined by subclasses, depending on whether this query is a read or write
    protected abstract T process(QueryStatement qstmt);

    /**
     * Replaces all positional params with a copy of the list, so later changes to the caller's
     * list do not reach this query.
     */
    protected final void setParams(ArrayList<IndexedParam> params) {
        if (params == null) {
            throw new IllegalArgumentException("Cannot set a null parameter. Please set it as an empty list.");
        }

        positionalParams = new ArrayList<>(params);
    }

    /**
     * Appends without checking for an existing param that has the same index.
     */
    protected final void addParam(IndexedParam param) {
        if (param == null) {
            throw new IllegalArgumentException("Cannot add a null parameter.");
        }

        positionalParams.add(param);
    }

    /**
     * Adds a {@link Set} of {@link NamedParam}.
     *        
     * @param namedParams
     * @throws IllegalArgumentException
     *             if namedParams is null.
     */
    protected final void addNamedParams(Set<NamedParam> namedParams) {
        if (namedParams == null) {
            throw new IllegalArgumentException("namedParams must not be null");
        }

        for (NamedParam namedParam : namedParams) {
            addNamedParam(namedParam);
        }
    }

    /**
     * Adds <code>namedParam</code> instance.
     *        
     * @param namedParam
     * @throws IllegalArgumentException
     *             if namedParam is null
     */
    protected final void addNamedParam(NamedParam namedParam) {
        if (namedParam == null) {
            throw new IllegalArgumentException("Object of value must not be null");
        }

        // Keys are upper-cased, so names that differ only in case overwrite each other.
        namedParams.put(namedParam.getParamName().toUpperCase(), namedParam);
    }

    /**
     * The blank check is a Java assert and runs only when assertions are enabled; a null name then
     * fails at toUpperCase.
     */
    public void putParam(String paramName, Object value, int dataType) {
        assert StringUtils.isNotBlank(paramName) : "Parameter name must not be empty.";

        final NamedParam namedParam = new NamedParam(paramName, value, dataType);

        namedParams.put(paramName.toUpperCase(), namedParam);

    }

    /**
     * The name is used as given, not upper-cased, so it must match the stored upper-case key;
     * returns whether an entry was removed.
     */
    protected final boolean removeNamedParam(String name) {
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Named param cannot be blank or null");
        }

        return namedParams.remove(name) != null;
    }

    /**
     * Removes the first positional param with this index and returns true, or returns false when
     * none matches; returning straight after the removal avoids iterating a modified list.
     */
    protected final boolean removeParam(int index) {
        for (IndexedParam param : positionalParams) {
            if (param.getIndex() == index) {
                return positionalParams.remove(param);
            }
        }

        return false;
    }

    /**
     * Each non-null processor receives the current text and this query, and its output becomes the
     * input of the next one; null entries are skipped.
     */
    private void runListeners(Connection conn) {
        for (SqlPlaceholderProcessor2 sqlPlaceholderProcessor : listeners) {
            if (sqlPlaceholderProcessor != null) {
                String sql = getSql();

                // pass this AbstractQuery instance to the processor
                setSql(sqlPlaceholderProcessor.process(sql, conn, this));
            }
        }
    }

    /**
     * Duplicates are kept, so a processor added twice runs twice.
     */
    public void addListener(SqlPlaceholderProcessor2 pp) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(pp);
    }

    /**
     * Registers default list of processors.
     * 
     */
    public void registerDefaults() {
        // The flag stops repeat calls from adding the pair again; array processing is registered
        // before conditional blocks and therefore runs first.
        if (!defaultsAdded) {
            addListener(new ArrayPlaceholderProcessor());
            addListener(new ConditionalBlockProcessor());

            defaultsAdded = true;
        }
    }

    /**
     * Returns the live map, not a copy; changes made through it affect the next collectParams.
     */
    public Map<String, NamedParam> getNamedParams() {
        return namedParams;
    }

    public String getSql() {
        return sqlBuilder.toString();
    }

    /**
     * Empties and refills the same builder, and flags the text to be parsed again on the next
     * execution.
     */
    protected void setSql(String sql) {
        needsParsing = true;

        sqlBuilder.setLength(0);
        sqlBuilder.append(sql);
    }

    protected final ArrayList<IndexedParam> copyParams() {
        return new ArrayList<>(collectParams());
    }

    /**
     * The name is used as given; returns null both for an unbound name and for a param whose value
     * is null.
     */
    public Object getParam(String paramName) {
        if (namedParams != null && !namedParams.isEmpty() && namedParams.containsKey(paramName)) {
            NamedParam np = namedParams.get(paramName);

            if (np != null) {
                return np.getValue();
            }
        }

        return null;
    }

    public abstract boolean isRead();

    protected abstract QueryName queryName();
}
