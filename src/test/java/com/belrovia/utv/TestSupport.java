/*
 * Test helpers shared by the Robolectric tests. startServer runs a ChannelServer with the sample
 * file on a free port and makes it the JVM's HTTP proxy, so the app's plain HTTP requests to any
 * host reach it. startTunnel adds an HTTPS proxy that ends TLS with a key made for the run and
 * forwards the plain requests to whatever http.proxyPort holds when each connection opens.
 * loadSample fills Session from the same file, and idleUntil, row and text let tests wait for
 * Volley's answers and read list rows.
 */
package com.belrovia.utv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import channel.ChannelServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/** The sample channel data, the stand-in server on this machine, and waiting for Volley's answers. */
final class TestSupport {
    /**
     * The path is relative, so the tests must run with the module directory as the working
     * directory.
     */
    static final File DATA = new File("stubs/data/channel.json");
    /** HTTPS tunnels opened through TLS since startTunnel was last called. */
    static final AtomicInteger TLS_TUNNELS = new AtomicInteger();
    /**
     * The tunnel is opened once per JVM and reused, and later calls only reset the counter.
     */
    private static ServerSocket tunnel;

    private TestSupport() {
    }

    /** Starts the stand-in on a free port and points the JVM's HTTP proxy at it. */
    static ChannelServer startServer() throws IOException {
        // Port 0 lets the ChannelServer take a free port, whose number port() then reports.
        ChannelServer server = new ChannelServer(0, DATA);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These properties are set on every start, so a later startServer sends requests,
        // including the tunnel's, to the newest server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Points the JVM's HTTPS proxy at a tunnel that ends TLS with a key made for this run and passes
     * the requests on to the stand-in that the HTTP proxy points at. The JDK's TLS needs Robolectric's
     * Conscrypt provider off.
     */
    static void startTunnel() throws Exception {
        if (tunnel == null) {
            tunnel = openTunnel(new File(System.getProperty("java.io.tmpdir"), "contact.p12"));
        }
        TLS_TUNNELS.set(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    private static ServerSocket openTunnel(File store) throws Exception {
        // A store left from an earlier run is deleted first, since keytool -genkeypair fails when
        // the alias already exists.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "contact", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=api.mediaserver.example", "-ext", "san=dns:api.mediaserver.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                .inheritIO().start();
        // A nonzero exit means no key was written, so the method stops before trying to load the
        // store.
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext serverSide = SSLContext.getInstance("TLS", "SunJSSE");
        // The server side holds the generated key and has no trust managers, since client
        // certificates are not checked.
        serverSide.init(keyManagers.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keys);
        SSLContext clientSide = SSLContext.getInstance("TLS", "SunJSSE");
        clientSide.init(null, trust.getTrustManagers(), null);
        // The client side trusts the store's one generated certificate, and it becomes the default
        // factory for every HttpsURLConnection in this JVM. That is what lets the app's request
        // accept the tunnel.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.getSocketFactory());

        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    // Each connection gets its own thread, so several requests can be open at
                    // once.
                    new Thread(() -> tunnel(client, serverSide)).start();
                } catch (IOException e) {
                    // Any accept failure ends the loop, and as a daemon the thread never keeps the
                    // JVM alive.
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return listener;
    }

    /** Answers the proxy's CONNECT, ends TLS and copies the plain requests and answers both ways. */
    private static void tunnel(Socket client, SSLContext serverSide) {
        try (client) {
            // Skips the CONNECT request up to its blank line.
            InputStream in = client.getInputStream();
            // lastFour keeps the last four bytes read, with each new byte shifted in at the low
            // end. The loop stops when they equal the header's end or when the stream ends.
            for (int b, lastFour = 0; lastFour != 0x0d0a0d0a && (b = in.read()) != -1; ) {
                lastFour = lastFour << 8 | b;
            }
            // This reply must go out in plain text before the handshake, because the client starts
            // TLS only after receiving it.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The TLS socket wraps the already-connected socket. Passing false for autoClose
            // leaves closing the raw socket to the try-with-resources on client.
            SSLSocket tls = (SSLSocket) serverSide.getSocketFactory().createSocket(client, null, client.getPort(), false);
            // The tunnel takes server mode because the app is the TLS client here.
            tls.setUseClientMode(false);
            tls.startHandshake();
            // The count rises only after a completed handshake, so tests see finished TLS sessions
            // only.
            TLS_TUNNELS.incrementAndGet();
            // Integer.getInteger reads the current http.proxyPort, so each connection reaches
            // whichever server started last.
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort"))) {
                // Answers are copied on their own thread while requests are copied on this one, so
                // neither direction blocks the other.
                Thread answers = new Thread(() -> {
                    try {
                        server.getInputStream().transferTo(tls.getOutputStream());
                    } catch (IOException e) {
                        return;
                    }
                });
                answers.start();
                tls.getInputStream().transferTo(server.getOutputStream());
                // Once the client stops sending, shutting the server's write side lets it see the
                // end of the request and finish its answer. join then waits until that answer has
                // been copied back.
                server.shutdownOutput();
                answers.join();
            }
        } catch (Exception e) {
            // Any failure drops only this connection, and the app sees a broken request.
            return;
        }
    }

    /** Puts the sample data into Session, as the launcher does with the API's answer. */
    static Session loadSample() throws Exception {
        Session session = Session.getInstance(RuntimeEnvironment.getApplication());
        // The file is decoded as UTF-8 so that accented day and programme names keep their
        // characters.
        session.setData(new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)));
        return session;
    }

    /** Runs the main looper, where Volley posts its answers, until done or ten seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The limit is ten seconds of wall time rather than looper time, because Volley's network
        // threads run on the real clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // The short sleep gives Volley's background threads time to post their answers before
            // the next check.
            Thread.sleep(20);
        }
    }

    /** A row of the list as its adapter makes and binds it. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for the position's view type instead of reading a
        // laid-out child, so rows beyond the visible area can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        // The lookup throws a ClassCastException when the id is not a TextView and a
        // NullPointerException when the id is absent from the view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
