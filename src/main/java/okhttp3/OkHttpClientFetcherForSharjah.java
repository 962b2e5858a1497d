/*
 * Returns a new OkHttpClient.Builder seeded from the RetrofitServiceManager global client. Callers
 * can change the builder's settings without altering the global client.
 */
package okhttp3;

import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;

public class OkHttpClientFetcherForSharjah {

    public static OkHttpClient.Builder getBuilder() {
        OkHttpClient globalHttpClient = RetrofitServiceManager.getInstance().getGlobalHttpClient();
        return new OkHttpClient.Builder(globalHttpClient);
    }

}
