/*
 * Keeps every table as lists of string-keyed rows, and all entry points synchronize on the one
 * instance. call hands a path and its parameters to route, whose handler reads or changes rows
 * through rows, find and nextId. A handler throws ApiError on bad input or an empty list, and call
 * turns that into a fail reply. load replaces every table from the seed, and snapshot writes
 * settings, admin and the tables back out as one JSON object.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The stand-in's data and one method per API path. Every table is a list of rows of strings, loaded
 * from the seed file and changed in memory only. Replies are maps that BackendServer writes as JSON:
 * "success" "true" with "message" (and the data) or "success" "false" with "error".
 */
final class Store {
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() {}.getType();
    private static final Type ROW = new TypeToken<Map<String, String>>() {}.getType();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern MOBILE = Pattern.compile("[+0-9 ()-]{6,20}");
    /** The two paths whose callers read "success" with getBoolean. */
    private static final Set<String> BOOLEAN_SUCCESS = Set.of("users/resend_otp", "users/register_verify");

    private final Gson gson;
    private final Random random = new Random();
    private Map<String, List<Map<String, String>>> t;
    private Map<String, String> settings, admin;

    Store(Gson gson, Path seed) {
        this.gson = gson;
        load(seed);
    }

    /** (Re)loads every table from the seed file, dropping all changes. */
    synchronized void load(Path seed) {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = gson.fromJson(in, JsonObject.class);
            t = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) t.put(e.getKey(), gson.fromJson(e.getValue(), ROWS));
            }
            settings = gson.fromJson(root.get("settings"), ROW);
            admin = gson.fromJson(root.get("admin"), ROW);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed file " + seed.toAbsolutePath(), e);
        }
    }

    synchronized String snapshot() {
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("settings", settings);
        all.put("admin", admin);
        all.putAll(t);
        return gson.toJson(all);
    }

    /** Answers one API path, or returns null for a path this backend does not have. */
    synchronized Map<String, Object> call(String path, Map<String, String> p) {
        Map<String, Object> reply;
        try {
            reply = route(path, p);
        } catch (ApiError e) {
            reply = fail(e.getMessage());
        }
        if (reply != null && BOOLEAN_SUCCESS.contains(path)) {
            reply.put("success", Boolean.valueOf((String) reply.get("success")));
        }
        return reply;
    }

    private Map<String, Object> route(String path, Map<String, String> p) {
        switch (path) {
            case "pages/update_keys": return updateKeys(p);
            case "pages/contactus": return contactUs(p);
            case "home": return home();
            case "category/category_listing": return categoryListing(p);
            case "category/hot_deals": return hotDeals();
            case "coupon": return coupons(p);
            case "coupon/details": return couponDetails(p);
            case "coupon/add_preference": return addCouponPreference(p);
            case "brand": return brands();
            case "brand/add_brnd_preference": return addBrandPreference(p);
            case "event": return events();
            case "event/register": return registerEvent(p);
            case "reward": return rewards();
            case "reward/details": return rewardDetails(p);
            case "reward/make_payment": return makePayment(p);
            case "payment": return payment(p);
            case "payment/reward_print_invoice": return invoice(p);
            case "location/states": return states();
            case "location/cities": return cities(p);
            case "users/register": return register(p);
            case "users/login": return login(p);
            case "users/verify_via_email": return verifyViaEmail(p);
            case "users/verify_via_mobile": return verifyViaMobile(p);
            case "users/resend_otp": return resendOtp(p);
            case "users/register_verify": return registerVerify(p);
            case "members": return memberDetails(p);
            case "members/edit_profile": return editProfile(p);
            case "members/changepassword": return changePassword(p);
            case "members/orders_history": return ordersHistory(p);
            case "members/my_reward_points": return myRewardPoints(p);
            case "members/my_preference": return myPreference(p);
            case "members/my_brand_preference": return myBrandPreference(p);
            case "members/notification": return notifications(p);
            case "members/invite_friend": return invites(p);
            case "members/post_invite_friend": return postInvite(p);
            case "members/rate_app": return rateApp(p);
            default:
                return path.startsWith("pages/") ? cmsPage(path.substring("pages/".length())) : null;
        }
    }

    // ---- device key, CMS pages, contact ----

    private Map<String, Object> updateKeys(Map<String, String> p) {
        String device = required(p, "device_id", "Device id is missing.");
        Map<String, String> row = find("device_keys", "device_id", device);
        if (row == null) rows("device_keys").add(row = row("device_id", device));
        row.put("wl_keys", v(p, "wl_keys"));
        row.put("date_updated", now());
        return ok("Keys updated.");
    }

    private Map<String, Object> cmsPage(String page) {
        Map<String, String> row = find("pages", "page", page);
        if (row == null) throw new ApiError("Page not found.");
        Map<String, Object> r = ok(row.get("title"));
        r.put("res", row("title", row.get("title"), "description", row.get("description")));
        return r;
    }

    private Map<String, Object> contactUs(Map<String, String> p) {
        String userId = v(p, "user_id");
        if (!userId.isEmpty()) member(p);
        String name = required(p, "first_name", "Please enter your name.");
        String email = email(p, "email");
        String message = required(p, "message", "Please enter your message.");
        rows("contact_messages").add(row("id", nextId("contact_messages", "id"), "user_id", userId, "first_name", name,
                "email", email, "mobile_number", v(p, "mobile_number"), "message", message, "date_added", now()));
        return ok("Thank you for contacting us. We will get back to you soon.");
    }

    // ---- categories, brands, coupons ----

    private Map<String, Object> home() {
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> c : sorted("categories", "sort_order")) {
            if (c.get("parent_id").equals("0") && c.get("is_featured").equals("1")) res.add(categoryRow(c));
        }
        Map<String, Object> r = categoryReply(res, "No categories found.");
        r.put("banner_res", rows("banners"));
        r.put("banner_image_path", image("banners/"));
        return r;
    }

    private Map<String, Object> categoryListing(Map<String, String> p) {
        String parent = v(p, "parent_id").isEmpty() ? "0" : v(p, "parent_id");
        if (!parent.equals("0") && find("categories", "category_id", parent) == null) throw new ApiError("Category not found.");
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> c : sorted("categories", "sort_order")) {
            if (c.get("parent_id").equals(parent)) res.add(categoryRow(c));
        }
        return categoryReply(res, parent.equals("0") ? "No categories found." : "No sub categories found.");
    }

    private Map<String, Object> hotDeals() {
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> c : sorted("categories", "sort_order")) {
            if (c.get("is_hot").equals("1")) res.add(categoryRow(c));
        }
        return categoryReply(res, "No hot deals right now.");
    }

    private Map<String, Object> categoryReply(List<Map<String, String>> res, String emptyError) {
        Map<String, Object> r = list(res, emptyError);
        r.put("category_image_path", image("category/"));
        r.put("category_no_image_path", image("no_image.png"));
        return r;
    }

    private Map<String, String> categoryRow(Map<String, String> c) {
        String name = c.get("category_name");
        int children = 0;
        for (Map<String, String> sub : rows("categories")) if (sub.get("parent_id").equals(c.get("category_id"))) children++;
        Map<String, String> r = new LinkedHashMap<>(c);
        r.put("friendly_url", slug(name));
        r.put("is_menu", "1");
        r.put("is_footer", "0");
        r.put("is_fixed", "0");
        r.put("status", "1");
        r.put("meta_title", name);
        r.put("meta_keywords", name.toLowerCase());
        r.put("meta_description", c.get("category_description"));
        r.put("category_alt", name);
        r.put("total_subcategories", String.valueOf(children));
        return r;
    }

    private Map<String, Object> brands() {
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> b : sorted("brands", "sort_order")) res.add(brandRow(b));
        return brandReply(res, "No brands found.");
    }

    private Map<String, Object> brandReply(List<Map<String, String>> res, String emptyError) {
        Map<String, Object> r = list(res, emptyError);
        r.put("brand_image_path", image("brands/"));
        r.put("no_image_path", image("no_image.png"));
        return r;
    }

    private Map<String, String> brandRow(Map<String, String> b) {
        Map<String, String> r = new LinkedHashMap<>(b);
        r.put("friendly_url", slug(b.get("brand_name")));
        r.put("brand_date_updated", b.get("brand_date_added"));
        r.put("status", "1");
        return r;
    }

    /** Coupons matching every filter that is sent and not empty ("0" means any for ids). */
    private Map<String, Object> coupons(Map<String, String> p) {
        String category = v(p, "category_id"), brand = v(p, "brand_id"), state = v(p, "state_id"), city = v(p, "city_id");
        String[] words = v(p, "keyword2").toLowerCase().split("\\s+");
        double[] here = location(p);
        double maxKm = v(p, "distance").isEmpty() ? -1 : number(v(p, "distance"), "Please select a valid distance.");
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> c : rows("coupons")) {
            Map<String, String> r = couponRow(c);
            if (given(category) && !Arrays.asList(r.get("category_links").split(",")).contains(category)) continue;
            if (given(brand) && !brand.equals(c.get("brand_id"))) continue;
            if (given(state) && !state.equals(c.get("state_id"))) continue;
            if (given(city) && !city.equals(c.get("city_id"))) continue;
            String text = String.join(" ", r.get("coupon_name"), r.get("coupon_offer"), r.get("coupon_description"),
                    r.get("retailer_name"), r.get("brand_name"), r.get("coupon_code")).toLowerCase();
            if (!Arrays.stream(words).allMatch(text::contains)) continue;
            // Without a location fix (none sent, or 0.0/0.0) the distance cannot apply and is left out.
            if (here != null && maxKm >= 0 && km(here, c) > maxKm) continue;
            res.add(r);
        }
        Map<String, Object> r = list(res, "No coupons found.");
        couponPaths(r);
        return r;
    }

    private Map<String, Object> couponDetails(Map<String, String> p) {
        Map<String, Object> r = ok("Coupon details.");
        r.put("res", couponRow(coupon(p)));
        couponPaths(r);
        return r;
    }

    private void couponPaths(Map<String, Object> r) {
        r.put("coupon_image_path", image("coupons/"));
        r.put("coupon_no_image_path", image("no_image.png"));
        r.put("category_image_path", image("category/"));
        r.put("category_no_image_path", image("no_image.png"));
    }

    private Map<String, String> couponRow(Map<String, String> c) {
        Map<String, String> r = new LinkedHashMap<>(c);
        Map<String, String> brand = find("brands", "brand_id", c.get("brand_id"));
        Map<String, String> state = find("states", "state_id", c.get("state_id"));
        Map<String, String> city = find("cities", "city_id", c.get("city_id"));
        // category_links lists the coupon's category and its parents, e.g. "5,1".
        List<String> links = new ArrayList<>();
        for (Map<String, String> cat = find("categories", "category_id", c.get("category_id")); cat != null;
             cat = find("categories", "category_id", cat.get("parent_id"))) {
            links.add(cat.get("category_id"));
        }
        r.put("user_id", "1");
        r.put("order_id", "0");
        r.put("category_links", String.join(",", links));
        r.put("friendly_url", slug(c.get("coupon_name")));
        r.put("coupon_alt", c.get("coupon_name"));
        r.put("coupon_logo", c.get("coupon_logo_app"));
        r.put("retailer_logo", c.get("retailer_logo_app"));
        r.put("status", "1");
        r.put("del_status", "0");
        r.put("is_approve", "1");
        r.put("xls_type", "0");
        r.put("coupon_updated_date", c.get("coupon_added_date"));
        r.put("brand_name", brand == null ? "" : brand.get("brand_name"));
        r.put("country", state == null ? "" : state.get("country"));
        r.put("state", state == null ? "" : state.get("state_name"));
        r.put("city", city == null ? "" : city.get("city_name"));
        return r;
    }

    private Map<String, Object> addCouponPreference(Map<String, String> p) {
        Map<String, String> m = member(p);
        Map<String, String> c = coupon(p);
        for (Map<String, String> pref : rows("coupon_preferences")) {
            if (pref.get("user_id").equals(m.get("user_id")) && pref.get("coupon_id").equals(c.get("coupon_id"))) {
                throw new ApiError("This deal is already in My Deals.");
            }
        }
        rows("coupon_preferences").add(row("preference_id", nextId("coupon_preferences", "preference_id"),
                "user_id", m.get("user_id"), "coupon_id", c.get("coupon_id"), "date_added", now()));
        return ok("Deal added to My Deals.");
    }

    private Map<String, Object> addBrandPreference(Map<String, String> p) {
        Map<String, String> m = member(p);
        Map<String, String> b = find("brands", "brand_id", required(p, "brand_id", "Brand id is missing."));
        if (b == null) throw new ApiError("Brand not found.");
        for (Map<String, String> pref : rows("brand_preferences")) {
            if (pref.get("user_id").equals(m.get("user_id")) && pref.get("brand_id").equals(b.get("brand_id"))) {
                throw new ApiError("This brand is already in My Brands.");
            }
        }
        rows("brand_preferences").add(row("preference_id", nextId("brand_preferences", "preference_id"),
                "user_id", m.get("user_id"), "brand_id", b.get("brand_id"), "is_notification", "1", "date_added", now()));
        return ok("Brand added to My Brands.");
    }

    private Map<String, Object> states() {
        return list(sorted("states", "state_name"), "No states found.");
    }

    private Map<String, Object> cities(Map<String, String> p) {
        String state = required(p, "state_id", "Please select a state first.");
        if (find("states", "state_id", state) == null) throw new ApiError("State not found.");
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> c : sorted("cities", "city_name")) if (c.get("state_id").equals(state)) res.add(c);
        return list(res, "No cities found for this state.");
    }

    // ---- events ----

    private Map<String, Object> events() {
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> e : rows("events")) {
            int registered = 0;
            for (Map<String, String> reg : rows("event_registrations")) if (reg.get("event_id").equals(e.get("event_id"))) registered++;
            Map<String, String> r = new LinkedHashMap<>(e);
            r.put("friendly_url", slug(e.get("event_title")));
            r.put("status", "1");
            r.put("total_register", String.valueOf(registered));
            res.add(r);
        }
        Map<String, Object> r = list(res, "No events found.");
        r.put("event_image_path", image("events/"));
        r.put("event_no_image_path", image("no_image.png"));
        return r;
    }

    private Map<String, Object> registerEvent(Map<String, String> p) {
        Map<String, String> m = member(p);
        Map<String, String> e = find("events", "event_id", required(p, "event_id", "Event id is missing."));
        if (e == null) throw new ApiError("Event not found.");
        if (!e.get("show_register_button").equals("1")) throw new ApiError("Registration for this event is closed.");
        for (Map<String, String> reg : rows("event_registrations")) {
            if (reg.get("event_id").equals(e.get("event_id")) && reg.get("user_id").equals(m.get("user_id"))) {
                throw new ApiError("You have already registered for this event.");
            }
        }
        rows("event_registrations").add(row("event_id", e.get("event_id"), "user_id", m.get("user_id"), "date_added", now()));
        return ok("You are registered for " + e.get("event_title") + ".");
    }

    // ---- rewards, payment, invoice, orders ----

    private Map<String, Object> rewards() {
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> rw : rows("rewards")) res.add(rewardRow(rw));
        return rewardPaths(list(res, "No rewards found."));
    }

    private Map<String, Object> rewardDetails(Map<String, String> p) {
        Map<String, Object> r = ok("Reward details.");
        r.put("res", rewardRow(reward(p)));
        return rewardPaths(r);
    }

    private Map<String, Object> rewardPaths(Map<String, Object> r) {
        r.put("reward_image_path", image("rewards/"));
        r.put("no_image_path", image("no_image.png"));
        return r;
    }

    private Map<String, String> rewardRow(Map<String, String> rw) {
        Map<String, String> brand = find("brands", "brand_id", rw.get("brand_id"));
        Map<String, String> r = new LinkedHashMap<>(rw);
        r.put("friendly_url", slug(rw.get("reward_title")));
        r.put("status", "1");
        r.put("brand_name", brand == null ? "" : brand.get("brand_name"));
        return r;
    }

    /** What paying for the reward would cost; "payment" does it. */
    private Map<String, Object> makePayment(Map<String, String> p) {
        Map<String, String> m = member(p);
        Map<String, String> rw = reward(p);
        int cost = Integer.parseInt(rw.get("reward_point"));
        int balance = balance(m.get("user_id"));
        Map<String, Object> r = ok("Reward details.");
        r.put("res", rewardRow(rw));
        r.put("total_available_reward_points", String.valueOf(balance));
        r.put("pay_content", balance >= cost
                ? "Redeem " + cost + " of your " + balance + " reward points for " + rw.get("reward_title")
                  + ". Your balance after this will be " + (balance - cost) + " points."
                : "This reward needs " + cost + " reward points and you have " + balance + ".");
        return r;
    }

    private Map<String, Object> payment(Map<String, String> p) {
        Map<String, String> m = member(p);
        Map<String, String> rw = reward(p);
        int cost = Integer.parseInt(rw.get("reward_point"));
        int balance = balance(m.get("user_id"));
        if (balance < cost) {
            throw new ApiError("You do not have enough reward points. This reward needs " + cost + " and you have " + balance + ".");
        }
        LocalDateTime at = LocalDateTime.now();
        String orderId = nextId("orders", "order_id");
        rows("orders").add(row("order_id", orderId, "user_id", m.get("user_id"), "reward_id", rw.get("reward_id"),
                "reward_point", String.valueOf(cost), "order_date", at.format(STAMP),
                "invoice_number", "INV-" + at.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + orderId,
                "app_id", v(p, "app_id"), "app_type", v(p, "app_type")));
        rows("reward_history").add(row("id", nextId("reward_history", "id"), "mem_id", m.get("user_id"), "recv_date", at.format(STAMP),
                "trans_type", "Debit", "type", "order", "reward_point", String.valueOf(cost), "amount", rw.get("reward_amount"),
                "matter_id", orderId, "payment_text", "Redeemed: " + rw.get("reward_title")));
        Map<String, Object> r = ok("Payment successful. " + cost + " reward points were used.");
        r.put("order_id", orderId);
        return r;
    }

    private Map<String, Object> invoice(Map<String, String> p) {
        Map<String, String> m = member(p);
        String orderId = required(p, "order_id", "Order id is missing.");
        for (Map<String, String> o : rows("orders")) {
            if (o.get("order_id").equals(orderId) && o.get("user_id").equals(m.get("user_id"))) {
                Map<String, Object> r = ok("Invoice " + o.get("invoice_number") + ".");
                r.put("ordmaster", orderRow(o, m));
                r.put("admin_res", admin);
                return r;
            }
        }
        throw new ApiError("Order not found.");
    }

    /** The member's orders, newest first, filtered by order_no (order id or part of the invoice number) and dates. */
    private Map<String, Object> ordersHistory(Map<String, String> p) {
        Map<String, String> m = member(p);
        String orderNo = v(p, "order_no").toLowerCase();
        LocalDate from = date(v(p, "from_date")), to = date(v(p, "to_date"));
        if (from != null && to != null && from.isAfter(to)) throw new ApiError("The from date must not be after the to date.");
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> o : rows("orders")) {
            LocalDate day = LocalDate.parse(o.get("order_date").substring(0, 10));
            if (!o.get("user_id").equals(m.get("user_id"))) continue;
            if (!orderNo.isEmpty() && !o.get("order_id").equals(orderNo) && !o.get("invoice_number").toLowerCase().contains(orderNo)) continue;
            if (from != null && day.isBefore(from)) continue;
            if (to != null && day.isAfter(to)) continue;
            res.add(orderRow(o, m));
        }
        res.sort(Comparator.comparing((Map<String, String> o) -> o.get("order_date")).reversed());
        return list(res, "No orders found.");
    }

    private Map<String, String> orderRow(Map<String, String> o, Map<String, String> m) {
        Map<String, String> rw = rewardRow(find("rewards", "reward_id", o.get("reward_id")));
        int days = Integer.parseInt(rw.get("validity_days"));
        LocalDate start = LocalDate.parse(o.get("order_date").substring(0, 10));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("order_id", o.get("order_id"));
        r.put("invoice_number", o.get("invoice_number"));
        r.put("order_type", "reward");
        r.put("order_date", o.get("order_date"));
        r.put("user_id", m.get("user_id"));
        r.put("email", m.get("email"));
        r.put("first_name", m.get("first_name"));
        r.put("last_name", "");
        r.put("mobile_number", m.get("mobile_number"));
        r.put("company_name", "");
        r.put("address", "");
        r.put("package_id", "0");
        r.put("package_name", "");
        r.put("duration", days + " days");
        r.put("pkg_start_date", start.toString());
        r.put("pkg_end_date", start.plusDays(days).toString());
        r.put("amount", rw.get("reward_amount"));
        r.put("currency_symbol", settings.get("currency_symbol"));
        r.put("gst_value", "0");
        r.put("gst_amount", "0");
        r.put("num_coupon_post", "0");
        r.put("reward_point", o.get("reward_point"));
        r.put("reward_title", rw.get("reward_title"));
        r.put("reward_id", rw.get("reward_id"));
        r.put("pay_status", "Paid");
        r.put("payment_method", "Reward Points");
        r.put("payment_ref_number", "RP" + o.get("order_id"));
        r.put("payment_ref_details", "Paid with " + o.get("reward_point") + " reward points");
        r.put("status", "1");
        r.put("brand_name", rw.get("brand_name"));
        r.put("app_id", o.get("app_id"));
        r.put("app_type", o.get("app_type"));
        r.put("name", m.get("first_name"));
        return r;
    }

    private Map<String, Object> myRewardPoints(Map<String, String> p) {
        Map<String, String> m = member(p);
        int earned = 0, availed = 0;
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> h : rows("reward_history")) {
            if (!h.get("mem_id").equals(m.get("user_id"))) continue;
            int points = Integer.parseInt(h.get("reward_point"));
            if (h.get("trans_type").equals("Credit")) earned += points; else availed += points;
            Map<String, String> r = new LinkedHashMap<>(h);
            r.put("mobile_no", m.get("mobile_number"));
            r.put("currency", settings.get("currency"));
            r.put("status", "1");
            r.put("email", m.get("email"));
            r.put("name", m.get("first_name"));
            res.add(r);
        }
        res.sort(Comparator.comparing((Map<String, String> h) -> h.get("recv_date")).reversed());
        Map<String, Object> r = list(res, "No reward points yet.");
        r.put("total_earned_points", String.valueOf(earned));
        r.put("availed_points", String.valueOf(availed));
        r.put("balance_points", String.valueOf(earned - availed));
        return r;
    }

    private int balance(String userId) {
        int total = 0;
        for (Map<String, String> h : rows("reward_history")) {
            if (h.get("mem_id").equals(userId)) {
                int points = Integer.parseInt(h.get("reward_point"));
                total += h.get("trans_type").equals("Credit") ? points : -points;
            }
        }
        return total;
    }

    private void credit(String userId, String points, String type, String text) {
        rows("reward_history").add(row("id", nextId("reward_history", "id"), "mem_id", userId, "recv_date", now(),
                "trans_type", "Credit", "type", type, "reward_point", points, "amount", "0", "matter_id", "0", "payment_text", text));
    }

    // ---- sign-up, verification, sign-in ----

    private Map<String, Object> register(Map<String, String> p) {
        String name = required(p, "first_name", "Please enter your name.");
        String email = email(p, "email");
        String mobile = mobile(p);
        String password = password(v(p, "password"));
        if (!password.equals(v(p, "confirm_password"))) throw new ApiError("Password and confirm password do not match.");
        if (memberByEmail(email) != null) throw new ApiError("This email address is already registered.");
        String id = nextId("members", "user_id");
        rows("members").add(row("user_id", id, "first_name", name, "email", email, "mobile_number", mobile, "password", password,
                "user_type", "user", "verified", "0", "date_added", now()));
        credit(id, settings.get("signup_bonus_points"), "signup", "Welcome bonus");
        // The friend who invited this email first earns the invite bonus.
        List<Map<String, String>> invites = sorted("invites", "reffer_id");
        for (Map<String, String> inv : invites) {
            if (inv.get("reffer_user").equalsIgnoreCase(email)) {
                credit(inv.get("user_id"), settings.get("invite_bonus_points"), "invite", "Invite bonus: " + name + " joined");
                break;
            }
        }
        Map<String, Object> r = ok("Registration successful. Please verify your account.");
        r.put("user_id", id);
        r.put("user_name", email);
        r.put("mobile_number", mobile);
        return r;
    }

    private Map<String, Object> verifyViaEmail(Map<String, String> p) {
        Map<String, String> m = unverified(p);
        issueCode(m, "email " + m.get("email"));
        Map<String, Object> r = ok("A verification code has been sent to " + m.get("email") + ".");
        r.put("user_name", m.get("email"));
        return r;
    }

    private Map<String, Object> verifyViaMobile(Map<String, String> p) {
        Map<String, String> m = unverified(p);
        String code = issueCode(m, "mobile " + m.get("mobile_number"));
        Map<String, Object> r = ok("A verification code has been sent to " + m.get("mobile_number") + ".");
        r.put("user_id", m.get("user_id"));
        r.put("verify_code", code);
        return r;
    }

    private Map<String, Object> resendOtp(Map<String, String> p) {
        Map<String, String> m = unverified(p);
        issueCode(m, "mobile " + m.get("mobile_number"));
        return ok("A new verification code has been sent to " + m.get("mobile_number") + ".");
    }

    private Map<String, Object> registerVerify(Map<String, String> p) {
        Map<String, String> m = unverified(p);
        Map<String, String> otp = find("otps", "user_id", m.get("user_id"));
        if (otp == null) throw new ApiError("Please request a verification code first.");
        if (!otp.get("code").equals(v(p, "verify_code"))) throw new ApiError("The verification code is not correct.");
        rows("otps").remove(otp);
        m.put("verified", "1");
        return ok("Your account is verified. Please sign in.");
    }

    private Map<String, String> unverified(Map<String, String> p) {
        Map<String, String> m = member(p);
        if (m.get("verified").equals("1")) throw new ApiError("Your account is already verified. Please sign in.");
        return m;
    }

    /** A new 4-digit code replaces the last one; at most max_otp_sends codes a day per member. */
    private String issueCode(Map<String, String> m, String sentTo) {
        String today = LocalDate.now().toString();
        Map<String, String> otp = find("otps", "user_id", m.get("user_id"));
        if (otp == null) rows("otps").add(otp = row("user_id", m.get("user_id")));
        int sends = today.equals(otp.get("day")) ? Integer.parseInt(otp.get("sends")) : 0;
        if (sends >= Integer.parseInt(settings.get("max_otp_sends"))) {
            throw new ApiError("Too many verification codes were requested today. Please try again tomorrow.");
        }
        String code = String.format("%04d", random.nextInt(10000));
        otp.put("code", code);
        otp.put("day", today);
        otp.put("sends", String.valueOf(sends + 1));
        System.out.println("[backend] verification code " + code + " sent to " + sentTo);
        return code;
    }

    private Map<String, Object> login(Map<String, String> p) {
        String email = email(p, "email");
        String password = required(p, "password", "Please enter your password.");
        Map<String, String> m = memberByEmail(email);
        if (m == null) throw new ApiError("No account found with this email address.");
        if (!m.get("password").equals(password)) throw new ApiError("The password is not correct.");
        Map<String, Object> r = ok("Welcome back, " + m.get("first_name") + ".");
        r.put("user_id", m.get("user_id"));
        r.put("user_name", m.get("email"));
        r.put("first_name", m.get("first_name"));
        r.put("mobile_number", m.get("mobile_number"));
        r.put("user_type", m.get("user_type"));
        r.put("verified", m.get("verified"));
        return r;
    }

    // ---- the member's account ----

    private Map<String, Object> memberDetails(Map<String, String> p) {
        Map<String, String> m = member(p);
        Map<String, Object> r = ok("Member details.");
        r.put("mres", memberRow(m));
        return r;
    }

    private Map<String, String> memberRow(Map<String, String> m) {
        return row("user_id", m.get("user_id"), "first_name", m.get("first_name"), "user_name", m.get("email"),
                "email", m.get("email"), "mobile_number", m.get("mobile_number"), "user_type", m.get("user_type"),
                "verified", m.get("verified"), "reward_points", String.valueOf(balance(m.get("user_id"))));
    }

    private Map<String, Object> editProfile(Map<String, String> p) {
        Map<String, String> m = member(p);
        String name = required(p, "first_name", "Please enter your name.");
        String email = email(p, "email");
        String mobile = mobile(p);
        Map<String, String> other = memberByEmail(email);
        if (other != null && other != m) throw new ApiError("This email address is already used by another account.");
        m.put("first_name", name);
        m.put("email", email);
        m.put("mobile_number", mobile);
        Map<String, Object> r = ok("Your details have been updated.");
        r.putAll(memberRow(m));
        return r;
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, String> m = member(p);
        if (!m.get("password").equals(v(p, "old_password"))) throw new ApiError("The current password is not correct.");
        String password = password(v(p, "new_password"));
        if (!password.equals(v(p, "confirm_password"))) throw new ApiError("New password and confirm password do not match.");
        if (password.equals(m.get("password"))) throw new ApiError("The new password must differ from the current one.");
        m.put("password", password);
        return ok("Your password has been changed. Please sign in again.");
    }

    private Map<String, Object> myPreference(Map<String, String> p) {
        Map<String, String> m = member(p);
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> pref : rows("coupon_preferences")) {
            Map<String, String> c = find("coupons", "coupon_id", pref.get("coupon_id"));
            if (!pref.get("user_id").equals(m.get("user_id")) || c == null) continue;
            Map<String, String> r = couponRow(c);
            r.put("preference_id", pref.get("preference_id"));
            res.add(r);
        }
        Map<String, Object> r = list(res, "You have not added any deals yet.");
        couponPaths(r);
        return r;
    }

    private Map<String, Object> myBrandPreference(Map<String, String> p) {
        Map<String, String> m = member(p);
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> pref : rows("brand_preferences")) {
            Map<String, String> b = find("brands", "brand_id", pref.get("brand_id"));
            if (!pref.get("user_id").equals(m.get("user_id")) || b == null) continue;
            Map<String, String> r = brandRow(b);
            r.put("attribute_id", "0");
            r.put("preference_id", pref.get("preference_id"));
            r.put("is_notification", pref.get("is_notification"));
            res.add(r);
        }
        return brandReply(res, "You have not added any brands yet.");
    }

    /** One notification for each coupon of each brand the member follows, newest coupon first. */
    private Map<String, Object> notifications(Map<String, String> p) {
        Map<String, String> m = member(p);
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> pref : rows("brand_preferences")) {
            if (!pref.get("user_id").equals(m.get("user_id")) || !pref.get("is_notification").equals("1")) continue;
            for (Map<String, String> c : rows("coupons")) {
                if (!c.get("brand_id").equals(pref.get("brand_id"))) continue;
                Map<String, String> full = couponRow(c);
                res.add(row("coupon_id", c.get("coupon_id"), "order_id", "0", "category_id", c.get("category_id"),
                        "coupon_name", c.get("coupon_name"), "coupon_code", c.get("coupon_code"),
                        "coupon_logo_app", c.get("coupon_logo_app"), "retailer_logo_app", c.get("retailer_logo_app"),
                        "retailer_name", c.get("retailer_name"), "coupon_added_date", c.get("coupon_added_date"),
                        "date_added", c.get("coupon_added_date"), "matter_id", c.get("coupon_id"),
                        "notification_id", pref.get("preference_id") + "-" + c.get("coupon_id"),
                        "brand", c.get("brand_id"), "brand_name", full.get("brand_name"),
                        "image_folder_name", c.get("image_folder_name")));
            }
        }
        res.sort(Comparator.comparing((Map<String, String> n) -> n.get("coupon_added_date")).reversed());
        Map<String, Object> r = list(res, "No notifications yet. Add brands to My Brands to hear about their deals.");
        r.put("coupon_image_path", image("coupons/"));
        r.put("coupon_no_image_path", image("no_image.png"));
        return r;
    }

    private Map<String, Object> invites(Map<String, String> p) {
        Map<String, String> m = member(p);
        List<Map<String, String>> res = new ArrayList<>();
        for (Map<String, String> inv : rows("invites")) if (inv.get("user_id").equals(m.get("user_id"))) res.add(inv);
        res.sort(Comparator.comparing((Map<String, String> inv) -> inv.get("receive_date")).reversed());
        return list(res, "You have not invited any friends yet.");
    }

    private Map<String, Object> postInvite(Map<String, String> p) {
        Map<String, String> m = member(p);
        String name = required(p, "friend_name", "Please enter your friend's name.");
        String email = email(p, "friend_email");
        if (email.equalsIgnoreCase(m.get("email"))) throw new ApiError("You cannot invite yourself.");
        if (memberByEmail(email) != null) throw new ApiError(email + " is already a member.");
        for (Map<String, String> inv : rows("invites")) {
            if (inv.get("user_id").equals(m.get("user_id")) && inv.get("reffer_user").equalsIgnoreCase(email)) {
                throw new ApiError("You have already invited " + email + ".");
            }
        }
        rows("invites").add(row("reffer_id", nextId("invites", "reffer_id"), "user_id", m.get("user_id"),
                "reffer_user", email, "reffer_name", name, "receive_date", now()));
        return ok("Your invitation has been sent to " + name + ". You earn " + settings.get("invite_bonus_points")
                + " reward points when they join.");
    }

    /** An empty rating reads the saved one ("0" if none); a guest's rating is kept by device id. */
    private Map<String, Object> rateApp(Map<String, String> p) {
        String rater = v(p, "user_id").isEmpty() ? "device:" + v(p, "device_id") : member(p).get("user_id");
        Map<String, String> saved = find("ratings", "rater", rater);
        String rating = v(p, "rating");
        if (rating.isEmpty()) {
            Map<String, Object> r = ok(saved == null ? "You have not rated the app yet." : "Your rating.");
            r.put("rating", saved == null ? "0" : saved.get("rating"));
            return r;
        }
        double stars = number(rating, "Please select a rating.");
        if (stars < 1 || stars > 5) throw new ApiError("Please select a rating from 1 to 5 stars.");
        if (saved == null) rows("ratings").add(saved = row("rater", rater));
        saved.put("rating", rating);
        saved.put("date_added", now());
        Map<String, Object> r = ok("Thank you for rating the app.");
        r.put("rating", rating);
        return r;
    }

    // ---- helpers ----

    static final class ApiError extends RuntimeException {
        ApiError(String message) {
            super(message);
        }
    }

    static Map<String, Object> fail(String error) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", "false");
        r.put("error", error);
        return r;
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", "true");
        r.put("message", message);
        return r;
    }

    /** A list reply; an empty list is answered with success false and emptyError, which the screens show. */
    private static Map<String, Object> list(List<Map<String, String>> res, String emptyError) {
        if (res.isEmpty()) throw new ApiError(emptyError);
        Map<String, Object> r = ok(res.size() + (res.size() == 1 ? " record found." : " records found."));
        r.put("res", res);
        return r;
    }

    private List<Map<String, String>> rows(String table) {
        return t.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, String>> sorted(String table, String key) {
        List<Map<String, String>> copy = new ArrayList<>(rows(table));
        copy.sort(key.endsWith("_id") || key.equals("sort_order")
                ? Comparator.comparingInt((Map<String, String> r) -> Integer.parseInt(r.get(key)))
                : Comparator.comparing((Map<String, String> r) -> r.get(key)));
        return copy;
    }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> r : rows(table)) if (r.get(key).equals(value)) return r;
        return null;
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (Map<String, String> r : rows(table)) max = Math.max(max, Integer.parseInt(r.get(key)));
        return String.valueOf(max + 1);
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) r.put(keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }

    private Map<String, String> member(Map<String, String> p) {
        String id = v(p, "user_id");
        if (id.isEmpty()) throw new ApiError("Please sign in to continue.");
        Map<String, String> m = find("members", "user_id", id);
        if (m == null) throw new ApiError("User not found.");
        return m;
    }

    private Map<String, String> memberByEmail(String email) {
        for (Map<String, String> m : rows("members")) if (m.get("email").equalsIgnoreCase(email)) return m;
        return null;
    }

    private Map<String, String> coupon(Map<String, String> p) {
        Map<String, String> c = find("coupons", "coupon_id", required(p, "coupon_id", "Coupon id is missing."));
        if (c == null) throw new ApiError("Coupon not found.");
        return c;
    }

    private Map<String, String> reward(Map<String, String> p) {
        Map<String, String> rw = find("rewards", "reward_id", required(p, "reward_id", "Reward id is missing."));
        if (rw == null) throw new ApiError("Reward not found.");
        return rw;
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static String required(Map<String, String> p, String key, String error) {
        String value = v(p, key);
        if (value.isEmpty()) throw new ApiError(error);
        return value;
    }

    private static String email(Map<String, String> p, String key) {
        String email = required(p, key, "Please enter an email address.");
        if (!EMAIL.matcher(email).matches()) throw new ApiError("Please enter a valid email address.");
        return email;
    }

    private static String mobile(Map<String, String> p) {
        String mobile = required(p, "mobile_number", "Please enter your mobile number.");
        if (!MOBILE.matcher(mobile).matches()) throw new ApiError("Please enter a valid mobile number.");
        return mobile;
    }

    private static String password(String password) {
        if (password.length() < 6) throw new ApiError("The password must have at least 6 characters.");
        return password;
    }

    private static boolean given(String id) {
        return !id.isEmpty() && !id.equals("0");
    }

    private static double number(String text, String error) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ApiError(error);
        }
    }

    /** OrderHistory sends dates as year-month-day without leading zeros, e.g. "2024-3-5"; "" means no limit. */
    private static LocalDate date(String text) {
        if (text.isEmpty()) return null;
        String[] parts = text.split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new ApiError("Please select a valid date.");
        }
    }

    /** The sender's latitude and longitude, or null when none was sent or it is 0.0/0.0 (no fix yet). */
    private static double[] location(Map<String, String> p) {
        try {
            double lat = Double.parseDouble(v(p, "latitude")), lon = Double.parseDouble(v(p, "longitude"));
            return lat == 0 && lon == 0 ? null : new double[] {lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km from here to the coupon's shop. */
    private static double km(double[] here, Map<String, String> c) {
        double lat1 = Math.toRadians(here[0]), lat2 = Math.toRadians(Double.parseDouble(c.get("latitude")));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(c.get("longitude")) - here[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private String image(String path) {
        return settings.get("image_host") + path;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
