/*
 * Home screen. It starts the live stream from the session's stream URL in a VideoView, using a
 * custom MediaController that adds a fullscreen button. It fills a list with the current
 * programming, parsed from the JSON string the session holds. It also wires a navigation drawer
 * that opens the schedule, about and contact screens, and offers a share action. Whether the
 * action bar is showing doubles as the fullscreen state: onConfigurationChanged, the controller's
 * show and the fullscreen button all read or change it together with the window's FLAG_FULLSCREEN.
 */
package com.belrovia.utv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private VideoView vidView;
    private RecyclerView recView;
    private MediaController vidControl;

    private ProgAdapter adapter;
    private ViewPager viewPager;

    private Tracker mTracker;
    private Session session;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView nv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        session = Session.getInstance(getApplicationContext());

        Utv application = (Utv) getApplication();
        mTracker = application.getDefaultTracker();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nv = (NavigationView) findViewById(R.id.navview);

        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The drawer is closed before the new screen starts, so it is already shut when
                // the user comes back.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    case R.id.prog: {
                        Intent intent = new Intent(MainActivity.this, Programacion.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.about: {
                        Intent intent_about = new Intent(MainActivity.this, About.class);
                        startActivity(intent_about);
                        break;
                    }
                    case R.id.contacto: {
                        Intent intent_contact = new Intent(MainActivity.this, Contact.class);
                        startActivity(intent_contact);
                        break;
                    }

                    default:
                        break;
                }

                // Returning true marks the item as handled even for ids not in the switch.
                return true;
            }
        });


        Uri vidUri = Uri.parse(session.getUrl_stream());
        vidView = (VideoView) findViewById(R.id.videoView);

        FrameLayout layout = (FrameLayout) findViewById(R.id.mnl);
        // The controller is attached to the VideoView through setAnchorView, which is also where
        // its fullscreen button gets created.
        vidControl = new FullscreenMediaController(this);
        vidControl.setAnchorView(vidView);
        vidView.setMediaController(vidControl);
        vidView.setVideoURI(vidUri);
        vidView.requestFocus();
        // Playback starts right away; the VideoView prepares the stream asynchronously and begins
        // once it is ready.
        vidView.start();



        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer){

            //Called when a drawer is opened
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);
            }

            //Called when a drawer has settled in a complete closed state
            public void onDrawerClosed(View view){
                super.onDrawerClosed(view);
            }
        };


        drawerLayout.setDrawerListener(drawerToggle);
        // syncState makes the toolbar's hamburger icon match whether the drawer is currently open.
        drawerToggle.syncState();




        recView = (RecyclerView) findViewById(R.id.items);
        recView.setHasFixedSize(true);

        // post defers the scroll until after onCreate returns, by which point the adapter below
        // has been set and filled, so position 7 exists if the list has at least 8 items.
        recView.post(new Runnable() {
            public void run() {
                recView.smoothScrollToPosition(7);
            }
        });

        adapter = new ProgAdapter(new ArrayList(),this);
        recView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recView.setLayoutManager(linearLayoutManager);

        String items_JSONstr = session.getProgramacionActual();
        Gson gson = new Gson();
        Type ProgTypeList = new TypeToken<ArrayList<Programa>>(){}.getType();
        // The session stores the programme list as JSON text; the TypeToken tells Gson to build an
        // ArrayList of Programa from it.
        ArrayList<Programa> progList = gson.fromJson(items_JSONstr,ProgTypeList);

        // The old items are cleared before the new list is set, and notifyDataSetChanged makes the
        // RecyclerView redraw all rows.
        adapter.clearData();
        adapter.setData(progList);
        adapter.notifyDataSetChanged();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()== R.id.action_share){

            // The shared text is "Tu canal local - " followed by the session's share URL, with the
            // app name as subject, offered through a chooser titled "Compartir".
            String url = session.getUrl_share();
            String extra_text = "Tu canal local";
            String extra_subject = getResources().getString(R.string.app_name);

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, extra_subject);
            share.putExtra(Intent.EXTRA_TEXT, extra_text + " - " + url);
            startActivity(Intent.createChooser(share, "Compartir"));

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // In landscape the action bar is hidden and the window goes fullscreen; back in portrait
        // both are restored, so the controller's icon logic stays in step with the rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected  void onPostCreate(@Nullable Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();
        session.sendScreenImageName(mTracker,"Home");
    }

    /**
     * An inner class so it can reach the activity's action bar, window and requested orientation
     * from the button handler.
     */
    public class FullscreenMediaController extends MediaController {
        Context mContext;
        ImageButton mFullscreenBtn;

        public FullscreenMediaController(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // The button sits at the left, vertically centred in the controller's frame.
            frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            frameParams.bottomMargin = 50;

            // setAnchorView is the only place that creates mFullscreenBtn, so show() must not run
            // before it.
            View v = makeFullscreenButton();
            addView(v, frameParams);
        }

        @Override
        public void show() {
            super.show();

            // A visible action bar means not fullscreen, so the enter-fullscreen icon is shown; a
            // hidden bar shows the exit icon.
            if (getSupportActionBar().isShowing())
                mFullscreenBtn.setImageResource(R.drawable.ic_fullscreen_36px);
            else
                mFullscreenBtn.setImageResource(R.drawable.ic_fullscreen_exit_36px);

        }

        private View makeFullscreenButton() {
            mFullscreenBtn = new ImageButton(mContext);
            mFullscreenBtn.setImageResource(R.drawable.ic_fullscreen_36px);
            // A background of 0 is fully transparent, so only the icon is drawn over the video.
            mFullscreenBtn.setBackgroundColor(0);
            mFullscreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In portrait a tap only asks for landscape; the fullscreen switch then comes
                    // from onConfigurationChanged. In landscape a tap toggles fullscreen by the
                    // action bar's state.
                    int cfg_orientation = getResources().getConfiguration().orientation;
                    if (cfg_orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (getSupportActionBar().isShowing()) {
                            getSupportActionBar().hide();
                            MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            mFullscreenBtn.setImageResource(R.drawable.ic_fullscreen_exit_36px);


                        } else {
                            getSupportActionBar().show();
                            MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            mFullscreenBtn.setImageResource(R.drawable.ic_fullscreen_36px);

                            // Leaving fullscreen hands orientation back to the sensor, so the
                            // device can turn back to portrait.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    }
                    // The controller is hidden after each tap, so the next show picks the icon
                    // from the new state.
                    hide();
                }
            });

            return mFullscreenBtn;
        }
    }





}
