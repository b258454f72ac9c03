package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.User;

import static server.AppServer.array;
import static server.AppServer.copy;
import static server.AppServer.now;
import static server.AppServer.obj;

/**
 * The rest of what each user keeps: categories, badges, membership and social loyalty, receipts,
 * payment methods, shipping addresses and geofence check-ins.
 */
class UserData {

    static void register(AppServer s) {
        s.route("user/me/categories", UserData::categories);
        s.route("category/add", UserData::saveCategory);
        s.route("category/toc", UserData::toc);
        s.route("category/*/delete", r -> {
            User u = r.user();
            u.categories.remove(category(u, r.seg(1)));
            return null;
        });
        s.route("category/*", UserData::saveCategory);
        s.route("user/me/badges", r -> array(r.user().badges));
        s.route("badge", UserData::addBadge);
        s.route("badge/*", r -> badge(r.user(), r.seg(1)));
        s.route("badge/*/delete", r -> {
            User u = r.user();
            u.badges.remove(badge(u, r.seg(1)));
            return null;
        });
        s.route("badge/*/code", r -> obj("code", Wallet.code(badge(r.user(), r.seg(1)))));
        s.route("membership/create", UserData::membership);
        s.route("membership/*/associate", UserData::membership);
        s.route("membership/plans", UserData::plans);
        s.route("membership/activities", r -> array(r.user().socialActivities));
        s.route("activity/social", UserData::social);
        s.route("user/me/receipts", UserData::receipts);
        s.route("receipt/create", UserData::createReceipt);
        s.route("receipt/*", r -> found(r.user().receipts, "order_id", r.seg(1), "Receipt"));
        s.route("payment/create", UserData::savePayment);
        s.route("payment/update", UserData::savePayment);
        s.route("payment/delete/*", r -> obj("is_success", r.user().payments.remove(State.find(r.user().payments, "customer_payment_profile_id", r.seg(2)))));
        s.route("user/me/payments", r -> array(r.user().payments));
        s.route("payment/*", r -> found(r.user().payments, "customer_payment_profile_id", r.seg(1), "Payment method"));
        s.route("shippingaddress/create", UserData::saveAddress);
        s.route("shippingaddress/update", UserData::saveAddress);
        s.route("shippingaddress/delete/*", r -> obj("is_success", r.user().addresses.remove(State.find(r.user().addresses, "id", r.seg(2)))));
        s.route("user/me/shippings", r -> array(r.user().addresses));
        s.route("shipping/*", r -> found(r.user().addresses, "id", r.seg(1), "Address"));
        s.route("geofence/*/enter", UserData::checkin);
        s.route("geofence/*/exit", UserData::checkin);
    }

    private static JSONObject found(List<JSONObject> list, String key, String id, String what) throws ApiError {
        JSONObject o = State.find(list, key, id);
        if (o == null) throw AppServer.notFound(what);
        return o;
    }

    // ---- categories ----

    private static JSONObject category(User u, String id) throws ApiError {
        return found(u.categories, "category_id", id, "Category");
    }

