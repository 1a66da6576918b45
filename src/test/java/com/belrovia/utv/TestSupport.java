package com.belrovia.utv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import channel.ChannelServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The sample channel data, the stand-in server on this machine, and waiting for Volley's answers. */
final class TestSupport {
    static final File DATA = new File("stubs/data/channel.json");

    private TestSupport() {
    }

    /** Starts the stand-in on a free port and points the JVM's HTTP proxy at it. */
    static ChannelServer startServer() throws IOException {
        ChannelServer server = new ChannelServer(0, DATA);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Puts the sample data into Session, as the launcher does with the API's answer. */
    static Session loadSample() throws Exception {
        Session session = Session.getInstance(RuntimeEnvironment.getApplication());
        session.setData(new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)));
        return session;
    }

    /** Runs the main looper, where Volley posts its answers, until done or ten seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A row of the list as its adapter makes and binds it. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
