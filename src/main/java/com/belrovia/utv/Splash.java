/*
 * Checks connectivity, then fetches the channel JSON from the API once. A successful answer is
 * stored in Session before the home screen starts, and Splash finishes so that Back from home does
 * not return to it. On an error only a toast appears, and the activity stays open with no retry.
 */
package com.belrovia.utv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The app's start. It loads the channel's data into Session, then opens the home screen and
 * finishes. Without a connection, or when the data can't be loaded, it shows a message and opens
 * nothing.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Session session = Session.getInstance(getApplicationContext());

        if (!session.isConnected()) {
            Toast.makeText(this, "Sin conexión a internet", Toast.LENGTH_LONG).show();
            return;
        }

        new ApiRequest(this, Constants.URL_API).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // setData runs before startActivity because MainActivity reads Session while it is
                // being created.
                session.setData(response);
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Splash.this, "No es posible cargar la programación, intenta más tarde.",
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
