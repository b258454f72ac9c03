package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.User;

import static server.AppServer.copy;
import static server.AppServer.now;
import static server.AppServer.obj;

/**
 * Each user's wallet (tickets, vouchers, gift cards), the purchases and orders that fill it,
 * transfers between users, and the inbox of messages.
 */
class Wallet {
    /** 2100-01-01, the expiration time of what does not expire. */
    private static final long NEVER = 4102444800L;

    static void register(AppServer s) {
        s.route("wallet", Wallet::list);
        s.route("walletitem/*", r -> item(r.user(), r.seg(1)));
        s.route("walletitem/*/archive", Wallet::archive);
        s.route("walletitem/*/unarchive", Wallet::archive);
        s.route("walletitem/*/transfer", Wallet::transfer);
        s.route("walletitem/*/reclaim", Wallet::reclaim);
        s.route("ticket/*/accept", Wallet::accept);
        s.route("ticket/*/code", r -> obj("code", code(item(r.user(), r.seg(1)))));
        s.route("giftcard/create", Wallet::giftCard);
        s.route("offer/*/purchase", Wallet::purchase);
        s.route("offer/*/purchase_and_transfer", Wallet::purchase);
        s.route("product/*/purchase", Wallet::purchase);
        s.route("product/*/purchase_and_transfer", Wallet::purchase);
        s.route("order/*/pay_success", Wallet::paid);
        s.route("order/*/cancel", Wallet::cancel);
        s.route("user/me/messages", Wallet::messages);
        s.route("message/*", r -> message(r.server.state, r.user(), found(r.user().messages, r.seg(1))));
        s.route("message/*/*", Wallet::messageAction);
    }

    private static JSONObject found(List<JSONObject> messages, String id) throws ApiError {
        JSONObject m = State.find(messages, "message_id", id);
        if (m == null) throw AppServer.notFound("Message");
        return m;
    }

    /** A wallet item by its ticket or gift card id. */
    static JSONObject item(User u, String id) throws ApiError {
        for (JSONObject o : u.wallet) {
            if (id.equals(o.optString("ticket_id")) || id.equals(o.optString("giftcard_id"))) return o;
        }
        throw AppServer.notFound("Wallet item");
    }

    private static Object list(Req r) throws Exception {
        User u = r.user();
        boolean archived = "true".equals(r.str("archived"));
        List<String> types = r.str("types") == null ? null : Arrays.asList(r.str("types").split(","));
        JSONArray out = new JSONArray();
        for (JSONObject o : u.wallet) {
            if (o.optBoolean("archived") == archived && (types == null || types.contains(o.getString("type")))) out.put(o);
        }
        return out;
    }

    private static Object archive(Req r) throws Exception {
        item(r.user(), r.seg(1)).put("archived", r.seg(2).equals("archive"));
        return null;
    }

    /** A fresh redemption code for a ticket or badge; the latest one is the valid one. */
    static String code(JSONObject o) throws Exception {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        o.put("redeem_code", code);
        return code;
    }

    /** Units of an offer or product the user holds from orders that were not cancelled. */
    static long taken(User u, String id) {
        long n = 0;
        for (JSONObject o : u.orders) {
            if (id.equals(o.optString("item_id")) && !"cancelled".equals(o.optString("status"))) n += o.optLong("quantity");
        }
        return n;
    }

