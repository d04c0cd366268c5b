package com.tortaro.database;

/**
 * Equality is by identity, unlike NamedParam. The index goes to setObject unchecked, so it must
 * start from 1.
 */
public class IndexedParam extends BaseParam {
    private final int index;

    /**
     * Instantiate an IndexedParam
     *
     * @param index the position for replacement (starting from 1)
     * @param value a SQLite compliant object (including null) to set at the index position
     * @param dataType A java.sql.Types
     */
    public IndexedParam(int index, Object value, int dataType) {
        super(value, dataType);
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "AzSQLiteParam{" +
                "value=" + getValue() +
                ", index=" + index +
                ", dataType=" + getDataType() +
                '}';
    }
}
