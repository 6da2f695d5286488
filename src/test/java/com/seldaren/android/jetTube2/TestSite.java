/*
 * A fake web for the app's network code. The constructor starts an HTTP server on a loopback port
 * and points the JVM-wide proxy properties at it, on() registers canned answers by URL prefix,
 * answer() picks the longest matching prefix and logs each URL, and close() stops the server and
 * removes the proxy settings. Tests create one per test in try-with-resources, register routes
 * before starting the activity, and use last() to check what the app asked for.
 */
package com.seldaren.android.jetTube2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The tests' own web: a loopback server that every HttpURLConnection of the app reaches through
 * http.proxyHost, whatever host its URL names. It answers a URL with the body of the longest
 * prefix given to on(), and 404 otherwise; requests records every URL asked for.
 */
final class TestSite implements AutoCloseable {
    private final HttpServer server;
    /**
     * Maps a URL prefix to {content type, body bytes}. It is concurrent because server threads
     * read it while the test thread may add routes.
     */
    private final Map<String, Object[]> routes = new ConcurrentHashMap<>();
    /**
     * Server threads append to this list while the test thread reads it, hence copy-on-write.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();

    TestSite() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        // A cached pool answers requests in parallel, so concurrent requests from the app do not
        // wait on each other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // These properties are process-wide, so close() must clear them; otherwise later code
        // would still proxy to a stopped server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    /**
     * Registering the same prefix again replaces its answer; the method returns this for chaining.
     */
    TestSite on(String urlPrefix, String contentType, byte[] body) {
        routes.put(urlPrefix, new Object[] {contentType, body});
        return this;
    }

    TestSite on(String urlPrefix, String xmlOrHtml) {
        return on(urlPrefix, "text/html; charset=utf-8", xmlOrHtml.getBytes(StandardCharsets.UTF_8));
    }

    /** The last requested URL that starts with prefix, or null. */
    String last(String prefix) {
        String found = null;
        for (String url : requests)
            if (url.startsWith(prefix))
                found = url;
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        // A request made through a proxy carries the absolute URL, while a direct request has only
        // the path, so the Host header is prepended.
        if (!url.startsWith("http"))
            url = "http://" + exchange.getRequestHeaders().getFirst("Host") + url;
        requests.add(url);
        Object[] best = null;
        int bestLength = -1;
        // The longest prefix wins: with FEED and FEED+"RelatedVideo%2C..." both registered, a
        // related-feed URL takes the longer one.
        for (Map.Entry<String, Object[]> route : routes.entrySet())
            if (url.startsWith(route.getKey()) && route.getKey().length() > bestLength) {
                best = route.getValue();
                bestLength = route.getKey().length();
            }
        byte[] body = best == null ? "not found".getBytes(StandardCharsets.UTF_8) : (byte[]) best[1];
        if (best != null)
            exchange.getResponseHeaders().set("Content-Type", (String) best[0]);
        // The body length is sent up front, so the body must be written in full below.
        exchange.sendResponseHeaders(best == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until done holds, for at most about ten seconds. */
    static boolean idleUntil(BooleanSupplier done) {
        // 400 rounds with a 25 ms sleep come to about ten seconds, plus the idling time.
        for (int i = 0; i < 400; i++) {
            // Idling first runs work posted by background threads before done is checked, so a
            // condition that is already met returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** A search or related feed page with one item per row {videoId, title, uploader}. */
    static String feed(String[]... rows) {
        // Values are appended without XML escaping, so rows must avoid &, < and >. row[0] serves
        // as both the video id and the thumbnail name, and every item gets the same view count,
        // rating, length and date.
        StringBuilder xml = new StringBuilder("<feed>");
        for (String[] row : rows)
            xml.append("<item><piclink>http://img.test.example/").append(row[0]).append(".jpg</piclink><vtitle>")
                    .append(row[1]).append("</vtitle><videoid>").append(row[0]).append("</videoid><description>About ")
                    .append(row[1]).append("</description><uploader>").append(row[2])
                    .append("</uploader><viewcount>42</viewcount><ratingaverage>4.5</ratingaverage><second>125</second>")
                    .append("<dateadded>2010-05-01</dateadded></item>");
        return xml.append("</feed>").toString();
    }
}
