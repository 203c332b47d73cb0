// Stand-in for the app's API server, which cannot be had: a small working replacement that serves
// every call of api.ApiService from a seed JSON file (categories, languages, highlights, users with
// their tokens, posts, follows), keeping what later calls change in memory. It listens on
// 127.0.0.1 only. Start: apistub.ApiServer <port> <seed.json>
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    static final int PAGE_SIZE = 10;
    private final JsonObject db;
    private final String baseUrl;
    private final Path uploads;
    private final Gson gson = new Gson();

    /** A refused call: its HTTP status and why. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiServer(JsonObject seed, String baseUrl) throws IOException {
        db = seed;
        this.baseUrl = baseUrl;
        uploads = Files.createTempDirectory("apistub");
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        JsonObject seed = new JsonParser().parse(Files.readString(Path.of(args[1]))).getAsJsonObject();
        start(seed, port);
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(JsonObject seed, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(seed, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                body = Files.readAllBytes(file(path.substring("/files/".length())));
                type = "application/octet-stream";
            } else {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                byte[] request = exchange.getRequestBody().readAllBytes();
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, byte[]> files = new HashMap<>();
                if (contentType.startsWith("multipart/form-data")) {
                    multipart(request, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
                } else {
                    params.putAll(form(new String(request, StandardCharsets.UTF_8)));
                }
                synchronized (this) {
                    body = gson.toJson(route(exchange.getRequestMethod() + " " + path, params, files)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Refused refused) {
            status = refused.status;
            body = gson.toJson(answer(refused.status, refused.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            status = 404;
            body = gson.toJson(answer(404, "Not found")).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = gson.toJson(answer(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String call, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        switch (call) {
            case "GET /categories/all":
            case "GET /languages/all":
            case "GET /highlights/all":
                return db.get(call.substring(5, call.length() - 4));
            case "GET /posts":
                return page(sorted(inLanguage(posts(), p.get("language")), p.get("order")), p);
            case "GET /posts/follow":
                List<JsonObject> followed = new ArrayList<>();
                for (JsonObject post : inLanguage(posts(), p.get("language"))) {
                    if (follows(number(p, "user"), post.get("userid").getAsInt())) {
                        followed.add(post);
                    }
                }
                return page(sorted(followed, "created"), p);
            case "GET /users/following":
                JsonArray users = new JsonArray();
                for (JsonElement user : db.getAsJsonArray("users")) {
                    if (follows(number(p, "user"), user.getAsJsonObject().get("id").getAsInt())) {
                        users.add(publicUser(user.getAsJsonObject()));
                    }
                }
                return users;
            case "GET /statuses":
                return withAuthors(sorted(inLanguage(posts(), p.get("language")), "created"));
            case "GET /users/info":
                JsonObject info = answer(200, "");
                info.getAsJsonArray("values").add(value("trusted", user(number(p, "user")).get("trusted").getAsBoolean()));
                info.getAsJsonArray("values").add(value("follow", follows(number(p, "me"), number(p, "user"))));
                return info;
            case "POST /users/follow":
                return follow(number(p, "user"), authorized(p, "follower"));
            case "POST /statuses/view":
                authorized(p, "user");
                return count(post(number(p, "id")), "views");
            case "POST /statuses/share":
                authorized(p, "user");
                return count(post(number(p, "id")), "downloads");
            case "POST /statuses/delete":
                JsonObject post = post(number(p, "id"));
                if (post.get("userid").getAsInt() != authorized(p, "user")) {
                    throw new Refused(403, "Not your post");
                }
                db.getAsJsonArray("posts").remove(post);
                return answer(200, "Deleted");
            case "POST /statuses/upload":
                byte[] image = files.get("uploaded_file");
                if (image == null) {
                    throw new Refused(400, "No file");
                }
                JsonObject upload = newPost(p, "image", authorized(p, "user"));
                String name = upload.get("id") + "_" + p.get("uploaded_file").replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(file(name), image);
                upload.addProperty("original", baseUrl + "files/" + name);
                upload.addProperty("thumbnail", baseUrl + "files/" + name);
                upload.addProperty("description", p.get("description"));
                return answer(200, "Uploaded");
            case "POST /statuses/quote":
                newPost(p, "quote", authorized(p, "user")).addProperty("color", p.get("color"));
                return answer(200, "Posted");
            default:
                throw new Refused(404, "Not found");
        }
    }

    private Path file(String name) {
        Path path = uploads.resolve(name).normalize();
        if (!path.startsWith(uploads)) {
            throw new Refused(404, "Not found");
        }
        return path;
    }

    /** The user id of the call, once its token is checked. */
    private int authorized(Map<String, String> p, String userField) {
        int id = number(p, userField);
        JsonElement token = user(id).get("token");
        if (token == null || !token.getAsString().equals(p.get("key"))) {
            throw new Refused(401, "Wrong token");
        }
        return id;
    }

    private JsonObject newPost(Map<String, String> p, String kind, int userId) {
        int id = 1;
        for (JsonObject post : posts()) {
            id = Math.max(id, post.get("id").getAsInt() + 1);
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("kind", kind);
        post.addProperty("title", p.get("title"));
        post.addProperty("userid", userId);
        post.addProperty("views", 0);
        post.addProperty("downloads", 0);
        post.addProperty("review", true);
        post.addProperty("created", Instant.now().toString());
        post.add("languages", ids(p.get("language")));
        post.add("categories", ids(p.get("categories")));
        db.getAsJsonArray("posts").add(post);
        return post;
    }

    /** "_3_7" gives [3, 7]. */
    private static JsonArray ids(String joined) {
        JsonArray ids = new JsonArray();
        for (String id : String.valueOf(joined).split("_")) {
            if (id.matches("\\d+")) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    private JsonObject follow(int userId, int followerId) {
        user(userId);
        JsonArray follows = db.getAsJsonArray("follows");
        for (JsonElement follow : follows) {
            if (follow.getAsJsonObject().get("user").getAsInt() == userId && follow.getAsJsonObject().get("follower").getAsInt() == followerId) {
                follows.remove(follow);
                return answer(202, "Unfollowed");
            }
        }
        JsonObject follow = new JsonObject();
        follow.addProperty("user", userId);
        follow.addProperty("follower", followerId);
        follows.add(follow);
        return answer(200, "Followed");
    }

    private boolean follows(int followerId, int userId) {
        for (JsonElement follow : db.getAsJsonArray("follows")) {
            if (follow.getAsJsonObject().get("user").getAsInt() == userId && follow.getAsJsonObject().get("follower").getAsInt() == followerId) {
                return true;
            }
        }
        return false;
    }

    private static int count(JsonObject post, String counter) {
        int count = post.get(counter).getAsInt() + 1;
        post.addProperty(counter, count);
        return count;
    }

    private JsonObject user(int id) {
        for (JsonElement user : db.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) {
                return user.getAsJsonObject();
            }
        }
        throw new Refused(404, "No user " + id);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.add("id", user.get("id"));
        shown.add("name", user.get("name"));
        shown.add("image", user.get("image"));
        return shown;
    }

    private JsonObject post(int id) {
        for (JsonObject post : posts()) {
            if (post.get("id").getAsInt() == id) {
                return post;
            }
        }
        throw new Refused(404, "No post " + id);
    }

    private List<JsonObject> posts() {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : db.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject());
        }
        return posts;
    }

    /** An empty or "0" language means all of them. */
    private static List<JsonObject> inLanguage(List<JsonObject> posts, String language) {
        boolean all = language == null || language.isEmpty() || language.equals("0");
        JsonElement wanted = all ? null : new JsonParser().parse(language);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject post : posts) {
            if (all || post.getAsJsonArray("languages").contains(wanted)) {
                kept.add(post);
            }
        }
        return kept;
    }

    /** Newest first, or most downloaded first for the order "downloads". */
    private static List<JsonObject> sorted(List<JsonObject> posts, String order) {
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject post) -> post.get("created").getAsString()).reversed();
        posts.sort("downloads".equals(order) ? Comparator.comparing((JsonObject post) -> -post.get("downloads").getAsInt()).thenComparing(newest) : newest);
        return posts;
    }

    /** The page asked for. */
    private JsonArray page(List<JsonObject> posts, Map<String, String> p) {
        int from = number(p, "page") * PAGE_SIZE;
        return withAuthors(posts.subList(Math.min(from, posts.size()), Math.min(from + PAGE_SIZE, posts.size())));
    }

    /** Each post with its author's name and picture. */
    private JsonArray withAuthors(List<JsonObject> posts) {
        JsonArray page = new JsonArray();
        for (JsonObject post : posts) {
            JsonObject shown = post.deepCopy();
            JsonObject author = user(post.get("userid").getAsInt());
            shown.add("user", author.get("name"));
            shown.add("userimage", author.get("image"));
            page.add(shown);
        }
        return page;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("values", new JsonArray());
        return answer;
    }

    private static JsonObject value(String name, boolean value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("name", name);
        pair.addProperty("value", String.valueOf(value));
        return pair;
    }

    private static int number(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || !value.matches("-?\\d+")) {
            throw new Refused(400, "Missing " + name);
        }
        return Integer.parseInt(value);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Text parts go to params; file parts to files, their file name to params under the part name. */
    private static void multipart(byte[] request, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(request, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                params.put(name, new String(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
