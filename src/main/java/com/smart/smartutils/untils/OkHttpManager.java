package com.smart.smartutils.untils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON with okhttp. post blocks until the answer comes, so call it off the main thread.
 */
public class OkHttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient mClient;

    public interface OkHttpCallBack {
        void onSuccess(Response response);

        /**
         * An answer that is no success (HTTP status not 2xx); callers may pass null for no answer.
         */
        void onFailed(Response response);
    }

    public static void post(String url, String json, OkHttpCallBack callBack) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        Response response = getClient().newCall(request).execute();
        if (response.isSuccessful()) {
            callBack.onSuccess(response);
        } else {
            callBack.onFailed(response);
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return mClient;
    }
}
