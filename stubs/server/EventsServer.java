// Stand-in for the events server that SyncService asks (plain HTTP, GET /events/{since}/androidId/{id}).
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventsServer {
    static final Object[][] EVENTS = {
        {1, 1400000000000L, "Compass opened"},
        {2, 1500000000000L, "Place added"},
        {3, 1600000000000L, "Group created"},
    };

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Pattern path = Pattern.compile("/events/(-?\\d+)/androidId/(-?\\d+)");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + p + " Accept: " + ex.getRequestHeaders().getFirst("Accept"));
            System.out.flush();
            Matcher m = path.matcher(p);
            if (!ex.getRequestMethod().equals("GET") || !m.matches()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            long since = Long.parseLong(m.group(1));
            StringBuilder sb = new StringBuilder("[");
            for (Object[] e : EVENTS) {
                if ((Long) e[1] <= since) continue;
                if (sb.length() > 1) sb.append(',');
                sb.append("{\"id\":").append(e[0]).append(",\"time\":").append(e[1])
                  .append(",\"name\":\"").append(e[2]).append("\"}");
            }
            byte[] body = sb.append(']').toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("ready");
        System.out.flush();
        Thread timeout = new Thread(() -> {
            try { Thread.sleep(60 * 60 * 1000L); } catch (InterruptedException e) { }
            System.exit(0);
        });
        timeout.setDaemon(true);
        timeout.start();
        try { while (System.in.read() >= 0) { } } catch (IOException e) { }
        System.exit(0);
    }
}
