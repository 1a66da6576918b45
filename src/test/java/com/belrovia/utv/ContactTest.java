/*
 * Drives the contact form against a local ChannelServer reached through an HTTPS tunnel. It covers
 * empty-field validation, a full send and the fields the server receives, a failing result, a
 * missing server, and the credit hidden on the version line. Each test loads the sample data,
 * starts a fresh server and tunnel, and opens Contact. Each one ends by letting any snackbar time
 * out before the server stops.
 */
package com.belrovia.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;
import android.widget.TextView;

import channel.ChannelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * Conscrypt is off so that the JDK's TLS, on which TestSupport builds the tunnel, serves both ends
 * of the HTTPS request.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactTest {

    private Contact contact;
    private ChannelServer server;

    @Before
    public void openContact() throws Exception {
        TestSupport.loadSample();
        server = TestSupport.startServer();
        // startTunnel resets the TLS counter, so each test counts only its own sessions.
        TestSupport.startTunnel();
        contact = Robolectric.setupActivity(Contact.class);
    }

    @After
    public void stopServer() {
        // The support library's SnackbarManager is one per process: a bar still up would hold back
        // the next test's bar, so each is let go here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        server.stop();
    }

    private void fill() {
        ((TextView) contact.findViewById(R.id.txtName)).setText("Ana");
        ((TextView) contact.findViewById(R.id.txtEmail)).setText("ana@correo.example");
        ((TextView) contact.findViewById(R.id.txtPhone)).setText("6641234567");
        ((TextView) contact.findViewById(R.id.txtComments)).setText("Hola");
        ((Spinner) contact.findViewById(R.id.txtDept)).setSelection(1);
    }

    private CharSequence error(int layout) {
        return ((TextInputLayout) contact.findViewById(layout)).getError();
    }

    /**
     * This returns null when no snackbar view is in the layout, which is how a test tells that no
     * bar was shown.
     */
    private String snackbar() {
        TextView text = (TextView) contact.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void emptyFieldsEachShowTheirErrorAndNothingIsSent() {
        contact.findViewById(R.id.fabSend).performClick();
        assertEquals("Nombre requerido", error(R.id.txtNameLayout).toString());
        assertEquals("Email requerido", error(R.id.txtEmailLayout).toString());
        assertEquals("Teléfono requerido", error(R.id.txtPhoneLayout).toString());
        assertEquals("Comentarios requeridos", error(R.id.txtCommentsLayout).toString());
        // The send button stays enabled after a failed check, so the user can press it again.
        assertTrue(contact.findViewById(R.id.fabSend).isEnabled());

        ((TextView) contact.findViewById(R.id.txtName)).setText("Ana");
        contact.findViewById(R.id.fabSend).performClick();
        // Filling only the name clears that error while the others remain, which shows that every
        // field is checked again on each click.
        assertNull(error(R.id.txtNameLayout));
        assertEquals("Email requerido", error(R.id.txtEmailLayout).toString());
        // No form reached the server, so failed validation stops the request entirely.
        assertTrue(server.forms.isEmpty());
    }

    @Test
    public void fullFormIsSentAndTheScreenClosesWhenTheBarGoes() throws Exception {
        fill();
        contact.findViewById(R.id.fabSend).performClick();
        // The send goes out on Volley's threads, and the bar appears only once the answer is
        // posted back to the main looper.
        TestSupport.idleUntil(() -> snackbar() != null);

        assertEquals("Tu mensaje ha sido enviado", snackbar());
        // Exactly one TLS session since the counter was reset shows that the form went through the
        // HTTPS proxy.
        assertEquals("sent over TLS", 1, TestSupport.TLS_TUNNELS.get());
        Map<String, String> form = server.forms.get(0);
        assertEquals("Ana", form.get("name"));
        assertEquals("ana@correo.example", form.get("email"));
        assertEquals("6641234567", form.get("phone"));
        assertEquals("Hola", form.get("comments"));
        // app_name, portal and dept are added by the app rather than typed, and dept comes from
        // the spinner position 1 chosen in fill.
        assertEquals("Utv", form.get("app_name"));
        assertEquals("utv2", form.get("portal"));
        assertEquals("Ventas", form.get("dept"));

        // The screen stays open right after the answer and closes only once the success bar has
        // gone.
        assertFalse(contact.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void anotherResultShowsTheServiceIsUnavailable() throws Exception {
        // When the server returns 500 instead of its success result, the app shows the unavailable
        // message.
        server.contactResult = "500";
        fill();
        contact.findViewById(R.id.fabSend).performClick();
        TestSupport.idleUntil(() -> snackbar() != null);
        assertEquals("Servicio no disponible, intenta más tarde.", snackbar());
    }

    @Test
    public void noServerShowsTheDialogAndKeepsTheForm() throws Exception {
        // Stopping the server before the click makes the connection fail, and the app reports that
        // in a dialog rather than a bar.
        server.stop();
        fill();
        contact.findViewById(R.id.fabSend).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No es posible la conexión con el servidor en este momento.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Ana", ((TextView) contact.findViewById(R.id.txtName)).getText().toString());
        assertFalse(contact.isFinishing());
        // The typed text and the enabled button remain, so the user can retry without filling the
        // form again.
        assertTrue(contact.findViewById(R.id.fabSend).isEnabled());
    }

    @Test
    public void versionLineShowsTheVersionNameAndItsFifthTapTheCredit() {
        TextView version = (TextView) contact.findViewById(R.id.txtVersion);
        assertEquals("Versión 1.0", version.getText().toString());
        for (int tap = 1; tap <= 4; tap++) {
            // The first four taps show nothing.
            version.performClick();
        }
        // Snackbar.show is posted to the main looper, so the looper must idle before the bar's
        // view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snackbar());
        version.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Developed By Alex & Sam", snackbar());
    }
}
