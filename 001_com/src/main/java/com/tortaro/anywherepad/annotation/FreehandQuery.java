/*
 * Runs the freehand retrieval query for one user, server, document and page. Each result row
 * becomes a Freehand record, in the order the result set returns them. The constructor passes its
 * arguments straight to AnnotationQuery; queryName picks the named SQL and mapResult reads the
 * rows.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.query.QueryName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FreehandQuery extends AnnotationQuery<Freehand>
{
    public FreehandQuery(
        Long currentUser, String serverId, String documentId, Integer pageNo, Long userId)
    {
        super(currentUser, serverId, documentId, pageNo, userId);
    }

    protected List<Freehand> readFreehands(ResultSet resultSet) throws SQLException
    {
        List<Freehand> freehands = new ArrayList<>();
        // Reads until next returns false; an empty result gives an empty list, never null.
        while(resultSet.next())
        {
            Freehand freehand = new Freehand();

            freehand.loadFromResultSet(resultSet);
            freehands.add(freehand);
        }
        return freehands;
    }

    @Override
    protected QueryName queryName()
    {
        return com.tortaro.conversations.db.annotation.AnnotationQuery.RETRIEVE_ALL_FREEHAND_ANNOTATIONS;
    }

    @Override
    protected List<Freehand> mapResult(ResultSet resultSet) throws SQLException
    {
        return readFreehands(resultSet);
    }

}
