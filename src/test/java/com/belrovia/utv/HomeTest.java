/*
 * Opens MainActivity on the sample data with a local ChannelServer and checks the home screen. It
 * covers the live stream and its fullscreen toggle tied to rotation, and the current schedule rows
 * with their on-air and repeat styles and a photo fetched over the network. It also checks the
 * share chooser and the drawer's links to the other screens.
 */
package com.belrovia.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;

import channel.ChannelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ActivityController<MainActivity> controller;
    private MainActivity home;
    private ChannelServer server;

    @Before
    public void openHome() throws Exception {
        TestSupport.loadSample();
        server = TestSupport.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private boolean fullscreen() {
        // The flags are a bit set, and a nonzero result of the mask means FLAG_FULLSCREEN is on.
        return (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void liveStreamPlaysAndTheFullscreenButtonAndRotationSwitchTheBarAndWindow() {
        VideoView video = (VideoView) home.findViewById(R.id.videoView);
        assertEquals("http://www.canal-local.example/live/utv.m3u8", shadowOf(video).getVideoURIString());

        // The media controller is held in the private field vidControl, so it is read by
        // reflection.
        MainActivity.FullscreenMediaController media = ReflectionHelpers.getField(home, "vidControl");
        media.mFullscreenBtn.performClick();
        // In portrait, the button only asks for landscape, and the bar and window flag change once
        // the configuration arrives.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, home.getRequestedOrientation());

        // The manifest declares orientation changes as handled, so the same activity gets them.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // assertSame shows that the activity was not recreated, so the controller read above is
        // still the live one.
        assertSame(home, controller.get());
        assertFalse(home.getSupportActionBar().isShowing());
        assertTrue(fullscreen());

        // In landscape the button leaves fullscreen without rotating: the bar comes back, the flag
        // clears, and the orientation goes back to the sensor.
        media.mFullscreenBtn.performClick();
        assertTrue(home.getSupportActionBar().isShowing());
        assertFalse(fullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, home.getRequestedOrientation());

        // A further press in landscape goes fullscreen again without any configuration change.
        media.mFullscreenBtn.performClick();
        assertFalse(home.getSupportActionBar().isShowing());
        assertTrue(fullscreen());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Turning back to portrait restores the bar and clears the flag.
        assertTrue(home.getSupportActionBar().isShowing());
        assertFalse(fullscreen());
    }

    @Test
    public void currentScheduleShowsOnAirRepeatsDescriptionsAndPhotos() throws Exception {
        RecyclerView items = (RecyclerView) home.findViewById(R.id.items);
        // The sample's current schedule gives three rows, and row 0 is the programme on air.
        assertEquals(3, items.getAdapter().getItemCount());

        View onAir = TestSupport.row(items, 0);
        assertEquals("AL AIRE", TestSupport.text(onAir, R.id.hora));
        assertEquals("Buenos días Miércoles", TestSupport.text(onAir, R.id.titulo));
        assertEquals("Noticias y entrevistas de la mañana.", TestSupport.text(onAir, R.id.descripcion));
        assertEquals(View.GONE, onAir.findViewById(R.id.subtit).getVisibility());
        // View type 1 gives the on-air row its own layout, and the later rows use type 0.
        assertEquals(1, items.getAdapter().getItemViewType(0));

        View next = TestSupport.row(items, 1);
        assertEquals("9:00 AM", TestSupport.text(next, R.id.hora));
        assertEquals(0, items.getAdapter().getItemViewType(1));

        View repeat = TestSupport.row(items, 2);
        // The subtit view shows only on a repeat, and the on-air row above has it gone.
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.subtit).getVisibility());

        // The photo is fetched from path + foto: the stand-in serves it only there.
        NetworkImageView foto = (NetworkImageView) items.getChildAt(0).findViewById(R.id.foto);
        // The photo arrives asynchronously, so the looper is pumped until a drawable is set.
        TestSupport.idleUntil(() -> foto.getDrawable() != null);
    }

    @Test
    public void shareSendsTheChannelLinkThroughAChooser() {
        shadowOf(home).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a fixed prefix followed by the channel's share link from the sample
        // data.
        assertEquals("Tu canal local - http://www.canal-local.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        NavigationView drawer = (NavigationView) home.findViewById(R.id.navview);
        int[] items = {R.id.prog, R.id.about, R.id.contacto};
        Class<?>[] screens = {Programacion.class, About.class, Contact.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's item handling as a tap would. Each started
            // intent is taken off the queue, so the next check sees only its own.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
