/*
 * Answers the shop tasks by name: register routes both the taskProc path (name from the taskId
 * parameter) and the path form (name from the second segment) to task, which looks the name up in
 * TASKS and throws a 404 ApiError for an unknown one. The catalog handlers read the "shop" object
 * of the shared State data and pass their product lists through list, which ORs the chosen values
 * within an option type and ANDs across types, then sorts, pages and counts filter values over the
 * unfiltered input. Checkout prices each cart line from its matching variant, or else the product,
 * and stores the order in the user's shopOrders. selectAddress and selectShipping then find that
 * order by order_id and change it in place. Each of these three steps recomputes the totals and
 * returns a copy.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.User;

import static server.AppServer.array;
import static server.AppServer.copy;
import static server.AppServer.obj;

/**
 * The shop server (app info "shop_server", which points here): the catalog tree, products with
 * their variants and options, sorted, filtered and paged lists, related products, search by text
 * and by code, and the cart checkout with its totals, address and shipping method, computed from
 * data.json "shop". The native API asks {shop_server}servlet/taskProc?taskId=TASK, the legacy
 * one {shop_server}TASK; both are answered here, with the same parameters.
 */
class Shop {

    interface Task {
        Object run(Req r) throws Exception;
    }

    private static final Map<String, Task> TASKS = new LinkedHashMap<>();

    static {
        TASKS.put("category", Shop::category);
        TASKS.put("categoryProducts", Shop::categoryProducts);
        TASKS.put("product", Shop::product);
        TASKS.put("relatedProducts", Shop::related);
        TASKS.put("searchProducts", Shop::search);
        TASKS.put("cartCheckout", Shop::checkout);
        TASKS.put("selectAddress", Shop::selectAddress);
        TASKS.put("selectShipping", Shop::selectShipping);
    }

    static void register(AppServer s) {
        s.route("AlertBiz/servlet/taskProc", r -> task(r, r.str("taskId", "")));
        s.route("AlertBiz/*", r -> task(r, r.seg(1)));
    }

    private static Object task(Req r, String name) throws Exception {
        Task t = TASKS.get(name);
        if (t == null) throw new ApiError(404, "Unknown Request", "No shop task " + name);
        return t.run(r);
    }

    private static JSONObject shop(Req r) throws Exception {
        return r.server.state.data.getJSONObject("shop");
    }

    private static List<JSONObject> products(Req r) throws Exception {
        return State.list(shop(r).getJSONArray("products"));
    }

    /** Sub-categories of a category (0: the roots of the store), or a leaf's first page of products. */
    private static Object category(Req r) throws Exception {
        long id = r.num("category_id", 0);
        String store = r.str("store_id");
        List<JSONObject> children = new ArrayList<>();
        JSONObject self = null;
        for (JSONObject c : State.list(shop(r).getJSONArray("categories"))) {
            if (c.getLong("id") == id) self = c;
            if (c.getLong("parent_id") == id && (id != 0 || store == null || !storeKnown(r, store) || store.equals(c.optString("store_id")))) {
                children.add(copy(c).put("type", "category"));
            }
        }
        if (id != 0 && self == null) throw AppServer.notFound("Category");
        if (!children.isEmpty() || id == 0) {
            return obj("items", array(children), "filter_options", new JSONArray(), "has_more", false);
        }
        return list(r, inCategory(r, id));
    }

    private static boolean storeKnown(Req r, String store) throws Exception {
        for (JSONObject c : State.list(shop(r).getJSONArray("categories"))) {
            if (store.equals(c.optString("store_id"))) return true;
        }
        return false;
    }

