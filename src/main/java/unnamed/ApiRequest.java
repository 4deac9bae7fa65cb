package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests over OkHttp: build one with {@link #get}, {@link #post} or {@link #forUrl}, then
 * read its body as a string. Listeners are called on the main thread; a cancelled request calls
 * none. Queued requests start by {@link RequestPriority}.
 */
public final class ApiRequest {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "ApiRequest");
                thread.setDaemon(true);
                return thread;
            });
    private static final Map<Object, List<Call>> RUNNING = new HashMap<>();
    private static volatile OkHttpClient sharedClient;
    private static Handler mainHandler;

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final String method;
    private final HttpUrl url;
    private final Object tag;
    private final RequestPriority priority;
    private final Headers headers;
    private final byte[] body;
    private final OkHttpClient client;

    private ApiRequest(Builder builder) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(builder.url).newBuilder();
        for (Map.Entry<String, String> param : builder.queryParams.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        method = builder.method;
        url = urlBuilder.build();
        tag = builder.tag;
        priority = builder.priority;
        headers = builder.headers.build();
        body = builder.body;
        client = builder.client;
    }

    /** Sets the client shared by requests that bring none of their own. */
    public static void init(Context context, OkHttpClient client) {
        sharedClient = client;
    }

    public static Builder get(String url) {
        return new Builder("GET", url);
    }

    public static Builder post(String url) {
        return new Builder("POST", url);
    }

    public static Builder forUrl(String url) {
        return get(url);
    }

    /** Cancels the queued and running requests with this tag. */
    public static void cancel(Object tag) {
        List<Call> calls;
        synchronized (RUNNING) {
            calls = RUNNING.remove(tag);
        }
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    /** Whether a request with this tag is queued or running. */
    public static boolean track(Object tag) {
        synchronized (RUNNING) {
            return RUNNING.containsKey(tag);
        }
    }

    /** Ends whatever is left of the requests with this tag. */
    public static void complete(Object tag) {
        cancel(tag);
    }

    public void getAsString(final ResponseListener listener) {
        enqueue(new Delivery() {
            @Override
            public void onResponse(Response response, String body) {
                listener.onResponse(body);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsString(final StringResponseListener listener) {
        enqueue(new Delivery() {
            @Override
            public void onResponse(Response response, String body) {
                listener.onResponse(response, body);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void requestString(ResponseListener listener) {
        getAsString(listener);
    }

    /** Runs the request on the calling thread and returns the body. */
    String executeForString() throws ANError {
        Call call = newCall();
        try {
            return read(call.execute());
        } catch (IOException e) {
            throw connectionError(e);
        } finally {
            unregister(call);
        }
    }

    private void enqueue(final Delivery delivery) {
        final Call call = newCall();
        EXECUTOR.execute(new Job(priority, () -> {
            try {
                final Response response = call.execute();
                final String body = read(response);
                deliver(call, () -> delivery.onResponse(response, body));
            } catch (final ANError error) {
                deliver(call, () -> delivery.onError(error));
            } catch (IOException e) {
                final ANError error = connectionError(e);
                deliver(call, () -> delivery.onError(error));
            } finally {
                unregister(call);
            }
        }));
    }

    private Call newCall() {
        RequestBody requestBody = null;
        if ("POST".equals(method)) {
            requestBody = RequestBody.create(OCTET_STREAM, body != null ? body : new byte[0]);
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .method(method, requestBody)
                .build();
        OkHttpClient httpClient = client != null ? client : sharedClient;
        if (httpClient == null) {
            httpClient = new MessageCenterConfigBuilder().build();
            sharedClient = httpClient;
        }
        Call call = httpClient.newCall(request);
        if (tag != null) {
            synchronized (RUNNING) {
                List<Call> calls = RUNNING.get(tag);
                if (calls == null) {
                    calls = new ArrayList<>();
                    RUNNING.put(tag, calls);
                }
                calls.add(call);
            }
        }
        return call;
    }

    private void unregister(Call call) {
        if (tag == null) {
            return;
        }
        synchronized (RUNNING) {
            List<Call> calls = RUNNING.get(tag);
            if (calls != null) {
                for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
                    if (it.next() == call) {
                        it.remove();
                    }
                }
                if (calls.isEmpty()) {
                    RUNNING.remove(tag);
                }
            }
        }
    }

    /** Reads and closes the response; a status outside 2xx is an error carrying that status. */
    private static String read(Response response) throws IOException, ANError {
        try {
            if (!response.isSuccessful()) {
                ANError error = new ANError(response);
                error.setErrorCode(response.code());
                error.setErrorDetail("responseFromServerError");
                throw error;
            }
            return response.body() != null ? response.body().string() : "";
        } finally {
            response.close();
        }
    }

    private static ANError connectionError(IOException e) {
        ANError error = new ANError(e);
        error.setErrorCode(0);
        error.setErrorDetail("connectionError");
        return error;
    }

    private static void deliver(final Call call, final Runnable action) {
        if (call.isCanceled()) {
            return;
        }
        synchronized (ApiRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(() -> {
            if (!call.isCanceled()) {
                action.run();
            }
        });
    }

    private interface Delivery {
        void onResponse(Response response, String body);

        void onError(ANError error);
    }

    /** A queued request; higher priority first, then in the order they were made. */
    private static final class Job implements Runnable, Comparable<Job> {
        private final RequestPriority priority;
        private final long sequence = SEQUENCE.getAndIncrement();
        private final Runnable work;

        Job(RequestPriority priority, Runnable work) {
            this.priority = priority;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = priority.compareTo(other.priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }

    public static final class Builder {
        private final String method;
        private final String url;
        private Object tag;
        private RequestPriority priority = RequestPriority.LOW;
        private final Headers.Builder headers = new Headers.Builder();
        private final Map<String, String> queryParams = new LinkedHashMap<>();
        private byte[] body;
        private OkHttpClient client;

        private Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPriority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        /** A header whose value is null is not sent. */
        public Builder addHeaders(String name, String value) {
            if (value != null) {
                headers.add(name, value);
            }
            return this;
        }

        /** The bytes sent as the body of a POST. */
        public Builder addAuth(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder withQueryParams(Map<String, String> params) {
            queryParams.putAll(params);
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
