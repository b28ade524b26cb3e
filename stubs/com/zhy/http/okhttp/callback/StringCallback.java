/*
 * Replacement for okhttputils' string callback (not served): the error call (call, response or
 * null, exception, id) and the answer call (body, id).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
