package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.User;

import static server.AppServer.array;
import static server.AppServer.copy;
import static server.AppServer.obj;

/**
 * The content nobody writes through the app, read from data.json: app info, pages, news, offers,
 * products, catalog, events, albums, videos, stores, geofences and loyalty plans, joined with what
 * each user did to them (likes, purchases).
 */
class Content {

    static void register(AppServer s) {
        s.route("appinfo/*", r -> {
            JSONObject app = copy(r.server.state.data.getJSONObject("app"));
            app.getJSONObject("alert").put("client_support", r.server.state.clientSupport(r));
            return app;
        });
        s.route("page/news", Content::news);
        s.route("category/news", Content::news);
        s.route("page/offers", Content::offers);
        s.route("category/offers", Content::offers);
        s.route("page/events", Content::events);
        s.route("category/events", Content::events);
        s.route("page/videos", Content::videos);
        s.route("page/*", r -> new JSONArray().put(page(r.server.state, found(r.server.state.item("pages", "page_id", r.seg(1)), "Page"), r.userOrNull())));
        s.route("page/*/like", Content::like);
        s.route("page/*/unlike", Content::like);
        s.route("page/*/albums", Content::albums);
        s.route("search/*/simple", Content::search);
        s.route("user/me/stores", Content::stores);
        s.route("news/*/*", Content::interact);
        s.route("offer/*", r -> offer(r.server.state, found(r.server.state.item("offers", "id", r.seg(1)), "Offer"), r.userOrNull()));
        s.route("product/*", r -> product(r.server.state, found(r.server.state.item("products", "id", r.seg(1)), "Product"), r.userOrNull()));
        s.route("event/*", r -> new JSONArray().put(event(r.server.state, found(r.server.state.item("events", "eid", r.seg(1)), "Event"))));
        s.route("album/*/photos", Content::photos);
        s.route("video/*", r -> obj("src", found(r.server.state.item("videos", "vid", r.seg(1)), "Video").getString("src")));
        s.route("catalog/explorer", Content::catalog);
        s.route("catalog/*", Content::catalog);
        s.route("store/search", Content::searchStores);
        s.route("store/*/shop/*", r -> shop(r, r.seg(3)));
        s.route("store/*/shop/*/mark", Content::mark);
        s.route("store/*/shop/*/unmark", Content::mark);
        s.route("user/me/geofences", r -> {
            r.user();
            JSONArray out = new JSONArray();
            for (JSONObject g : State.list(r.server.state.data.getJSONArray("geofences"))) {
                out.put(obj("id", g.getString("id"), "latitude", g.getDouble("latitude"), "longitude", g.getDouble("longitude"), "radius", g.getLong("radius")));
            }
            return out;
        });
    }

    static JSONObject found(JSONObject o, String what) throws ApiError {
        if (o == null) throw AppServer.notFound(what);
        return o;
    }

    /** A page with the counts and the caller's like and badge as they stand now. */
    static JSONObject page(State st, JSONObject p, User u) throws Exception {
        JSONObject o = copy(p);
        String id = p.getString("page_id");
        int fans = p.optInt("fan_count");
        for (User other : st.users.values()) if (other.likes.contains(id)) fans++;
        o.put("fan_count", fans);
        o.put("album_count", count(st, "albums", "owner", id));
        o.put("video_count", count(st, "videos", "page_id", id));
        if (u != null) {
            o.put("is_liked", u.likes.contains(id));
            JSONObject badge = State.find(u.badges, "store_id", id);
            o.put("has_badge", badge != null);
            if (badge != null) o.put("badge_id", badge.getString("ticket_id"));
        }
        return o;
    }

    private static int count(State st, String list, String key, String id) {
        int n = 0;
        for (JSONObject o : State.list(st.data.optJSONArray(list))) if (o.optString(key).equals(id)) n++;
        return n;
    }

