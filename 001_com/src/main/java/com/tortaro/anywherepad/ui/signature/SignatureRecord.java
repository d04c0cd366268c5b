/*
 * Adapts a stored signature record, with a name, entity info and server id, to the AuthContext
 * used for a signing vote. The name serves as the auth token and can be replaced through
 * setAuthToken, and the action is always SIGN. getContentHash concatenates the record's fields
 * into one string and passes it to hashContent.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.auth.multifactor.AuthContext;
import com.tortaro.anywherepad.auth.multifactor.VoteSignAction;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.common.security.FormattedTimestamp;

public class SignatureRecord implements AuthContext {

    private final com.tortaro.anywherepad.signature2.SignatureRecord signatureStore;
    private String name;
    private final EntityType userInfo;
    private final String serverId;
    public SignatureRecord(com.tortaro.anywherepad.signature2.SignatureRecord signatureStore, String name, EntityType userInfo, String serverId) {
        this.signatureStore = signatureStore;
        this.name = name;
        this.userInfo = userInfo;
        this.serverId = serverId;
    }

    @Override
    public String getAuthToken() {
        return this.name;
    }

    @Override
    public void setAuthToken(String authToken) {
        // Replaces the name in place; it is not final because of this setter.
        this.name = authToken;
    }

    @Override
    public VoteSignAction getAction() {
        return VoteSignAction.SIGN;
    }

    @Override
    public String getContentHash() {
        
        // The fields are joined with no separator, in this fixed order: alternate code, server id,
        // document id, page, origin x and y, width, height, formatted time and image. Changing the
        // order or any field's string form changes the hash.
        String intermediate = this.userInfo.getAlternateCode() +
                this.serverId +
                this.signatureStore.getDocumentId()+
                this.signatureStore.getPageNo()+
                this.signatureStore.getOriginX()+
                this.signatureStore.getOriginY()+
                this.signatureStore.getWidth()+
                this.signatureStore.getHeight()+
                new FormattedTimestamp(this.signatureStore.getTime())+
                this.signatureStore.getSignatureImage();

        return hashContent(intermediate);
    }
}
