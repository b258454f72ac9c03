package server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.User;

import static server.AppServer.obj;

/** Accounts and sessions: log in, create, profile, settings, devices, feedback, activity log. */
class Accounts {

    /** Parameters the client adds to every request; they are never settings. */
    private static final java.util.Set<String> COMMON = new java.util.HashSet<>(java.util.Arrays.asList("token", "lat", "long", "device_id", "mode"));

    static void register(AppServer s) {
        s.route("user/me/start2", Accounts::login);
        s.route("user/me", r -> r.server.state.userJson(r.user(), null, r.server.state.clientSupport(r)));
        s.route("account/create2", Accounts::create);
        s.route("account/create", Accounts::create);
        s.route("account/profile", Accounts::profile);
        s.route("account/profile/picture", Accounts::picture);
        s.route("account/setting", Accounts::setting);
        s.route("account/password/reset", Accounts::reset);
        s.route("account/confirm/resend", r -> {
            r.user().confirmations++;
            return null;
        });
        s.route("user/me/acknowledge", r -> {
            User u = r.user();
            u.policy = r.server.state.data.getJSONObject("app").optInt("policy_version");
            return obj("latest_policy", true);
        });
        s.route("account/link", Accounts::link);
        s.route("user/me/fb_token", Accounts::link);
        s.route("user/me/device", Accounts::device);
        s.route("user/me/end", r -> {
            User u = r.user();
            if (r.str("device_token") != null) u.deviceTokens.remove(r.str("device_token"));
            r.server.state.end(r.str("token"));
            return null;
        });
        s.route("user/me/feedback", Accounts::feedback);
        s.route("activity/process64", Accounts::activities);
    }

    /**
     * uid and pwd log into that account; with neither, the device logs into the account it last
     * used, or a new guest account. A Facebook token signs in the user a test registered it for
     * (a new Facebook account the first time); any other token cannot be checked here and is refused.
     */
    private static Object login(Req r) throws Exception {
        State st = r.server.state;
        String uid = r.str("uid"), pwd = r.str("pwd"), device = r.str("device_id");
        User u;
        if (uid != null && pwd != null) {
            u = st.findByUid(uid);
            if (u == null || !pwd.equals(u.pwd)) {
                throw new ApiError(836, "Invalid Credentials", "The user ID or password is not correct");
            }
        } else if (r.str("token") != null) {
            String[] fb = st.facebookUsers.get(r.str("token"));
            if (fb == null) throw new ApiError(206, "Facebook Sign-in Unavailable", "Facebook sign-in cannot be checked by this server");
            u = null;
            for (User known : st.users.values()) if (r.str("token").equals(known.fbToken)) u = known;
            if (u == null) {
                u = st.newUser();
                u.type = "Facebook";
                u.fbToken = r.str("token");
                String[] name = (fb[0] + " ").split(" ", 2);
                u.firstName = name[0];
                u.lastName = name[1].trim();
                u.email = fb[1];
            }
        } else {
            u = device != null ? st.users.get(st.deviceUsers.get(device)) : null;
            if (u == null) u = st.newUser();
        }
        if (device != null) st.deviceUsers.put(device, u.id);
        return st.userJson(u, st.issue(u), st.clientSupport(r));
    }

    /** create2 makes a new account for the device; create turns the session's guest into one. */
    private static Object create(Req r) throws Exception {
        State st = r.server.state;
        String uid = r.str("uid"), pwd = r.str("pwd");
        if (uid == null || uid.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
            throw AppServer.invalid("A user ID and a password are required");
        }
        boolean upgrade = r.seg(1).equals("create");
        User u = upgrade ? r.user() : null;
        if (u != null && !u.type.equals("Anonymous")) {
            throw new ApiError(220, "Account Already Exists", "This session already has an account");
        }
        if (st.findByUid(uid) != null) {
            throw new ApiError(831, "Login Already Exists", "The user ID " + uid + " is taken");
        }
        if (u == null) u = st.newUser();
        u.uid = uid.trim();
        u.pwd = pwd;
        u.type = "Alert";
        u.email = u.uid.contains("@") ? u.uid : u.email;
        if (r.str("phone_number") != null) u.phone = r.str("phone_number");
        applyProfile(r, u);
        if (r.str("device_id") != null) st.deviceUsers.put(r.str("device_id"), u.id);
        return st.userJson(u, upgrade ? r.str("token") : st.issue(u), st.clientSupport(r));
    }

