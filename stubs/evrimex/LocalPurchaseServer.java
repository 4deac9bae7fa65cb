package evrimex;

/*
 * Stands in for the com.evrimex purchase server, which is not reachable here. It speaks what
 * com.evrimex.data.web.IAPServer sends: a web socket on 127.0.0.1, one JSON message
 * {type, data} in and one answer {status[, data]} back. "view" answers the product that this
 * server's catalogue holds for the app's package and the product label; "buy" and "report" are
 * acknowledged. The app's "com.evrimex.DIA_SERVER" meta-data points the app here.
 */

import com.evrimex.BuildConfig;
import com.evrimex.model.response.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalPurchaseServer {
    private static final String WEB_SOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Gson gson = new Gson();
    private final Map<String, ProductDetails> catalogue = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;

    /** Listens on 127.0.0.1:port until stop(). */
    public LocalPurchaseServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::acceptAll, "LocalPurchaseServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Sells productLabel of packageName as pack number pack at currency + price. */
    public void addProduct(String packageName, String productLabel, int pack, String currency, String price) {
        catalogue.put(packageName + "/" + productLabel, new ProductDetails(pack, currency, price));
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void acceptAll() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), "LocalPurchaseServer connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            if (!handshake(in, out)) {
                return;
            }
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int first = readByte(in);
                int opcode = first & 0x0F;
                byte[] payload = readPayload(in);
                if (opcode == 0x8) { // close: answer it and end
                    writeFrame(out, 0x8, payload);
                    return;
                } else if (opcode == 0x1 || opcode == 0x0) { // text, or its continuation
                    message.write(payload);
                    if ((first & 0x80) != 0) {
                        String answer = answer(new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                        writeFrame(out, 0x1, answer.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException | RuntimeException ended) {
            // the client went away or sent what is not a web socket message
        }
    }

    private String answer(String text) {
        JsonObject message = gson.fromJson(text, JsonObject.class);
        JsonObject data = message.getAsJsonObject(BuildConfig.DATA_KEY);
        JsonObject answer = new JsonObject();
        switch (message.get(BuildConfig.TYPE_KEY).getAsString()) {
            case BuildConfig.MESSAGE_TYPE_GET_PRODUCT:
                ProductDetails product = catalogue.get(data.get(BuildConfig.PACKAGE_NAME_KEY).getAsString()
                        + "/" + data.get(BuildConfig.PRODUCT_LABEL_KEY).getAsString());
                if (product == null) {
                    answer.addProperty(BuildConfig.STATUS_KEY, "unknown product");
                    return answer.toString();
                }
                answer.add(BuildConfig.DATA_KEY, gson.toJsonTree(product));
                break;
            case BuildConfig.MESSAGE_TYPE_AFTER_PURCHASE:
            case BuildConfig.MESSAGE_TYPE_REPORT:
                break;
            default:
                answer.addProperty(BuildConfig.STATUS_KEY, "unknown type");
                return answer.toString();
        }
        answer.addProperty(BuildConfig.STATUS_KEY, BuildConfig.STATUS_GOOD);
        return answer.toString();
    }

    /** Reads the HTTP upgrade request and answers 101 with the key's accept value. */
    private boolean handshake(InputStream in, OutputStream out) throws IOException {
        String key = null;
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals("sec-websocket-key")) {
                key = line.substring(colon + 1).trim();
            }
        }
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return false;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WEB_SOCKET_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        return true;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = readByte(in)) != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** A frame's length, the client's mask and its unmasked payload. */
    private static byte[] readPayload(InputStream in) throws IOException {
        int second = readByte(in);
        long length = second & 0x7F;
        if (length == 126) {
            length = (readByte(in) << 8) | readByte(in);
        } else if (length == 127) {
            length = 0;
            for (int i = 0; i < 8; i++) {
                length = (length << 8) | readByte(in);
            }
        }
        byte[] mask = new byte[4];
        boolean masked = (second & 0x80) != 0;
        if (masked) {
            for (int i = 0; i < 4; i++) {
                mask[i] = (byte) readByte(in);
            }
        }
        byte[] payload = new byte[(int) length];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (readByte(in) ^ (masked ? mask[i % 4] : 0));
        }
        return payload;
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else { // answers stay far below 64 KB
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xFF);
        }
        out.write(payload);
        out.flush();
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }
}
