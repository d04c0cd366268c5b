/*
 * Reads post-it annotations, including those of assigned post-it action items, using the
 * parameters bound by the base class and mapping each row to a PostIt.
 */
package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.query.QueryName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw base type, so mapResult is declared to return Object even though it returns a
 * list of PostIt.
 */
public class PostItAnnotationLoader extends AnnotationQuery {

  public PostItAnnotationLoader(final Long createBy, final String serverId,
      final String documentId, final Integer pageNumber, final Long userId) {
    super(createBy, serverId, documentId, pageNumber, userId);
  }

  /**
   * An empty result set gives an empty list.
   */
  protected List<PostIt> mapRows(final ResultSet rs) throws SQLException {
    final List<PostIt> postItList = new ArrayList<PostIt>();

    while (rs.next()) {
      final PostIt postItDao = new PostIt();
      postItDao.loadFromResultSet(rs);
      postItList.add(postItDao);
    }
    return postItList;
  }

  @Override
  protected QueryName queryName() {
    return com.tortaro.conversations.db.annotation.AnnotationQuery.RETRIEVE_ALL_POST_ITS_AND_ASSIGNED_POST_IT_ACTION_ITEMS;
  }

  @Override
  protected Object mapResult(final ResultSet rs) throws SQLException {
    return mapRows(rs);
  }
}
