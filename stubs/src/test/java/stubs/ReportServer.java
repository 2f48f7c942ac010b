package stubs;

import com.sun.net.httpserver.HttpServer;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics report endpoint (a server that cannot be had): a local HTTP server on
 * 127.0.0.1 that answers with the status a run sets (200 unless told otherwise), keeps each body it
 * answers 200, decoded from MessagePack to JSON text, and counts the ones it refuses.
 */
public class ReportServer {
    public final List<String> bodies = new CopyOnWriteArrayList<String>();
    public volatile int status = 200;
    public volatile int refused;
    private final HttpServer server;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            if (status == 200) {
                bodies.add(decode(body));
            } else {
                refused++;
            }
            byte[] answer = (status == 200 ? "ok" : "error").getBytes("UTF-8");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    public void stop() {
        server.stop(0);
    }

    static String decode(byte[] body) throws IOException {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(body);
        return unpacker.hasNext() ? unpacker.unpackValue().toJson() : "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