    /**
     * Buys an offer or product: checks dates (610), stock (660) and the user's limit (661), makes
     * the order and its ticket. A paid total with PayPal (payment_method_id 3) waits for
     * pay_success; otherwise the ticket is live at once. purchase_and_transfer then gives it on.
     */
    private static Object purchase(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        boolean isOffer = r.seg(0).equals("offer");
        JSONObject src = st.item(isOffer ? "offers" : "products", "id", r.seg(1));
        if (src == null || (isOffer && !Content.current(src))) throw AppServer.notFound(isOffer ? "Offer" : "Product");
        long qty = r.num("quantity", 1);
        if (qty < 1) throw AppServer.invalid("quantity must be at least 1");
        long left = Content.stock(st, src);
        if (left >= 0 && qty > left) throw new ApiError(660, "Out Of Stock", "Only " + left + " left");
        long limit = src.optLong("limitation", -1);
        if (limit > 0 && taken(u, src.getString("id")) + qty > limit) throw new ApiError(661, "Limit Exceeded", "At most " + limit + " a person");
        st.sold.merge(src.getString("id"), qty, Long::sum);
        double total = r.dbl("total", 0);
        boolean pending = total > 0 && "3".equals(r.str("payment_method_id"));
        if (total > 0 && !pending && State.find(u.payments, "customer_payment_profile_id", r.str("payment_id", "")) == null) {
            throw AppServer.invalid("Unknown payment method " + r.str("payment_id"));
        }
        String store = src.getString("store_id");
        JSONObject offer = isOffer ? Content.offer(st, src, u) : obj("id", "", "store_id", store, "img", src.optString("img"),
                "is_transferable", src.optString("is_transferable", "0"), "product", Content.product(st, src, u));
        JSONObject ticket = ticket(st, u, offer, qty);
        ticket.put("is_pending", pending);
        JSONObject order = obj("order_id", st.newId(), "item_id", src.getString("id"), "quantity", qty, "total", total,
                "status", pending ? "pending" : "paid", "ticket_id", ticket.getString("ticket_id"), "store_id", store,
                "validation_code", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        ticket.put("order_id", order.getString("order_id"));
        u.orders.add(order);
        if (r.str("message_id") != null) {
            JSONObject m = State.find(u.messages, "message_id", r.str("message_id"));
            if (m != null) m.put("is_read", "1");
        }
        if (r.seg(2).equals("purchase_and_transfer")) give(r, u, ticket, qty);
        JSONObject page = st.item("pages", "page_id", store);
        return obj("order_id", order.getString("order_id"), "ticket_id", ticket.getString("ticket_id"), "store_id", store,
                "status", order.getString("status"), "quantity", qty,
                "validation_code", pending ? null : order.getString("validation_code"),
                "receiver_account", pending && page != null ? page.optString("paypal_account") : null,
                // Where PayPal would report the payment (the client hands it to the checkout).
                "ipnNotificationUrl", pending ? "{base}/api/order/" + order.getString("order_id") + "/ipn" : null);
    }

    /** A new ticket in the user's wallet for an offer. */
    static JSONObject ticket(State st, User u, JSONObject offer, long qty) throws Exception {
        String id = st.newId();
        JSONObject product = offer.optJSONObject("product");
        // An offer without a period of its own (-1) is good until the offer ends.
        long period = offer.optLong("available_period", 30L * 24 * 3600);
        long expires = period >= 0 ? now() + period : Content.millis(offer, "expire_time") / 1000;
        JSONObject t = obj("type", "ticket", "ticket_id", id, "original_tid", id, "store_id", offer.getString("store_id"),
                "store_name", offer.optString("store_name", null), "creation_time", now(), "expiration_time", expires,
                "status", "unredeemed", "quantity", qty, "total_qty", qty, "redeemed_qty", 0, "in_transit_qty", 0, "transferred_qty", 0,
                "is_gift", false, "is_transferable", offer.optBoolean("is_transferable", true),
                "user", obj("first_name", u.firstName, "last_name", u.lastName, "pic", u.photo),
                "order_details", obj("offer", offer, "products", new JSONArray().put(product == null ? obj() : copy(product).put("quantity", qty))),
                "ticket_group", obj("transferred", new JSONArray(), "in_transit", new JSONArray()));
        t.put("redeem_opt", redeemOptions(t));
        u.wallet.add(t);
        return t;
    }

    /**
     * The ways a ticket is shown at the counter, as its product's "redeem_opt" names them (by
     * default its QR code and static code): a pin code ("code") starts from the ticket's current
     * redemption code, and the sight key ("sight") names the product.
     */
    static JSONArray redeemOptions(JSONObject t) throws Exception {
        String id = t.getString("ticket_id");
        JSONObject product = t.getJSONObject("order_details").getJSONArray("products").getJSONObject(0);
        JSONArray names = product.optJSONArray("redeem_opt");
        if (names == null) names = new JSONArray().put("qr_url").put("static_code");
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            out.put(obj(name, name.equals("qr_url") ? "{base}/images/qr/" + id + ".png"
                    : name.equals("code") ? Integer.parseInt(code(t)) : name.equals("sight") ? product.getString("id") : id));
        }
        return out;
    }

