package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the client {@link ApiRequest#init} shares between requests.
 */
public final class MessageCenterConfigBuilder {

    public OkHttpClient build() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
