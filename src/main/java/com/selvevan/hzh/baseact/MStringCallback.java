/*
 * Three abstract hooks for an OkHttp request: turn the raw Response into a JSONObject, handle that
 * object, and handle an error.
 */
package com.selvevan.hzh.baseact;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public abstract class MStringCallback {

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(JSONObject response, int id);

    public abstract JSONObject parseNetworkResponse(Response response, int id);
}
