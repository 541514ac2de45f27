/*
 * Serves generated bytes from a loopback HTTP server on a free port. The body is made by at(i), so
 * any byte can be checked from its offset alone. Each request's Range header is kept in lastRange.
 * A first request for the slow file blocks on the latch current when it arrived.
 */
package com.nj.baijiayun.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Test host of files to download: /file/<n>.mp4 gives n bytes (honouring Range), /slow.mp4 gives
 * the first part of 100000 bytes and holds the rest until released (a
 * continued request is not held), anything else is 404.
 */
public final class FileServer {
    public static final int SLOW_SIZE = 100_000;
    public static final int SLOW_FIRST = 20_000;
    private final HttpServer server;
    private volatile CountDownLatch release = new CountDownLatch(1);
    public volatile String lastRange;

    public FileServer() throws IOException {
        // Port 0 picks a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets a held slow response wait without blocking other requests; the
        // default executor would run every handler on one thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Lets held downloads finish; later ones are held again. */
    public void release() {
        // The new latch goes in before the old one opens, so a request arriving in between is held
        // by the new latch.
        CountDownLatch old = release;
        release = new CountDownLatch(1);
        old.countDown();
    }

    public void stop() {
        // Opens the current latch so held handlers can finish; stop(0) does not wait for exchanges
        // to complete.
        release.countDown();
        server.stop(0);
    }

    static byte at(long i) {
        // For example, at(0) = 7 and at(1) = 38.
        return (byte) (i * 31 + 7);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        lastRange = range;
        long size;
        boolean slow = path.equals("/slow.mp4");
        if (slow) {
            size = SLOW_SIZE;
        } else if (path.startsWith("/file/")) {
            // "/file/50000.mp4" gives substring(6, 10) = "50000"; a path with no dot throws.
            size = Long.parseLong(path.substring(6, path.indexOf('.')));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // "bytes=20000-" gives 20000. Only the start of an open-ended range is read.
        long from = range == null ? 0 : Long.parseLong(range.substring(6, range.indexOf('-')));
        // The body is size - from bytes: resuming at 20000 of 100000 sends 80000 bytes with status
        // 206.
        ex.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
        // The latch is captured once per request, so a later release swap does not change which
        // latch this request waits on.
        CountDownLatch held = release;
        try (OutputStream out = ex.getResponseBody()) {
            for (long i = from; i < size; i++) {
                // Only a first request for the slow file is held. flush pushes the first 20000
                // bytes to the client before the wait.
                if (slow && from == 0 && i == SLOW_FIRST) {
                    out.flush();
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        // An interrupt ends the response early, short of its declared length.
                        return;
                    }
                }
                out.write(at(i));
            }
        } catch (IOException e) {
            // the client stopped reading
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Running posted main-looper work first means callbacks delivered there happen before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The timeout is checked only after the condition, so a condition met on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
