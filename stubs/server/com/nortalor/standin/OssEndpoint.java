package com.nortalor.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * STAND-IN SERVER, no part of the app: the OSS endpoint the STS values name. It takes a PUT of an
 * object signed with the issued access key, stores it among the server's files (served back at
 * oss/dudu/key) and answers with the object's ETag. It is a plain
 * socket server because the SDK reads the "ETag" header in exactly that case, which the JDK's
 * HttpServer would rewrite.
 */
class OssEndpoint implements Runnable {

    static final int PORT = 18081;

    final ServerSocket socket;
    private final StandInServer server;

    OssEndpoint(StandInServer server) throws IOException {
        this.socket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        this.server = server;
        Thread thread = new Thread(this, "oss-endpoint");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                client.setSoTimeout(5000);
                new Thread(() -> {
                    try (Socket open = client) {
                        answer(open);
                    } catch (IOException ignored) {
                        // a client that went away or sent nothing
                    }
                }, "oss-request").start();
            } catch (IOException ignored) {
                // the socket closed as the server stops
            }
        }
    }

    private void answer(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String requestLine = line(in);
        int length = 0;
        String authorization = "";
        String host = "";
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            String name = header.substring(0, header.indexOf(':')).trim().toLowerCase(Locale.ROOT);
            String value = header.substring(header.indexOf(':') + 1).trim();
            if (name.equals("content-length")) {
                length = Integer.parseInt(value);
            } else if (name.equals("authorization")) {
                authorization = value;
            } else if (name.equals("host")) {
                host = value;
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            read += in.read(body, read, length - read);
        }
        String[] parts = requestLine.split(" ");
        String response;
        // The bucket is the first label of the Host header the SDK sends for an address
        // endpoint (bucket.host), or else the first part of the path (path style).
        String path = parts[1].replaceFirst("\\?.*", "").replaceFirst("^/+", "");
        String bucket = host.matches("[a-z0-9-]+\\.\\d.*") ? host.substring(0, host.indexOf('.')) : path.substring(0, path.indexOf('/'));
        String key = path.startsWith(bucket + "/") ? path.substring(bucket.length() + 1) : path;
        server.requests.add("oss:" + parts[0] + " " + bucket + "/" + key);
        if (!parts[0].equals("PUT") || !server.state.has("oss")
                || !authorization.startsWith("OSS " + server.state.getAsJsonObject("oss").get("accessKeyId").getAsString() + ":")) {
            response = "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        } else {
            server.objects.put(key, body);
            response = "HTTP/1.1 200 OK\r\nETag: \"" + md5(body) + "\"\r\nx-oss-request-id: " + System.nanoTime()
                    + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        }
        OutputStream out = client.getOutputStream();
        out.write(response.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
