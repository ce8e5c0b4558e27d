// Stand-in for okgo's GET request (see OkGo.java): runs the call on okhttp3's dispatcher and hands
// the answer to the callback on the main thread, onSuccess for a 2xx status, onError otherwise.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest<T> {

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Only onSuccess or onError reaches the callback here; okgo's own asynchronous execute also
     * calls the callback's onStart before the request and onFinish after the result.
     */
    public void execute(Callback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.error(0, e.getMessage(), null, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.error(0, e.getMessage(), null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try (raw) {
                    T body = callback.convertResponse(raw);
                    deliver(callback, raw.isSuccessful()
                            ? Response.success(raw.code(), raw.message(), body)
                            : Response.error(raw.code(), raw.message(), body, null));
                } catch (Throwable e) {
                    deliver(callback, Response.error(raw.code(), raw.message(), null, e));
                }
            }
        });
    }

    private void deliver(Callback<T> callback, Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
        });
    }
}
