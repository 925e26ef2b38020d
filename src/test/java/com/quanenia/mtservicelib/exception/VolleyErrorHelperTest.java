/*
 * Checks how VolleyErrorHelper turns Volley errors into a message and a code. A timeout maps to
 * the generic server-down string; a server error takes the message and code from a JSON body, or
 * the invalid-credentials string and the HTTP status when the body is not JSON.
 */
package com.quanenia.mtservicelib.exception;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ServerError serverError(int status, String body) {
        // Wraps the status and the UTF-8 body in a NetworkResponse with no headers and a network
        // time of 0, as a ServerError carries it.
        return new ServerError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, null));
    }

    @Test
    public void timeoutReadsTheServerDownString() {
        assertEquals(context.getString(com.quanenia.mtservicelib.R.string.generic_server_down),
                VolleyErrorHelper.getMessage(new TimeoutError(), context));
    }

    @Test
    public void serverErrorBodyGivesMessageAndCode() {
        assertEquals("Wrong password", VolleyErrorHelper.getMessage(serverError(400, "{\"Error\":\"Wrong password\",\"ErrorCode\":7}"), context));
        // getErrorCode takes no argument and returns the code saved by the most recent getMessage
        // call, so it must come after that call: 7 from the JSON body here, 401 from the status
        // below.
        assertEquals(7, VolleyErrorHelper.getErrorCode());
        assertEquals(context.getString(com.quanenia.mtservicelib.R.string.alert_invalid_username_password),
                VolleyErrorHelper.getMessage(serverError(401, "not json"), context));
        assertEquals(401, VolleyErrorHelper.getErrorCode());
    }
}
