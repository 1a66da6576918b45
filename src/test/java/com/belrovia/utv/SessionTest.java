/*
 * Checks how Session's setData treats incomplete data. Absent links read as empty strings and an
 * unreadable day reads as 0. Data with no schedule leaves the current schedule as it was.
 */
package com.belrovia.utv;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void missingKeysGiveEmptyLinksAndDayZero() throws Exception {
        Session session = Session.getInstance(RuntimeEnvironment.getApplication());
        session.setData(new JSONObject("{\"dia\":\"hoy\"}"));
        assertEquals("", session.getPath());
        assertEquals("", session.getUrl_share());
        assertEquals("", session.getUrl_stream());
        assertEquals(0, session.getDia());
    }

    @Test
    public void aScheduleThatCannotBeReadKeepsThePreviousOne() throws Exception {
        Session session = TestSupport.loadSample();
        String wednesday = session.getProgramacion(3);
        // Day 7 lies outside the seven days, yet in the sample it returns the same string as day
        // 3.
        assertEquals(wednesday, session.getProgramacion(7));

        String running = session.getProgramacionActual();
        session.setData(new JSONObject());
        assertEquals(running, session.getProgramacionActual());
    }
}
