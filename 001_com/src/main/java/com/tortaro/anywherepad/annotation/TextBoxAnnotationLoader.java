/*
 * Reads text box annotations with the parameters bound by the base class and maps each result row
 * to a TextAnnotation.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.dao.tables.TextAnnotation;
import com.tortaro.query.QueryName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw base type, so mapResult is declared as returning Object, while callers get a
 * list of TextAnnotation.
 */
public class TextBoxAnnotationLoader extends AnnotationQuery {

  public TextBoxAnnotationLoader(final Long createBy, final String serverId,
      final String documentId, final Integer pageNumber, final Long userId) {
    super(createBy, serverId, documentId, pageNumber, userId);
  }

  /**
   * Walks the cursor to its end and makes one record per row, in result order; no rows gives an
   * empty list.
   */
  protected List<TextAnnotation> mapRows(final ResultSet rs) throws SQLException {
    final List<TextAnnotation> textAnnotations = new ArrayList<TextAnnotation>();

    while (rs.next()) {
      final TextAnnotation textAnnotation = new TextAnnotation();
      textAnnotation.loadFromResultSet(rs);
      textAnnotations.add(textAnnotation);
    }

    return textAnnotations;
  }

  @Override
  protected QueryName queryName() {
    return com.tortaro.conversations.db.annotation.AnnotationQuery.RETRIEVE_ALL_TEXT_BOX_ANNOTATIONS;
  }

  @Override
  protected Object mapResult(final ResultSet rs) throws SQLException {
    return mapRows(rs);
  }
}
