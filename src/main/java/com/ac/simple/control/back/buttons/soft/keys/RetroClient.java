/*
 * Builds the Retrofit client that ApiInterface calls go through. It reads the base URL from a
 * system property at each build, parses bodies with Gson, and sends every callback to the main
 * thread.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    /** The config server's address; the system property "config.url" points it elsewhere. */
    static final String BASE_URL = "http://localhost:8383/";

    /**
     * The client is built anew on every call, so setting "config.url" before the call changes the
     * address used. RunApp does this before starting SplashScreen.
     */
    public static Retrofit getRetroClient() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("config.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach their callbacks on the main thread, as SplashScreen expects.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // The Handler is tied to the main looper, so callbacks run there whatever
                        // thread the network call finished on. Under Robolectric they run only
                        // when that looper is idled.
                        mainThread.post(command);
                    }
                })
                .build();
    }
}
