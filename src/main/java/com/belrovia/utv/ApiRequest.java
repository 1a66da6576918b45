/*
 * Wraps one Volley JSON request: the constructor sets the context and URL and defaults the method
 * to GET, and setters can change them before execute. execute builds a JsonObjectRequest and adds
 * it to the app-wide queue from MyVolleySingleton; the given listeners are called with the parsed
 * JSON or the error. Each execute call queues a new request.
 */
package com.belrovia.utv;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ApiRequest {

    private int method;
    private String url;
    private Context context;

    public ApiRequest( Context context, String url) {

        setMethod(Request.Method.GET);
        setContext(context);
        setURL(url);
    }

    public void setContext(Context context){
        this.context =  context;
    }

    public void setMethod(int m){
        this.method = m;
    }

    public void setURL(String url){
        this.url = url;
    }


    public void execute(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,boolean cache){

        RequestQueue queue =  MyVolleySingleton.getInstance(context).getRequestQueue();
        // The request always carries an empty JSON object as its body, also for GET.
        JsonObjectRequest req = new JsonObjectRequest(method,url,new JSONObject(),listener,errorListener);
        req.setShouldCache(cache);
        queue.add(req);
    }

    public void execute(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        // The two-argument form turns Volley caching on by default.
        execute(listener,errorListener,true);
    }



}
