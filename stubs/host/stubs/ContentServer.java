// Stand-in for the app's content server, which can't be had here: a small HTTP server on this
// machine that computes every answer from stubs/catalogue.json and the SVG pictures in
// src/main/assets/svg. Clients reach it as http://files.example through the JVM's http proxy
// settings (useAsProxy). It serves the home JSON, category and latest pages, thumbnails, banners
// and textures as small PNGs, and each vector as its SVG encrypted with the app's own
// EncryptoDigitalImage; anything else is 404.
package stubs;

import com.demo.colorpaint.EncryptoDigitalImage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {
    static final String HOST = "http://files.example";
    private final JSONObject catalogue;
    private final File svgDir;
    private HttpServer server;

    public ContentServer(File catalogueFile, File svgDir) throws IOException, JSONException {
        this.catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
        this.svgDir = svgDir;
    }

    /** The catalogue and pictures of this project, read from its root folder. */
    public static ContentServer fromProject() throws IOException, JSONException {
        return new ContentServer(new File("stubs/catalogue.json"), new File("src/main/assets/svg"));
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Points the JVM's http proxy at this server, so http://files.example reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/colorpaint/home")) {
                body = home().toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.equals("/colorpaint/category") || path.equals("/colorpaint/latest")) {
                List<JSONObject> pictures = path.endsWith("latest") ? latest() : inCategory(query.get("cid"));
                JSONObject page = new JSONObject().put("imgList", page(pictures, Integer.parseInt(query.get("page"))));
                body = page.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.startsWith("/garden/resources/")) {
                body = vector(path.substring("/garden/resources/".length()));
                type = "application/octet-stream";
            } else {
                body = png(path);
                type = "image/png";
            }
        } catch (RuntimeException | JSONException e) {
            body = null;
            type = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject home() throws JSONException {
        JSONObject home = new JSONObject();
        JSONArray banners = new JSONArray();
        JSONArray bannerList = catalogue.getJSONArray("banners");
        for (int i = 0; i < bannerList.length(); i++) {
            JSONObject banner = bannerList.getJSONObject(i);
            JSONObject json = new JSONObject()
                    .put("banner", HOST + "/image/banner/" + i + ".png")
                    .put("type", banner.getString("type"));
            if (banner.has("sc")) {
                json.put("sc", category(banner.getString("sc")));
            }
            banners.put(json);
        }
        home.put("bannerList", banners);
        JSONArray categories = new JSONArray();
        JSONArray categoryList = catalogue.getJSONArray("categories");
        for (int i = 0; i < categoryList.length(); i++) {
            categories.put(category(categoryList.getJSONObject(i).getString("cid")));
        }
        home.put("colorCategoryList", categories);
        home.put("updateImgList", page(latest(), 1));
        JSONArray choice = new JSONArray();
        JSONArray choiceList = catalogue.getJSONArray("choice");
        for (int i = 0; i < choiceList.length(); i++) {
            String cid = choiceList.getString(i);
            choice.put(new JSONObject()
                    .put("nameZhHans", category(cid).getString("nameZhHans"))
                    .put("cid", cid)
                    .put("imgList", page(inCategory(cid), 1)));
        }
        home.put("choiceColorCategory", choice);
        return home;
    }

    private JSONObject category(String cid) throws JSONException {
        JSONObject category = catalogueCategory(cid);
        if (category == null) {
            throw new IllegalArgumentException("no category " + cid);
        }
        return new JSONObject()
                .put("nameZhHans", category.getString("nameZhHans"))
                .put("thumbnail", HOST + "/image/category/" + cid + ".png")
                .put("cid", cid);
    }

    /** The catalogue's entry for the category, or null. */
    private JSONObject catalogueCategory(String cid) throws JSONException {
        JSONArray categories = catalogue.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("cid").equals(cid)) {
                return categories.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> pictures() throws JSONException {
        List<JSONObject> pictures = new ArrayList<>();
        JSONArray list = catalogue.getJSONArray("pictures");
        for (int i = 0; i < list.length(); i++) {
            pictures.add(list.getJSONObject(i));
        }
        return pictures;
    }

    /** Newest first: the catalogue lists pictures in the order they were added. */
    private List<JSONObject> latest() throws JSONException {
        List<JSONObject> pictures = pictures();
        Collections.reverse(pictures);
        return pictures;
    }

    private List<JSONObject> inCategory(String cid) throws JSONException {
        List<JSONObject> pictures = new ArrayList<>();
        for (JSONObject picture : pictures()) {
            if (picture.getString("category").equals(cid)) {
                pictures.add(picture);
            }
        }
        return pictures;
    }

    private JSONArray page(List<JSONObject> pictures, int page) throws JSONException {
        int size = catalogue.getInt("pageSize");
        JSONArray imgList = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < pictures.size() && i < page * size; i++) {
            JSONObject picture = pictures.get(i);
            int imgId = picture.getInt("imgId");
            imgList.put(new JSONObject()
                    .put("imgId", imgId)
                    .put("thumbnail", HOST + "/image/thumb/" + imgId + ".png")
                    .put("vector", HOST + "/garden/resources/" + picture.getString("vector"))
                    .put("texture", picture.getBoolean("texture") ? HOST + "/image/texture/" + imgId + ".png" : "null"));
        }
        return imgList;
    }

    /** A catalogue picture's SVG, encrypted as the app expects it; null for any other path. */
    private byte[] vector(String vectorPath) throws JSONException, IOException {
        for (JSONObject picture : pictures()) {
            if (picture.getString("vector").equals(vectorPath)) {
                File svg = new File(svgDir, new File(vectorPath).getName());
                File encrypted = File.createTempFile("vector", ".des");
                try {
                    EncryptoDigitalImage.encryptoImage(svg.getPath(), encrypted.getPath());
                    return Files.readAllBytes(encrypted.toPath());
                } catch (Exception e) {
                    throw new IOException(e);
                } finally {
                    encrypted.delete();
                }
            }
        }
        return null;
    }

    /** A small one-colour PNG for a thumbnail, category, banner or texture; null for other paths. */
    private byte[] png(String path) throws JSONException, IOException {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("image") || !parts[3].endsWith(".png")) {
            return null;
        }
        String key = parts[3].substring(0, parts[3].length() - 4);
        String color = null;
        int width = 120;
        int height = 120;
        if (parts[2].equals("thumb") || parts[2].equals("texture")) {
            for (JSONObject picture : pictures()) {
                if (String.valueOf(picture.getInt("imgId")).equals(key)
                        && (parts[2].equals("thumb") || picture.getBoolean("texture"))) {
                    color = parts[2].equals("thumb") ? categoryColor(picture.getString("category")) : "#F5F5F5";
                }
            }
        } else if (parts[2].equals("category")) {
            color = categoryColor(key);
        } else if (parts[2].equals("banner")) {
            color = catalogue.getJSONArray("banners").getJSONObject(Integer.parseInt(key)).getString("color");
            width = 360;
        }
        if (color == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.decode(color));
        graphics.fillOval(width / 10, height / 10, width * 8 / 10, height * 8 / 10);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String categoryColor(String cid) throws JSONException {
        JSONObject category = catalogueCategory(cid);
        return category == null ? null : category.getString("color");
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