    private static Object paid(Req r) throws Exception {
        User u = r.user();
        JSONObject order = order(u, r.seg(1));
        if (!"pending".equals(order.getString("status"))) throw new ApiError(610, "Order Closed", "The order is " + order.getString("status"));
        if (r.str("pay_key", null) == null) throw AppServer.invalid("pay_key is required");
        order.put("status", "paid").put("pay_key", r.str("pay_key"));
        item(u, order.getString("ticket_id")).put("is_pending", false);
        return obj("validation_code", order.getString("validation_code"), "ticket_id", order.getString("ticket_id"));
    }

    private static Object cancel(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject order = order(u, r.seg(1));
        boolean open = "pending".equals(order.getString("status"));
        if (open) {
            order.put("status", "cancelled");
            st.sold.merge(order.getString("item_id"), -order.getLong("quantity"), Long::sum);
            u.wallet.remove(item(u, order.getString("ticket_id")));
        }
        return obj("is_success", open);
    }

    private static JSONObject order(User u, String id) throws ApiError {
        JSONObject o = State.find(u.orders, "order_id", id);
        if (o == null) throw AppServer.notFound("Order");
        return o;
    }

    /** Gives qty of a ticket to another user (who must accept it) or, unknown here, to a code. */
    private static Object transfer(Req r) throws Exception {
        User u = r.user();
        JSONObject t = item(u, r.seg(1));
        return give(r, u, t, r.num("qty", 1));
    }

    private static Object give(Req r, User u, JSONObject t, long qty) throws Exception {
        State st = r.server.state;
        if (!t.optBoolean("is_transferable") || !"unredeemed".equals(t.optString("status"))) {
            throw new ApiError(610, "Not Transferable", "This item cannot be given on");
        }
        if (qty < 1 || qty > t.getLong("quantity")) throw new ApiError(661, "Quantity Exceeded", "Only " + t.getLong("quantity") + " can be given");
        String to = r.str("to", "");
        User target = "alert".equals(r.str("user")) ? st.findByUid(to) : null;
        if (target == u) throw AppServer.invalid("An item cannot be given to oneself");
        String giftId = st.newId();
        t.put("quantity", t.getLong("quantity") - qty).put("in_transit_qty", t.getLong("in_transit_qty") + qty);
        JSONObject gift = obj("ticket_id", giftId, "status", "in_transit", "time", now(), "quantity", qty,
                "recipient_name", r.str("recipient_name", to), "recipient_uid", target == null ? null : target.id,
                "validation_code", target == null ? String.valueOf(100000 + new java.util.Random().nextInt(900000)) : null);
        t.getJSONObject("ticket_group").getJSONArray("in_transit").put(gift);
        if (target == null) return obj("validation_code", gift.getString("validation_code"));
        JSONObject copy = copy(t);
        copy.put("ticket_id", giftId).put("previous_tid", t.getString("ticket_id")).put("quantity", qty).put("total_qty", qty)
                .put("in_transit_qty", 0).put("transferred_qty", 0).put("is_gift", true).put("is_pending", true).put("archived", false)
                .put("sender", obj("first_name", u.firstName, "last_name", u.lastName)).put("sender_id", u.id)
                .put("user", obj("first_name", target.firstName, "last_name", target.lastName, "pic", target.photo))
                .put("ticket_group", obj("transferred", new JSONArray(), "in_transit", new JSONArray()));
        copy.put("redeem_opt", redeemOptions(copy));
        target.wallet.add(copy);
        deliver(st, target, "transfer-ticket", giftId, r.str("msg"));
        return t;
    }

