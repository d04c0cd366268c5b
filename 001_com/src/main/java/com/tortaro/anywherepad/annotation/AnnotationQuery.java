/*
 * Base for read queries that return a list of annotation records. The constructor binds five named
 * parameters (creator, server, document, page and author) with their JDBC types, and each subclass
 * supplies the query name and the row mapping.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.Types;
import java.util.List;

public abstract class AnnotationQuery<R extends com.tortaro.anywherepad.sql.entity.Annotation>
    extends ReadQuery<List<R>> {

  public AnnotationQuery(final Long createBy, final String serverId,
      final String documentId, final Integer pageNumber, final Long userId) {

    addNamedParam(new NamedParam("CREATE_BY", createBy, Types.INTEGER));
    addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
    addNamedParam(new NamedParam("DOCUMENT_ID", documentId, Types.VARCHAR));

    addNamedParam(new NamedParam("PAGE_NO", pageNumber, Types.INTEGER));
    addNamedParam(new NamedParam("AUTHOR_ID", userId, Types.INTEGER));
  }
}