    /** The user's categories with their pages, and the featured pages of data.json. */
    private static Object categories(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONArray cats = new JSONArray();
        for (JSONObject c : u.categories) {
            JSONArray pages = new JSONArray();
            JSONArray ids = c.getJSONArray("page_ids");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject p = st.item("pages", "page_id", ids.getString(i));
                if (p != null) pages.put(Content.page(st, p, u));
            }
            cats.put(obj("category_id", c.getString("category_id"), "name", c.getString("name"), "iconURL", c.optString("iconURL"), "pages", pages));
        }
        JSONArray featured = new JSONArray();
        JSONArray ids = st.data.getJSONArray("featured");
        for (int i = 0; i < ids.length(); i++) featured.put(Content.page(st, st.item("pages", "page_id", ids.getString(i)), u));
        return obj("category", cats, "featured", featured);
    }

    /** category/add creates (an existing name answers "Category Already Exists"); category/{id} updates. */
    private static Object saveCategory(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        String name = r.str("category_name", "").trim();
        if (name.isEmpty()) throw AppServer.invalid("category_name is required");
        boolean adding = r.seg(1).equals("add");
        JSONObject c = adding ? null : category(u, r.seg(1));
        for (JSONObject other : u.categories) {
            if (other != c && other.getString("name").equalsIgnoreCase(name)) {
                throw new ApiError(409, "Category Already Exists", "A category is named " + name, obj("category_id", other.getString("category_id"), "message", "A category is named " + name));
            }
        }
        if (c == null) {
            c = obj("category_id", st.newId(), "page_ids", new JSONArray());
            u.categories.add(c);
        }
        c.put("name", name);
        if (r.str("category_icon_url") != null) c.put("iconURL", r.str("category_icon_url"));
        if (r.str("page_ids") != null) c.put("page_ids", pageIds(st, new JSONArray(r.str("page_ids").isEmpty() ? "[]" : "[" + r.str("page_ids") + "]")));
        return obj("category_id", c.getString("category_id"));
    }

    private static JSONArray pageIds(State st, JSONArray ids) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            if (st.item("pages", "page_id", ids.getString(i)) == null) throw AppServer.notFound("Page " + ids.getString(i));
            out.put(ids.getString(i));
        }
        return out;
    }

    /** The table of contents the app holds replaces the user's categories, in its order. */
    private static Object toc(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        Object toc = r.params.get("toc");
        JSONArray list = toc instanceof JSONArray ? (JSONArray) toc : new JSONArray(String.valueOf(toc));
        List<JSONObject> cats = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            cats.add(obj("category_id", e.getString("category_id"), "name", e.getString("name"), "iconURL", e.optString("iconURL"),
                    "page_ids", pageIds(st, e.optJSONArray("page_ids") == null ? new JSONArray() : e.getJSONArray("page_ids"))));
        }
        u.categories.clear();
        u.categories.addAll(cats);
        return null;
    }

    // ---- badges ----

    private static JSONObject badge(User u, String id) throws ApiError {
        return found(u.badges, "ticket_id", id, "Badge");
    }

    /** A page's badge for the user; a second request returns the one held. */
    private static Object addBadge(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject page = Content.found(st.item("pages", "page_id", r.str("page_id", "")), "Page");
        JSONObject held = State.find(u.badges, "store_id", page.getString("page_id"));
        if (held != null) return held;
        String id = st.newId();
        JSONObject b = obj("ticket_id", id, "store_id", page.getString("page_id"), "qr_url", "{base}/images/qr/badge-" + id + ".png",
                "bg_url", page.getJSONObject("pic_cover").getString("source"));
        u.badges.add(b);
        return b;
    }

    // ---- membership and social loyalty ----

    /**
     * create opens a membership; {id}/associate links a store's loyalty record (data.json members),
     * checked by zip code and e-mail when given.
     */
    private static Object membership(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        if (u.membership != null) throw new ApiError(613, "Account Linked", "This account already has a membership");
        String id = r.seg(1);
        long points = 0;
        if (r.seg(2).equals("associate")) {
            JSONObject rec = st.item("members", "member_id", id);
            if (rec == null) throw new ApiError(804, "Unknown Member", "No member " + id);
            for (User other : st.users.values()) {
                if (other.membership != null && other.membership.getString("member_id").equals(id)) throw new ApiError(811, "Member Linked", "Member " + id + " belongs to another account");
            }
            if (r.str("zipcode") != null && !r.str("zipcode").equals(rec.getString("zipcode"))) throw new ApiError(803, "Zip Code Mismatch", "The zip code does not match");
            // The account's own e-mail, which the app fills in for the user, proves nothing either way.
            String email = r.str("email");
            if (email != null && !email.equalsIgnoreCase(rec.getString("email")) && !email.equalsIgnoreCase(u.email)) {
                throw new ApiError(807, "E-mail Mismatch", "The e-mail does not match");
            }
            points = rec.getLong("points");
        } else {
            if (r.str("email") != null && !r.str("email").contains("@")) throw new ApiError(807, "Invalid E-mail", "The e-mail is not valid");
            id = st.newId();
        }
        if (r.str("first_name") != null) u.firstName = r.str("first_name");
        if (r.str("last_name") != null) u.lastName = r.str("last_name");
        if (r.str("gender") != null) u.gender = r.str("gender");
        if (r.str("email") != null) u.email = r.str("email");
        long since = now();
        JSONArray data = new JSONArray()
                .put(obj("name", "name", "display_name", "Name", "type", "string", "value", (u.firstName + " " + u.lastName).trim()))
                .put(obj("name", "point", "display_name", "Points", "type", "long", "value", points))
                .put(obj("name", "since", "display_name", "Member since", "type", "unixtime", "value", since));
        u.membership = obj("member_id", id, "create_time", since, "point", points, "type", "loyalty", "data", data,
                "background_img", "{base}/images/member-card.png", "barcode_image", "{base}/images/barcode/" + id + ".png");
        return u.membership;
    }

    static JSONObject plan(JSONObject p) {
        return copy(p);
    }

    /** Plans running now. */
    private static Object plans(Req r) throws Exception {
        r.user();
        JSONArray out = new JSONArray();
        for (JSONObject p : State.list(r.server.state.data.getJSONArray("plans"))) {
            if (p.getLong("start_time") <= now() && now() < p.getLong("end_time")) out.put(plan(p));
        }
        return out;
    }

    /** A social action earns the points a running plan gives it; each is kept as a transaction. */
    private static Object social(Req r) throws Exception {
        User u = r.user();
        String tag = r.str("action", "");
        for (JSONObject p : State.list(r.server.state.data.getJSONArray("plans"))) {
            if (p.getLong("start_time") > now() || now() >= p.getLong("end_time")) continue;
            for (JSONObject a : State.list(p.getJSONArray("actions"))) {
                if (!a.getString("action").equals(tag)) continue;
                long points = a.getLong("points");
                u.points += points;
                if (u.membership != null) {
                    u.membership.put("point", u.membership.getLong("point") + points);
                    // The card shows the data rows, so the Points row follows the balance.
                    State.find(u.membership.getJSONArray("data"), "name", "point").put("value", u.membership.getLong("point"));
                }
                u.socialActivities.add(0, obj("id", r.server.state.newId(), "is_pending", false, "created_time", now(),
                        "action", obj("action", tag, "points", points, "message", a.getString("message")),
                        "store_id", r.str("store_id"), "offer_id", r.str("offer_id"), "page_id", r.str("page_id")));
                return obj("action", tag, "points", points, "total_points", u.points, "message", "You earned " + points + " points: " + a.getString("message"));
            }
        }
        return obj("action", tag, "points", 0, "total_points", u.points, "message", "No plan rewards this action");
    }

    // ---- receipts ----

    private static Object receipts(Req r) throws Exception {
        User u = r.user();
        int size = (int) r.num("page_size", 100), from = (int) (r.num("page", 1) - 1) * size;
        return array(u.receipts.subList(Math.min(from, u.receipts.size()), Math.min(from + size, u.receipts.size())));
    }

    /** A receipt from the checkout JSON; the store, customer, count and status are added here. The reply says it was imported. */
    private static Object createReceipt(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        Object detail = r.params.get("order_detail");
        if (!(detail instanceof JSONArray) || ((JSONArray) detail).length() == 0) throw AppServer.invalid("order_detail must list the items");
        JSONObject receipt = new JSONObject();
        for (String key : r.params.keySet()) if (!key.equals("token") && !key.equals("lat") && !key.equals("long") && !key.equals("device_id")) receipt.put(key, r.params.get(key));
        // A shop keeps money in cents.
        for (String key : new String[]{"shipping_fee", "sub_total", "discount", "tax", "total_price", "final_price"}) {
            if (receipt.has(key)) receipt.put(key, Math.round(receipt.getDouble(key) * 100) / 100.0);
        }
        String id = st.newId();
        long count = 0;
        for (JSONObject item : State.list((JSONArray) detail)) count += item.optLong("quantity", 1);
        JSONObject shop = r.str("shop_id") == null ? null : State.find(st.data.getJSONArray("shops"), "shop_id", r.str("shop_id"));
        receipt.put("order_id", Long.parseLong(id)).put("barcode", "{base}/images/barcode/" + id + ".png").put("item_count", count).put("customer_id", Long.parseLong(u.id))
                .put("customer_name", (u.firstName + " " + u.lastName).trim())
                .put("order_status", new JSONArray().put(obj("status_id", 1, "status_description", "Ordered", "status_timestamp", now())));
        if (shop != null) receipt.put("store", shop).put("org_id", shop.getString("store_id"));
        u.receipts.add(0, receipt);
        return copy(receipt).put("imported", 1);
    }

    // ---- payment methods and addresses ----

    /** A card is kept masked; create answers its id, update whether it found the method. */
    private static Object savePayment(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject payment = r.params.get("payment") instanceof JSONObject ? (JSONObject) r.params.get("payment") : null;
        JSONObject card = payment == null ? null : payment.optJSONObject("credit_card");
        String number = card == null ? "" : card.optString("card_number").replaceAll("\\D", "");
        if (number.length() < 12 || number.length() > 19) throw AppServer.invalid("The card number is not valid");
        String type = number.startsWith("4") ? "V" : number.startsWith("5") ? "M" : number.startsWith("34") || number.startsWith("37") ? "A" : "D";
        JSONObject stored = obj("bill_to", r.params.get("bill_to"), "payment", obj("credit_card", obj("card_number", "XXXX" + number.substring(number.length() - 4),
                "expiration_date", card.optString("expiration_date"), "card_type", type, "first_name", card.optString("first_name"), "last_name", card.optString("last_name"))));
        if (r.seg(1).equals("create")) {
            String id = st.newId();
            u.payments.add(stored.put("customer_payment_profile_id", id));
            return obj("customer_payment_profile_id", id);
        }
        JSONObject old = State.find(u.payments, "customer_payment_profile_id", r.str("payment_id", ""));
        if (old != null) u.payments.set(u.payments.indexOf(old), stored.put("customer_payment_profile_id", old.getString("customer_payment_profile_id")));
        return obj("is_success", old != null);
    }

    private static final String[] ADDRESS = {"street1", "street2", "city", "state", "zip", "country", "first_name", "last_name", "phone_number", "email", "address_type"};

    /** create answers the new id; update whether it found the address. One address is the default. */
    private static Object saveAddress(Req r) throws Exception {
        User u = r.user();
        if (r.str("street1", null) == null || r.str("city", null) == null) throw AppServer.invalid("street1 and city are required");
        boolean creating = r.seg(1).equals("create");
        JSONObject a = creating ? obj("id", r.server.state.newId()) : State.find(u.addresses, "id", r.str("address_id", ""));
        if (a == null) return obj("is_success", false);
        for (String key : ADDRESS) a.put(key, r.params.get(key));
        a.put("address_id", Integer.parseInt(a.getString("id")));
        boolean makeDefault = "1".equals(r.str("is_default")) || u.addresses.isEmpty() || (!creating && a.optInt("is_default") == 1);
        if (makeDefault) for (JSONObject other : u.addresses) other.put("is_default", 0);
        a.put("is_default", makeDefault ? 1 : 0);
        if (creating) {
            u.addresses.add(a);
            return obj("id", a.getString("id"));
        }
        return obj("is_success", true);
    }

    // ---- geofences ----

    /** Entering or leaving a geofence runs its action: an inbox message about an offer. */
    private static Object checkin(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject fence = Content.found(st.item("geofences", "id", r.seg(1)), "Geofence");
        JSONObject action = fence.optJSONObject(r.seg(2));
        JSONArray out = new JSONArray();
        if (action == null) return out;
        JSONObject offer = st.item("offers", "id", action.getString("offer_id"));
        if (offer == null || !Content.current(offer)) return out;
        JSONObject m = null;
        for (Iterator<JSONObject> it = u.messages.iterator(); it.hasNext() && m == null; ) {
            JSONObject old = it.next();
            if (old.getString("ref").equals(offer.getString("id")) && old.getString("is_deleted").equals("0")) m = old;
        }
        if (m == null) m = Wallet.deliver(st, u, "offer", offer.getString("id"), action.getString("message"));
        m.put("geofence", obj("enabled", true));
        out.put(obj("action_type", "inbox-notification", "message", action.getString("message"), "message_id", m.getString("message_id")));
        return out;
    }

    private UserData() {
    }
}
