/*
 * Stand-in for the showtimes web API that the app calls (its hosts are made up): a small HTTP
 * server that the JVM's HTTP proxy points at. It answers by path, computing every answer from one
 * data file (stubs/showtimes.json: cinemas, films with actors and trailers, showings by day offset
 * from today), and draws a plain image for every /photo/... path.
 */
package showtimes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class ApiServer {

    public static final String DATA_FILE = "stubs/showtimes.json";
    private static final String MEDIA = "http://media.showtimes.example/photo/";

    private final JsonObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private int port;

    public ApiServer(String json) {
        data = new JsonParser().parse(json).getAsJsonObject();
    }

    public static ApiServer fromFile(String path) throws IOException {
        return new ApiServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /**
     * Starts on the given port (0: a free one) and points the JVM's HTTP proxy at it.
     */
    public int start(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    /** The path and raw query of each API request received, in order. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/photo/")) {
                body = image(path, params(query));
                type = "image/png";
            } else {
                requests.add(query == null ? path : path + "?" + query);
                JsonElement answer = answer(path, params(query));
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, List<String>> params(String query) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static int intParam(Map<String, List<String>> params, String key) {
        return Integer.parseInt(params.get(key).get(0));
    }

    /** "today" is day 0; a number is a day offset from today. */
    private static int dayParam(Map<String, List<String>> params) {
        List<String> day = params.get("day");
        return day == null || day.get(0).equals("today") ? 0 : Integer.parseInt(day.get(0));
    }

    private JsonElement answer(String path, Map<String, List<String>> params) {
        switch (path) {
            case "/api/seance":
                return seancesOfDay(dayParam(params), params.getOrDefault("cine[]", new ArrayList<String>()));
            case "/api/cinema/movies":
                return withSeances("films", "film", "cinema", intParam(params, "id"));
            case "/api/film/cinemas":
                return withSeances("cinemas", "cinema", "film", intParam(params, "id"));
            case "/api/film/trailers":
                JsonObject film = find("films", intParam(params, "id"));
                return film.has("trailers") ? film.get("trailers") : new JsonArray();
            case "/api/cinema":
                return withoutSeances(data.getAsJsonArray("cinemas"));
            case "/api/film":
                JsonArray films = new JsonArray();
                for (JsonElement f : data.getAsJsonArray("films")) {
                    if (!seances("film", f.getAsJsonObject().get("id").getAsInt(), dayParam(params)).isEmpty()) {
                        films.add(f);
                    }
                }
                return withoutSeances(films);
            default:
                return null;
        }
    }

    private JsonObject find(String kind, int id) {
        for (JsonElement element : data.getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no " + kind + " " + id);
    }

    /** Showings whose field key is id, on that day offset (null: any day), by day and time. */
    private List<JsonObject> seances(String key, int id, Integer day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("seances")) {
            JsonObject seance = element.getAsJsonObject();
            if (seance.get(key).getAsInt() == id && (day == null || seance.get("day").getAsInt() == day)) {
                list.add(seance);
            }
        }
        list.sort(Comparator.comparing((JsonObject s) -> s.get("day").getAsInt())
                .thenComparing(s -> s.get("time").getAsString()));
        return list;
    }

    /** Cinemas or films, as the API gives them: with full actor image URLs, without trailers. */
    private static JsonObject item(JsonObject source) {
        JsonObject item = source.deepCopy();
        item.remove("trailers");
        if (item.has("listActors")) {
            for (JsonElement actor : item.getAsJsonArray("listActors")) {
                JsonObject a = actor.getAsJsonObject();
                a.addProperty("image", MEDIA + "actor/" + a.get("image").getAsString());
            }
        }
        return item;
    }

    private static JsonArray withoutSeances(JsonArray source) {
        JsonArray array = new JsonArray();
        for (JsonElement element : source) {
            array.add(item(element.getAsJsonObject()));
        }
        return array;
    }

    /** The items of kind that have a showing whose other field is id, each with those showings. */
    private JsonArray withSeances(String kind, String key, String otherKey, int id) {
        find(otherKey.equals("film") ? "films" : "cinemas", id);
        JsonArray array = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            JsonObject item = item(element.getAsJsonObject());
            JsonArray seances = new JsonArray();
            for (JsonObject seance : seances(key, item.get("id").getAsInt(), null)) {
                if (seance.get(otherKey).getAsInt() == id) {
                    JsonObject s = new JsonObject();
                    s.addProperty("id", seance.get("id").getAsInt());
                    s.addProperty("date", LocalDate.now().plusDays(seance.get("day").getAsInt()).toString());
                    s.addProperty("time", seance.get("time").getAsString());
                    s.addProperty("comments", seance.has("comments") ? seance.get("comments").getAsString() : "");
                    s.addProperty("version", seance.get("version").getAsString());
                    s.add("subTitleList", seance.has("subTitleList") ? seance.get("subTitleList") : new JsonArray());
                    seances.add(s);
                }
            }
            if (seances.size() > 0) {
                item.add("seances", seances);
                array.add(item);
            }
        }
        return array;
    }

    /**
     * The day's showings at the given cinemas, one entry per film, time and version with the
     * cinemas that give it, by time; the body false when there is none.
     */
    private JsonElement seancesOfDay(int day, List<String> cinemaIds) {
        JsonObject cinemas = new JsonObject();
        JsonObject films = new JsonObject();
        Map<String, JsonObject> ordered = new LinkedHashMap<>();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("seances")) {
            JsonObject seance = element.getAsJsonObject();
            if (seance.get("day").getAsInt() == day && cinemaIds.contains(seance.get("cinema").getAsString())) {
                list.add(seance);
            }
        }
        list.sort(Comparator.comparing((JsonObject s) -> s.get("time").getAsString()));
        for (JsonObject seance : list) {
            JsonObject film = find("films", seance.get("film").getAsInt());
            JsonObject cinema = find("cinemas", seance.get("cinema").getAsInt());
            String time = seance.get("time").getAsString().substring(0, 5);
            boolean subtitle = seance.has("subTitleList") && seance.getAsJsonArray("subTitleList").size() > 0;
            String key = film.get("id") + "|" + time + "|" + seance.get("version").getAsString() + "|" + seance.get("is3d");
            JsonObject entry = ordered.get(key);
            if (entry == null) {
                entry = new JsonObject();
                entry.add("film", film.get("id"));
                entry.addProperty("time", time);
                entry.add("version", seance.get("version"));
                entry.add("is3d", seance.get("is3d"));
                entry.addProperty("subtitle", subtitle);
                entry.add("cines", new JsonArray());
                ordered.put(key, entry);
            }
            entry.getAsJsonArray("cines").add(cinema.get("id"));

            JsonObject c = new JsonObject();
            c.add("id", cinema.get("id"));
            c.add("nom", cinema.get("nom"));
            c.add("ville", cinema.get("ville"));
            c.add("affiche", cinema.get("photo"));
            cinemas.add(cinema.get("id").getAsString(), c);

            int duration = film.get("duration").getAsInt();
            JsonObject f = new JsonObject();
            f.add("id", film.get("id"));
            f.add("titre", film.get("title"));
            f.addProperty("dsortie", film.get("release").getAsString().substring(0, 10));
            f.add("poster", film.get("poster"));
            f.addProperty("duree", String.format("%02dh%02d", duration / 60, duration % 60));
            f.add("realisateurs", film.get("directors"));
            f.add("ageMin", film.get("minAge"));
            f.add("note", film.get("score"));
            f.add("genres", film.has("genres") ? film.get("genres") : new JsonArray());
            films.add(film.get("id").getAsString(), f);
        }
        if (ordered.isEmpty()) {
            return new JsonParser().parse("false");
        }
        JsonObject answer = new JsonObject();
        answer.add("cinemas", cinemas);
        answer.add("films", films);
        JsonArray array = new JsonArray();
        ordered.values().forEach(array::add);
        answer.add("ordered", array);
        return answer;
    }

    /** A plain image in a colour taken from the path, at the asked size (w, h) or 120 x 160. */
    private static byte[] image(String path, Map<String, List<String>> params) throws IOException {
        int width = params.containsKey("w") ? intParam(params, "w") : 120;
        int height = params.containsKey("h") ? intParam(params, "h") : 160;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xFFFF) / 65535f, 0.7f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
