/*
 * Replacement for okhttputils' string callback (not served), under the name its callers use:
 * the error call (call, response or null, exception, id) and the answer call (body, id).
 */
package com.zhy.http.okhttp.o00QO0O;

import okhttp3.Call;
import okhttp3.Response;

public abstract class o00QO0O {

    public abstract void oQoOQOo(Call call, Response response, Exception e, int id);

    public abstract void oQoOQOo(String response, int id);
}
