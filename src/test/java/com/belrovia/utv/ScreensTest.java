/*
 * Opens each screen on the sample data and checks that its main views exist. It also checks that
 * the screen's name reaches the analytics tracker, read back from the log Robolectric records
 * under the Tracker tag. A second test checks the About text and that Up closes About.
 */
package com.belrovia.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String lastScreenHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // Taking the newest entry means each assertion sees only the screen just opened, and an
        // empty log throws here.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void eachScreenOpensWithItsViewsAndReportsItsName() throws Exception {
        TestSupport.loadSample();

        Activity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.items)).getAdapter().getItemCount());
        assertNotNull(home.findViewById(R.id.videoView));
        // The trailing space stops a longer screen name that begins with the same word from
        // matching.
        assertTrue(lastScreenHit().contains("screen=Home "));

        Activity about = Robolectric.setupActivity(About.class);
        assertNotNull(about.findViewById(R.id.content));
        assertTrue(lastScreenHit().contains("screen=Historia "));

        Activity contact = Robolectric.setupActivity(Contact.class);
        assertNotNull(contact.findViewById(R.id.fabSend));
        assertTrue(lastScreenHit().contains("screen=Contacto "));

        // Programacion reads its schedule from Session, which loadSample filled above.
        Robolectric.setupActivity(Programacion.class);
        assertTrue(lastScreenHit().contains("screen=Programación "));
    }

    @Test
    public void aboutShowsItsTextAndTheUpArrowClosesIt() throws Exception {
        TestSupport.loadSample();
        Activity about = Robolectric.setupActivity(About.class);
        String text = ((TextView) about.findViewById(R.id.content)).getText().toString();
        assertTrue(text.startsWith("Acerca de Utv"));
        assertTrue(text.contains("Te invitamos para que conozcas su programación de UTV."));

        // The Up arrow goes through onOptionsItemSelected just as a menu click does.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
