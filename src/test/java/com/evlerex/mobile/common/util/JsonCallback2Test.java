/*
 * Feeds in-memory OkHttp responses to convertSuccess on the two JSON callbacks and checks what
 * comes back. A body whose result is SUCCESS or FAIL is parsed into a V3Response and returned. Any
 * other result throws IllegalStateException carrying the server's text, and a 401 finishes the
 * activity the callback was given. The tests call convertSuccess directly, so the onSuccess
 * overrides stay empty.
 */
package com.evlerex.mobile.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.evlerex.mobile.common.callBack.JsonCallback3;
import com.evlerex.mobile.common.model.V3Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's envelope as the OkGo callbacks read it: SUCCESS and FAIL reach onSuccess, any
 * other result fails with the server's text, and 401 closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCallback2Test {

    /**
     * A real, set-up activity, so isFinishing can show what a 401 did to it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * JsonCallback2 is told its target type through the TypeToken, which keeps V3Response<String>
     * at runtime.
     */
    private final JsonCallback2<V3Response<String>> callback =
            new JsonCallback2<V3Response<String>>(activity,
                    new TypeToken<V3Response<String>>() {}.getType()) {
                @Override
                public void onSuccess(V3Response<String> v3Response, Call call, Response response) {
                }
            };

    @Test
    public void successAndFailPassAnyOtherResultFailsWithTheServersText() throws Exception {
        V3Response<String> ok = callback.convertSuccess(
                response(200, "{\"result\":\"SUCCESS\",\"returnObject\":\"x\"}"));
        assertEquals("SUCCESS", ok.getResult());
        assertEquals("x", ok.getReturnObject());
        V3Response<String> no = callback.convertSuccess(
                response(200, "{\"result\":\"FAIL\",\"returnTag\":\"no\"}"));
        assertEquals("FAIL", no.getResult());

        assertFails("store closed", "{\"result\":\"ERROR\",\"returnObject\":\"store closed\"}");
        assertFails("E42", "{\"result\":\"ERROR\",\"returnTag\":\"E42\"}");
        // The message is returnObject's text, or returnTag's text; with neither present it is the
        // fixed text here.
        assertFails("后台处理异常", "{\"result\":\"ERROR\"}");
    }

    @Test
    public void jsonCallback3ReadsItsOwnTypeArgumentUnderTheSameRule() throws Exception {
        // JsonCallback3 is given no Type; the anonymous subclass keeps V3Response<List<String>> as
        // its generic superclass, and the returned list's elements come back as strings.
        JsonCallback3<V3Response<List<String>>> callback3 =
                new JsonCallback3<V3Response<List<String>>>(activity) {
                    @Override
                    public void onSuccess(V3Response<List<String>> v3Response, Call call,
                            Response response) {
                    }
                };
        V3Response<List<String>> ok = callback3.convertSuccess(
                response(200, "{\"result\":\"SUCCESS\",\"returnObject\":[\"a\",\"b\"]}"));
        assertEquals("b", ok.getReturnObject().get(1));
        try {
            callback3.convertSuccess(response(200, "{\"result\":\"ERROR\",\"returnTag\":\"E42\"}"));
            // fail() throws AssertionError, which the IllegalStateException catch below does not
            // take, so a body that wrongly passes fails the test.
            fail();
        } catch (IllegalStateException e) {
            assertEquals("E42", e.getMessage());
        }
    }

    @Test
    public void unauthorizedClosesTheScreen() {
        try {
            // The 401 must throw. catch (Exception) still lets the AssertionError from fail()
            // through, since that is an Error.
            callback.convertSuccess(response(401, "{}"));
            fail();
        } catch (Exception e) {
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Expects the body, sent with code 200, to throw IllegalStateException whose message equals
     * the given text.
     */
    private void assertFails(String message, String body) throws Exception {
        try {
            callback.convertSuccess(response(200, body));
            fail(body);
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Builds the response in memory. OkHttp's builder requires a request, protocol, code and
     * message, so an empty message and a fixed URL fill them.
     */
    private static Response response(int code, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://backend.example/").build())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }
}
