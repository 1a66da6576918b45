/*
 * Runs Splash through its three outcomes: data loaded from a local ChannelServer with the home
 * screen opened, no answer from the server, and no network at all. Before each test Session is
 * given this test's application, since Robolectric creates a new application for every test.
 */
package com.belrovia.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import channel.ChannelServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void useThisTestsApplication() {
        Session.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startLoadsTheChannelDataThenOpensHome() throws Exception {
        Session session = Session.getInstance(RuntimeEnvironment.getApplication());
        // Emptying Session first means the stream URL and the day checked below can only come from
        // the server's answer.
        session.setData(new JSONObject());
        ChannelServer server = TestSupport.startServer();
        try {
            Splash splash = Robolectric.setupActivity(Splash.class);
            TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

            Intent started = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertEquals("http://www.canal-local.example/live/utv.m3u8", session.getUrl_stream());
            assertEquals(3, session.getDia());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noAnswerFromTheServerShowsAMessageAndOpensNothing() throws Exception {
        // Starting and then stopping a server leaves the proxy properties pointing at a closed
        // port, so the request fails to connect.
        TestSupport.startServer().stop();
        Splash splash = Robolectric.setupActivity(Splash.class);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No es posible cargar la programación, intenta más tarde.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noNetworkShowsAMessageAndAsksNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes Splash show the offline message. No server is started, since
        // no request should go out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Splash splash = Robolectric.setupActivity(Splash.class);

        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
