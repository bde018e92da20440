/*
 * Runs a loopback HttpServer that records each SDK request, then checks what goes on the wire. GET
 * requests turn the API object's fields into URL parameters, text POSTs send the JS extra plus SDK
 * fields, and JSON POSTs send the serialised map. It also checks the error codes JS receives when
 * the server reports an error or fails, and that no callback runs once the activity is destroyed.
 * The handler thread writes to seen and reads status and metaErrCode, while the test thread polls
 * and changes them mid-run. The server must be started by record and pointed at through ServerHost
 * before any request is expected, and @After stops it.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.NoticeInfoApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** What the SDK's requests put on the wire, seen by a loopback server that notes each request. */
public class NetworkTest extends GameTestBase {
    /**
     * A copy-on-write list lets the handler thread append while the test thread iterates and
     * removes entries without a ConcurrentModificationException.
     */
    private final List<String[]> seen = new CopyOnWriteArrayList<>(); // method, uri, content type, body
    /**
     * The handler reads both atomics on every request, so changing them affects only the answers
     * to later requests.
     */
    private final AtomicInteger status = new AtomicInteger(200);
    private final AtomicInteger metaErrCode = new AtomicInteger(0);
    private HttpServer rec;

    private String record() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        rec = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rec.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            seen.add(new String[]{ex.getRequestMethod(), uri, ex.getRequestHeaders().getFirst("Content-Type"),
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // Paths containing "switch" get data [1], all others get an empty list. With
            // metaErrCode 40001 a notice request gets
            // {"meta":{"errCode":40001},"data":{"list":[]}}.
            byte[] answer = ("{\"meta\":{\"errCode\":" + metaErrCode.get() + "},\"data\":" + (uri.contains("switch") ? "[1]" : "{\"list\":[]}") + "}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact length is given so the body is sent with a fixed Content-Length.
            ex.sendResponseHeaders(status.get(), answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        rec.start();
        return "http://127.0.0.1:" + rec.getAddress().getPort();
    }

    /** Waits for the next request to the path and takes it. */
    private String[] request(String path) throws InterruptedException {
        // Up to 500 rounds of pump(10) are allowed before the request counts as never sent.
        for (int i = 0; i < 500; i++) {
            for (String[] r : seen) {
                // Matching is by prefix of the full URI, query included. Removing the match means
                // a later call for the same path waits for a new request.
                if (r[1].startsWith(path)) {
                    seen.remove(r);
                    return r;
                }
            }
            pump(10);
        }
        throw new AssertionError("no request to " + path);
    }

    @After
    public void stopRecording() {
        rec.stop(0);
    }

    @Test
    public void requestsCarryTheirParamsAndBodiesAndFailuresReachJs() throws Exception {
        gameInit();
        String host = record();
        // From here on, the SDK's requests go to the recorder instead of the test backend used by
        // gameInit.
        AppSDK.getInstance().getAppSDKConfig().ServerHost = host;

        // GET：接口对象的非空字段作为 URL 参数
        js("{\"action\":\"get-notice-info\",\"extra\":{\"tp\":3,\"p1\":\"a\"}}");
        assertEquals(0, errCode(reply("get-notice-info")), 0);
        String[] get = request("/capi/v1/notice/app");
        assertEquals("GET", get[0]);
        // p2 was not given, so that null field must not appear, while the SDK adds gameId on its
        // own.
        assertTrue(get[1], get[1].startsWith("/capi/v1/notice/app?") && get[1].contains("tp=3")
                && get[1].contains("p1=a") && get[1].contains("gameId=10001") && !get[1].contains("p2"));

        // POST 原样文本：开关请求把 JS 的 extra 加上 SDK 字段后发送
        js("{\"action\":\"get-check-switchs\",\"extra\":{\"SwitchIds\":[5]}}");
        // The server's [1] is handed to JS unchanged as data, and read back as a double.
        assertEquals(Collections.singletonList(1.0), extra(reply("get-check-switchs")).get("data"));
        String[] post = request("/comb-custom-switch-server/");
        assertTrue(post[2].startsWith("text/plain"));
        Map<?, ?> body = new Gson().fromJson(post[3], Map.class);
        // The body keeps JS's SwitchIds and gains the GameId and Platform fields from the SDK.
        assertEquals(Collections.singletonList(5.0), body.get("SwitchIds"));
        assertEquals("10001", body.get("GameId"));
        assertEquals("app-Android", body.get("Platform"));

        // POST JSON
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).server(host).api("/log")
                .json(Collections.singletonMap("a", 1)).request(new OnHttpListener<Object>() {
                    public void onSucceed(Object result) {
                    }

                    public void onFail(Exception e) {
                    }
                });
        String[] json = request("/log");
        assertTrue(json[2].startsWith("application/json"));
        assertEquals("{\"a\":1}", json[3]);

        // 服务器回复错误码或出错时 JS 收到各自的错误码
        metaErrCode.set(40001);
        js("{\"action\":\"game-init\",\"extra\":{}}");
        // game-init is filtered to tag 2, the reply taken as the JS one.
        assertEquals(10101, errCode(reply("game-init", m -> m.get("tag").equals(2.0))), 0);
        js("{\"action\":\"get-check-switchs\",\"extra\":{\"SwitchIds\":[5]}}");
        assertEquals(10000, errCode(reply("get-check-switchs")), 0);
        metaErrCode.set(0);
        status.set(500);
        js("{\"action\":\"get-notice-info\",\"extra\":{}}");
        assertEquals(10096, errCode(reply("get-notice-info")), 0);
        js("{\"action\":\"get-check-switchs\",\"extra\":{\"SwitchIds\":[5]}}");
        assertEquals(10028, errCode(reply("get-check-switchs")), 0);

        // Activity 销毁后到达的回复不再回调
        status.set(200);
        // Clearing seen makes the wait below match only the request made after this point.
        seen.clear();
        AtomicBoolean called = new AtomicBoolean();
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new NoticeInfoApi(1, null, null, null))
                .request(new OnHttpListener<Object>() {
                    public void onSucceed(Object result) {
                        called.set(true);
                    }

                    public void onFail(Exception e) {
                        called.set(true);
                    }
                });
        // The activity is destroyed before the answer can arrive. request() waits until the server
        // has seen the call, and the pump then lets its answer come back to a listener that must
        // stay silent.
        game.pause().stop().destroy();
        request("/capi/v1/notice/app");
        pump(200);
        assertFalse(called.get());
    }
}
