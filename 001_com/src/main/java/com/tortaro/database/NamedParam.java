package com.tortaro.database;

import org.apache.commons.lang3.StringUtils;

/**
 * Equality and hashCode use only paramName. Two params with the same name and different values are
 * equal, so a Set keeps just one.
 */
public class NamedParam extends BaseParam {
    private final String paramName;

    /**
     * Instantiate a NamedParam
     *
     * @param paramName a String name of the param for mapping the param replacement in an sqlite prepared statement
     * @param object a SQLite compliant object (including null) that will be mapped to a data type to execute the prepared statement
     */
    public NamedParam(String paramName, Object object, int dataType) {
        super(object, dataType);

        // Rejects empty and whitespace-only names as well as null.
        if (StringUtils.isBlank(paramName)) {
            throw new IllegalArgumentException("Param name must not be null");
        }

        this.paramName = paramName;
    }

    public final String getParamName() {
        return paramName;
    }

    @Override
    public String toString() {
        // The value is printed as is, so a byte[] shows its type and hash, not its content.
        return "AzSQLiteNamedParam{" +
                "value=" + getValue() +
                ", paramName=" + paramName +
                ", dataType=" + getDataType() +
                '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((this.paramName == null) ? 0 : this.paramName.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        NamedParam other = (NamedParam) obj;

        if (this.paramName == null) {
            if (other.paramName != null) {
                return false;
            }
        } else if (!this.paramName.equals(other.paramName)) {
            return false;
        }

        return true;
    }
}
