/*
 * Builds the parameters that identify an entity to vote on or sign; every request carries SCOPE,
 * ENTITY_TYPE and ENTITY_ID.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.watermark.EntityType;

import java.util.Objects;

public class VoteSignRequest extends RequestParams {
    private static final String SCOPE_KEY = "SCOPE";
    private static final String ENTITY_TYPE_KEY = "ENTITY_TYPE";
    private static final String ENTITY_ID_KEY = "ENTITY_ID";

    /**
     * Private, so requests come only from the factories; a null action throws
     * NullPointerException.
     */
    private VoteSignRequest(final VoteSignAction vsa) {
        this.setValue(SCOPE_KEY, Objects.requireNonNull(vsa).toString());
    }
    
    /**
     * Accepts only the MEETING or RESOLUTION code as given, and anything else, null included,
     * throws IllegalArgumentException; entityId is stored unchecked.
     */
    public static VoteSignRequest forVote(final String entity, final String entityId) {
        if (!EntityType.MEETING.getCode().equals(entity) &&
            !EntityType.RESOLUTION.getCode().equals(entity)) {
            throw new IllegalArgumentException("entity must be either MT or RS");
        }
        
        VoteSignRequest vr = new VoteSignRequest(VoteSignAction.SUBMIT_VOTE);
        vr.setValue(ENTITY_TYPE_KEY, entity);
        vr.setValue(ENTITY_ID_KEY, entityId);
        return vr;
    }
    
    /**
     * Takes the enum rather than a code and sends its alternate code, where forVote sends the code
     * itself.
     */
    public static VoteSignRequest forSign(final EntityType entityType, final String entityId) {
        VoteSignRequest vr = new VoteSignRequest(VoteSignAction.SIGN);
        vr.setValue(ENTITY_TYPE_KEY, entityType.getAlternateCode());
        vr.setValue(ENTITY_ID_KEY, entityId);
        return vr;
    }
}
