package dropbox;

/*
 * Stands in for the Dropbox API servers (api.dropboxapi.com, content.dropboxapi.com), which are
 * not reachable here. It serves, over plain HTTP on 127.0.0.1, only the API v2 calls program B's
 * DropboxStorage makes through dropbox-core-sdk: files/upload, files/list_folder,
 * files/create_folder_v2, files/delete_batch, files/download and file_properties/templates
 * list/get/add_for_user. Files are kept in a folder on this machine; templates and each file's
 * property groups in a ".dropbox-meta.json" beside them. The app's "com.dropbox.DBX_SERVER"
 * meta-data points the SDK's HTTP client here.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocalDropboxServer {
    private final File root;
    private final String token;
    private final HttpServer server;
    private JsonObject meta;

    /** Serves the folder root on 127.0.0.1:port to clients bearing token. */
    public LocalDropboxServer(File root, int port, String token) throws IOException {
        this.root = root;
        this.token = token;
        File metaFile = metaFile();
        meta = metaFile.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        if (!meta.has("templates")) meta.add("templates", new JsonObject());
        if (!meta.has("properties")) meta.add("properties", new JsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The file stored under a Dropbox path, e.g. "/CallRecords/a.mp3". */
    public File file(String path) {
        return new File(root, path.toLowerCase(Locale.ROOT));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.equals("Bearer " + token)) {
                error(exchange, 401, "invalid_access_token/", tag("invalid_access_token"));
                return;
            }
            String endpoint = exchange.getRequestURI().getPath().substring("/2/".length());
            byte[] body = readAll(exchange.getRequestBody());
            String headerArg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
            JsonElement arg = JsonParser.parseString(headerArg != null ? headerArg : new String(body, StandardCharsets.UTF_8));
            switch (endpoint) {
                case "files/upload": upload(exchange, arg.getAsJsonObject(), body); break;
                case "files/download": download(exchange, arg.getAsJsonObject()); break;
                case "files/list_folder": listFolder(exchange, arg.getAsJsonObject()); break;
                case "files/create_folder_v2": createFolder(exchange, arg.getAsJsonObject()); break;
                case "files/delete_batch": deleteBatch(exchange, arg.getAsJsonObject()); break;
                case "file_properties/templates/list_for_user": listTemplates(exchange); break;
                case "file_properties/templates/get_for_user": getTemplate(exchange, arg.getAsJsonObject()); break;
                case "file_properties/templates/add_for_user": addTemplate(exchange, arg.getAsJsonObject()); break;
                default: send(exchange, 404, "text/plain", ("unknown endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange exchange, JsonObject arg, byte[] body) throws IOException {
        String path = arg.get("path").getAsString();
        File file = file(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        JsonArray groups = arg.has("property_groups") ? arg.getAsJsonArray("property_groups") : new JsonArray();
        meta.getAsJsonObject("properties").add(path.toLowerCase(Locale.ROOT), groups);
        saveMeta();
        json(exchange, fileMetadata(path, file, groups));
    }

    private void download(HttpExchange exchange, JsonObject arg) throws IOException {
        String path = arg.get("path").getAsString();
        File file = file(path);
        if (!file.isFile()) {
            error(exchange, 409, "path/not_found/", pathNotFound());
            return;
        }
        exchange.getResponseHeaders().add("Dropbox-API-Result", fileMetadata(path, file, null).toString());
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private void listFolder(HttpExchange exchange, JsonObject arg) throws IOException {
        String path = arg.get("path").getAsString();
        File dir = file(path);
        if (!dir.isDirectory()) {
            error(exchange, 409, "path/not_found/", pathNotFound());
            return;
        }
        JsonArray wanted = null;
        if (arg.has("include_property_groups") && arg.getAsJsonObject("include_property_groups").has("filter_some")) {
            wanted = arg.getAsJsonObject("include_property_groups").getAsJsonArray("filter_some");
        }
        JsonArray entries = new JsonArray();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) continue;
                String filePath = path + "/" + file.getName();
                JsonArray groups = null;
                JsonElement stored = meta.getAsJsonObject("properties").get(filePath.toLowerCase(Locale.ROOT));
                if (wanted != null && stored != null) {
                    groups = new JsonArray();
                    for (JsonElement group : stored.getAsJsonArray()) {
                        if (wanted.contains(group.getAsJsonObject().get("template_id"))) groups.add(group);
                    }
                }
                entries.add(fileMetadata(filePath, file, groups));
            }
        }
        JsonObject result = new JsonObject();
        result.add("entries", entries);
        result.addProperty("cursor", "local");
        result.addProperty("has_more", false);
        json(exchange, result);
    }

    private void createFolder(HttpExchange exchange, JsonObject arg) throws IOException {
        String path = arg.get("path").getAsString();
        file(path).mkdirs();
        JsonObject folder = new JsonObject();
        folder.addProperty("name", new File(path).getName());
        folder.addProperty("id", "id:" + path.toLowerCase(Locale.ROOT));
        folder.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        folder.addProperty("path_display", path);
        JsonObject result = new JsonObject();
        result.add("metadata", folder);
        json(exchange, result);
    }

    private void deleteBatch(HttpExchange exchange, JsonObject arg) throws IOException {
        JsonArray results = new JsonArray();
        for (JsonElement entry : arg.getAsJsonArray("entries")) {
            String path = entry.getAsJsonObject().get("path").getAsString();
            File file = file(path);
            JsonObject result = new JsonObject();
            if (file.isFile()) {
                JsonObject metadata = fileMetadata(path, file, null);
                file.delete();
                meta.getAsJsonObject("properties").remove(path.toLowerCase(Locale.ROOT));
                result.addProperty(".tag", "success");
                result.add("metadata", metadata);
            } else {
                result.addProperty(".tag", "failure");
                JsonObject lookup = tag("path_lookup");
                lookup.add("path_lookup", tag("not_found"));
                result.add("failure", lookup);
            }
            results.add(result);
        }
        saveMeta();
        JsonObject launch = tag("complete");
        launch.add("entries", results);
        json(exchange, launch);
    }

    private void listTemplates(HttpExchange exchange) throws IOException {
        JsonArray ids = new JsonArray();
        for (String id : meta.getAsJsonObject("templates").keySet()) ids.add(id);
        JsonObject result = new JsonObject();
        result.add("template_ids", ids);
        json(exchange, result);
    }

    private void getTemplate(HttpExchange exchange, JsonObject arg) throws IOException {
        JsonElement template = meta.getAsJsonObject("templates").get(arg.get("template_id").getAsString());
        if (template == null) {
            error(exchange, 409, "template_not_found/", tag("template_not_found"));
            return;
        }
        json(exchange, template.getAsJsonObject());
    }

    private void addTemplate(HttpExchange exchange, JsonObject arg) throws IOException {
        String id = "ptid:" + (meta.getAsJsonObject("templates").size() + 1);
        meta.getAsJsonObject("templates").add(id, arg);
        saveMeta();
        JsonObject result = new JsonObject();
        result.addProperty("template_id", id);
        json(exchange, result);
    }

    private JsonObject fileMetadata(String path, File file, JsonArray groups) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        JsonObject metadata = tag("file");
        metadata.addProperty("name", file.getName());
        metadata.addProperty("id", "id:" + path.toLowerCase(Locale.ROOT));
        metadata.addProperty("client_modified", modified);
        metadata.addProperty("server_modified", modified);
        metadata.addProperty("rev", String.format(Locale.US, "%016x", file.lastModified()));
        metadata.addProperty("size", file.length());
        metadata.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        metadata.addProperty("path_display", path);
        if (groups != null) metadata.add("property_groups", groups);
        return metadata;
    }

    private static JsonObject pathNotFound() {
        JsonObject error = tag("path");
        error.add("path", tag("not_found"));
        return error;
    }

    private static JsonObject tag(String tag) {
        JsonObject object = new JsonObject();
        object.addProperty(".tag", tag);
        return object;
    }

    private File metaFile() {
        return new File(root, ".dropbox-meta.json");
    }

    private void saveMeta() throws IOException {
        root.mkdirs();
        Files.write(metaFile().toPath(), new Gson().toJson(meta).getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String summary, JsonObject error) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error_summary", summary);
        body.add("error", error);
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
