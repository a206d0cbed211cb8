package com.dorvotec.dorvotec_dc_secure;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import strings.Q;

@RunWith(RobolectricTestRunner.class)
public class DCSecureApiTest {
    @Test
    public void tooFewArgumentsAnswerTheInputErrorJson() throws Exception {
        Host.Answer answer = new Host.Answer();
        // The JSON holds a single entry, and that count of 1 appears in the expected message
        // beside the 4.
        new DCSecureApi().multiDeviceActivateInstance(answer, new JSONObject().put("only", "one"));
        // Input errors come back through success as a JSON string, never through error.
        assertEquals("success", answer.kind);
        JSONObject error = new JSONObject((String) answer.value);
        assertEquals("1006", error.getString(Q.a(7905)));
        assertEquals(Q.a(7928) + Q.a(7961) + Q.a(7929) + 4 + Q.a(7930) + 1 + Q.a(7931), error.getString(Q.a(7906)));
    }

    @Test
    public void aKeyThatIsNoStringIsAnsweredOnceWithTheArgumentError() throws Exception {
        // Counts replies on both paths, so a second answer from either one would fail the test.
        int[] replies = {0};
        Host.Answer answer = new Host.Answer() {
            @Override
            public void success(Object result) {
                replies[0]++;
                super.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies[0]++;
                super.error(errorCode, errorMessage, errorDetails);
            }
        };
        // The value under the first key is an int where a string is required, so the call must
        // reject it.
        new DCSecureApi().setInSecureStorage(answer, new JSONObject().put(Q.a(7969), 5).put(Q.a(7967), "value"));
        // Exactly one reply: the rejection must not be followed by a second answer.
        assertEquals(1, replies[0]);
        assertEquals("1002", new JSONObject((String) answer.value).getString(Q.a(7905)));
    }
}
