/*
 * Shows the week's schedule as a tabbed list. Tabs come from the day names resource, and each
 * selection parses that day's schedule JSON kept in Session into Programa items and refills one
 * shared adapter. The screen opens on the tab Session reports as today and reports its screen name
 * to the analytics tracker on every resume. The Up arrow closes it like Back.
 */
package com.belrovia.utv;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Weekly schedule: one tab per day (0 = Sunday, as "dia" indexes "programacion"), opening on today.
 */
public class Programacion extends AppCompatActivity {

    private Tracker mTracker;
    private Session session;
    private ProgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programacion);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = Session.getInstance(getApplicationContext());

        Utv application = (Utv) getApplication();
        mTracker = application.getDefaultTracker();

        RecyclerView recView = (RecyclerView) findViewById(R.id.items);
        // The adapter starts empty, and showDay fills it before the first layout.
        adapter = new ProgAdapter(new ArrayList(), this);
        recView.setAdapter(adapter);
        recView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        for (String dia : getResources().getStringArray(R.array.dias_array)) {
            tabs.addTab(tabs.newTab().setText(dia));
        }

        // Today's tab is selected before the listener is added, so its day is shown here once.
        int dia = session.getDia();
        // getTabAt returns null for an index beyond the tabs, so getDia must fall within the day
        // names array, which holds 0 to 6 for seven days.
        tabs.getTabAt(dia).select();
        showDay(dia);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showDay(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showDay(int dia) {
        // The TypeToken keeps the generic element type, so Gson builds Programa objects rather
        // than maps.
        Type ProgTypeList = new TypeToken<ArrayList<Programa>>(){}.getType();
        ArrayList<Programa> progList = new Gson().fromJson(session.getProgramacion(dia), ProgTypeList);

        // The notify is what makes the RecyclerView redraw with the new rows. Without it the
        // previous day's rows stay on screen.
        adapter.clearData();
        adapter.setData(progList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is sent on every resume, not only on creation, so coming back from
        // another screen counts as a new view.
        session.sendScreenImageName(mTracker, "Programación");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back.
        if (item.getItemId() == android.R.id.home) {
            // Handing Up to onBackPressed finishes this activity and returns to whichever screen
            // started it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
