/*
 * Tests the back-office API stack against a JDK HttpServer on a free local port that answers by
 * path suffix: a login envelope, a plain-text reply, 500, 404, or 401 for any other path. Each
 * call of api() builds a new BaseApiService. call() subscribes an ApiServiceResponse that records
 * either the success data or the failure's status code and error model. Every request the server
 * receives is logged as method, path, Authorization header and body, so tests can check what the
 * client sent. The server starts before each test and stops after it, and one test stops it early
 * to reach the unreachable case.
 */
package com.evlerex.mobile.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlerex.mobile.common.api.base.inter.BaseApiService;
import com.evlerex.mobile.common.service.model.BLResponse;
import com.evlerex.mobile.common.service.model.ReqGetUserInfo;
import com.evlerex.mobile.common.service.model.ReqPosItemInfo;
import com.evlerex.mobile.common.service.model.ResLogin;
import com.evlerex.mobile.common.util.NetworkScheduler;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A back-office call as the services make it: Retrofit from RetrofitFactory, run through
 * NetworkScheduler, answered to an ApiServiceResponse; the BLResponse envelope comes through with
 * its resCode, and failures reach failure with their ApiErrorType.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeApiTest {

    private HttpServer server;
    private String baseUrl;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/iscs/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The header is logged as received, so the login test can see the token "tok" that
            // api() handed to RetrofitFactory.
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + read(exchange.getRequestBody()));
            int status = 200;
            String body = "";
            if (path.endsWith("offline/login")) {
                body = "{\"resCode\":\"00100000\",\"msg\":\"ok\","
                        + "\"obj\":{\"token\":\"t-2\",\"userCode\":\"u1\"}}";
            } else if (path.endsWith("offline/getToken/test")) {
                body = "ok";
            } else if (path.endsWith("offline/getConfig")) {
                status = 500;
            } else if (path.endsWith("offline/getVersion")) {
                status = 404;
            } else {
                status = 401;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as the length for no body at all, while 0 would mean a chunked
            // body, so each error answer is sent with no body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/iscs/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aCallSendsTheTokenAndGetsTheEnvelope() {
        ReqGetUserInfo req = new ReqGetUserInfo();
        req.setUserName("cashier1");
        req.setStorId("S01");
        Object[] result = call(api().login(req));

        BLResponse<ResLogin> response = (BLResponse<ResLogin>) result[0];
        assertEquals("00100000", response.getResCode());
        assertEquals("t-2", response.getObj().getToken());
        String seen = requests.get(0);
        // The logged line starts with the method, path and token, followed by the JSON that
        // Retrofit built from the request object.
        assertTrue(seen, seen.startsWith("POST /iscs/offline/login tok {"));
        assertTrue(seen, seen.contains("\"userName\":\"cashier1\""));
        assertTrue(seen, seen.contains("\"storId\":\"S01\""));

        // A body that is not JSON still reaches success, here as the string "ok".
        assertEquals("ok", call(api().getIscsTest())[0]);
    }

    @Test
    public void failuresReachFailureWithTheirType() {
        ReqPosItemInfo req = new ReqPosItemInfo();
        Object[] serverError = call(api().getConfig(req));
        // A 500 reaches failure with statusCode 500, and its ApiErrorModel carries the same
        // status.
        assertEquals(500, serverError[0]);
        assertEquals(500, ((ApiErrorModel) serverError[1]).getStatus());
        assertEquals(404, call(api().getVersion(req))[0]);
        // getPermission falls into the 401 branch, yet the code expected here is
        // UNEXPECTED_ERROR's, not 401.
        assertEquals(ApiErrorType.UNEXPECTED_ERROR.getCode(), call(api().getPermission(req))[0]);

        // With the server stopped, the next call cannot connect, and that failure must map to
        // NETWORK_NOT_CONNECT's code.
        server.stop(0);
        assertEquals(ApiErrorType.NETWORK_NOT_CONNECT.getCode(), call(api().getConfig(req))[0]);
    }

    private BaseApiService api() {
        // RetrofitFactory gets the base URL, a header name and the value it sends in that header.
        return RetrofitFactory.create(new OkHttpClient(), baseUrl, "Authorization", "tok")
                .create(BaseApiService.class);
    }

    /** {data} from success, or {statusCode, apiErrorModel} from failure. */
    private <T> Object[] call(Observable<T> observable) {
        final Object[][] result = new Object[1][];
        // Whichever callback runs fills result[0], and the loop below keeps idling the main looper
        // so that callbacks posted there get to run.
        observable.compose(NetworkScheduler.INSTANCE.<T>compose())
                .subscribe(new ApiServiceResponse<T>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void success(T data) {
                        result[0] = new Object[]{data};
                    }

                    @Override
                    public void failure(int statusCode, ApiErrorModel apiErrorModel) {
                        result[0] = new Object[]{statusCode, apiErrorModel};
                    }
                });
        // The wait lasts up to ten seconds; on timeout the method returns null, and the test fails
        // where it first uses the result.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result[0];
    }

    /**
     * Copies the body in 1 KB chunks until end of stream and decodes it as UTF-8; an empty body
     * gives "".
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
