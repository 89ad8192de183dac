// Stand-in for the cookbook service's database and the outside APIs' content: reads the small data set in
// stubs/server/data (system property standin.data) and computes the replies that depend on nothing but the
// request and that data (downloads, dish steps, filter counts, search pages, video statistics, encyclopedia
// pages, images). StandInServer adds the per-user state and the transport.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class StandInData {
    final JsonObject service;
    final JsonObject outside;
    final Map<Integer, JsonObject> dishes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> ingredients = new LinkedHashMap<>();
    final List<JsonObject> menus = new ArrayList<>();
    private final Set<String> images = new HashSet<>();

    StandInData(String dir) throws IOException {
        service = read(Paths.get(dir, "service.json"));
        outside = read(Paths.get(dir, "outside.json"));
        for (JsonElement e : read(Paths.get(dir, "dishes.json")).getAsJsonArray("dishes")) {
            JsonObject d = e.getAsJsonObject();
            dishes.put(d.get("CustomisationID").getAsInt(), d);
            images.add(imagePath(thumbnail(d)));
            for (JsonElement s : d.getAsJsonArray("Steps")) {
                String pic = str(s.getAsJsonObject(), "PicURL");
                if (!pic.isEmpty()) {
                    images.add(("/tb/" + id(d) + "/" + pic).toLowerCase(Locale.ROOT));
                    images.add(("/highres/" + id(d) + "/" + pic).toLowerCase(Locale.ROOT));
                }
            }
        }
        for (JsonElement e : service.getAsJsonArray("cubicConversionList")) {
            ingredients.put(e.getAsJsonObject().get("ID").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : service.getAsJsonArray("wheelMenus")) {
            menus.add(e.getAsJsonObject());
        }
        for (JsonElement e : service.getAsJsonArray("playlists")) {
            images.add(imagePath(str(e.getAsJsonObject(), "Thumbnail")));
        }
        for (Map.Entry<String, JsonElement> e : outside.getAsJsonObject("wiki").entrySet()) {
            String thumb = str(e.getValue().getAsJsonObject(), "thumbnail");
            if (!thumb.isEmpty()) {
                images.add(imagePath(thumb));
            }
        }
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int id(JsonObject dish) {
        return dish.get("CustomisationID").getAsInt();
    }

    private static String thumbnail(JsonObject dish) {
        return "http://img.youtube.com/vi/" + str(dish, "VideoURL") + "/hqdefault.jpg";
    }

    private static String imagePath(String url) {
        return URI.create(url).getPath().toLowerCase(Locale.ROOT);
    }

    /** Ids in a filter value such as "3|9" or "1|12|15"; 1 is "Any" and means no id. */
    static Set<Integer> ids(String value) {
        Set<Integer> ids = new HashSet<>();
        if (value != null) {
            for (String part : value.split("[|,]")) {
                try {
                    ids.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    // not an id (empty, "null")
                }
            }
        }
        ids.remove(1);
        return ids;
    }

    private String itemName(String param, int itemId) {
        for (JsonObject m : menus) {
            if (str(m, "Param").equals(param)) {
                for (JsonElement item : m.getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("ID").getAsInt() == itemId) {
                        return str(item.getAsJsonObject(), "Name");
                    }
                }
            }
        }
        return "";
    }

    private static Set<Integer> ingredientsOf(JsonObject dish) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement s : dish.getAsJsonArray("Steps")) {
            JsonObject step = s.getAsJsonObject();
            if (step.has("IngID") && step.get("IngID").getAsInt() != 0) {
                ids.add(step.get("IngID").getAsInt());
            }
        }
        return ids;
    }

    private static String search(Map<String, String> p) {
        String s = p.get("Search");
        return s == null || s.trim().isEmpty() || s.trim().equals("null") ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static Set<Integer> choice(JsonObject menu, Map<String, String> p) {
        return ids(p.get(str(menu, "Param")));
    }

    /**
     * Whether a dish matches the search text and the choice of every menu except the one whose Param is
     * skipParam; with excluding, a dish using an ingredient listed in IngList does not match.
     */
    boolean matches(JsonObject dish, Map<String, String> p, String skipParam, boolean excluding) {
        for (JsonObject m : menus) {
            Set<Integer> chosen = choice(m, p);
            if (!str(m, "Param").equals(skipParam) && !chosen.isEmpty() && !chosen.contains(dish.get(str(m, "Param")).getAsInt())) {
                return false;
            }
        }
        String search = search(p);
        if (search != null && !str(dish, "DishName").toLowerCase(Locale.ROOT).contains(search)) {
            return false;
        }
        if (excluding) {
            Set<Integer> used = ingredientsOf(dish);
            used.retainAll(ids(p.get("IngList")));
            return used.isEmpty();
        }
        return true;
    }

    /** The full dish shape shared by the home list, search results and favourites. */
    JsonObject dishRow(JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("CustomisationID", id(d));
        r.addProperty("VideoPlayerID", d.get("VideoPlayerID").getAsInt());
        r.addProperty("DishName", str(d, "DishName"));
        r.addProperty("ChefName", str(d, "ChefName"));
        r.addProperty("VideoURL", str(d, "VideoURL"));
        r.addProperty("TumbnailURL", thumbnail(d));
        r.addProperty("ShortDescription", str(d, "ShortDescription"));
        r.addProperty("Instruction", str(d, "Instruction"));
        return r;
    }

    /** The dish a favourite request means: shared ids 666 and 777 are told apart by the video id. */
    JsonObject favouriteDish(String custId, String youTubeId) {
        boolean shared = "666".equals(custId) || "777".equals(custId);
        for (JsonObject d : dishes.values()) {
            if (shared ? str(d, "VideoURL").equals(youTubeId) : String.valueOf(id(d)).equals(custId)) {
                return d;
            }
        }
        return null;
    }

    /** initialdownload/get: the wheel menus with their items, conversions, measures and the legacy lists. */
    JsonObject initialDownload() {
        JsonObject r = new JsonObject();
        JsonArray menuList = new JsonArray();
        for (JsonObject m : menus) {
            JsonObject row = new JsonObject();
            row.addProperty("WheelMenuID", m.get("WheelMenuID").getAsInt());
            row.addProperty("FilterName", str(m, "FilterName"));
            row.addProperty("FilterTable", str(m, "FilterTable"));
            menuList.add(row);
            r.add(str(m, "FilterTable"), m.getAsJsonArray("items").deepCopy());
        }
        r.add("wheelMenuList", menuList);
        JsonArray conversions = new JsonArray();
        for (JsonObject ing : ingredients.values()) {
            JsonObject row = ing.deepCopy();
            int count = 0;
            for (JsonObject d : dishes.values()) {
                count += ingredientsOf(d).contains(ing.get("ID").getAsInt()) ? 1 : 0;
            }
            row.addProperty("IngID", str(ing, "ID"));
            row.addProperty("IngCount", count);
            conversions.add(row);
        }
        r.add("cubicConversionList", conversions);
        r.add("measureList", service.getAsJsonArray("measureList").deepCopy());
        JsonArray dishNames = new JsonArray();
        for (JsonElement e : service.getAsJsonArray("legacyDishes")) {
            JsonObject row = new JsonObject();
            row.addProperty("ID", e.getAsJsonObject().get("ID").getAsInt());
            row.addProperty("DishName", str(e.getAsJsonObject(), "DishName"));
            dishNames.add(row);
        }
        r.add("dishNameList", dishNames);
        r.add("kitchenwareList", service.getAsJsonArray("kitchenwareList").deepCopy());
        return r;
    }

    private static String timeRec(double seconds) {
        int s = (int) seconds;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** GetCustomDish: the steps of one dish in time order, every value as text; an unknown id gives []. */
    JsonArray steps(String custId) {
        JsonArray r = new JsonArray();
        JsonObject d = dishes.get(parseInt(custId));
        if (d == null) {
            return r;
        }
        for (JsonElement e : d.getAsJsonArray("Steps")) {
            JsonObject s = e.getAsJsonObject();
            int ingId = s.has("IngID") ? s.get("IngID").getAsInt() : 0;
            JsonObject row = new JsonObject();
            row.addProperty("TimeRec", timeRec(s.get("Time").getAsDouble()));
            row.addProperty("TimeAccurate", str(s, "Time"));
            row.addProperty("IsIng", str(s, "IsIng"));
            row.addProperty("IngID", String.valueOf(ingId));
            row.addProperty("IngName", ingId != 0 ? str(ingredients.get(ingId), "IngName") : str(s, "IngName"));
            row.addProperty("IngWeight", str(s, "IngWeight"));
            row.addProperty("SpoonType", str(s, "SpoonType"));
            row.addProperty("CutType", str(s, "CutType"));
            row.addProperty("PicURL", str(s, "PicURL"));
            row.addProperty("Pic", str(s, "PicURL").isEmpty() ? "0" : "1");
            row.addProperty("Poten", "0");
            row.addProperty("TargetPoint", str(s, "Time"));
            row.addProperty("Batch", "1");
            r.add(row);
        }
        return r;
    }

    /** The legacy GetCustomDish?CustId=: the customisations of a legacy dish, each with its process list. */
    JsonArray legacyCustomisations(String legacyId) {
        JsonArray r = new JsonArray();
        for (JsonElement e : service.getAsJsonArray("legacyDishes")) {
            JsonObject legacy = e.getAsJsonObject();
            if (!str(legacy, "ID").equals(legacyId)) {
                continue;
            }
            List<String> kitchenware = new ArrayList<>();
            for (JsonElement k : service.getAsJsonArray("kitchenwareList")) {
                if (legacy.getAsJsonArray("Kitchenware").contains(k.getAsJsonObject().get("ID"))) {
                    kitchenware.add(str(k.getAsJsonObject(), "Name"));
                }
            }
            for (JsonElement c : legacy.getAsJsonArray("Customisations")) {
                JsonObject d = dishes.get(c.getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("CustomisationName", str(d, "DishName"));
                row.addProperty("KitchenWareList", String.join(",", kitchenware));
                row.addProperty("VideoURL", str(d, "VideoURL"));
                row.addProperty("Filter1", itemName("Cuisine", d.get("Cuisine").getAsInt()));
                row.addProperty("Filter2", itemName("Preference", d.get("Preference").getAsInt()));
                JsonArray process = new JsonArray();
                for (JsonElement s : steps(str(d, "CustomisationID"))) {
                    JsonObject step = s.getAsJsonObject();
                    JsonObject p = new JsonObject();
                    for (String key : new String[] {"TimeRec", "IsIng", "PicURL", "Pic", "Poten", "TargetPoint", "IngName", "IngWeight", "Batch", "SpoonType"}) {
                        p.add(key, step.get(key));
                    }
                    p.addProperty("Process", "Process".equals(str(step, "IsIng")) ? str(step, "IngName") : "");
                    p.addProperty("Instruction", str(step, "CutType"));
                    process.add(p);
                }
                row.add("ProcessList", process);
                r.add(row);
            }
        }
        return r;
    }

    /** GetNewFilter: per menu, each item's count of dishes matching every other menu's choice. */
    JsonObject newFilter(Map<String, String> p) {
        JsonObject r = new JsonObject();
        for (JsonObject m : menus) {
            String param = str(m, "Param");
            JsonArray counts = new JsonArray();
            for (JsonElement item : m.getAsJsonArray("items")) {
                int itemId = item.getAsJsonObject().get("ID").getAsInt();
                int count = 0;
                for (JsonObject d : dishes.values()) {
                    count += matches(d, p, param, true) && (itemId == 1 || d.get(param).getAsInt() == itemId) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("ID", itemId);
                row.addProperty("Count", count);
                counts.add(row);
            }
            r.add(str(m, "FilterTable"), counts);
        }
        return r;
    }

    /**
     * GetIng2: the number of matching dishes without the excluded ingredients, and for each ingredient used
     * by the matching dishes (exclusions aside, so unticked ones stay listed) how many of them use it.
     */
    JsonObject ing2(Map<String, String> p) {
        int result = 0;
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject d : dishes.values()) {
            if (matches(d, p, null, false)) {
                result += matches(d, p, null, true) ? 1 : 0;
                for (int ing : ingredientsOf(d)) {
                    counts.merge(ing, 1, Integer::sum);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int ing : ingredients.keySet()) {
            if (counts.containsKey(ing)) {
                JsonObject row = new JsonObject();
                row.addProperty("ID", ing);
                row.addProperty("IngCount", counts.get(ing));
                list.add(row);
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("Count", result);
        JsonObject r = new JsonObject();
        r.add("ingIDList", list);
        r.add("resultCount", new JsonArray());
        r.getAsJsonArray("resultCount").add(count);
        return r;
    }

    /**
     * GetSearchData2: for the home id 0 without search or filter, the playlists; otherwise the dishes of the
     * playlist named by PlayListID (all dishes for 0 and -1) that match the search and filter; one page of
     * pageSize rows, Offset being the page number.
     */
    JsonObject searchData(Map<String, String> p) {
        String list = p.containsKey("PlayListID") ? p.get("PlayListID").trim() : "0";
        List<JsonObject> rows = new ArrayList<>();
        if (list.equals("0")) {
            for (JsonElement e : service.getAsJsonArray("playlists")) {
                JsonObject pl = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("CustomisationID", pl.get("ID").getAsInt());
                row.addProperty("VideoPlayerID", 0);
                row.addProperty("DishName", str(pl, "Name"));
                row.addProperty("ChefName", "");
                row.addProperty("VideoURL", str(pl, "Thumbnail"));
                row.addProperty("TumbnailURL", str(pl, "Thumbnail"));
                row.addProperty("ShortDescription", str(pl, "Description"));
                row.addProperty("Instruction", "");
                rows.add(row);
            }
        } else {
            List<JsonObject> pool = new ArrayList<>();
            if (list.equals("-1")) {
                pool.addAll(dishes.values());
            }
            for (JsonElement e : service.getAsJsonArray("playlists")) {
                if (str(e.getAsJsonObject(), "ID").equals(list)) {
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("Dishes")) {
                        pool.add(dishes.get(id.getAsInt()));
                    }
                }
            }
            for (JsonObject d : pool) {
                if (matches(d, p, null, true)) {
                    rows.add(dishRow(d));
                }
            }
        }
        int size = service.get("pageSize").getAsInt();
        int from = Math.max(0, parseInt(p.get("Offset"))) * size;
        JsonArray page = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            page.add(row);
        }
        JsonObject r = new JsonObject();
        r.add("customisationList", page);
        return r;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** YouTube Data API videos: one item per known id, with the parts asked for. */
    JsonObject videos(Map<String, String> p) {
        JsonArray items = new JsonArray();
        String part = p.getOrDefault("part", "");
        for (String id : p.getOrDefault("id", "").split(",")) {
            JsonObject stats = outside.getAsJsonObject("videos").getAsJsonObject(id.trim());
            if (stats == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.addProperty("id", id.trim());
            if (part.contains("contentDetails")) {
                int seconds = stats.get("duration").getAsInt();
                JsonObject details = new JsonObject();
                // YouTube gives ISO 8601 durations with an hours part, such as PT1H2M5S for 3725
                // seconds; this stub puts every minute in M, giving PT62M5S.
                details.addProperty("duration", "PT" + seconds / 60 + "M" + seconds % 60 + "S");
                item.add("contentDetails", details);
            }
            if (part.contains("statistics")) {
                JsonObject statistics = new JsonObject();
                for (String key : new String[] {"viewCount", "likeCount", "dislikeCount", "commentCount"}) {
                    statistics.addProperty(key, str(stats, key));
                }
                statistics.addProperty("favoriteCount", "0");
                item.add("statistics", statistics);
            }
            items.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", items.size());
        info.addProperty("resultsPerPage", items.size());
        JsonObject r = new JsonObject();
        r.addProperty("kind", "youtube#videoListResponse");
        r.add("items", items);
        r.add("pageInfo", info);
        return r;
    }

    /** The encyclopedia's api.php query: the page of the title, with its extract or its thumbnail as asked. */
    JsonObject wiki(Map<String, String> p) {
        // The encyclopedia's api.php accepts several titles joined by "|"; this stub looks up the
        // whole parameter as one title.
        String title = p.getOrDefault("titles", "").trim();
        String prop = p.getOrDefault("prop", "");
        JsonObject pages = new JsonObject();
        JsonObject page = new JsonObject();
        for (Map.Entry<String, JsonElement> e : outside.getAsJsonObject("wiki").entrySet()) {
            // Titles there are case sensitive except for the first letter; this stub matches them
            // ignoring case throughout.
            if (e.getKey().equalsIgnoreCase(title)) {
                JsonObject w = e.getValue().getAsJsonObject();
                page.addProperty("pageid", w.get("pageid").getAsInt());
                page.addProperty("ns", 0);
                page.addProperty("title", e.getKey());
                if (prop.contains("extracts")) {
                    page.addProperty("extract", str(w, "extract"));
                }
                if (prop.contains("pageimages") && w.has("thumbnail")) {
                    JsonObject thumb = new JsonObject();
                    thumb.addProperty("source", str(w, "thumbnail"));
                    // The encyclopedia reports each thumbnail's real width and height; this stub
                    // gives 120 by 90 for every image.
                    thumb.addProperty("width", 120);
                    thumb.addProperty("height", 90);
                    page.add("thumbnail", thumb);
                    page.addProperty("pageimage", str(w, "thumbnail").substring(str(w, "thumbnail").lastIndexOf('/') + 1));
                }
                pages.add(str(w, "pageid"), page);
            }
        }
        if (pages.size() == 0) {
            page.addProperty("ns", 0);
            page.addProperty("title", title);
            page.addProperty("missing", "");
            pages.add("-1", page);
        }
        JsonObject query = new JsonObject();
        query.add("pages", pages);
        JsonObject r = new JsonObject();
        r.addProperty("batchcomplete", "");
        r.add("query", query);
        return r;
    }

    /** The image search page: the query and the ingredient picture of that name, if there is one. */
    String imageSearchPage(String q) {
        StringBuilder html = new StringBuilder("<html><head><title>").append(escape(q)).append(" - image search</title></head><body><h1>Images for ")
                .append(escape(q)).append("</h1>");
        for (Map.Entry<String, JsonElement> e : outside.getAsJsonObject("wiki").entrySet()) {
            if (e.getKey().equalsIgnoreCase(q.trim()) && e.getValue().getAsJsonObject().has("thumbnail")) {
                html.append("<img src=\"").append(str(e.getValue().getAsJsonObject(), "thumbnail")).append("\" alt=\"").append(escape(e.getKey())).append("\">");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The player page for a video id; the page's script part is played by the tests. */
    String playerPage(String videoId) {
        String name = null;
        for (JsonObject d : dishes.values()) {
            if (str(d, "VideoURL").equals(videoId)) {
                name = str(d, "DishName");
            }
        }
        return "<html><head><title>Player " + escape(videoId) + "</title></head><body><div id=\"player\" data-videoid=\"" + escape(videoId) + "\">"
                + (name != null ? escape(name) : "Video unavailable") + "</div></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small solid-colour PNG for an image path the data names (colour from the path), or null. */
    byte[] image(String path) throws IOException {
        if (!images.contains(path.toLowerCase(Locale.ROOT))) {
            return null;
        }
        // Real pictures, such as YouTube's hqdefault thumbnails at 480 by 360, differ; this stub
        // returns a 120 by 90 single-colour PNG taken from the path's hash.
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