    private static List<JSONObject> inCategory(Req r, long id) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products(r)) {
            JSONArray cats = p.getJSONArray("category_ids");
            for (int i = 0; i < cats.length(); i++) {
                if (cats.getLong(i) == id) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    private static Object categoryProducts(Req r) throws Exception {
        return list(r, inCategory(r, r.num("category_id", 0)));
    }

    private static Object product(Req r) throws Exception {
        for (JSONObject p : products(r)) {
            if (p.getLong("id") == r.num("product_id", -1)) return copy(p);
        }
        throw AppServer.notFound("Product");
    }

    /** Products whose sku or category is in category_ids (the app sends the related skus). */
    private static Object related(Req r) throws Exception {
        List<String> keys = new ArrayList<>();
        for (String k : r.str("category_ids", "").split(",")) keys.add(k.trim());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products(r)) {
            boolean match = keys.contains(p.getString("sku"));
            JSONArray cats = p.getJSONArray("category_ids");
            for (int i = 0; i < cats.length() && !match; i++) match = keys.contains(cats.get(i).toString());
            if (match) out.add(p);
        }
        return list(r, out);
    }

    /** By code (sku, barcode or a variant's sku, exactly) or by text in name and description. */
    private static Object search(Req r) throws Exception {
        String code = r.str("sku");
        String text = r.str("keyword", "").toLowerCase(Locale.ROOT).trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products(r)) {
            boolean match;
            if (code != null) {
                match = code.equalsIgnoreCase(p.getString("sku")) || code.equals(p.optString("barcode"));
                JSONArray vs = p.getJSONArray("variants");
                for (int i = 0; i < vs.length() && !match; i++) match = code.equalsIgnoreCase(vs.getJSONObject(i).optString("sku"));
            } else {
                match = !text.isEmpty() && (p.getString("name") + " " + p.optString("description")).toLowerCase(Locale.ROOT).contains(text);
            }
            if (match) out.add(p);
        }
        return list(r, out);
    }

    /** The option values of a product as filter value ids "type:name". */
    private static List<String> values(JSONObject p) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray vs = p.getJSONArray("variants");
        for (int i = 0; i < vs.length(); i++) {
            JSONArray ov = vs.getJSONObject(i).getJSONArray("option_values");
            for (int j = 0; j < ov.length(); j++) {
                String id = ov.getJSONObject(j).getString("option_type_id") + ":" + ov.getJSONObject(j).getString("display_name");
                if (!out.contains(id)) out.add(id);
            }
        }
        return out;
    }

    /** The display name of a product's option type. */
    private static String typeName(JSONObject p, String type) {
        JSONArray types = p.optJSONArray("option_types");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optJSONObject(i).optString("id").equals(type)) return types.optJSONObject(i).optString("display_name");
        }
        return type;
    }

    /**
     * Filters (a product matches when, for each option type filtered, it has one of the chosen
     * values), sorts (sortMode or sort) and pages the products; the filter options count the
     * values of the unfiltered list.
     */
    private static JSONObject list(Req r, List<JSONObject> all) throws Exception {
        Map<String, List<String>> chosen = new LinkedHashMap<>();
        for (String f : r.str("filters", "").split(",")) {
            if (f.contains(":")) chosen.computeIfAbsent(f.substring(0, f.indexOf(':')), k -> new ArrayList<>()).add(f);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : all) {
            List<String> has = values(p);
            boolean ok = true;
            for (List<String> any : chosen.values()) {
                boolean one = false;
                for (String v : any) one |= has.contains(v);
                ok &= one;
            }
            if (ok) out.add(p);
        }
        String sort = r.str("sortMode", r.str("sort", ""));
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(p -> p.optDouble("price"));
        if (sort.equals("sortByPriceInAsce") || sort.equals("price_asc")) out.sort(byPrice);
        else if (sort.equals("sortByPriceInDesc") || sort.equals("price_desc")) out.sort(byPrice.reversed());
        else if (sort.equals("sortByPopularityInDesc") || sort.equals("popularity")) out.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("pupularity")).reversed());

        int page = (int) r.num("pageNum", r.num("page", 1));
        int size = (int) r.num("pageSize", r.num("page_size", 10));
        int from = Math.max(0, (page - 1) * size);
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(out.size(), from + size); i++) items.put(copy(out.get(i)).put("type", "product"));

        Map<String, JSONObject> types = new LinkedHashMap<>();
        for (JSONObject p : all) {
            for (String v : values(p)) {
                String type = v.substring(0, v.indexOf(':'));
                JSONObject t = types.computeIfAbsent(type, k -> obj("id", k, "name", typeName(p, k), "values", new JSONArray()));
                JSONObject value = null;
                JSONArray vals = t.getJSONArray("values");
                for (int i = 0; i < vals.length(); i++) if (vals.getJSONObject(i).getString("id").equals(v)) value = vals.getJSONObject(i);
                if (value == null) vals.put(value = obj("id", v, "name", v.substring(v.indexOf(':') + 1), "count", 0));
                value.put("count", value.getLong("count") + 1);
            }
        }
        return obj("items", items, "filter_options", array(new ArrayList<>(types.values())), "has_more", from + size < out.size());
    }

    // ---- checkout ----

    /** An order of the cart's lines (product_id, variant_id, quantity) with its totals. */
    private static Object checkout(Req r) throws Exception {
        User u = r.user();
        JSONArray lines = new JSONArray(r.str("items", "[]"));
        if (lines.length() == 0) throw AppServer.invalid("The cart is empty");
        JSONArray detail = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject p = (JSONObject) product(withId(r, line.getLong("product_id")));
            double price = p.getDouble("price");
            JSONArray vs = p.getJSONArray("variants");
            for (int j = 0; j < vs.length(); j++) {
                if (vs.getJSONObject(j).getString("id").equals(line.optString("variant_id"))) price = vs.getJSONObject(j).getDouble("price");
            }
            int qty = line.optInt("quantity", 1);
            if (qty < 1) throw AppServer.invalid("Quantity must be at least 1");
            detail.put(obj("product_id", p.getLong("id"), "variant_id", line.optString("variant_id", null), "quantity", qty, "unit_price", price, "amount", price * qty));
        }
        JSONObject order = obj("order_id", "SO-" + (u.shopOrders.size() + 1) + "-" + u.id, "lines", detail, "shipping_fee", 0.0);
        u.shopOrders.add(order);
        return totals(r, order);
    }

    private static Req withId(Req r, long id) throws Exception {
        Req q = new Req(r.server, r.seg, r.base);
        q.params.put("product_id", id);
        return q;
    }

    private static JSONObject order(Req r) throws Exception {
        User u = r.user();
        JSONObject o = State.find(u.shopOrders, "order_id", r.str("order_id", ""));
        if (o == null) throw AppServer.notFound("Order");
        return o;
    }

    private static Object selectAddress(Req r) throws Exception {
        JSONObject o = order(r);
        if (r.str("first_name") == null || r.str("city") == null || r.str("zip") == null) throw AppServer.invalid("The address is incomplete");
        o.put("address", obj("address_id", r.str("address_id"), "first_name", r.str("first_name"), "last_name", r.str("last_name"),
                "city", r.str("city"), "state", r.str("state"), "zip", r.str("zip"), "country", r.str("country")));
        return totals(r, o);
    }

    private static Object selectShipping(Req r) throws Exception {
        JSONObject o = order(r);
        JSONObject method = State.find(shop(r).getJSONArray("shipping_methods"), "id", r.str("shipping_method", ""));
        if (method == null) throw AppServer.notFound("Shipping method");
        o.put("shipping_method", method.getString("id")).put("shipping_fee", method.getDouble("fee"));
        return totals(r, o);
    }

    /** sub_total of the lines, tax at data.json's rate, the shipping fee chosen, total_price. */
    private static JSONObject totals(Req r, JSONObject o) throws Exception {
        double sub = 0;
        JSONArray lines = o.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) sub += lines.getJSONObject(i).getDouble("amount");
        double tax = Math.round(sub * shop(r).getDouble("tax_rate") * 100) / 100.0;
        double fee = o.getDouble("shipping_fee");
        o.put("sub_total", sub).put("tax", tax).put("discount", 0.0).put("total_price", sub + tax + fee);
        return copy(o);
    }
}
