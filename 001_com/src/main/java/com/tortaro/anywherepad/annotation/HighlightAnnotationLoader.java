/*
 * Reads highlight annotations using the parameters bound by the base class. The named query covers
 * highlights and the highlights of assigned action items, and each result row becomes one
 * Highlight.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.query.QueryName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HighlightAnnotationLoader extends AnnotationQuery<Highlight> {

  public HighlightAnnotationLoader(final Long createBy, final String serverId,
      final String documentId, final Integer pageNumber, final Long userId) {
    super(createBy, serverId, documentId, pageNumber, userId);
  }

  /**
   * Builds one Highlight per row in cursor order; an empty result set gives an empty list, never
   * null.
   */
  protected List<Highlight> mapRows(final ResultSet rs) throws SQLException {
    final List<Highlight> highlights = new ArrayList<Highlight>();

    while (rs.next()) {
      final Highlight highlight = new Highlight();
      highlight.loadFromResultSet(rs);
      highlights.add(highlight);
    }

    return highlights;
  }

  @Override
  protected QueryName queryName() {
    // The constant is named in full because its class shares the simple name AnnotationQuery with
    // this package's base class.
    return com.tortaro.conversations.db.annotation.AnnotationQuery.RETRIEVE_ALL_HIGHLIGHT_AND_HIGHLIGHT_OF_ASSIGNED_ACTION_ITEMS;
  }

  @Override
  protected List<Highlight> mapResult(final ResultSet rs) throws SQLException {
    return mapRows(rs);
  }
}
