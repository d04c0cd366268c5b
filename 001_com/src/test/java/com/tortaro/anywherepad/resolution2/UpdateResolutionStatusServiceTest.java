package com.tortaro.anywherepad.resolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The replies of the DMS to a cast vote, as the vote handler reads them. */
public class UpdateResolutionStatusServiceTest {

    private final UpdateResolutionStatusService service = new UpdateResolutionStatusService();
    /** The parse reads no request value. */
    private final ResolutionVoteRequest request = null;

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void acceptedVoteIsASuccessEnvelope() {
        ResponseEnvelope<?> reply = (ResponseEnvelope<?>) service.parseBody(xml("<eim><status>1</status></eim>"), request);
        assertEquals(1, reply.getStatus());
    }

    @Test
    public void olderErrorReplyBecomesAFailedEnvelopeWithTheServersCode() {
        ResponseEnvelope<?> reply = (ResponseEnvelope<?>) service.parseBody(
                xml("<ERROR CODE=\"1008\">Record has been modified</ERROR>"), request);
        assertEquals(0, reply.getStatus());
        assertEquals("1008", reply.getMessage().getCode());
        assertEquals("Record has been modified", reply.getMessage().getText());
    }

    @Test
    public void missingErrorBodyGivesNoEnvelope() {
        assertNull(service.parseFailure(null, request));
    }
}
