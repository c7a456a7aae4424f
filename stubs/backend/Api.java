// Stand-in for the app's backend, written for this project: the 45 `*.php` endpoints that the app calls,
// each a method from the request body to the reply.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reply is a JSON object whose scalars are all strings. It starts as a failure with its
 * (req) arrays present, so a failed call still carries them; {@link #ok} turns it into a success.
 * Messages go in both mSG and msg (two screens read msg). The caller holds the store's lock.
 */
final class Api {
    interface Endpoint {
        JSONObject call(JSONObject request) throws JSONException;
    }

    /** Subwoofer type codes; the type row sends their positions "1"–"4". */
    private static final List<String> TYPE_CODES = List.of("PWE", "PWO", "ACT", "BAS");
    private static final String[] ADDRESS = {"shipping_address_id", "name", "address", "landmark", "city", "state", "pincode", "phone_number"};

    final Map<String, Endpoint> routes = new HashMap<>();
    private final Store store;

    Api(Store store) {
        this.store = store;
        routes.put("customer_signup_api", this::signup);
        routes.put("otp_verification_api", this::verifyOtp);
        routes.put("resend_otp", this::resendOtp);
        routes.put("update_mobile", this::updateMobile);
        routes.put("customer_login_api", this::login);
        routes.put("social_signorlogin", this::socialLogin);
        routes.put("forgot_password_api", this::forgotPassword);
        routes.put("view_customer_details_api", this::customerDetails);
        routes.put("edit_customer_details_api", this::editCustomer);
        routes.put("home_screen_api", this::home);
        routes.put("search_modes_api", this::searchModes);
        routes.put("search_cat_api", this::searchCategory);
        routes.put("search_api", this::searchName);
        routes.put("product_list_api", this::productList);
        routes.put("product_details_api", this::productDetails);
        routes.put("rate_review_api", this::rateReview);
        routes.put("view_bookmark_api", this::bookmarks);
        routes.put("add_bookmark_api", this::addBookmark);
        routes.put("remove_bookmark_api", this::removeBookmark);
        routes.put("add_cart_api", this::addCart);
        routes.put("view_cart_api", this::viewCart);
        routes.put("update_cart_api", this::updateCart);
        routes.put("remove_cart", this::removeCart);
        routes.put("apply_coupon_api", this::applyCoupon);
        routes.put("checkout_api", this::checkout);
        routes.put("view_shipping_address_api", this::otherAddresses);
        routes.put("add_shipping_address_api", this::addAddress);
        routes.put("set_primary_address_api", this::setPrimaryAddress);
        routes.put("delete_shipping_address", this::deleteAddress);
        routes.put("view_myorder_list", this::orderList);
        routes.put("view_myorder_details", this::orderDetails);
        routes.put("list_gift_api", q -> giftReply(store.all("gifts")));
        routes.put("eligible_gift_api", this::eligibleGifts);
        routes.put("confirmed_gift_api", this::confirmedGifts);
        routes.put("gift_api", this::productGift);
        routes.put("claim_api", this::claim);
        routes.put("list_offersordeal_api", this::deals);
        routes.put("list_stateorcity_api", q -> ok(answer("state_list", store.table("states")), ""));
        routes.put("list_dealers_api", this::dealers);
        routes.put("view_notification_andro_api", this::notifications);
        routes.put("device_register_andro", this::registerDevice);
        routes.put("list_ticket_api", this::tickets);
        routes.put("generate_ticket_api", this::newTicket);
        routes.put("list_reply_api", this::replies);
        routes.put("reply_api", this::addReply);
    }

    // ---- Account and sign-in ------------------------------------------------------------------

    private JSONObject signup(JSONObject q) throws JSONException {
        JSONObject data = new JSONObject().put("customer_id", "").put("OTP", "");
        JSONObject r = answer("dATA", data);
        String email = in(q, "email_id"), mobile = in(q, "mobile_no"), state = in(q, "state");
        if (blank(in(q, "name"), email, mobile, q.optString("password"), in(q, "city"), state)) return fail(r, "Please fill in all the fields");
        if (state.equals("Select State")) return fail(r, "Please select your state");
        if (!validEmail(email)) return fail(r, "Please enter a valid e-mail address");
        if (!validMobile(mobile)) return fail(r, "Please enter a valid mobile number");
        if (store.customerByEmail(email) != null) return fail(r, "This e-mail is already registered");
        if (mobileOwner(mobile) != null) return fail(r, "This mobile number is already registered");
        JSONObject c = newCustomer(in(q, "name"), email, "0").put("password", q.optString("password"))
                .put("mobile_no", mobile).put("otp", store.otp()).put("city", in(q, "city")).put("state", state);
        storeDevice(c, q);
        store.table("customers").put(c);
        data.put("customer_id", c.optString("customer_id")).put("OTP", c.optString("otp"));
        return ok(r, "Registered. Please verify your mobile number");
    }

    private JSONObject verifyOtp(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        if (c == null) return fail(r, "Unknown customer");
        String otp = in(q, "customer_otp");
        if (otp.isEmpty() || !otp.equals(c.optString("otp"))) return fail(r, "Invalid OTP");
        c.put("mobile_verified", "1").put("otp", "");
        return ok(r, "Mobile number verified");
    }

    private JSONObject resendOtp(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        if (c == null) return fail(r, "Unknown customer");
        if (c.optString("mobile_no").isEmpty()) return fail(r, "Please add a mobile number first");
        if (c.optString("mobile_verified").equals("1")) return fail(r, "Your mobile number is already verified");
        c.put("otp", store.otp());
        return ok(r, "Your OTP is " + c.optString("otp")); // the app only toasts mSG
    }

    private JSONObject updateMobile(JSONObject q) throws JSONException {
        JSONObject data = new JSONObject().put("OTP", "");
        JSONObject r = answer("dATA", data), c = customer(q);
        String mobile = in(q, "mobile_no");
        if (c == null) return fail(r, "Unknown customer");
        if (!validMobile(mobile)) return fail(r, "Please enter a valid mobile number");
        JSONObject owner = mobileOwner(mobile);
        if (owner != null && owner != c) return fail(r, "This mobile number belongs to another account");
        c.put("mobile_no", mobile).put("mobile_verified", "0").put("otp", store.otp());
        data.put("OTP", c.optString("otp"));
        return ok(r, "OTP sent to " + mobile);
    }

    private JSONObject login(JSONObject q) throws JSONException {
        JSONObject data = new JSONObject().put("customer_id", "").put("otp_flag", "").put("mobile_no", "");
        JSONObject r = answer("dATA", data), c = store.customerByEmail(in(q, "email_id"));
        if (c != null && c.optString("password").isEmpty()) return fail(r, "This account signs in with Google or Facebook");
        if (c == null || !c.optString("password").equals(q.optString("password"))) return fail(r, "Invalid e-mail or password");
        storeDevice(c, q);
        copy(data, c, "customer_id", "mobile_no").put("otp_flag", c.optString("mobile_verified"));
        return ok(r, "Signed in");
    }

    private JSONObject socialLogin(JSONObject q) throws JSONException {
        JSONObject data = new JSONObject().put("customer_id", "").put("mob_flag", "").put("otp_flag", "").put("mobile_no", "");
        JSONObject r = answer("dATA", data);
        String socialId = in(q, "fbORgmailID"), email = in(q, "email_id");
        if (socialId.isEmpty()) return fail(r, "Sign-in failed, please try again");
        JSONObject c = store.find("customers", "social_id", socialId);
        if (c == null) {
            c = store.customerByEmail(email); // link the social id to the account with this e-mail
            if (c != null) c.put("social_id", socialId);
        }
        if (c == null) {
            c = newCustomer(in(q, "name"), email, "1").put("social_id", socialId);
            store.table("customers").put(c);
        }
        storeDevice(c, q);
        copy(data, c, "customer_id", "mobile_no").put("mob_flag", flag(!c.optString("mobile_no").isEmpty()))
                .put("otp_flag", c.optString("mobile_verified"));
        return ok(r, "Signed in");
    }

    private JSONObject forgotPassword(JSONObject q) throws JSONException {
        JSONObject r = answer();
        if (store.customerByEmail(in(q, "email_id")) == null) return fail(r, "This e-mail is not registered");
        return ok(r, "Password reset instructions have been sent to " + in(q, "email_id"));
    }

    private JSONObject customerDetails(JSONObject q) throws JSONException {
        JSONObject c = customer(q), shown = c == null ? new JSONObject() : c;
        JSONObject details = copy(new JSONObject(), shown, "email_id", "mobile_no", "sign_up_type")
                .put("customer_name", shown.optString("name"));
        JSONObject r = answer("customer_details", details);
        return c == null ? fail(r, "Unknown customer") : ok(r, "");
    }

    private JSONObject editCustomer(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        String name = in(q, "name"), email = in(q, "email_id");
        JSONObject owner = store.customerByEmail(email);
        if (c == null) return fail(r, "Unknown customer");
        if (name.isEmpty()) return fail(r, "Please enter your name");
        if (!validEmail(email)) return fail(r, "Please enter a valid e-mail address");
        if (owner != null && owner != c) return fail(r, "This e-mail is already registered");
        c.put("name", name).put("email_id", email);
        return ok(r, "Profile updated");
    }

    // ---- Home, search and product lists -------------------------------------------------------

    private JSONObject home(JSONObject q) throws JSONException {
        JSONObject c = customer(q); // guests send "21", which no customer has
        JSONArray featured = new JSONArray(), newest = new JSONArray();
        for (JSONObject p : products(p -> p.optString("featured_product").equals("1"))) featured.put(productBrief(p));
        List<JSONObject> byDate = store.all("products");
        byDate.sort(Comparator.comparing((JSONObject p) -> p.optString("added_on")).reversed());
        for (JSONObject p : byDate.subList(0, Math.min(6, byDate.size()))) newest.put(productBrief(p));
        JSONArray recent = c == null ? new JSONArray() : productBriefs(Store.strings(c.optJSONArray("recently_viewed")), "");
        return ok(answer("featured_product", featured, "recently_viewed_list", recent, "newly_product", newest), "");
    }

    private JSONObject searchModes(JSONObject q) throws JSONException {
        JSONArray modes = new JSONArray();
        JSONObject r = answer("mode_lists", modes);
        String mode = in(q, "criteria_mode"), type = typeCode(in(q, "criteria_type"));
        String table = mode.equals("SERIES") ? "series" : mode.equals("SIZE") ? "sizes" : null;
        if (table == null) return fail(r, "Unknown search mode");
        String key = table.equals("series") ? "series_id" : "size_id";
        Set<String> used = products(p -> p.optString("category_id").equals(in(q, "cat_id")) && matches(p, "type_code", type))
                .stream().map(p -> p.optString(key)).collect(Collectors.toSet());
        for (JSONObject entry : store.all(table)) {
            if (used.contains(entry.optString("id"))) {
                modes.put(new JSONObject().put("mode_value", entry.optString("name")).put("mode_value_id", entry.optString("id")));
            }
        }
        return modes.length() == 0 ? fail(r, "Nothing to show") : ok(r, "");
    }

    private JSONObject searchCategory(JSONObject q) throws JSONException {
        String mode = in(q, "criteria_mode"), type = typeCode(in(q, "criteria_type")), value = in(q, "mode_value_id");
        String key = mode.equals("SERIES") ? "series_id" : mode.equals("SIZE") ? "size_id" : "";
        return productReply(products(p -> matches(p, "category_id", in(q, "cat_id")) && matches(p, "type_code", type)
                && (key.isEmpty() || matches(p, key, value))), "No related products found");
    }

    private JSONObject searchName(JSONObject q) throws JSONException {
        String text = in(q, "product_name").toLowerCase(Locale.ROOT);
        return productReply(text.isEmpty() ? List.of()
                : products(p -> p.optString("product_name").toLowerCase(Locale.ROOT).contains(text)), "No related products found");
    }

    private JSONObject productList(JSONObject q) throws JSONException {
        return productReply(products(p -> p.optString("category_id").equals(in(q, "category_id"))), "No item to show");
    }

    // ---- Product detail and reviews -----------------------------------------------------------

    private JSONObject productDetails(JSONObject q) throws JSONException {
        JSONObject c = customer(q), p = store.product(in(q, "product_id"));
        JSONObject r = answer("purchase_status", "0", "review_status", "0", "product_list", new JSONObject());
        if (p == null) return fail(r, "Product not found");
        String id = p.optString("product_id");
        if (c != null) recordView(c, id);
        JSONArray sameCategory = new JSONArray();
        for (JSONObject other : products(o -> o.optString("category_id").equals(p.optString("category_id")) && o != p)) {
            sameCategory.put(productBrief(other));
        }
        JSONObject detail = productItem(p).put("bookmark_flag", flag(c != null && Store.strings(c.optJSONArray("bookmarks")).contains(id)));
        copyArrays(detail, p, "image_list", "general_specification_list", "category_specification_list", "reviews");
        detail.put("category_product_list", sameCategory)
                .put("recently_viewed_list", c == null ? new JSONArray() : productBriefs(Store.strings(c.optJSONArray("recently_viewed")), id));
        r.put("purchase_status", flag(purchased(c, id))).put("review_status", flag(reviewed(c, p))).put("product_list", detail);
        return ok(r, "");
    }

    /** Puts the product first in the customer's recently viewed list, without repeats, keeping 10. */
    private static void recordView(JSONObject c, String productId) throws JSONException {
        JSONArray viewed = new JSONArray().put(productId);
        for (String id : Store.strings(c.optJSONArray("recently_viewed"))) {
            if (!id.equals(productId) && viewed.length() < 10) viewed.put(id);
        }
        c.put("recently_viewed", viewed);
    }

    private JSONObject rateReview(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q), p = store.product(in(q, "product_id"));
        if (c == null) return fail(r, "Please sign in to rate this product");
        if (p == null) return fail(r, "Product not found");
        if (!purchased(c, p.optString("product_id"))) return fail(r, "You can rate only products you have bought");
        if (reviewed(c, p)) return fail(r, "You have already reviewed this product");
        JSONObject review = copy(new JSONObject(), c, "customer_id").put("customer_name", c.optString("name"))
                .put("time", LocalDate.now().toString()).put("title", in(q, "review_title"))
                .put("description", in(q, "review_description")).put("rating", in(q, "star_rating"));
        JSONArray reviews = new JSONArray().put(review);
        for (JSONObject old : Store.list(p.optJSONArray("reviews"))) reviews.put(old);
        p.put("reviews", reviews);
        return ok(r, "Thank you for your review");
    }

    // ---- Wishlist -----------------------------------------------------------------------------

    private JSONObject bookmarks(JSONObject q) throws JSONException {
        JSONObject c = customer(q);
        JSONArray list = new JSONArray();
        for (String id : c == null ? List.<String>of() : Store.strings(c.optJSONArray("bookmarks"))) {
            JSONObject p = store.product(id);
            if (p != null) list.put(productItem(p));
        }
        JSONObject r = answer("bookmark_list", list);
        return list.length() == 0 ? fail(r, "Your wishlist is empty") : ok(r, "");
    }

    private JSONObject addBookmark(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q), p = store.product(in(q, "product_id"));
        if (c == null || p == null) return fail(r, c == null ? "Please sign in" : "Product not found");
        String id = p.optString("product_id");
        if (!Store.strings(c.optJSONArray("bookmarks")).contains(id)) c.optJSONArray("bookmarks").put(id);
        return ok(r, "Added to your wishlist");
    }

    private JSONObject removeBookmark(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q), p = store.product(in(q, "product_id"));
        if (c == null || p == null) return fail(r, c == null ? "Please sign in" : "Product not found");
        unbookmark(c, p.optString("product_id"));
        return ok(r, "Removed from your wishlist");
    }

    private static void unbookmark(JSONObject c, String productId) throws JSONException {
        List<String> ids = Store.strings(c.optJSONArray("bookmarks"));
        ids.remove(productId);
        c.put("bookmarks", new JSONArray(ids));
    }

    // ---- Cart, coupon and checkout ------------------------------------------------------------
    // A change to the cart drops the applied coupon: the app applies it again at checkout.

    private JSONObject addCart(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q), p = store.product(in(q, "product_id"));
        if (c == null || p == null) return fail(r, c == null ? "Please sign in" : "Product not found");
        String id = p.optString("product_id");
        int add = quantity(q.optString("quantity", "1"));
        JSONObject line = cartLine(c, id);
        int total = add + (line == null ? 0 : Integer.parseInt(line.optString("quantity")));
        if (add < 1 || total > 10) return fail(r, "You can buy 1 to 10 of a product");
        if (line == null) c.optJSONArray("cart").put(new JSONObject().put("product_id", id).put("quantity", String.valueOf(total)));
        else line.put("quantity", String.valueOf(total));
        unbookmark(c, id);
        c.put("coupon", "");
        return ok(r, "Added to your cart");
    }

    private JSONObject viewCart(JSONObject q) throws JSONException {
        JSONArray lines = new JSONArray(), shipping = new JSONArray();
        JSONObject r = answer("cart_list", lines, "shipping_address", shipping), c = customer(q);
        if (c == null) return fail(r, "Please sign in");
        List<String> bookmarked = Store.strings(c.optJSONArray("bookmarks"));
        for (JSONObject line : Store.list(c.optJSONArray("cart"))) {
            JSONObject p = store.product(line.optString("product_id"));
            int n = Integer.parseInt(line.optString("quantity"));
            lines.put(productItem(p).put("bookmark_flag", flag(bookmarked.contains(p.optString("product_id"))))
                    .put("quantity", String.valueOf(n)).put("total_amount", String.valueOf(n * unitPrice(p))));
        }
        JSONObject primary = primaryAddress(c);
        if (primary != null) shipping.put(copy(new JSONObject(), primary, ADDRESS));
        return lines.length() == 0 ? fail(r, "Your cart is empty") : ok(r, "");
    }

    private JSONObject updateCart(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        JSONObject line = c == null ? null : cartLine(c, in(q, "product_id"));
        int n = quantity(q.optString("quantity"));
        if (line == null) return fail(r, "This product is not in your cart");
        if (n < 1 || n > 10) return fail(r, "You can buy 1 to 10 of a product");
        line.put("quantity", String.valueOf(n));
        c.put("coupon", "");
        return ok(r, "Cart updated");
    }

    private JSONObject removeCart(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        if (c == null || cartLine(c, in(q, "product_id")) == null) return fail(r, "This product is not in your cart");
        JSONArray kept = new JSONArray();
        for (JSONObject line : Store.list(c.optJSONArray("cart"))) {
            if (!line.optString("product_id").equals(in(q, "product_id"))) kept.put(line);
        }
        c.put("cart", kept).put("coupon", "");
        return ok(r, "Removed from your cart");
    }

    private JSONObject applyCoupon(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        if (c == null) return fail(r, "Please sign in");
        long total = cartTotal(c);
        String code = in(q, "coupon_code").toUpperCase(Locale.ROOT);
        JSONObject coupon = store.find("coupons", "coupon_code", code);
        if (c.optJSONArray("cart").length() == 0) return fail(r, "Your cart is empty");
        if (code.isEmpty()) return fail(r, "Please enter a coupon code");
        if (coupon == null) return fail(r, "Invalid coupon code");
        String problem = couponProblem(coupon, total);
        if (problem != null) return fail(r, problem);
        c.put("coupon", code);
        r.put("dis_amount", String.valueOf(total - couponOff(coupon, total)));
        return ok(r, "Coupon applied");
    }

    /** Why the coupon cannot be used on this total, or null when it can. */
    private static String couponProblem(JSONObject coupon, long total) {
        if (LocalDate.parse(coupon.optString("expires_on")).isBefore(LocalDate.now())) return "This coupon has expired";
        String min = coupon.optString("min_amount");
        return total < Long.parseLong(min) ? "This coupon needs a cart total of at least " + min : null;
    }

    private static long couponOff(JSONObject coupon, long total) {
        long value = Long.parseLong(coupon.optString("value"));
        long off = coupon.optString("kind").equals("percent") ? Math.round(total * value / 100.0) : value;
        return Math.min(off, total);
    }

    private JSONObject checkout(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        if (c == null) return fail(r, "Please sign in");
        JSONObject primary = primaryAddress(c);
        if (c.optJSONArray("cart").length() == 0) return fail(r, "Your cart is empty");
        if (primary == null) return fail(r, "Please add a delivery address");
        JSONArray items = new JSONArray();
        for (JSONObject line : Store.list(c.optJSONArray("cart"))) {
            JSONObject p = store.product(line.optString("product_id"));
            items.put(productBrief(p).put("price", String.valueOf(unitPrice(p))).put("qty", line.optString("quantity")));
        }
        long total = cartTotal(c);
        JSONObject coupon = store.find("coupons", "coupon_code", c.optString("coupon"));
        long off = coupon == null || couponProblem(coupon, total) != null ? 0 : couponOff(coupon, total);
        String unId = Store.nextId(store.all("orders"), "order_un_id");
        String today = LocalDate.now().toString();
        JSONObject order = new JSONObject().put("order_id", "ORD-" + unId).put("order_un_id", unId)
                .put("customer_id", c.optString("customer_id")).put("date", today).put("status", "Placed")
                .put("items", items).put("del_charger", "0").put("coupon", String.valueOf(off))
                .put("address", copy(new JSONObject(), primary, ADDRESS)).put("rej_reason", "").put("placed_on", today);
        for (String step : new String[] {"accepted_on", "updated_on", "shipped_on", "delivered_on", "exp_delivery", "log_name", "log_refernce", "log_link"}) {
            order.put(step, "");
        }
        store.table("orders").put(order);
        c.put("cart", new JSONArray()).put("coupon", "");
        return ok(r, "Your order " + order.optString("order_id") + " has been placed");
    }

    // ---- Addresses ----------------------------------------------------------------------------

    private JSONObject otherAddresses(JSONObject q) throws JSONException {
        JSONArray others = new JSONArray();
        JSONObject r = answer("other_address_list", others), c = customer(q);
        if (c == null) return fail(r, "Please sign in");
        for (JSONObject a : Store.list(c.optJSONArray("addresses"))) {
            if (!a.optString("primary").equals("1")) others.put(copy(new JSONObject(), a, ADDRESS));
        }
        return ok(r, "");
    }

    private JSONObject addAddress(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        String[] fields = Arrays.copyOfRange(ADDRESS, 1, ADDRESS.length); // all but shipping_address_id
        JSONObject a = copy(new JSONObject(), q, fields);
        if (c == null) return fail(r, "Please sign in");
        for (String key : fields) if (a.optString(key).isEmpty()) return fail(r, "Please fill in all the fields");
        if (a.optString("state").equals("Select State")) return fail(r, "Please select your state");
        List<JSONObject> everyAddress = new ArrayList<>();
        for (JSONObject other : store.all("customers")) everyAddress.addAll(Store.list(other.optJSONArray("addresses")));
        a.put("shipping_address_id", Store.nextId(everyAddress, "shipping_address_id"));
        c.optJSONArray("addresses").put(a);
        makePrimary(c, a);
        return ok(r, "Address added");
    }

    private JSONObject setPrimaryAddress(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        JSONObject a = c == null ? null : address(c, in(q, "shipping_address_id"));
        if (a == null) return fail(r, "Address not found");
        makePrimary(c, a);
        return ok(r, "Primary address changed");
    }

    private JSONObject deleteAddress(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        JSONObject a = c == null ? null : address(c, in(q, "address_id"));
        if (a == null) return fail(r, "Address not found");
        JSONArray kept = new JSONArray();
        for (JSONObject other : Store.list(c.optJSONArray("addresses"))) if (other != a) kept.put(other);
        c.put("addresses", kept);
        if (primaryAddress(c) == null && kept.length() > 0) makePrimary(c, kept.optJSONObject(0));
        return ok(r, "Address deleted");
    }

    private static void makePrimary(JSONObject c, JSONObject primary) throws JSONException {
        for (JSONObject a : Store.list(c.optJSONArray("addresses"))) a.put("primary", flag(a == primary));
    }

    private static JSONObject address(JSONObject c, String id) {
        for (JSONObject a : Store.list(c.optJSONArray("addresses"))) if (a.optString("shipping_address_id").equals(id)) return a;
        return null;
    }

    private static JSONObject primaryAddress(JSONObject c) {
        for (JSONObject a : Store.list(c.optJSONArray("addresses"))) if (a.optString("primary").equals("1")) return a;
        return null;
    }

    // ---- Orders -------------------------------------------------------------------------------

    private JSONObject orderList(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject r = answer("data", list);
        List<JSONObject> orders = store.orders(in(q, "user"));
        Collections.reverse(orders);
        for (JSONObject o : orders) {
            if (tab(o).equals(in(q, "mode"))) {
                list.put(copy(new JSONObject(), o, "order_id", "order_un_id", "date", "status")
                        .put("pcount", String.valueOf(pieces(o))).put("amount", String.valueOf(paid(o))));
            }
        }
        return list.length() == 0 ? fail(r, "No orders to show") : ok(r, "");
    }

    private JSONObject orderDetails(JSONObject q) throws JSONException {
        JSONObject order = new JSONObject(), purchase = new JSONObject().put("item_lists", new JSONArray()),
                buyer = new JSONObject(), handling = new JSONObject();
        JSONObject r = answer("data", new JSONObject().put("order_details", order).put("purchse_details", purchase)
                .put("buyer_details", buyer).put("handling_details", handling));
        JSONObject o = store.order(in(q, "orderid"));
        if (o == null || !o.optString("customer_id").equals(in(q, "user"))) return fail(r, "Order not found");
        order.put("order_ID", o.optString("order_id")).put("ordered_ON", o.optString("date"))
                .put("current_Status", o.optString("status")).put("amount", String.valueOf(paid(o)))
                .put("rej_reason", o.optString("rej_reason"));
        purchase.put("items", String.valueOf(itemsTotal(o))).put("del_charger", o.optString("del_charger"))
                .put("coupon", o.optString("coupon")).put("paid_amount", String.valueOf(paid(o)))
                .put("item_lists", o.optJSONArray("items"));
        copy(buyer, o.optJSONObject("address"), "name", "address", "landmark", "city", "state", "pincode", "phone_number");
        copy(handling, o, "placed_on", "accepted_on", "updated_on", "shipped_on", "delivered_on", "exp_delivery",
                "log_name", "log_refernce", "log_link");
        return ok(r, "");
    }

    /** The order-list tab: "4" delivered, "3" shipped, "1" placed or accepted. */
    private static String tab(JSONObject o) {
        return !o.optString("delivered_on").isEmpty() ? "4" : !o.optString("shipped_on").isEmpty() ? "3" : "1";
    }

    private static long itemsTotal(JSONObject o) {
        long total = 0;
        for (JSONObject item : Store.list(o.optJSONArray("items"))) {
            total += Long.parseLong(item.optString("price")) * Long.parseLong(item.optString("qty"));
        }
        return total;
    }

    private static long pieces(JSONObject o) {
        long n = 0;
        for (JSONObject item : Store.list(o.optJSONArray("items"))) n += Long.parseLong(item.optString("qty"));
        return n;
    }

    private static long paid(JSONObject o) {
        return itemsTotal(o) + Long.parseLong(o.optString("del_charger")) - Long.parseLong(o.optString("coupon"));
    }

    // ---- Gifts and claims ---------------------------------------------------------------------

    private JSONObject eligibleGifts(JSONObject q) throws JSONException {
        Set<String> giftIds = new HashSet<>();
        for (JSONObject o : store.orders(in(q, "customer_id"))) {
            for (JSONObject item : Store.list(o.optJSONArray("items"))) {
                JSONObject p = store.product(item.optString("product_id"));
                if (p != null) giftIds.add(p.optString("gift_id"));
            }
        }
        return giftReply(store.all("gifts").stream().filter(g -> giftIds.contains(g.optString("gift_id"))).collect(Collectors.toList()));
    }

    private JSONObject confirmedGifts(JSONObject q) throws JSONException {
        Set<String> giftIds = store.where("claims", "customer_id", in(q, "customer_id")).stream()
                .filter(cl -> cl.optString("status").equals("Confirmed")).map(cl -> cl.optString("gift_id")).collect(Collectors.toSet());
        return giftReply(store.all("gifts").stream().filter(g -> giftIds.contains(g.optString("gift_id"))).collect(Collectors.toList()));
    }

    private static JSONObject giftReply(List<JSONObject> gifts) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : gifts) list.put(copy(new JSONObject(), g, "gift_name", "gift_image", "description", "gift_type", "gift_status"));
        JSONObject r = answer("gift_list", list);
        return list.length() == 0 ? fail(r, "No gifts to show") : ok(r, "");
    }

    private JSONObject productGift(JSONObject q) throws JSONException {
        JSONObject r = answer("gift_image", "", "description", "This product comes without a gift");
        JSONObject p = store.product(in(q, "product_id"));
        if (p == null) return fail(r, "Product not found");
        JSONObject g = store.find("gifts", "gift_id", p.optString("gift_id"));
        if (g != null) copy(r, g, "gift_image", "description");
        return ok(r, "");
    }

    private JSONObject claim(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        String[] fields = {"invoice_number", "dealer_details", "product_details", "price", "date"};
        JSONObject claim = copy(new JSONObject(), q, fields);
        if (c == null) return fail(r, "Please sign in to claim a gift");
        for (String key : fields) if (claim.optString(key).isEmpty()) return fail(r, "Please fill in all the fields");
        if (decodeImage(q.optString("product_image")) == null) return fail(r, "Please add a photo of the invoice");
        String id = Store.nextId(store.all("claims"), "claim_id");
        claim.put("claim_id", id).put("customer_id", c.optString("customer_id")).put("status", "Pending").put("gift_id", "");
        store.table("claims").put(claim);
        return ok(r, "Your claim has been submitted");
    }

    /** The bytes of a Base64 JPEG or PNG that may hold line breaks, or null. */
    private static byte[] decodeImage(String base64) {
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png ? b : null;
    }

    // ---- Deals, dealers, notifications and devices --------------------------------------------

    private JSONObject deals(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : products(p -> discount(p) > 0)) {
            JSONObject deal = productItem(p).put("image_list", firstImage(p))
                    .put("category_name", store.find("categories", "category_id", p.optString("category_id")).optString("category_name"));
            deal.remove("product_image");
            deal.remove("category_id");
            list.put(deal);
        }
        JSONObject r = answer("offers_product_list", list);
        return list.length() == 0 ? fail(r, "Nothing to show") : ok(r, "");
    }

    private JSONObject dealers(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : store.where("dealers", "state_id", in(q, "state"))) {
            if (d.optString("city_id").equals(in(q, "city"))) {
                list.put(copy(new JSONObject(), d, "company_name", "contact_person_name", "mobile_no", "email_id", "address"));
            }
        }
        return ok(answer("dealer_list", list), "");
    }

    private JSONObject notifications(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray(); // seed order: newest first
        for (JSONObject n : store.all("notifications")) {
            String to = n.optString("customer_id");
            if (to.isEmpty() || to.equals(in(q, "customer_id"))) list.put(copy(new JSONObject(), n, "title", "msg"));
        }
        return ok(answer("notifications", list), "");
    }

    private JSONObject registerDevice(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        if (in(q, "gcm_id").isEmpty()) return fail(r, "Missing push token");
        JSONArray devices = store.table("devices");
        for (int i = devices.length() - 1; i >= 0; i--) {
            if (devices.optJSONObject(i).optString("device_unid").equals(in(q, "device_unid"))) devices.remove(i);
        }
        devices.put(copy(new JSONObject(), q, "gcm_id", "device_unid", "customer_id"));
        if (c != null) storeDevice(c, q);
        return ok(r, "Device registered");
    }

    // ---- Tickets and chat ---------------------------------------------------------------------

    private JSONObject tickets(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        List<JSONObject> tickets = store.tickets(in(q, "customer_id"));
        Collections.reverse(tickets);
        for (JSONObject t : tickets) list.put(copy(new JSONObject(), t, "ticket_id", "ticket_title", "datetime", "token", "status"));
        JSONObject r = answer("ticket_list", list);
        return list.length() == 0 ? fail(r, "No tickets yet") : ok(r, "");
    }

    private JSONObject newTicket(JSONObject q) throws JSONException {
        JSONObject r = answer(), c = customer(q);
        String title = in(q, "ticket_title"), description = in(q, "description");
        if (c == null) return fail(r, "Please sign in");
        if (title.isEmpty() || description.isEmpty()) return fail(r, "Please enter a title and a description");
        String id = c.optString("customer_id");
        JSONObject first = new JSONObject().put("customer_id", id).put("qnanswr", description);
        store.table("tickets").put(new JSONObject().put("ticket_id", Store.nextId(store.all("tickets"), "ticket_id"))
                .put("token", store.token()).put("customer_id", id).put("ticket_title", title)
                .put("datetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                .put("status", "0").put("replies", new JSONArray().put(first)));
        return ok(r, "Ticket created");
    }

    private JSONObject replies(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject r = answer("reply_list", list), t = store.find("tickets", "ticket_id", in(q, "ticket_id"));
        if (t == null) return fail(r, "Ticket not found");
        for (JSONObject reply : Store.list(t.optJSONArray("replies"))) list.put(copy(new JSONObject(), reply, "customer_id", "qnanswr"));
        return ok(r, "");
    }

    private JSONObject addReply(JSONObject q) throws JSONException {
        JSONObject r = answer(), t = store.ticketByToken(in(q, "token"));
        if (t == null) return fail(r, "Ticket not found");
        if (t.optString("status").equals("1")) return fail(r, "This ticket is closed");
        if (in(q, "reply").isEmpty()) return fail(r, "Please type a message");
        t.optJSONArray("replies").put(new JSONObject().put("customer_id", in(q, "customer_id")).put("qnanswr", in(q, "reply")));
        return ok(r, "Reply sent");
    }

    // ---- Shared helpers -----------------------------------------------------------------------

    /** A failing reply holding the given key/value pairs (the (req) arrays and defaults). */
    private static JSONObject answer(Object... pairs) throws JSONException {
        JSONObject r = new JSONObject().put("sTATUS", "FAILURE").put("mSG", "").put("msg", "");
        for (int i = 0; i < pairs.length; i += 2) r.put((String) pairs[i], pairs[i + 1]);
        return r;
    }

    private static JSONObject ok(JSONObject r, String message) throws JSONException {
        return r.put("sTATUS", "SUCCESS").put("mSG", message).put("msg", message);
    }

    private static JSONObject fail(JSONObject r, String message) throws JSONException {
        return r.put("sTATUS", "FAILURE").put("mSG", message).put("msg", message);
    }

    /** A request field, trimmed; an absent key is "". */
    private static String in(JSONObject q, String key) {
        return q.optString(key).trim();
    }

    /** Copies the keys' values, as trimmed strings ("" when absent), from src into dst. */
    private static JSONObject copy(JSONObject dst, JSONObject src, String... keys) throws JSONException {
        for (String key : keys) dst.put(key, src.optString(key).trim());
        return dst;
    }

    /** Copies arrays as they are (the reply is written out before the lock is released). */
    private static void copyArrays(JSONObject dst, JSONObject src, String... keys) throws JSONException {
        for (String key : keys) dst.put(key, src.optJSONArray(key));
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static boolean blank(String... values) {
        for (String v : values) if (v.trim().isEmpty()) return true;
        return false;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("\\+?[0-9]{10,13}");
    }

    private static int quantity(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject customer(JSONObject q) {
        return store.customer(in(q, "customer_id"));
    }

    private JSONObject mobileOwner(String mobile) {
        return store.find("customers", "mobile_no", mobile);
    }

    private JSONObject newCustomer(String name, String email, String signUpType) throws JSONException {
        return new JSONObject().put("customer_id", Store.nextId(store.all("customers"), "customer_id"))
                .put("name", name).put("email_id", email).put("password", "").put("mobile_no", "")
                .put("mobile_verified", "0").put("otp", "").put("sign_up_type", signUpType).put("social_id", "")
                .put("city", "").put("state", "").put("gcm_id", "").put("device_unid", "")
                .put("addresses", new JSONArray()).put("bookmarks", new JSONArray()).put("cart", new JSONArray())
                .put("coupon", "").put("recently_viewed", new JSONArray());
    }

    /** Keeps the device ids a sign-in or registration sends (an absent one leaves the old value). */
    private static void storeDevice(JSONObject c, JSONObject q) throws JSONException {
        for (String key : new String[] {"gcm_id", "device_unid"}) if (!in(q, key).isEmpty()) c.put(key, in(q, key));
    }

    private static JSONObject cartLine(JSONObject c, String productId) {
        for (JSONObject line : Store.list(c.optJSONArray("cart"))) if (line.optString("product_id").equals(productId)) return line;
        return null;
    }

    private long cartTotal(JSONObject c) {
        long total = 0;
        for (JSONObject line : Store.list(c.optJSONArray("cart"))) {
            total += Long.parseLong(line.optString("quantity")) * unitPrice(store.product(line.optString("product_id")));
        }
        return total;
    }

    private boolean purchased(JSONObject c, String productId) {
        if (c == null) return false;
        for (JSONObject o : store.orders(c.optString("customer_id"))) {
            for (JSONObject item : Store.list(o.optJSONArray("items"))) if (item.optString("product_id").equals(productId)) return true;
        }
        return false;
    }

    private static boolean reviewed(JSONObject c, JSONObject p) {
        if (c == null) return false;
        for (JSONObject review : Store.list(p.optJSONArray("reviews"))) {
            if (review.optString("customer_id").equals(c.optString("customer_id"))) return true;
        }
        return false;
    }

    private List<JSONObject> products(Predicate<JSONObject> test) {
        return store.all("products").stream().filter(test).collect(Collectors.toList());
    }

    private static boolean matches(JSONObject p, String key, String value) {
        return value.isEmpty() || p.optString(key).equals(value);
    }

    private static String typeCode(String type) {
        return type.matches("[1-4]") ? TYPE_CODES.get(Integer.parseInt(type) - 1) : type;
    }

    private static JSONObject productReply(List<JSONObject> found, String none) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : found) list.put(productItem(p));
        JSONObject r = answer("product_list", list);
        return list.length() == 0 ? fail(r, none) : ok(r, "");
    }

    /** The P4 shape of the listed products, leaving out unknown ids and skip. */
    private JSONArray productBriefs(List<String> ids, String skip) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            JSONObject p = store.product(id);
            if (p != null && !id.equals(skip)) out.put(productBrief(p));
        }
        return out;
    }

    private static JSONObject productBrief(JSONObject p) throws JSONException {
        return copy(new JSONObject(), p, "product_id", "product_name", "price").put("product_image", firstImage(p));
    }

    /** The P shape: a list item with prices, offer, gift, rating and flags. */
    private static JSONObject productItem(JSONObject p) throws JSONException {
        JSONArray reviews = p.optJSONArray("reviews");
        double sum = 0;
        for (JSONObject review : Store.list(reviews)) sum += Double.parseDouble(review.optString("rating"));
        String percent = discount(p) > 0 ? Math.round(discount(p) * 100.0 / price(p)) + "%" : "";
        return copy(productBrief(p), p, "gift_id", "discount_price", "category_id", "featured_product", "inter_product")
                .put("review", String.valueOf(reviews.length()))
                .put("rate", String.format(Locale.ROOT, "%.1f", reviews.length() == 0 ? 0 : sum / reviews.length()))
                .put("discount_percentage", percent).put("offer_price", String.valueOf(unitPrice(p)));
    }

    private static String firstImage(JSONObject p) {
        return p.optJSONArray("image_list").optString(0);
    }

    private static long price(JSONObject p) {
        return Long.parseLong(p.optString("price"));
    }

    private static long discount(JSONObject p) {
        String d = p.optString("discount_price");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /** What one unit costs: the offer price when on offer, else the price. */
    private static long unitPrice(JSONObject p) {
        return price(p) - discount(p);
    }
}
