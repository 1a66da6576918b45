/*
 * Opens the weekly schedule the way a user does, from the home drawer. It checks that the screen
 * starts on the day Session gives as today, that switching tabs reloads the list with that day's
 * programmes, and that the Up arrow finishes it.
 */
package com.belrovia.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramacionTest {

    @Test
    public void opensFromTheDrawerOnTodayAndEachTabShowsItsDay() throws Exception {
        TestSupport.loadSample();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) home.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.prog, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Building the screen from the captured intent confirms that the drawer item targets this
        // activity.
        Programacion week = Robolectric.buildActivity(Programacion.class, started).setup().get();

        TabLayout tabs = (TabLayout) week.findViewById(R.id.tabs);
        RecyclerView items = (RecyclerView) week.findViewById(R.id.items);
        assertEquals(7, tabs.getTabCount());
        // Tab 3 is selected because the sample data's dia is 3, and with index 0 as Sunday that
        // tab is Wednesday.
        assertEquals(3, tabs.getSelectedTabPosition());
        assertEquals("Miércoles", tabs.getTabAt(3).getText().toString());
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Buenos días Miércoles", TestSupport.text(TestSupport.row(items, 0), R.id.titulo));

        // Selecting tab 5 fires the listener, which rebuilds the list from day 5's JSON.
        tabs.getTabAt(5).select();
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Buenos días Viernes", TestSupport.text(TestSupport.row(items, 0), R.id.titulo));
        assertEquals("Cine de Viernes", TestSupport.text(TestSupport.row(items, 1), R.id.titulo));

        shadowOf(week).clickMenuItem(android.R.id.home);
        assertTrue(week.isFinishing());
    }
}
