/*
 * Sends requests through one shared OkHttp client with a 5 s connect timeout and a 10 s read
 * timeout. post sends the request data as a JSON body, and get turns the fields of JSON-object
 * data into query parameters. Both tag the call with the request's tag, which cancel matches.
 * enqueue reads the body on OkHttp's thread, then posts onResponse and onFinish to the main
 * thread, while failures post onFailure and onFinish(null). A call already cancelled when OkHttp
 * reports back delivers nothing.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.server.config.ServerConfig;
import callback.HttpCallback;
import http.HttpRequest;
import http.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The player's HTTP client (play info, play URL config, watermark): JSON POSTs and GETs over OkHttp,
 * answered on the main thread, cancellable by tag.
 */
public class HttpRequester {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile pairs with the second null check under the lock, so another thread's unlocked read
     * sees either null or a fully built instance, and two threads that both saw null cannot each
     * build a client.
     */
    private static volatile HttpRequester instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpRequester() {
        client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester();
                }
            }
        }
        return instance;
    }

    /** POSTs the request's data as JSON. The server config names the server; its host is in the URL. */
    public void post(String url, HttpRequest request, HttpCallback callback, ServerConfig serverConfig) {
        post(url, request, callback);
    }

    public void post(String url, HttpRequest request, HttpCallback callback) {
        String data = request.getData() == null ? "{}" : request.getData();
        enqueue(new Request.Builder().url(url).tag(request.getTag())
                .post(RequestBody.create(JSON_TYPE, data)).build(), callback);
    }

    /** GETs the URL; the fields of the request's data (a JSON object) go as query parameters. */
    public void get(String url, HttpRequest request, HttpCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliverFailure(callback, new IOException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        // Only data starting with "{" becomes parameters. Anything else is left out and the URL
        // goes as given. Values go through optString, so {"id":7} appends id=7 after any query
        // already in url.
        if (request.getData() != null && request.getData().startsWith("{")) {
            try {
                JSONObject data = new JSONObject(request.getData());
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    builder.addQueryParameter(key, data.optString(key));
                }
            } catch (org.json.JSONException e) {
                // Unparseable JSON is reported like a network failure, on the main thread, and
                // nothing is sent.
                deliverFailure(callback, e);
                return;
            }
        }
        enqueue(new Request.Builder().url(builder.build()).tag(request.getTag()).get().build(), callback);
    }

    public void cancel(String tag) {
        // The dispatcher keeps queued and running calls in separate lists, so both are searched.
        // tag must not be null, since equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        // Cancels every call on the shared client, whichever caller started it.
        client.dispatcher().cancelAll();
    }

    private void enqueue(Request request, HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling makes OkHttp report a failure, and skipping it here keeps a caller's
                // own cancel from reaching onFailure.
                if (!call.isCanceled()) {
                    deliverFailure(callback, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body from the network, so it stays here, off the
                    // main thread. A missing body becomes an empty string.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    if (!call.isCanceled()) {
                        deliverFailure(callback, e);
                    }
                    return;
                }
                // Every status code, errors included, goes to onResponse along with the code, so
                // callers must check it.
                HttpResponse result = new HttpResponse(response.code(), body);
                response.close();
                if (call.isCanceled()) {
                    return;
                }
                mainHandler.post(() -> {
                    callback.onResponse(result);
                    callback.onFinish(result);
                });
            }
        });
    }

    private void deliverFailure(HttpCallback callback, Throwable e) {
        mainHandler.post(() -> {
            callback.onFailure(e);
            // onFinish gets null on failure, so implementations must handle a null response.
            callback.onFinish(null);
        });
    }
}
