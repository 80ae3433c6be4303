// Stand-in for an ESP8266 device, which is hardware: an HTTP server on a loopback port that answers
// as the app's devices do. A sensor answers GET / with the readings given to it; a relay answers
// with its state, which GET /rel=on and /rel=off switch and which it keeps between requests.
// Run: java stubs/device/standin/EspDevice.java sensor PORT TEMP HUMIDITY SENSOR3
//      java stubs/device/standin/EspDevice.java relay PORT
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class EspDevice implements HttpHandler {
    public final HttpServer server;
    /** temp, humidity and sensor3 for a sensor; empty for a relay. */
    private final String[] readings;
    public volatile String state = "0";

    public EspDevice(int port, String... readings) throws IOException {
        this.readings = readings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** What the user types as the device's IP to reach this one. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/rel=on")) {
            state = "1";
        } else if (path.equals("/rel=off")) {
            state = "0";
        }
        String data = readings.length == 3
                ? "\"temp\":\"" + readings[0] + "\",\"humidity\":\"" + readings[1]
                        + "\",\"sensor3\":\"" + readings[2] + "\""
                : "\"state\":\"" + state + "\"";
        byte[] body = ("{\"data\":{" + data + "}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + new String(body, StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("relay")) {
            new EspDevice(Integer.parseInt(args[1]));
        } else if (args.length == 5 && args[0].equals("sensor")) {
            new EspDevice(Integer.parseInt(args[1]), args[2], args[3], args[4]);
        } else {
            System.err.println("usage: EspDevice sensor PORT TEMP HUMIDITY SENSOR3 | relay PORT");
            System.exit(2);
        }
        System.out.println("ESP8266 stand-in listening on 127.0.0.1:" + args[1]);
    }
}
