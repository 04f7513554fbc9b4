/*
 * Builds one shared Retrofit instance on the first call to getRetrofit and returns the same one
 * afterwards. It takes a fresh OkHttp builder from createClientBuilder, adds timeouts, and pairs
 * the client with a Gson converter and a callback executor that posts to the main thread. Once the
 * instance exists, later changes to these settings have no effect on it.
 */
package app.attendance.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {


    /** The HR server's address; the JVM property server.url points the app at another one. */
    public static final String SERVER_URL = System.getProperty("server.url", "http://backend.example/");

    /**
     * Null until getRetrofit first runs, and never reset afterwards.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        if (retrofit == null) {


            OkHttpClient.Builder httpClient = createClientBuilder();
            // 2-minute timeouts
            httpClient.connectTimeout(2, TimeUnit.MINUTES);
            httpClient.readTimeout(2, TimeUnit.MINUTES);
            httpClient.writeTimeout(2, TimeUnit.MINUTES);

            OkHttpClient client = httpClient.build();
            // Only fields marked @Expose in the response classes are read or written; all others
            // keep their Java defaults.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            // Responses reach the screens on the main thread, as they do on a device.
            Handler mainThread = new Handler(Looper.getMainLooper());
            // SERVER_URL must end in a slash, since Retrofit rejects a base URL without one and
            // TravelAllowanceAdapter also appends paths to it directly.
            retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * Returns a new builder on each call, so changes to it affect only the client built from it.
     */
    public static OkHttpClient.Builder createClientBuilder() {
        // Default certificate and hostname verification
        return new OkHttpClient.Builder();
    }
}
