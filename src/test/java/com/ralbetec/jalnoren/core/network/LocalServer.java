/*
 * Runs a background thread that accepts one connection at a time on a free loopback port. handle
 * reads each request, queues it in received, writes the answer, and the try-with-resources block
 * then closes the socket. Tests set responseHeaders from their own thread; it is volatile so the
 * server thread sees the new value. close shuts the listening socket, which ends the accept loop.
 */
package com.ralbetec.jalnoren.core.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * HTTP server on 127.0.0.1 for the tests: keeps each request with its header names as sent, and
 * answers with responseHeaders (CRLF-ended lines) and a small JSON body.
 */
public class LocalServer implements Closeable {

    public static class Received {
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;
    }

    /**
     * A blocking queue lets a test wait with a timeout for the next request rather than read a
     * list that may still be empty.
     */
    public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    public volatile String responseHeaders = "";
    /**
     * Port 0 lets the system pick a free port, which url() reports; 50 is the backlog of pending
     * connections.
     */
    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));

    public LocalServer() throws IOException {
        Thread thread = new Thread(() -> {
            // Once close() runs, accept throws, the exception is swallowed and the loop ends on
            // the isClosed check. Per-connection IOExceptions are swallowed the same way, so one
            // broken request does not stop the server.
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    handle(s);
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread cannot keep the test JVM alive if close is never called.
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private void handle(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        Received r = new Received();
        // The request line (method, path, version) is read and discarded.
        readLine(in);
        // Headers end at the first empty line; readLine also returns "" at end of stream, so a
        // connection closed early ends the loop too. A repeated header name keeps only its last
        // value.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            r.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        // The body length comes from a header spelled exactly "Content-Length"; without it the
        // body is taken as 0 bytes. readFully blocks until that many bytes have arrived.
        r.body = new byte[Integer.parseInt(r.headers.getOrDefault("Content-Length", "0"))];
        in.readFully(r.body);
        // The request is queued before the answer goes out, so once a client has its response, the
        // request can already be polled.
        received.add(r);
        byte[] body = "{\"code\":\"0\"}".getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        // responseHeaders is inserted as is, so each of its lines must end in CRLF. "Connection:
        // close" matches the socket being closed after every request.
        out.write(("HTTP/1.1 200 OK\r\n" + responseHeaders + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads up to LF or end of stream, dropping every CR, so both CRLF and bare LF endings
        // work.
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        // ISO-8859-1 maps each byte to exactly one char, so header bytes are kept without decoding
        // errors.
        return line.toString("ISO-8859-1");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
