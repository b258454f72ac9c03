/*
 * Keeps the parsed data.json, read from the classpath once in the constructor, which throws
 * IllegalStateException if it is missing or unparsable, together with accounts, session tokens and
 * each user's lists. Session tokens are random UUIDs without dashes and fail after tokenLifetime
 * (seven days by default), counted from when they were issued. Users and their default categories
 * draw ids from one shared counter that starts at 100000. newUser seeds an account from the data
 * file's defaults and inbox through Wallet.deliver. Static find and list helpers search JSON
 * arrays or lists by a key, and clientSupport compares dotted versions numerically, part by part.
 */
package server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.AppServer.obj;

/**
 * What the app server's replacement keeps in memory: the content of data.json, accounts, sessions
 * and each user's own data. Callers hold the lock on this object.
 */
class State {

    /** One account with everything the app writes for it. */
    static class User {
        final String id;
        final long created = AppServer.now();
        String uid;
        String pwd;
        String type = "Anonymous";
        String firstName = "";
        String lastName = "";
        String gender;
        String email = "";
        String phone;
        Long birthday;
        String photo = "";
        String fbToken;
        boolean geofenceOptIn;
        int policy;
        int resets;
        int confirmations;
        long points;
        JSONObject membership;
        JSONObject favouriteStore;
        final Map<String, String> settings = new HashMap<>();
        final Set<String> deviceTokens = new LinkedHashSet<>();
        final Set<String> likes = new LinkedHashSet<>();
        final List<JSONObject> feedback = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> wallet = new ArrayList<>();
        final List<JSONObject> orders = new ArrayList<>();
        /** Orders of the shop server's cart checkout (order_id, lines, address, shipping). */
        final List<JSONObject> shopOrders = new ArrayList<>();
        final List<JSONObject> categories = new ArrayList<>();
        final List<JSONObject> badges = new ArrayList<>();
        final List<JSONObject> socialActivities = new ArrayList<>();
        final List<JSONObject> receipts = new ArrayList<>();
        final List<JSONObject> payments = new ArrayList<>();
        final List<JSONObject> addresses = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    private static class Session {
        final String userId;
        final long issued = System.currentTimeMillis();

        Session(String userId) {
            this.userId = userId;
        }
    }

    long tokenLifetime = 7L * 24 * 3600 * 1000;
    /** E-mail accounts stay unverified: no confirmation mail, and so no confirmation, goes out from here. */
    boolean confirmationRequired;
    final JSONObject data;
    final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> deviceUsers = new HashMap<>();
    /** Facebook tokens a test registered: the Facebook user's name and e-mail, by token. */
    final Map<String, String[]> facebookUsers = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final List<String> activities = new ArrayList<>();
    /** Units taken so far of each offer or product, by id. */
    final Map<String, Long> sold = new HashMap<>();
    /** Per news post: likes by user, comment and share counts. */
    final Map<String, Set<String>> postLikes = new HashMap<>();
    final Map<String, Integer> postComments = new HashMap<>();
    private long nextId = 100000;

    State() {
        try (InputStream in = State.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(AppServer.read(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("server/data.json is missing or broken", e);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** The user a session token belongs to: 207 for none, 208 for an unknown one, 300 if expired. */
    User session(String token) throws AppServer.ApiError {
        if (token == null || token.trim().isEmpty() || token.equals("null")) {
            throw new AppServer.ApiError(207, "Missing Token", "This request needs a session token");
        }
        Session s = sessions.get(token);
        if (s == null) {
            throw new AppServer.ApiError(208, "Invalid Token", "The session token is not known");
        }
        if (System.currentTimeMillis() - s.issued > tokenLifetime) {
            throw new AppServer.ApiError(300, "Session Expired", "The session has expired");
        }
        return users.get(s.userId);
    }

    String issue(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(u.id));
        return token;
    }

    void end(String token) {
        sessions.remove(token);
    }

    /** A new account; it starts with the data file's default likes, categories and inbox. */
    User newUser() throws Exception {
        User u = new User(newId());
        users.put(u.id, u);
        JSONArray likes = data.getJSONArray("default_likes");
        for (int i = 0; i < likes.length(); i++) u.likes.add(likes.getString(i));
        JSONArray categories = data.getJSONArray("default_categories");
        for (int i = 0; i < categories.length(); i++) u.categories.add(AppServer.copy(categories.getJSONObject(i)).put("category_id", newId()));
        JSONArray inbox = data.getJSONArray("inbox");
        for (int i = 0; i < inbox.length(); i++) {
            JSONObject m = inbox.getJSONObject(i);
            Wallet.deliver(this, u, m.getString("type"), m.getString("id"), null);
        }
        return u;
    }

    User findByUid(String uid) {
        for (User u : users.values()) {
            if (u.uid != null && u.uid.equalsIgnoreCase(uid)) return u;
        }
        return null;
    }

    /** An entry of a data file list by its id key, or null. */
    JSONObject item(String list, String key, String id) {
        return find(data.optJSONArray(list), key, id);
    }

    static JSONObject find(JSONArray array, String key, String id) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.optString(key).equals(id)) return o;
        }
        return null;
    }

    static JSONObject find(List<JSONObject> list, String key, String id) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(id)) return o;
        }
        return null;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    /**
     * The client's support status from the version it sends (client_ver, or ver): 2, upgrade
     * required, below data.json's min_client_ver; 0 otherwise, or when it sends none.
     */
    int clientSupport(AppServer.Req r) {
        String ver = r.str("client_ver", r.str("ver"));
        if (ver == null) return 0;
        String[] have = ver.split("\\."), min = data.optString("min_client_ver", "0").split("\\.");
        for (int i = 0; i < Math.max(have.length, min.length); i++) {
            int a = part(have, i), b = part(min, i);
            if (a != b) return a < b ? 2 : 0;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The profile as UserInfoImpl.loadFromJson reads it; the token only where one is issued. */
    JSONObject userJson(User u, String token, int clientSupport) throws Exception {
        JSONObject o = obj("uvs_id", u.id, "token", token, "account_type", u.type, "is_verified", !(confirmationRequired && u.type.equals("Alert")),
                "first_name", u.firstName, "last_name", u.lastName, "gender", u.gender, "email", u.email,
                "birthday", u.birthday, "photo", u.photo, "linked", u.fbToken != null,
                "latest_policy", u.policy >= data.getJSONObject("app").optInt("policy_version"),
                "geofence_opt_in", u.geofenceOptIn, "client_support", clientSupport,
                "system_config", obj("email_signature", data.getJSONObject("app").getJSONObject("alert").optString("email_signature")),
                "shipping_addresses", AppServer.array(u.addresses), "favourite_store", u.favouriteStore,
                "social_loyalty", obj("points", u.points));
        String name = (u.firstName + " " + u.lastName).trim();
        if (!name.isEmpty()) o.put("name", name);
        if (u.type.equals("Alert")) o.put("alert", obj("basic", obj("email", u.uid, "customer_id", u.id)));
        if (u.membership != null) o.put("membership", u.membership);
        return o;
    }
}
