package unnamed;

import com.androidnetworking.error.ANError;

/**
 * Receives the body of an {@link ApiRequest} as a string, on the main thread.
 */
public interface ResponseListener {

    void onResponse(String response);

    void onError(ANError error);
}
