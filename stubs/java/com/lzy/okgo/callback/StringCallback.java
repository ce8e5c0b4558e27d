// Stand-in for okgo's StringCallback (see OkGo.java): the answer's body as text.
package com.lzy.okgo.callback;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
