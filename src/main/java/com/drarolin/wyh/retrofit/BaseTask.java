/*
 * Wraps one Retrofit call. The constructor picks or builds the shared Retrofit instance and
 * creates a POST or GET call; handleResponse enqueues that call and turns the outcome into exactly
 * one onSuccess or onFail on the listener. The Retrofit instance is static and reused across tasks
 * as long as the base URL stays the same. A Retrofit call can be enqueued only once, so
 * handleResponse may be called only once per BaseTask.
 */
package com.drarolin.wyh.retrofit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarolin.wyh.dialog.AppLoading;
import com.drarolin.wyh.utils.Head;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One request to the app's API. path is relative to the base URL, which the system property
 * "wyh.api" sets; method is "post" (form fields from params) or "get". The answer reaches the
 * listener on the main thread, while an AppLoading dialog shows over an Activity.
 */
public class BaseTask {

    private static final String BASE_URL = "http://api.example:8000/api/";

    interface Api {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String path, @FieldMap Map<String, String> params);

        @GET
        Call<ResponseBody> get(@Url String path);
    }

    /**
     * Serves as Retrofit's callbackExecutor: posting each callback to the main Looper is what puts
     * onSuccess and onFail on the UI thread.
     */
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static Retrofit retrofit;

    private Call<ResponseBody> call;
    private AppLoading loading;

    public BaseTask(Context context, String path, Map<String, String> params, String method) {
        String baseUrl = System.getProperty("wyh.api", BASE_URL);
        // Retrofit requires a base URL ending in "/", so a "wyh.api" value without it makes the
        // builder throw. A changed property replaces the shared instance for this and later tasks.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(MAIN).build();
        }
        Api api = retrofit.create(Api.class);
        // Any method other than "post", including null, makes a GET, and params are then not sent.
        call = "post".equals(method) ? api.post(path, params) : api.get(path);
        // A dialog needs an Activity window, so tasks started from any other context run without a
        // loading dialog.
        if (context instanceof Activity) {
            loading = new AppLoading(context);
        }
    }

    public BaseTask(Context context, String path, String method) {
        this(context, path, new HashMap<String, String>(), method);
    }

    public void handleResponse(final ResponseListener listener) {
        if (loading != null) {
            loading.show();
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismiss();
                if (!response.isSuccessful()) {
                    listener.onFail();
                    return;
                }
                // Header values are stored in Head only when "data" is present; "param" is passed
                // as it is and may be null.
                String data = response.headers().get("data");
                if (data != null) {
                    Head.getHeader().setData(data);
                    Head.getHeader().setParam(response.headers().get("param"));
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    listener.onFail();
                    return;
                }
                listener.onSuccess(body);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismiss();
                listener.onFail();
            }
        });
    }

    private void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