    /** The recipient takes a gift: it becomes theirs, and the sender's part turns transferred. */
    private static Object accept(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject t = item(u, r.seg(1));
        if (!t.optBoolean("is_pending")) throw new ApiError(633, "Already Accepted", "This item is not waiting to be accepted");
        t.put("is_pending", false);
        User sender = st.users.get(t.optString("sender_id"));
        JSONObject from = sender == null ? null : item(sender, t.getString("previous_tid"));
        if (from != null) {
            JSONObject group = from.getJSONObject("ticket_group");
            JSONObject gift = State.find(State.list(group.getJSONArray("in_transit")), "ticket_id", t.getString("ticket_id"));
            remove(group.getJSONArray("in_transit"), gift);
            group.getJSONArray("transferred").put(gift.put("status", "transferred"));
            long q = gift.getLong("quantity");
            from.put("in_transit_qty", from.getLong("in_transit_qty") - q).put("transferred_qty", from.getLong("transferred_qty") + q);
            if (from.getLong("quantity") == 0 && from.getLong("in_transit_qty") == 0) from.put("status", "transferred");
        }
        return null;
    }

    /** The sender takes back what is still in transit of an item. */
    private static Object reclaim(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        // The app names the gift (an in-transit ticket id); the item's own id takes back all of it.
        String id = r.seg(1);
        JSONObject t = null;
        for (JSONObject o : u.wallet) {
            JSONObject group = o.optJSONObject("ticket_group");
            for (JSONObject gift : group == null ? new java.util.ArrayList<JSONObject>() : State.list(group.getJSONArray("in_transit"))) {
                if (id.equals(gift.optString("ticket_id"))) t = o;
            }
        }
        boolean one = t != null;
        if (t == null) t = item(u, id);
        JSONArray transit = t.getJSONObject("ticket_group").getJSONArray("in_transit");
        if (transit.length() == 0) {
            return obj("is_redeemed", false, "reason_if_not_redeemed", t.getLong("transferred_qty") > 0 ? "The gift was already accepted" : "Nothing is in transit");
        }
        for (JSONObject gift : State.list(transit)) {
            if (one && !id.equals(gift.optString("ticket_id"))) continue;
            User target = st.users.get(gift.optString("recipient_uid"));
            if (target != null) {
                target.wallet.removeIf(o -> o.optString("ticket_id").equals(gift.optString("ticket_id")));
                target.messages.removeIf(m -> gift.optString("ticket_id").equals(m.optString("ref")));
            }
            t.put("quantity", t.getLong("quantity") + gift.getLong("quantity"));
            t.put("in_transit_qty", t.getLong("in_transit_qty") - gift.getLong("quantity"));
            remove(transit, gift);
        }
        return obj("is_redeemed", true);
    }

    private static void remove(JSONArray array, JSONObject o) {
        for (int i = 0; i < array.length(); i++) if (array.opt(i) == o) array.remove(i);
    }

