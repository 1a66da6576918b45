/*
 * Process-wide singleton holding the screen density, a static Context and the JSON configuration
 * the getters read. getInstance builds it on the first call only; later Context arguments are
 * ignored, though setContext replaces the static one. setData must run before any JSON getter, and
 * those getters swallow JSONException and fall back to a default. It also reports network state
 * and sends screen-view hits to a given Tracker.
 */
package com.belrovia.utv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session {
    private static Session singleton = null;
    private Float density;
    private String path,dia,programacion;
    private static Context context;
    private JSONObject data;

    static int MyDeviceAPI = Build.VERSION.SDK_INT;

    private Session(Context context) {
        Session.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Read once when the singleton is built; later display changes are not picked up.
        this.density = dm.density;
    }

    /**
     * synchronized so two first calls from different threads cannot build two instances.
     */
    public static synchronized Session getInstance(Context c) {
        if (singleton == null) {
            singleton = new Session(c);
        }
        return singleton;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Returns the running array as JSON text; with the key missing it returns whatever
     * programacion held before, or null if nothing was stored yet.
     */
    public String getProgramacionActual() {
        getDia();
        try {
            programacion = data.getJSONArray("running").toString();
        } catch (JSONException e) {

        }
        return programacion;
    }

    /**
     * dia must index inside the programacion array; an out-of-range index or missing key lands in
     * the catch and the previous text is returned.
     */
    public String getProgramacion(int dia) {
        try {
            programacion = data.getJSONArray("programacion").get(dia).toString();
        } catch (JSONException e) {

        }
        return programacion;
    }

    public String getPath() {
        String path = "";

        try {
            path = data.getString("path");
        } catch (JSONException e) {
        }

        return path;
    }

    public String getUrl_share() {
        String url = "";

        try {
            url = data.getString("url_share");
        } catch (JSONException e) {
        }

        return url;
    }

    public String getUrl_stream() {
        String url = "";

        try {
            url = data.getString("url_stream");
        } catch (JSONException e) {
        }

        return url;
    }

    public int getDia() {
        int dia = 0;

        try {
            dia = data.getInt("dia");
        } catch (JSONException e) {
        }

        return dia;
    }

    public Float getDensity() {
        return density;
    }

    public void sendScreenImageName(Tracker mTracker, String name) {
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
