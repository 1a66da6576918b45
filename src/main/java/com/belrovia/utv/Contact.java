/*
 * Contact form with name, email, phone, comments and a department spinner filled from a
 * string-array resource. On a tap of the send button, every field is checked and errors are shown
 * under the empty ones. Only when all four are filled is a form-encoded POST queued on the shared
 * Volley queue, with the button disabled while it is in flight. The reply's "result" decides the
 * Snackbar text, and the screen closes when that Snackbar is dismissed; parse failures and network
 * errors re-enable the button instead. The screen also shows the app version, reports "Contacto"
 * to analytics on each resume, and treats the up arrow as back.
 */
package com.belrovia.utv;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Contact extends AppCompatActivity {

    private Tracker mTracker;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        //=====Get Spinner Elements==========
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.depts_array,R.layout.spinner_item);

        Spinner spinner = (Spinner) findViewById(R.id.txtDept);

        // The same item layout is used for the closed spinner and its drop-down list, so both look
        // alike.
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);



        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = Session.getInstance(getApplicationContext());

        Utv application = (Utv) getApplication();
        mTracker = application.getDefaultTracker();

        FloatingActionButton btnSend = (FloatingActionButton) findViewById(R.id.fabSend);
        btnSend.setEnabled(true);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // All four checks below always run, with no early exit, so every empty field gets
                // its error in one tap; for example, a filled name and empty email give valid =
                // false, an error only under email, and no request.
                Boolean valid = true;
                final TextView name = (TextView) findViewById(R.id.txtName);
                final TextView email = (TextView) findViewById(R.id.txtEmail);
                final TextView phone = (TextView) findViewById(R.id.txtPhone);
                final TextView comments = (TextView) findViewById(R.id.txtComments);
                final Spinner dept = (Spinner) findViewById(R.id.txtDept);


                final TextInputLayout txtNameLayout = (TextInputLayout) findViewById(R.id.txtNameLayout);
                // Errors are switched on before checking; a filled field then clears and disables
                // its error again, which removes the space the error line took.
                txtNameLayout.setErrorEnabled(true);
                final TextInputLayout txtEmailLayout = (TextInputLayout) findViewById(R.id.txtEmailLayout);
                txtEmailLayout.setErrorEnabled(true);
                final TextInputLayout txtPhoneLayout = (TextInputLayout) findViewById(R.id.txtPhoneLayout);
                txtPhoneLayout.setErrorEnabled(true);
                final TextInputLayout txtCommentsLayout = (TextInputLayout) findViewById(R.id.txtCommentsLayout);
                txtCommentsLayout.setErrorEnabled(true);

                if (name.getText().toString().isEmpty()) {
                    valid = false;
                    txtNameLayout.setError("Nombre requerido");
                } else {
                    txtNameLayout.setError(null);
                    txtNameLayout.setErrorEnabled(false);
                }

                if (email.getText().toString().isEmpty()) {
                    valid = false;
                    txtEmailLayout.setError("Email requerido");
                } else {
                    txtEmailLayout.setError(null);
                    txtEmailLayout.setErrorEnabled(false);
                }

                if (phone.getText().toString().isEmpty()) {
                    valid = false;
                    txtPhoneLayout.setError("Teléfono requerido");
                } else {
                    txtPhoneLayout.setError(null);
                    txtPhoneLayout.setErrorEnabled(false);
                }

                if (comments.getText().toString().isEmpty()) {
                    valid = false;
                    txtCommentsLayout.setError("Comentarios requeridos");
                } else {
                    txtCommentsLayout.setError(null);
                    txtCommentsLayout.setErrorEnabled(false);
                }

                if (valid) {

                    // Disabling the button keeps repeated taps from queuing more POSTs while this
                    // one is pending.
                    v.setEnabled(false);
                    RequestQueue queue = MyVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                    // The anonymous subclass below supplies the body through getParams and the
                    // headers through getHeaders.
                    StringRequest sr = new StringRequest(Request.Method.POST, "https://api.mediaserver.example/contact", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject json = new JSONObject(response);
                                // The reply must be JSON with a string-valued "result"; anything
                                // else throws and lands in the catch below.
                                String code = json.getString("result");

                                String msg = "Servicio no disponible, intenta más tarde.";

                                // Only the exact string "200" counts as success; any other code
                                // keeps the "service unavailable" text but still closes the screen
                                // when the Snackbar goes away.
                                if (code.equals("200")) {
                                    msg = "Tu mensaje ha sido enviado";
                                }


                                Snackbar sbar = Snackbar.make(findViewById(R.id.clMain), msg, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction("Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The Ok action does nothing by itself; tapping it
                                        // dismisses the Snackbar, which triggers the callback
                                        // below.
                                        return;
                                    }
                                }).setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        super.onDismissed(snackbar, event);
                                        // The screen finishes on any dismissal, whether by Ok,
                                        // timeout or swipe, so the user sees the message before
                                        // the form closes; the button stays disabled until then.
                                        finish();
                                    }
                                });
                                sbar.show();
                            } catch (Exception e) {
                                // On a malformed reply the button is re-enabled and the Snackbar
                                // has no finish callback, so the form stays open for another try.
                                v.setEnabled(true);
                                Snackbar.make(findViewById(R.id.clMain), "Servicio no disponible, intenta más tarde.", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a network or HTTP error the form stays open and keeps its text,
                            // and the send button is enabled again for a retry.
                            v.setEnabled(true);
                            AlertDialog alertDialog = new AlertDialog.Builder(Contact.this)
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setMessage("No es posible la conexión con el servidor en este momento.")
                                    .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    }).show();

                            return;
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls this when it builds the body, so the values are read
                            // from the fields at send time; "portal" and the app name are added to
                            // every message.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("name", name.getText().toString());
                            params.put("email", email.getText().toString());
                            params.put("phone", phone.getText().toString());
                            params.put("comments", comments.getText().toString());
                            params.put("app_name", getResources().getString(R.string.app_name));
                            params.put("portal","utv2");
                            // The spinner's current item text is sent as the department.
                            params.put("dept",dept.getSelectedItem().toString());

                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            // Declares the form-encoded content type that matches the body Volley
                            // builds from getParams.
                            params.put("Content-Type", "application/x-www-form-urlencoded");
                            return params;
                        }
                    };

                    queue.add(sr);


                }

            }
        });

        //Show application version
        try {
            TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
            // getPackageInfo throws NameNotFoundException if the package lookup fails; the catch
            // then returns and the version label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            txtVersion.setText("Versión " + version);

            txtVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tapCount += 1;
                    // The message appears only on exactly the fifth tap; later taps push the count
                    // past 5 and show nothing.
                    if(tapCount == 5){
                        Snackbar.make(v, "Developed By Alex & Sam", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
            });

        }catch (Exception e){
            return ;
        }

    }
    /**
     * Counts taps on the version label; it is an instance field, so it starts at 0 for each new
     * instance of this screen.
     */
    private int tapCount = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this form is reported again.
        session.sendScreenImageName(mTracker,"Contacto");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = false;
        // The up arrow acts like the back key; other items are passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            b = true;
        }else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }
}