    /** The pages "ids" names: page ids, or the caller's category ids; without ids, the liked pages. */
    static List<String> scope(Req r) throws Exception {
        State st = r.server.state;
        User u = r.userOrNull();
        List<String> out = new ArrayList<>();
        String ids = r.str("ids", "");
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            if (st.item("pages", "page_id", id) != null) out.add(id);
            JSONObject cat = u == null ? null : State.find(u.categories, "category_id", id);
            if (cat != null) for (int i = 0; i < cat.getJSONArray("page_ids").length(); i++) out.add(cat.getJSONArray("page_ids").getString(i));
        }
        if (ids.isEmpty()) {
            if (u != null) out.addAll(u.likes);
            else for (JSONObject p : State.list(st.data.getJSONArray("pages"))) out.add(p.getString("page_id"));
        }
        return out;
    }

    private static Object like(Req r) throws Exception {
        User u = r.user();
        String id = found(r.server.state.item("pages", "page_id", r.seg(1)), "Page").getString("page_id");
        if (r.seg(2).equals("like")) u.likes.add(id);
        else u.likes.remove(id);
        return obj("is_liked", u.likes.contains(id));
    }

    /** Pages whose name, user name, category or description hold every word of the query. */
    private static Object search(Req r) throws Exception {
        String[] words = r.seg(1).toLowerCase(Locale.US).trim().split("\\s+");
        JSONArray out = new JSONArray();
        for (JSONObject p : State.list(r.server.state.data.getJSONArray("pages"))) {
            String text = (p.optString("name") + " " + p.optString("username") + " " + p.optString("category_name") + " " + p.optString("description")).toLowerCase(Locale.US);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) out.put(page(r.server.state, p, r.userOrNull()));
        }
        return out;
    }

    private static Object stores(Req r) throws Exception {
        State st = r.server.state;
        User u = r.userOrNull();
        JSONArray out = new JSONArray();
        for (JSONObject p : State.list(st.data.getJSONArray("pages"))) {
            if (u == null || u.likes.contains(p.getString("page_id"))) out.put(page(st, p, u));
        }
        return obj("stores", out);
    }

    /** Posts of the pages in scope, newest first, one group a page. */
    private static Object news(Req r) throws Exception {
        State st = r.server.state;
        List<String> pages = scope(r);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : State.list(st.data.getJSONArray("news"))) if (pages.contains(p.getString("source_id"))) posts.add(p);
        posts.sort(Comparator.comparingLong(p -> -p.optLong("created_time")));
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        int max = (int) r.num("page_size", 50);
        for (JSONObject p : posts.subList(0, Math.min(max, posts.size()))) {
            String title = st.item("pages", "page_id", p.getString("source_id")).getString("name");
            groups.computeIfAbsent(title, k -> new JSONArray()).put(post(st, p, r.userOrNull()));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) out.put(obj("title", e.getKey(), "posts", e.getValue()));
        return out;
    }

    static JSONObject post(State st, JSONObject p, User u) throws Exception {
        JSONObject o = copy(p);
        String id = p.getString("post_id");
        java.util.Set<String> likes = st.postLikes.get(id);
        o.put("likes", obj("count", p.getJSONObject("likes").getInt("count") + (likes == null ? 0 : likes.size()),
                "user_likes", u != null && likes != null && likes.contains(u.id)));
        o.put("comments", obj("count", p.getJSONObject("comments").getInt("count") + st.postComments.getOrDefault(id, 0)));
        return o;
    }

    /** news/{id}/like, share or comment; shares and comments need a message. */
    private static Object interact(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject p = found(State.find(st.data.getJSONArray("news"), "post_id", r.seg(1)), "Post");
        String id = p.getString("post_id");
        switch (r.seg(2)) {
            case "like":
                st.postLikes.computeIfAbsent(id, k -> new java.util.HashSet<>()).add(u.id);
                break;
            case "comment":
            case "share":
                if (r.str("message", null) == null && r.seg(2).equals("comment")) throw AppServer.invalid("The comment is empty");
                if (r.seg(2).equals("comment")) st.postComments.merge(id, 1, Integer::sum);
                break;
            default:
                throw new ApiError(404, "Unknown Request", "No interaction " + r.seg(2));
        }
        return obj("news", post(st, p, u));
    }

    private static final SimpleDateFormat GMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /** Whether an offer's dates hold now. */
    static boolean current(JSONObject offer) throws Exception {
        long now = System.currentTimeMillis();
        return millis(offer, "start_time") <= now && now < millis(offer, "expire_time");
    }

    /** An offer's start or end time; "today HH:mm:ss" (a deal of the day) is that time of the current day, GMT. */
    static synchronized String time(JSONObject offer, String key) {
        String t = offer.optString(key);
        return t.startsWith("today ") ? GMT.format(new java.util.Date()).substring(0, 11) + t.substring(6) : t;
    }

    /** An offer's start or end time in milliseconds; the server's threads share one GMT format. */
    static synchronized long millis(JSONObject offer, String key) throws Exception {
        return GMT.parse(time(offer, key)).getTime();
    }

    /** Units left of an offer or product, or -1 without a limit. */
    static long stock(State st, JSONObject item) {
        long quantity = item.optLong("quantity", -1);
        return quantity < 0 ? -1 : Math.max(0, quantity - st.sold.getOrDefault(item.optString("id"), 0L));
    }

    /**
     * Units of an offer or product the caller may still take: its limit less what they hold, within
     * the stock; without a limit, the stock (1 when that is unlimited).
     */
    static long mayTake(State st, JSONObject item, User u) {
        long left = stock(st, item), limit = item.optLong("limitation", -1);
        if (limit <= 0) return left < 0 ? 1 : left;
        long may = Math.max(0, limit - (u == null ? 0 : Wallet.taken(u, item.optString("id"))));
        return left < 0 ? may : Math.min(may, left);
    }

    /** An offer with its product, what is left of it and what the caller may still take. */
    static JSONObject offer(State st, JSONObject o, User u) throws Exception {
        JSONObject out = copy(o);
        out.put("start_time", time(o, "start_time")).put("expire_time", time(o, "expire_time"));
        long left = stock(st, o);
        out.put("quantity", left < 0 ? 0 : left);
        out.put("quantity_unlimited", left < 0 ? "1" : "0");
        out.put("remaining_entries", mayTake(st, o, u));
        JSONObject page = st.item("pages", "page_id", o.getString("store_id"));
        if (page != null) out.put("store_name", page.getString("name"));
        JSONObject product = st.item("products", "id", o.optString("product_id"));
        if (product != null) out.put("product", product(st, product, u));
        return out;
    }

    /** A product; its quantity is what the caller may still take, as the app reads it for both stock and limit. */
    static JSONObject product(State st, JSONObject p, User u) throws Exception {
        JSONObject out = copy(p);
        out.put("quantity", mayTake(st, p, u));
        out.put("quantity_unlimited", stock(st, p) < 0 ? "1" : "0");
        JSONObject page = st.item("pages", "page_id", p.optString("store_id"));
        if (page != null) out.put("store_name", page.getString("name"));
        if (p.has("event_id")) out.put("event", event(st, st.item("events", "eid", p.getString("event_id"))));
        return out;
    }

    /** Current offers of the pages in scope. */
    private static Object offers(Req r) throws Exception {
        State st = r.server.state;
        List<String> pages = scope(r);
        User u = r.userOrNull();
        JSONArray out = new JSONArray();
        for (JSONObject o : State.list(st.data.getJSONArray("offers"))) {
            if (pages.contains(o.getString("store_id")) && current(o)) out.put(offer(st, o, u));
        }
        return out;
    }

    static JSONObject event(State st, JSONObject e) throws Exception {
        JSONObject out = copy(e);
        JSONObject page = st.item("pages", "page_id", e.getString("page_id"));
        if (page != null && !out.has("host")) out.put("host", page.getString("name"));
        return out;
    }

    /** Events that have not ended, by start time, grouped by month. */
    private static Object events(Req r) throws Exception {
        State st = r.server.state;
        List<String> pages = r.str("ids") == null && r.userOrNull() == null ? null : scope(r);
        boolean supers = "1".equals(r.str("include_super_event"));
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject e : State.list(st.data.getJSONArray("events"))) {
            if ((pages == null || pages.contains(e.getString("page_id"))) && e.getLong("end_time") >= AppServer.now()
                    && (supers || !e.optBoolean("is_super_event"))) events.add(e);
        }
        events.sort(Comparator.comparingLong(e -> e.optLong("start_time")));
        int size = (int) r.num("page_size", 50), from = (int) (r.num("page", 1) - 1) * size;
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.US);
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject e : events.subList(Math.min(from, events.size()), Math.min(from + size, events.size()))) {
            groups.computeIfAbsent(month.format(new java.util.Date(e.getLong("start_time") * 1000)), k -> new JSONArray()).put(event(st, e));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) out.put(obj("name", g.getKey(), "events", g.getValue()));
        return out;
    }

    private static Object albums(Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject a : State.list(r.server.state.data.getJSONArray("albums"))) {
            if (!a.getString("owner").equals(r.seg(1))) continue;
            JSONObject o = copy(a);
            o.remove("photos");
            o.put("size", a.getJSONArray("photos").length());
            o.put("object_id", a.getString("aid"));
            out.put(o);
        }
        return out;
    }

    /** An album's photos as media: the large picture and the thumbnail at this server. */
    private static Object photos(Req r) throws Exception {
        JSONObject album = found(r.server.state.item("albums", "aid", r.seg(1)), "Album");
        JSONArray out = new JSONArray();
        int size = (int) r.num("page_size", 1000), from = (int) (r.num("page", 1) - 1) * size;
        JSONArray photos = album.getJSONArray("photos");
        for (int i = from; i < Math.min(from + size, photos.length()); i++) {
            JSONObject p = photos.getJSONObject(i);
            String src = p.getString("src");
            String thumb = src.replace("{base}/images/", "{base}/images/s/160?src=");
            JSONArray images = new JSONArray().put(obj("width", 640, "src", src)).put(obj("width", 160, "src", thumb));
            out.put(obj("type", "photo", "caption", p.optString("caption"), "href", src, "src", thumb,
                    "photo", obj("fbid", p.getString("pid"), "aid", album.getString("aid"), "images", images)));
        }
        return out;
    }

    private static Object videos(Req r) throws Exception {
        List<String> pages = scope(r);
        JSONArray out = new JSONArray();
        for (JSONObject v : State.list(r.server.state.data.getJSONArray("videos"))) {
            if (pages.contains(v.getString("page_id"))) out.put(copy(v));
        }
        return out;
    }

    /**
     * catalog/{id}: that node of a page's catalog; catalog/0 (page_id or store_id) or catalog/explorer
     * (store_id): the store's root. Each comes with its products and its sub-catalogs with theirs,
     * products capped at leaf_array_cap; every node, the deepest too, names its item_count.
     */
    private static Object catalog(Req r) throws Exception {
        State st = r.server.state;
        String store = r.str("page_id", r.str("store_id", ""));
        String id = r.seg(1);
        if (id.equals("explorer")) id = "0";
        int cap = (int) r.num("leaf_array_cap", 1000);
        if (id.equals("0")) {
            JSONObject page = found(st.item("pages", "page_id", store), "Store");
            return node(st, r.userOrNull(), store, obj("id", "0", "name", page.getString("name"), "img_url", page.getString("pic")), 2, cap);
        }
        JSONObject node = found(st.item("catalogs", "id", id), "Catalog");
        return node(st, r.userOrNull(), node.getString("store_id"), node, 2, cap);
    }

    private static JSONObject node(State st, User u, String store, JSONObject n, int depth, int cap) throws Exception {
        JSONObject out = copy(n);
        JSONArray children = new JSONArray();
        JSONArray items = new JSONArray();
        for (JSONObject c : State.list(st.data.getJSONArray("catalogs"))) {
            if (c.getString("store_id").equals(store) && c.optString("parent_id", "0").equals(n.getString("id"))) {
                children.put(depth > 1 ? node(st, u, store, c, depth - 1, cap) : copy(c).put("item_count", count(st, c)));
            }
        }
        for (JSONObject p : State.list(st.data.getJSONArray("products"))) {
            if (p.optString("catalog_id").equals(n.getString("id")) && items.length() < cap) items.put(product(st, p, u));
        }
        out.put("item_count", count(st, n));
        out.put("children", children);
        out.put("products", items);
        out.put("is_visible", children.length() > 0 || items.length() > 0);
        return out;
    }

    /** The number of products in a catalog node, past any cap. */
    private static int count(State st, JSONObject n) throws Exception {
        int count = 0;
        for (JSONObject p : State.list(st.data.getJSONArray("products"))) if (p.optString("catalog_id").equals(n.getString("id"))) count++;
        return count;
    }

    /** Shops within radius (miles, as the store locator sends it) of latitude/longitude, nearest first, at most limit. */
    private static Object searchStores(Req r) throws Exception {
        double lat = r.dbl("latitude", 0), lng = r.dbl("longitude", 0), radius = r.dbl("radius", 0) * 1.609344;
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject s : State.list(r.server.state.data.getJSONArray("shops"))) {
            double d = km(lat, lng, s.getDouble("latitude"), s.getDouble("longitude"));
            if (radius <= 0 || d <= radius) near.add(copy(s).put("distance", d));
        }
        near.sort(Comparator.comparingDouble(s -> s.optDouble("distance")));
        long limit = r.num("limit", 0);
        return array(limit > 0 && near.size() > limit ? near.subList(0, (int) limit) : near);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A shop by id, or by name (mark and unmark name it so), of the store in the path. */
    private static JSONObject shop(Req r, String key) throws Exception {
        for (JSONObject s : State.list(r.server.state.data.getJSONArray("shops"))) {
            if (s.getString("store_id").equals(r.seg(1)) && (s.getString("shop_id").equals(key) || s.getString("name").equals(key))) return copy(s);
        }
        throw AppServer.notFound("Shop");
    }

    /** The marked shop is the user's favourite store. */
    private static Object mark(Req r) throws Exception {
        User u = r.user();
        JSONObject shop = shop(r, r.seg(3));
        if (r.seg(4).equals("mark")) u.favouriteStore = shop;
        else if (u.favouriteStore != null && u.favouriteStore.getString("shop_id").equals(shop.getString("shop_id"))) u.favouriteStore = null;
        return null;
    }

    private Content() {
    }
}
