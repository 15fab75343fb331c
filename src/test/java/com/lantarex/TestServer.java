package com.lantarex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * The local server of the tests: one for the test JVM, since ApiUrls reads the "lantarex.server"
 * setting once. It is also the HTTP proxy, so the app's fixed item search address reaches it. It
 * answers a path with the reply a test set for it (charset named ISO-8859-1, UTF-8 bytes, as the
 * backend does) and 404 otherwise, and keeps every request.
 */
public final class TestServer {
    private static final MockWebServer SERVER = new MockWebServer();
    private static final Map<String, MockResponse> REPLIES = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                MockResponse reply = REPLIES.get(url(request).encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("lantarex.server", "http://localhost:" + SERVER.getPort());
    }

    private TestServer() {
    }

    /** The address a request asked for: a proxied one names it whole in its request line. */
    static HttpUrl url(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        return target.startsWith("/") ? request.getRequestUrl() : HttpUrl.get(target);
    }

    /**
     * Forgets the replies, requests, callbacks, Glide loads and trade page of earlier tests, once
     * their calls have ended; gives this test a new EventBus; lets ButterKnife take clicks again
     * (it does so from a posted runnable, which a test that ended first lost). The proxy is this
     * server again: a test in another Robolectric sandbox (another graphics mode) has a server of
     * its own.
     */
    public static void reset() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(SERVER.getPort()));
        try {
            while (!noCalls()) {
                Thread.sleep(10);
            }
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
            // Screens of earlier tests that were never destroyed stay subscribed to the old bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // Glide ends its loads on the main looper too, which is cleared below: a new Glide, so
            // that no load of this test waits on one whose end was dropped.
            Method glide = Glide.class.getDeclaredMethod("tearDown");
            glide.setAccessible(true);
            glide.invoke(null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Their callbacks were posted to this test's main looper, for screens that are gone.
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        REPLIES.clear();
        REQUESTS.clear();
        AlibcTrade.lastPage = null;
    }

    /** Whether no call waits or runs (read in this order: a waiting call moves on to run). */
    private static boolean noCalls() {
        okhttp3.Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        return calls.queuedCallsCount() == 0 && calls.runningCallsCount() == 0;
    }

    /** Whether every reply so far has been handled: no call waits or runs, no callback is due. */
    public static boolean settled() {
        return noCalls() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Answers requests to url's path with json. */
    public static void reply(String url, String json) {
        REPLIES.put(HttpUrl.get(url).encodedPath(), new MockResponse()
                .setHeader("Content-Type", "application/json; charset=ISO-8859-1")
                .setBody(new Buffer().writeUtf8(json)));
    }

    /** Holds back the body of the reply set for url's path for millis: a screen can close first. */
    public static void delay(String url, long millis) {
        REPLIES.get(HttpUrl.get(url).encodedPath()).setBodyDelay(millis, TimeUnit.MILLISECONDS);
    }

    /** Answers requests to url's path with an HTTP error status. */
    public static void fail(String url, int status) {
        REPLIES.put(HttpUrl.get(url).encodedPath(), new MockResponse().setResponseCode(status));
    }

    /** The requests made so far to url's path. */
    public static List<RecordedRequest> requests(String url) {
        String path = HttpUrl.get(url).encodedPath();
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : REQUESTS) {
            if (url(request).encodedPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Waits for the first request to url's path and answers its body. */
    public static String body(String url) {
        idleUntil(() -> !requests(url).isEmpty());
        return requests(url).get(0).getBody().clone().readUtf8();
    }

    /** Runs the main looper until condition holds, failing after five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a while, for what must not happen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }
}
