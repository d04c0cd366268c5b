/*
 * Holds one row of the memos-with-attachments query, namely conversation, memo id, memo number,
 * creator and server. It is built either from explicit values or from the current row of a result
 * set.
 */
package com.tortaro.conversation.attachments;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Record wrapper for MemoWithAttachmentListQuery
 */
public class MemoAttachmentRecord {
    private String conversationId;
    private String memoId;
    /**
     * Boxed because the value constructor accepts null; the ResultSet constructor always stores a
     * number.
     */
    private Long memoNumber;
    private String createdBy;
    private String serverId;
    
    public MemoAttachmentRecord(String conversationId, String memoId, Long memoNumber, String createdBy, String serverId) {
        this.conversationId = conversationId;
        this.memoId = memoId;
        this.memoNumber = memoNumber;
        this.createdBy = createdBy;
        this.serverId = serverId;
    }
    
    /**
     * Reads the row the cursor is on, so the caller must already have advanced it. An SQL NULL in
     * MEMO_NUMBER becomes 0 through getLong.
     */
    public MemoAttachmentRecord(ResultSet result) throws SQLException {
        this.conversationId = result.getString("CONV_ID");
        this.memoId = result.getString("MEMO_ID");
        this.memoNumber = result.getLong("MEMO_NUMBER");
        this.createdBy = result.getString("CREATE_BY");
        this.serverId = result.getString("SERVER_ID");
        
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMemoId() {
        return memoId;
    }

    public Long getMemoNumber() {
        return memoNumber;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getServerId() {
        return serverId;
    }
    
    
}
