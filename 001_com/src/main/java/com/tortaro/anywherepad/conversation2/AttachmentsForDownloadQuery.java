/*
 * Runs the RETRIEVE_ATTACHMENTS_FOR_DOWNLOAD read query for one conversation, narrowed by server
 * id and creating user, and turns each result row into an AttachmentDownloadParams. The
 * constructor binds the three named parameters, and mapResult, the override that ReadQuery
 * declares, hands the result set to readAttachments.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.memo.download.AttachmentDownloadParams;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class AttachmentsForDownloadQuery extends ReadQuery<List<AttachmentDownloadParams>> {
  /**
   * Each NamedParam pairs a parameter name with its value and a JDBC type taken from
   * java.sql.Types.
   */
  AttachmentsForDownloadQuery(final String convId,final String serverId,int createBy) {
    addNamedParam(new NamedParam("CONV_ID",convId,java.sql.Types.VARCHAR)); 
    addNamedParam(new NamedParam("SERVER_ID",serverId,java.sql.Types.VARCHAR)); 
    addNamedParam(new NamedParam("CREATE_BY",createBy,java.sql.Types.VARCHAR)); 
  }
	
  /**
   * Reads every row until the result set is exhausted, so an empty result gives an empty list,
   * never null; each row supplies the conversation and memo ids, memo number, attachment id, file
   * name and size in bytes.
   */
  protected List<AttachmentDownloadParams> readAttachments(ResultSet r) throws SQLException {
    List<AttachmentDownloadParams> list = new ArrayList<>();
    while (r.next()) {
      String convid = r.getString("CONV_ID");
      String memoId=r.getString("MEMO_ID");
      int memoNumber=r.getInt("MEMO_NUMBER");
      String attachmentId=r.getString("ATTACHMENT_ID");
      String fileName=r.getString("FILE_NAME");
      int fileSize=r.getInt("SIZE_BYTES");
      AttachmentDownloadParams param=new AttachmentDownloadParams(convid, memoId, memoNumber, attachmentId, fileName, fileSize);
      list.add(param);
    }
	
    return list;
  }
  
  @Override
  protected QueryName queryName() {
    return ConversationQueryType.RETRIEVE_ATTACHMENTS_FOR_DOWNLOAD;
  }

  @Override
  protected List<AttachmentDownloadParams> mapResult(ResultSet r) throws SQLException {
    return readAttachments(r);
  }  
}
