package unnamed;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Single;

import java.util.Collections;

/**
 * GET requests whose JSON body is read into an object through a {@link Single}. The request runs
 * on the thread the Single is subscribed on.
 */
public final class RequestFactory {

    private static final Gson GSON = new Gson();

    private final ApiRequest.Builder builder;

    private RequestFactory(ApiRequest.Builder builder) {
        this.builder = builder;
    }

    public static RequestFactory create(String url) {
        return new RequestFactory(ApiRequest.get(url));
    }

    public RequestFactory setTag(Object tag) {
        builder.setTag(tag);
        return this;
    }

    public RequestFactory setPriority(RequestPriority priority) {
        builder.setPriority(priority);
        return this;
    }

    public RequestFactory addHeader(String name, String value) {
        builder.addHeaders(name, value);
        return this;
    }

    /** Adds a query parameter. */
    public RequestFactory addParam(String name, String value) {
        builder.withQueryParams(Collections.singletonMap(name, value));
        return this;
    }

    public Prepared build() {
        return new Prepared(builder.build());
    }

    public static final class Prepared {

        private final ApiRequest request;

        private Prepared(ApiRequest request) {
            this.request = request;
        }

        /** Emits the body parsed as the type; a failed request or an unreadable body is an ANError. */
        public <T> Single<T> asSingle(final Class<T> type) {
            return Single.create(emitter -> {
                try {
                    T value = GSON.fromJson(request.executeForString(), type);
                    if (value == null) {
                        throw new JsonParseException("Empty body");
                    }
                    emitter.onSuccess(value);
                } catch (ANError error) {
                    emitter.tryOnError(error);
                } catch (JsonParseException e) {
                    ANError error = new ANError(e);
                    error.setErrorDetail("parseError");
                    emitter.tryOnError(error);
                }
            });
        }
    }
}
