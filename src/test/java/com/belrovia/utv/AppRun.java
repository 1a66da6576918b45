/*
 * Runs the app as a user would launch it. Splash fetches from a local ChannelServer, its start
 * intent builds MainActivity, and the test prints the stream URI and one line per schedule row. It
 * asserts nothing, and a row's repeat note is printed only when its subtit view is visible.
 */
package com.belrovia.utv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import channel.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run, left out of the test run by its name: the app from its launcher with the
 * stand-in's sample data, printing what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        ChannelServer server = TestSupport.startServer();
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Splash's request is answered on Volley's threads, so idleUntil pumps the main looper
        // until Splash has queued its start intent.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        // Robolectric does not start the next activity by itself, so the captured intent is used
        // to build it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started).setup().get();

        System.out.println("Utv home screen");
        System.out.println("Stream: " + shadowOf((VideoView) home.findViewById(R.id.videoView)).getVideoURIString());
        RecyclerView items = (RecyclerView) home.findViewById(R.id.items);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            View row = TestSupport.row(items, i);
            boolean repeat = row.findViewById(R.id.subtit).getVisibility() == View.VISIBLE;
            System.out.println(TestSupport.text(row, R.id.hora) + "  " + TestSupport.text(row, R.id.titulo)
                    + (repeat ? "  (" + TestSupport.text(row, R.id.subtit) + ")" : ""));
        }
        server.stop();
    }
}
