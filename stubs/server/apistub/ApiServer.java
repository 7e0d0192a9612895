/*
 * Stand-in for the fair's data API and for the posts service, whose servers can't be had. It is
 * not part of the app: a small program of the JDK alone that serves the JSON files of a data
 * folder on this machine.
 *
 *   GET /CheckUpdates?date=yyyy-MM-dd-HH-mm  [{"WS_Url": set}] for each set changed after date
 *   GET /Espositori, /Eventi, /MacroMerceologie, /Mapimages, /Convegni  that set's file
 *   GET /maps/<file>                           a file of the folder's maps/
 *   GET /<page>/posts                          {"data": posts.json}
 *
 * Run: java stubs/server/apistub/ApiServer.java <data folder> [port]
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiServer {

    public static final int DEFAULT_PORT = 18089;
    private static final String[] DATA_SETS = {"Espositori", "Eventi", "MacroMerceologie", "Mapimages", "Convegni"};

    private final Path mFolder;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());

    public ApiServer(Path folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new ApiServer(Paths.get(args[0]), port).start();
        System.out.println("API stand-in serving " + args[0] + " on port " + port);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The path and query of each request so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        mRequests.add(query == null ? path : path + "?" + query);
        try {
            String[] parts = path.substring(1).split("/");
            if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 404, null);
            } else if (path.equals("/CheckUpdates")) {
                send(exchange, 200, changedSince(query).getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 1 && List.of(DATA_SETS).contains(parts[0])) {
                send(exchange, 200, read(mFolder.resolve(parts[0] + ".json")));
            } else if (parts.length == 2 && parts[0].equals("maps")) {
                send(exchange, 200, read(mFolder.resolve("maps").resolve(parts[1])));
            } else if (parts.length == 2 && parts[1].equals("posts")) {
                String posts = new String(read(mFolder.resolve("posts.json")), StandardCharsets.UTF_8);
                send(exchange, 200, ("{\"data\": " + posts + "}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null);
            }
        } catch (IOException | ParseException e) {
            send(exchange, 404, null);
        }
    }

    /** The sets whose file changed after the query's date; all that exist without a date. */
    private String changedSince(String query) throws ParseException, IOException {
        long since = 0;
        if (query != null && query.startsWith("date=")) {
            since = new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse(query.substring(5)).getTime();
        }
        StringBuilder answer = new StringBuilder("[");
        for (String set : DATA_SETS) {
            Path file = mFolder.resolve(set + ".json");
            if (Files.exists(file) && Files.getLastModifiedTime(file).toMillis() > since) {
                answer.append(answer.length() > 1 ? ", " : "").append("{\"WS_Url\": \"").append(set).append("\"}");
            }
        }
        return answer.append(']').toString();
    }

    private static byte[] read(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new IOException("no file " + file);
        }
        return Files.readAllBytes(file);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