    private static void applyProfile(Req r, User u) {
        if (r.str("first_name") != null) u.firstName = r.str("first_name");
        if (r.str("last_name") != null) u.lastName = r.str("last_name");
        if (r.str("gender") != null) u.gender = r.str("gender");
        if (r.str("birthday") != null) u.birthday = r.num("birthday", 0);
    }

    private static Object profile(Req r) throws Exception {
        User u = r.user();
        applyProfile(r, u);
        if (r.str("geofence_opt_in") != null) u.geofenceOptIn = "1".equals(r.str("geofence_opt_in"));
        return null;
    }

    /** Keeps the uploaded picture and serves it under /images/user/{id}/{n}.jpg. */
    private static Object picture(Req r) throws Exception {
        User u = r.user();
        if (r.file == null || r.file.length == 0) throw AppServer.invalid("No picture was sent");
        String name = "user/" + u.id + "/" + r.server.state.newId() + ".jpg";
        r.server.state.pictures.put(name, r.file);
        u.photo = "{base}/images/" + name;
        return obj("PICTURE", u.photo);
    }

    private static Object setting(Req r) throws Exception {
        User u = r.user();
        for (String key : r.params.keySet()) {
            if (!COMMON.contains(key)) u.settings.put(key, r.str(key));
        }
        if (r.str("geofence_opt_in") != null) u.geofenceOptIn = "true".equals(r.str("geofence_opt_in"));
        return null;
    }

    /** Records a reset for a known user ID; no mail goes out from here. */
    private static Object reset(Req r) throws Exception {
        r.user();
        User target = r.server.state.findByUid(r.str("uid", ""));
        if (target == null) throw new ApiError(204, "Unknown User", "No account has the user ID " + r.str("uid"));
        target.resets++;
        return null;
    }

    /** account/link and user/me/fb_token keep the Facebook token with the account. */
    private static Object link(Req r) throws Exception {
        User u = r.user();
        if (r.str("fb_token") == null) throw AppServer.invalid("fb_token is required");
        if (r.seg(0).equals("account") && r.str("fb_token").equals(u.fbToken)) {
            throw new ApiError(222, "Already Linked", "The account is already linked");
        }
        u.fbToken = r.str("fb_token");
        return null;
    }

    private static Object device(Req r) throws Exception {
        User u = r.user();
        if (r.str("remove_device_token") != null) u.deviceTokens.remove(r.str("remove_device_token"));
        String token = r.str("device_token");
        if (token != null) {
            if ("remove".equals(r.str("action"))) u.deviceTokens.remove(token);
            else u.deviceTokens.add(token);
        }
        return obj("device_tokens", AppServer.array(new java.util.ArrayList<>(u.deviceTokens)));
    }

    private static Object feedback(Req r) throws Exception {
        User u = r.user();
        String type = r.str("feedback_type_id");
        JSONArray types = r.server.state.data.getJSONObject("app").getJSONObject("alert").getJSONArray("feedback_type");
        if (State.find(types, "id", String.valueOf(type)) == null) throw AppServer.invalid("Unknown feedback type " + type);
        if (r.str("message", null) == null) throw AppServer.invalid("The message is empty");
        u.feedback.add(obj("feedback_type_id", type, "message", r.str("message"), "time", AppServer.now()));
        return null;
    }

    /** activities: Base64 of a zip whose entry "data" holds one log entry a line. */
    private static Object activities(Req r) throws Exception {
        r.user();
        byte[] zip;
        try {
            zip = Base64.getMimeDecoder().decode(r.str("activities", ""));
        } catch (IllegalArgumentException e) {
            throw AppServer.invalid("activities is not Base64");
        }
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().equals("data")) continue;
                for (String line : new String(AppServer.read(in), StandardCharsets.UTF_8).split("\r?\n")) {
                    if (!line.isEmpty()) {
                        r.server.state.activities.add(line);
                        count++;
                    }
                }
            }
        }
        if (count == 0) throw AppServer.invalid("activities holds no entries");
        return obj("count", count);
    }

    private Accounts() {
    }
}
