/*
 * Builds the SET part of TableRecord's update statement, joining assignments with a comma and
 * space and appending the record's timestamp field set to current_timestamp.
 */
package com.tortaro.anywherepad.sql.entity;

import java.util.Collection;

class UpdateClauseBuilder extends ConditionBuilder {

    final TableRecord owner;
    
    UpdateClauseBuilder(TableRecord owner, TableRecord dao) {
        super(owner, dao);
        this.owner = owner;
    }

    @Override
    public String separator() {
        // Add extra space buffer.
        return ", ";
    }

    @Override
    public String buildClause(Collection<String> cols) {
        StringBuilder clause = new StringBuilder(super.buildClause(cols));
        String timestampField = owner.getTimestampField();

        if (timestampField != null) {
    
            // The separator is added only when the parent built something, so with no columns the
            // clause is just the timestamp assignment.
            if (clause.length() != 0)  {
                clause.append(separator());
            }

            clause.append(timestampField);
            clause.append(" = current_timestamp");
        }

        return clause.toString();
    }
    
}
