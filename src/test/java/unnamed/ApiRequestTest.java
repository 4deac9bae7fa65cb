package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    private HttpServer server;
    private String base;
    private final CountDownLatch slowStarted = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/items", exchange -> {
            byte[] reply = ("query=" + exchange.getRequestURI().getRawQuery()
                    + " key=" + exchange.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/slow", exchange -> {
            slowStarted.countDown();
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ApiRequest.init(RuntimeEnvironment.getApplication(), new MessageCenterConfigBuilder().build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aGetWithQueryParamsAndHeadersHandsTheBodyToTheListener() {
        Result result = new Result();
        ApiRequest.get(base + "/items")
                .setPriority(RequestPriority.HIGH)
                .addHeaders("X-Key", "k1")
                .withQueryParams(Collections.singletonMap("p", "home"))
                .build()
                .getAsString(result);

        result.await();
        assertEquals("query=p=home key=k1", result.body.get());
    }

    @Test
    public void errorsReachOnErrorWithTheirCode() {
        Result notFound = new Result();
        ApiRequest.forUrl(base + "/missing").build().requestString(notFound);
        notFound.await();
        assertEquals(404, notFound.error.get().getErrorCode());
        assertEquals("responseFromServerError", notFound.error.get().getErrorDetail());

        server.stop(0);
        Result refused = new Result();
        ApiRequest.get(base + "/items").build().getAsString(refused);
        refused.await();
        assertEquals(0, refused.error.get().getErrorCode());
        assertEquals("connectionError", refused.error.get().getErrorDetail());
    }

    @Test
    public void aCancelledRequestCallsNoListener() throws Exception {
        Result result = new Result();
        ApiRequest.Builder builder = ApiRequest.get(base + "/slow").setTag("REQ");
        builder.build().getAsString(result);
        assertTrue(slowStarted.await(5, TimeUnit.SECONDS));
        assertTrue(ApiRequest.track("REQ"));

        ApiRequest.cancel("REQ");
        assertFalse(ApiRequest.track("REQ"));
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.body.get());
        assertNull(result.error.get());
    }

    /** Collects one answer, idling the main looper where listeners are called. */
    private static final class Result implements ResponseListener {
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<ANError> error = new AtomicReference<>();

        @Override
        public void onResponse(String response) {
            body.set(response);
        }

        @Override
        public void onError(ANError anError) {
            error.set(anError);
        }

        void await() {
            long deadline = System.currentTimeMillis() + 5000;
            while (body.get() == null && error.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no answer", body.get() != null || error.get() != null);
        }
    }
}
