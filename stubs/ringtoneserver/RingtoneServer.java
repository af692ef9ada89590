// Stand-in for the ringtone server and the media server (ringtone-server.example, media.example): one small HTTP
// server on 127.0.0.1. It serves the category pages from pages/<Category>.txt, the mp3 files in mp3/, and takes
// song requests. The app's URLs stay as they are: the JVM's http.proxyHost/http.proxyPort point them here.
package ringtoneserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RingtoneServer {
    /** the song requests kept, each with its filmName, songName and comments */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
    private final File dataDir;
    private final HttpServer server;

    public RingtoneServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/TakkarTones/PPP/", this::servePage);
        server.createContext("/SuperTones/STones/", this::serveMp3);
        server.createContext("/SuperTones/PPP/SongRequests.php", this::takeRequest);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // /TakkarTones/PPP/<Category>.php: the category's song names, one per paragraph
    private void servePage(HttpExchange exchange) throws IOException {
        File file = file("pages", lastSegment(exchange).replaceFirst("\\.php$", ".txt"));
        if (file == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String name : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            html.append("<p>").append(name).append("</p>\n");
        }
        reply(exchange, 200, "text/html", html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    // /SuperTones/STones/<name>.mp3
    private void serveMp3(HttpExchange exchange) throws IOException {
        File file = file("mp3", lastSegment(exchange));
        if (file == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            reply(exchange, 200, "audio/mpeg", Files.readAllBytes(file.toPath()));
        }
    }

    // SongRequests.php: keeps a request that names a song
    private void takeRequest(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<String, String>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                request.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String songName = request.get("songName");
        boolean kept = songName != null && !songName.trim().isEmpty();
        if (kept) {
            requests.add(request);
        }
        reply(exchange, 200, "application/json", ("{\"success\":" + (kept ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // the data file of that name, or null where there is none
    private File file(String folder, String name) {
        File file = new File(new File(dataDir, folder), name);
        return file.isFile() ? file : null;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
