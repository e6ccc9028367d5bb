/*
 * Stand-in for the tour portal (https://www.tour-portal.example), which can't be had here. It
 * serves, on 127.0.0.1, the JSON API that the app calls through RetrofitApi, the portal's pages
 * with the hidden inputs that HomeActivity reads, the logout URL and the images, all answered from
 * the data file portal.json beside this file and the request. Only tests and the start use it.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.jsoup.nodes.Document;

public class Portal {

    private static final String DIR = "stubs/portal/";
    private static HttpServer server;
    private static int port;
    /** The data file's state, which a test may change until the next start. */
    public static JsonObject data;
    /** The id of the user signed in to the portal, null when nobody is. */
    public static String signedIn;
    /** The form of each device-user post, in the order received. */
    public static final List<Map<String, String>> deviceUsers = Collections.synchronizedList(new ArrayList<>());

    /**
     * Loads the data file's state and serves it, on the port used before once there was one, and
     * points the app's base-URL setting at it.
     */
    public static void start() throws IOException {
        try (FileReader reader = new FileReader(DIR + "portal.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        signedIn = data.get("signed_in").getAsString();
        deviceUsers.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", Portal::answer);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            port = server.getAddress().getPort();
        }
        System.setProperty("gcamtour.base_url", "http://127.0.0.1:" + port + "/");
    }

    /** Makes the portal unreachable until the next start. */
    public static void stop() {
        server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        Object json = null;
        String html = null;
        if (path[0].equals("api") && path[1].equals("customers")) {
            json = object("customers", path[2]);
        } else if (path[0].equals("api") && path[1].equals("leagues")) {
            JsonObject league = object("leagues", path[2]);
            delay(league);
            List<Object> sections = new ArrayList<>();
            for (JsonElement id : league.getAsJsonArray("sections")) {
                JsonObject section = object("sections", id.getAsString());
                Map<String, String> fields = new HashMap<>();
                fields.put("id", id.getAsString());
                fields.put("name", text(section, "name"));
                fields.put("external_link", text(section, "external_link"));
                sections.add(Map.of("section", fields));
            }
            json = sections;
        } else if (path[0].equals("api") && path[1].equals("sections")) {
            JsonObject section = object("sections", path[2]);
            delay(section);
            List<Object> pages = new ArrayList<>();
            for (JsonElement id : section.getAsJsonArray("pages")) {
                JsonObject page = object("pages", id.getAsString());
                Map<String, String> fields = new HashMap<>();
                fields.put("id", id.getAsString());
                fields.put("title", text(page, "title"));
                fields.put("logo_url", page.has("logo") ? images + text(page, "logo") : "");
                fields.put("external_link", text(page, "external_link"));
                pages.add(fields);
            }
            json = Map.of("section", Map.of("id", path[2], "name", text(section, "name"), "pages", pages));
        } else if (path[0].equals("api") && path[1].equals("device_users")) {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            deviceUsers.add(form);
            json = "device " + form.get("device_token") + " linked to user " + form.get("user_id");
        } else if (path[0].equals("websites") && path.length == 3 && path[2].equals("logout")) {
            signedIn = null;
            exchange.getResponseHeaders().add("Location", "/pages/" + text(data.getAsJsonObject("website"), "home_page"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path[0].equals("images")) {
            send(exchange, "image/png", Files.readAllBytes(Path.of(DIR + "images", path[1])));
            return;
        } else {
            String id = path[0].equals("pages") ? path[1] : path[0];
            if (data.getAsJsonObject("pages").has(id)) {
                html = page(data.getAsJsonObject("pages").getAsJsonObject(id), images);
            }
        }
        if (json == null && html == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else if (json != null) {
            send(exchange, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, "text/html", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A page with the hidden inputs of its league, its website and the signed-in user. */
    private static String page(JsonObject page, String images) {
        Map<String, String> inputs = new HashMap<>();
        inputs.put("website_id", text(data.getAsJsonObject("website"), "id"));
        inputs.put("is_user_present", String.valueOf(signedIn != null));
        if (page.has("league")) {
            JsonObject league = object("leagues", text(page, "league"));
            inputs.put("current_league_id", text(page, "league"));
            inputs.put("current_league_name", text(league, "name"));
            inputs.put("current_league_logo", images + text(league, "logo"));
            inputs.put("registration_page_id", text(league, "registration_page_id"));
            inputs.put("registration_page_link", text(league, "registration_page_link"));
        }
        if (signedIn != null) {
            JsonObject user = object("users", signedIn);
            inputs.put("current_user_id", signedIn);
            inputs.put("current_user_name", text(user, "name"));
            inputs.put("current_user_photo", text(user, "photo").isEmpty() ? "" : images + text(user, "photo"));
            inputs.put("current_user_member_id", text(user, "member_id"));
        }
        Document document = Document.createShell("");
        document.title(text(page, "title"));
        document.body().appendElement("h1").text(text(page, "title"));
        inputs.forEach((id, value) -> document.body().appendElement("input")
                .attr("type", "hidden").attr("id", id).attr("value", value));
        return document.outerHtml();
    }

    /** The object under key in the data file's map name. */
    private static JsonObject object(String name, String key) {
        return data.getAsJsonObject(name).getAsJsonObject(key);
    }

    /** Waits as many milliseconds as the object's delay, if it has one, before it is answered. */
    private static void delay(JsonObject object) throws IOException {
        try {
            Thread.sleep(object.has("delay") ? object.get("delay").getAsLong() : 0);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
