package unnamed;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

/**
 * Receives the response of an {@link ApiRequest} with its body as a string, on the main thread.
 * The response's body has already been read.
 */
public interface StringResponseListener {

    void onResponse(Response response, String body);

    void onError(ANError error);
}