    /** Adds a gift card the issuer knows (data.json giftcards) by number and PIN. */
    private static Object giftCard(Req r) throws Exception {
        State st = r.server.state;
        User u = r.user();
        JSONObject features = st.data.getJSONObject("app").getJSONObject("alert").getJSONObject("features").getJSONObject("giftcard_tl");
        JSONObject card = st.item("giftcards", "card_number", r.str("card_number", ""));
        if (card == null || (!features.optBoolean("pin_disabled") && !card.getString("pin").equals(r.str("pin")))) {
            throw new ApiError(821, "Invalid Card", "The card number or PIN is not valid");
        }
        for (User other : st.users.values()) {
            for (JSONObject o : other.wallet) {
                if (card.getString("card_number").equals(o.optString("card_number"))) throw new ApiError(619, "Card Registered", "This card is already in a wallet");
            }
        }
        JSONObject o = obj("type", "giftcard", "giftcard_id", st.newId(), "card_number", card.getString("card_number"), "pin", card.getString("pin"),
                "balance", card.getDouble("balance"), "currency", card.getString("currency"), "store_id", features.getString("store_id"),
                "name", r.str("name", card.getString("name")), "img", r.str("img", card.getString("img")), "status", "unredeemed",
                "creation_time", now(), "update_time", now(), "is_transferable", false,
                // One card, whose balance does not expire; the app reads a missing time as 1970, that is expired.
                "quantity", 1, "expiration_time", NEVER,
                "redeem_opt", new JSONArray().put(obj("barcode", "{base}/images/barcode/" + card.getString("card_number") + ".png")));
        u.wallet.add(o);
        return o;
    }

    /** Puts a message in a user's inbox; ref names the offer, product, plan or ticket it shows. */
    static JSONObject deliver(State st, User u, String type, String ref, String body) throws Exception {
        JSONObject m = obj("message_id", st.newId(), "type", type, "ref", ref, "body", body, "is_read", "0", "is_deleted", "0", "created_date", now());
        u.messages.add(0, m);
        return m;
    }

    /** A message as MessageImpl reads it, with its offer, product, plan or ticket as they are now. */
    static JSONObject message(State st, User u, JSONObject m) throws Exception {
        JSONObject out = copy(m);
        String ref = m.getString("ref");
        JSONObject about = null;
        switch (m.getString("type")) {
            case "offer":
                about = st.item("offers", "id", ref);
                if (about != null) out.put("offer", Content.offer(st, about, u));
                break;
            case "content":
                about = st.item("products", "id", ref);
                if (about != null) out.put("product", Content.product(st, about, u));
                break;
            case "loyalty_plan":
                about = st.item("plans", "id", ref);
                if (about != null) out.put("loyalty_plan", UserData.plan(about)).put("product", obj("id", ref, "name", about.getString("title"),
                        "description", about.getString("description"), "create_time", about.getLong("start_time")));
                break;
            default:
                for (JSONObject t : u.wallet) if (ref.equals(t.optString("ticket_id"))) about = t;
                if (about != null) out.put("ticket", about);
        }
        String store = about == null ? null : about.optString("store_id", null);
        JSONObject page = store == null ? null : st.item("pages", "page_id", store);
        if (page != null) out.put("store_id", store).put("store_name", page.getString("name"));
        if (!out.has("body") || out.getString("body").isEmpty()) out.put("body", about == null ? "" : about.optString("name", about.optString("title")));
        return out;
    }

    private static Object messages(Req r) throws Exception {
        User u = r.user();
        String deleted = "recycle".equals(r.str("scope")) ? "1" : "0";
        JSONArray out = new JSONArray();
        for (JSONObject m : new ArrayList<>(u.messages)) {
            if (m.getString("is_deleted").equals(deleted)) out.put(message(r.server.state, u, m));
        }
        return out;
    }

    private static Object messageAction(Req r) throws Exception {
        JSONObject m = found(r.user().messages, r.seg(1));
        switch (r.seg(2)) {
            case "read":
            case "unread":
                m.put("is_read", r.seg(2).equals("read") ? "1" : "0");
                break;
            case "delete":
            case "undelete":
                m.put("is_deleted", r.seg(2).equals("delete") ? "1" : "0");
                break;
            default:
                throw new ApiError(404, "Unknown Request", "No message action " + r.seg(2));
        }
        return null;
    }

    private Wallet() {
    }
}
