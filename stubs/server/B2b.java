// Stand-in server, B2B ordering part (host hwb2b): the store, its funds page, categories and
// products (seeded), the cart, orders and delivery addresses (kept from what the app sends), the
// areas and the enterprise's payment options (seeded). See StandInServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class B2b {
    private static final String API = "/hwb2b/api/v1";

    static void register(StandInServer s) {
        s.route("GET", API + "/store/intro/", r -> {
            JsonObject store = store(s, r);
            if (store == null) return StandInServer.fail();
            JsonObject intro = new JsonObject();
            intro.addProperty("storeName", str(store, "storeName"));
            return StandInServer.success(intro);
        });
        s.route("GET", API + "/store/funds/", r -> {
            JsonObject store = store(s, r);
            return store == null ? StandInServer.fail() : StandInServer.success(str(store, "funds"));
        });
        s.route("GET", API + "/products/categories/", r -> {
            r.user();
            String parent = value(r.param("parentCode"));
            JsonObject current = s.find("b2bCategories", "code", parent);
            int level = 0;
            for (JsonObject c = current; c != null; c = s.find("b2bCategories", "code", str(c, "parentCode"))) level++;
            JsonArray children = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("b2bCategories")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "parentCode").equals(parent)) {
                    JsonObject child = new JsonObject();
                    child.addProperty("code", str(c, "code"));
                    child.addProperty("name", str(c, "name"));
                    child.add("children", new JsonArray());
                    children.add(child);
                }
            }
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("currentName", current == null ? "全部" : str(current, "name"));
            category.put("currentLevel", String.valueOf(level));
            category.put("currentPic", "");
            category.put("children", children);
            return StandInServer.success(category);
        });
        s.route("GET", API + "/products/", r -> {
            r.user();
            String category = value(r.param("category"));
            String keyword = value(r.param("keyword"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("b2bProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (!category.isEmpty() && !under(s, str(p, "category"), category)) continue;
                if (!keyword.isEmpty() && !(str(p, "nameFullCn").contains(keyword) || str(p, "code").equals(keyword)
                        || str(p, "barcode").equals(keyword))) continue;
                found.add(product(s, p));
            }
            return StandInServer.success(page(found, r));
        });
        s.route("GET", API + "/products/([^/]+)/", r -> {
            r.user();
            String code = r.match.group(1);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("b2bProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "code").equals(code) || str(p, "barcode").equals(code)) list.add(product(s, p));
            }
            return list.size() == 0 ? StandInServer.fail() : StandInServer.success(list);
        });

        s.route("PUT", API + "/store/cart/product/([^/]+)/", r -> {
            JsonObject store = store(s, r);
            JsonObject p = s.find("b2bProducts", "code", r.match.group(1));
            List<String> reasons = new ArrayList<>();
            if (store == null || p == null) return refusal("商品不存在");
            JsonArray vendors = p.getAsJsonArray("vendors");
            String vendCode = value(r.param("vendCode"));
            if (vendCode.isEmpty() && vendors.size() > 1) return refusal("请选择供应商");
            JsonObject vendor = vendCode.isEmpty() ? vendors.get(0).getAsJsonObject() : findIn(vendors, "vendCode", vendCode);
            if (vendor == null) return refusal("该供应商不供应此商品");
            String promotionCode = value(r.param("promotionCode"));
            if (!promotionCode.isEmpty() && findIn(p.getAsJsonArray("promotions"), "code", promotionCode) == null) {
                return refusal("促销不存在");
            }
            JsonObject item = null;
            for (JsonObject i : cart(s, store)) {
                if (str(i, "code").equals(str(p, "code")) && str(i, "vendCode").equals(str(vendor, "vendCode"))
                        && str(i, "promotionCode").equals(promotionCode)) item = i;
            }
            int qty = number(r.param("qty")) + (item == null ? 0 : Integer.parseInt(str(item, "qty")));
            reasons.addAll(qtyReasons(p, vendor, number(r.param("qty")), qty));
            if (!reasons.isEmpty()) return refusal(reasons.toArray(new String[0]));
            if (item == null) {
                item = new JsonObject();
                item.addProperty("cartId", "C" + next(s, "b2bCarts", "cartId", "C"));
                item.addProperty("store", str(store, "username"));
                item.addProperty("code", str(p, "code"));
                item.addProperty("vendCode", str(vendor, "vendCode"));
                item.addProperty("promotionCode", promotionCode);
                item.addProperty("type", promotionCode.isEmpty() ? "PT" : "HD");
                item.addProperty("selectionFlag", "Y");
                s.data.getAsJsonArray("b2bCarts").add(item);
            }
            item.addProperty("qty", String.valueOf(qty));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("reasons", reasons);
            return StandInServer.success(result);
        });
        s.route("GET", API + "/store/cart/products/", r -> {
            JsonObject store = store(s, r);
            List<JsonObject> cells = new ArrayList<>();
            if (store != null) {
                for (JsonObject item : cart(s, store)) cells.add(cell(s, item));
            }
            return StandInServer.success(cells);
        });
        s.route("POST", API + "/store/cart/products/", r -> {
            JsonObject store = store(s, r);
            List<String> cartIds = r.params("cartIds");
            List<String> reasons = new ArrayList<>();
            List<JsonObject> items = new ArrayList<>();
            for (int i = 0; i < cartIds.size(); i++) {
                JsonObject item = store == null ? null : cartItem(s, store, cartIds.get(i));
                if (item == null) {
                    reasons.add("商品不在购物车中");
                    continue;
                }
                JsonObject p = s.find("b2bProducts", "code", str(item, "code"));
                int qty = number(at(r.params("qtys"), i));
                reasons.addAll(qtyReasons(p, findIn(p.getAsJsonArray("vendors"), "vendCode", str(item, "vendCode")), qty, qty));
                String promotionCode = value(at(r.params("promotionCodes"), i));
                if (!promotionCode.isEmpty() && findIn(p.getAsJsonArray("promotions"), "code", promotionCode) == null) {
                    reasons.add("促销不存在");
                }
                items.add(item);
            }
            if (cartIds.isEmpty() || !reasons.isEmpty()) return answer(false, "修改失败", reasons);
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i);
                String promotionCode = value(at(r.params("promotionCodes"), i));
                item.addProperty("qty", String.valueOf(number(at(r.params("qtys"), i))));
                item.addProperty("promotionCode", promotionCode);
                item.addProperty("type", promotionCode.isEmpty() ? "PT" : "HD");
                item.addProperty("selectionFlag", "Y".equals(at(r.params("selectionFlags"), i)) ? "Y" : "N");
            }
            return answer(true, "修改成功", reasons);
        });
        s.route("DELETE", API + "/store/cart/products/", r -> {
            JsonObject store = store(s, r);
            int removed = 0;
            for (String cartId : r.params("cartIds")) {
                JsonObject item = store == null ? null : cartItem(s, store, cartId);
                if (item != null && s.data.getAsJsonArray("b2bCarts").remove(item)) removed++;
            }
            return removed == 0 ? answer(false, "商品不在购物车中", new ArrayList<String>())
                    : answer(true, "删除成功", new ArrayList<String>());
        });

        s.route("GET", API + "/enterprise/payment/config/", r -> {
            JsonObject store = store(s, r);
            return store == null ? StandInServer.fail() : StandInServer.success(payments(s, store));
        });
        s.route("GET", API + "/store/orders/filters/", r -> {
            r.user();
            return StandInServer.success(s.data.get("b2bOrderFilters"));
        });
        s.route("GET", API + "/store/orders/", r -> {
            JsonObject store = store(s, r);
            List<JsonObject> found = new ArrayList<>();
            if (store == null) return StandInServer.success(found);
            for (JsonElement e : s.data.getAsJsonArray("b2bOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "store").equals(str(store, "username"))) continue;
                if (!oneOf(r.param("orderStatus"), code(o, "status")) || !oneOf(r.param("orderType"), code(o, "orderType"))
                        || !oneOf(r.param("generationType"), code(o, "generationType"))
                        || !oneOf(r.param("paymentType"), code(o, "paymentType"))) continue;
                if (!str(o, "orderNo").contains(value(r.param("orderNo"))) || !str(o, "operator").contains(value(r.param("operator")))
                        || !str(o.getAsJsonObject("address"), "contact").contains(value(r.param("receiver")))) continue;
                String day = str(o, "generatedTime").substring(0, 10);
                if (!value(r.param("generatedTimeS")).isEmpty() && day.compareTo(r.param("generatedTimeS")) < 0) continue;
                if (!value(r.param("generatedTimeL")).isEmpty() && day.compareTo(r.param("generatedTimeL")) > 0) continue;
                boolean product = false;
                for (JsonElement line : o.getAsJsonArray("products")) {
                    JsonObject l = line.getAsJsonObject();
                    if (str(l, "fullNameCn").contains(value(r.param("productName"))) && str(l, "code").contains(value(r.param("productCode")))) {
                        product = true;
                    }
                }
                if (product) found.add(0, o);
            }
            return StandInServer.success(page(found, r));
        });
        s.route("GET", API + "/store/order/", r -> {
            JsonObject store = store(s, r);
            JsonArray list = new JsonArray();
            JsonObject o = s.find("b2bOrders", "orderNo", value(r.param("orderNo")));
            if (store != null && o != null && str(o, "store").equals(str(store, "username"))) list.add(o);
            return StandInServer.success(list);
        });
        s.route("POST", API + "/store/order/", r -> {
            JsonObject store = store(s, r);
            JsonObject address = store == null ? null : s.find("b2bAddresses", "code", value(r.param("addressCode")));
            if (address == null || !str(address, "store").equals(str(store, "username"))) return StandInServer.fail();
            Map<String, List<JsonObject>> byVendor = new LinkedHashMap<>();
            for (String cartId : r.params("cartIds")) {
                JsonObject item = cartItem(s, store, cartId);
                if (item == null || !"Y".equals(str(cell(s, item).getAsJsonObject("validity"), "code"))) return StandInServer.fail();
                byVendor.computeIfAbsent(str(item, "vendCode"), k -> new ArrayList<>()).add(item);
            }
            if (byVendor.isEmpty()) return StandInServer.fail();
            boolean pay = payments(s, store).size() > 0;
            List<String> orderNos = new ArrayList<>();
            double total = 0;
            double delivery = 0;
            for (Map.Entry<String, List<JsonObject>> group : byVendor.entrySet()) {
                JsonObject vendor = s.find("b2bVendors", "vendCode", group.getKey());
                JsonObject order = new JsonObject();
                String orderNo = "SO" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                        + String.format("%04d", next(s, "b2bOrders", "orderNo", null));
                order.addProperty("orderNo", orderNo);
                order.addProperty("store", str(store, "username"));
                JsonArray lines = new JsonArray();
                double goods = 0;
                int boxes = 0;
                int units = 0;
                boolean promotion = false;
                for (JsonObject item : group.getValue()) {
                    JsonObject c = cell(s, item);
                    int qty = Integer.parseInt(str(c, "qty"));
                    int box = qty / Integer.parseInt(str(c.getAsJsonObject("packM"), "size"));
                    double cost = Double.parseDouble(str(c, "price")) * qty;
                    JsonObject line = new JsonObject();
                    line.addProperty("code", str(c, "code"));
                    line.addProperty("fullNameCn", str(c, "nameFullCn"));
                    line.addProperty("barcode", str(c, "barcode"));
                    line.addProperty("qtyM", String.valueOf(box));
                    line.addProperty("qtyS", String.valueOf(qty));
                    line.addProperty("price", str(c, "price"));
                    line.addProperty("cost", money(cost));
                    lines.add(line);
                    goods += cost;
                    boxes += box;
                    units += qty;
                    promotion |= !str(item, "promotionCode").isEmpty();
                    s.data.getAsJsonArray("b2bCarts").remove(item);
                }
                double fee = Double.parseDouble(str(vendor, "deliveryFee"));
                order.add("orderType", pair(promotion ? "HD" : "PT", promotion ? "促销订单" : "普通订单"));
                order.add("status", pair(pay ? "DDMJFK" : "DSH", pay ? "待付款" : "待审核"));
                order.add("generationType", pair("YD", "移动端下单"));
                order.add("paymentType", pay ? pair("ZXZF", "在线支付") : pair("YJ", "月结"));
                order.addProperty("operator", str(r.user(), "nickname"));
                JsonObject provider = new JsonObject();
                provider.addProperty("name", str(vendor, "vendName"));
                provider.addProperty("phone", str(vendor, "phone"));
                provider.addProperty("email", str(vendor, "email"));
                order.add("provider", provider);
                order.addProperty("generatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                order.addProperty("totalQtyM", String.valueOf(boxes));
                order.addProperty("totalQtyS", String.valueOf(units));
                order.addProperty("deliveryCost", money(fee));
                order.addProperty("totalCost", money(goods + fee));
                JsonObject to = new JsonObject();
                to.addProperty("contact", str(address, "contact"));
                to.addProperty("contactMobilePhone", str(address, "contactMobilePhone"));
                for (int i = 1; i <= 3; i++) {
                    to.addProperty("addressPart" + i, str(address.getAsJsonObject("addressPart" + i), "name"));
                }
                to.addProperty("addressPart4", str(address, "addressPart4"));
                order.add("address", to);
                order.add("products", lines);
                s.data.getAsJsonArray("b2bOrders").add(order);
                orderNos.add(orderNo);
                total += goods + fee;
                delivery += fee;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("orderNo", orderNos);
            result.put("totalCost", money(total));
            result.put("deliveryCost", money(delivery));
            return StandInServer.success(result);
        });
        s.route("PUT", API + "/store/order/", r -> {
            JsonObject store = store(s, r);
            JsonObject payment = store == null ? null : findIn(payments(s, store), "code", value(r.param("paymentType")));
            if (payment == null) return answer(false, "不支持的支付方式", new ArrayList<String>());
            List<JsonObject> orders = new ArrayList<>();
            for (String orderNo : r.params("orderNos")) {
                JsonObject o = s.find("b2bOrders", "orderNo", orderNo);
                if (o == null || !str(o, "store").equals(str(store, "username")) || !"DDMJFK".equals(code(o, "status"))) {
                    return answer(false, "订单状态不允许支付", new ArrayList<String>());
                }
                orders.add(o);
            }
            if (orders.isEmpty()) return answer(false, "没有要支付的订单", new ArrayList<String>());
            for (JsonObject o : orders) {
                o.add("status", pair("DSH", "待审核"));
                o.add("payment", payment);
            }
            return answer(true, "支付成功", new ArrayList<String>());
        });

        s.route("GET", API + "/store/addresses/", r -> {
            JsonObject store = store(s, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("b2bAddresses")) {
                if (store != null && str(e.getAsJsonObject(), "store").equals(str(store, "username"))) list.add(e.getAsJsonObject());
            }
            return StandInServer.success(list);
        });
        s.route("PUT", API + "/store/addresses/", r -> {
            JsonObject store = store(s, r);
            String wrong = store == null ? "没有门店" : addressMistake(s, r);
            if (wrong != null) return answer(false, wrong, new ArrayList<String>());
            boolean first = true;
            for (JsonElement e : s.data.getAsJsonArray("b2bAddresses")) {
                if (str(e.getAsJsonObject(), "store").equals(str(store, "username"))) first = false;
            }
            JsonObject address = new JsonObject();
            address.addProperty("code", "A" + String.format("%04d", next(s, "b2bAddresses", "code", "A")));
            address.addProperty("store", str(store, "username"));
            fill(s, address, r);
            address.addProperty("isDefault", first || "Y".equals(r.param("isDefault")) ? "Y" : "N");
            if (!first && "Y".equals(r.param("isDefault"))) onlyDefault(s, store, address);
            s.data.getAsJsonArray("b2bAddresses").add(address);
            return answer(true, "新增成功", new ArrayList<String>());
        });
        s.route("POST", API + "/store/addresses/", r -> {
            JsonObject store = store(s, r);
            JsonObject address = store == null ? null : s.find("b2bAddresses", "code", value(r.param("code")));
            if (address == null || !str(address, "store").equals(str(store, "username"))) {
                return answer(false, "地址不存在", new ArrayList<String>());
            }
            String wrong = addressMistake(s, r);
            if (wrong != null) return answer(false, wrong, new ArrayList<String>());
            boolean nowDefault = "Y".equals(r.param("isDefault")) && !"Y".equals(str(address, "isDefault"));
            fill(s, address, r);
            if (nowDefault) {
                address.addProperty("isDefault", "Y");
                onlyDefault(s, store, address);
            }
            return answer(true, nowDefault ? "已设为默认地址" : "保存成功", new ArrayList<String>());
        });
        s.route("DELETE", API + "/store/addresses/", r -> {
            JsonObject store = store(s, r);
            JsonObject address = store == null ? null : s.find("b2bAddresses", "code", value(r.param("code")));
            if (address == null || !str(address, "store").equals(str(store, "username"))) {
                return answer(false, "地址不存在", new ArrayList<String>());
            }
            if ("Y".equals(str(address, "isDefault"))) return answer(false, "默认地址不允许删除", new ArrayList<String>());
            s.data.getAsJsonArray("b2bAddresses").remove(address);
            return answer(true, "删除成功", new ArrayList<String>());
        });
        s.route("GET", API + "/common/areas/", r -> {
            r.user();
            JsonArray pairs = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("b2bAreas")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "parentCode").equals(value(r.param("parentCode")))) pairs.add(pair(str(a, "code"), str(a, "name")));
            }
            JsonObject area = new JsonObject();
            area.add("pairs", pairs);
            return StandInServer.success(area);
        });
    }

    /** The signed-in user's B2B store, or null when the user has none. */
    private static JsonObject store(StandInServer s, StandInServer.Request r) throws StandInServer.Status {
        return s.find("b2bStores", "username", str(r.user(), "username"));
    }

    private static List<JsonObject> cart(StandInServer s, JsonObject store) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("b2bCarts")) {
            if (str(e.getAsJsonObject(), "store").equals(str(store, "username"))) items.add(e.getAsJsonObject());
        }
        return items;
    }

    private static JsonObject cartItem(StandInServer s, JsonObject store, String cartId) {
        for (JsonObject item : cart(s, store)) {
            if (str(item, "cartId").equals(cartId)) return item;
        }
        return null;
    }

    private static JsonArray payments(StandInServer s, JsonObject store) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("b2bPaymentConfigs")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "enterprise").equals(str(store, "enterprise"))) {
                JsonObject option = new JsonObject();
                option.addProperty("code", str(c, "code"));
                option.addProperty("description", str(c, "description"));
                list.add(option);
            }
        }
        return list;
    }

    /** A product as the app reads it: its first vendor's price, the vendors' names and terms. */
    private static JsonObject product(StandInServer s, JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonArray vendors = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("vendors")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            JsonObject vendor = s.find("b2bVendors", "vendCode", str(v, "vendCode"));
            v.addProperty("vendName", str(vendor, "vendName"));
            v.addProperty("deliveryRange", str(vendor, "deliveryRange"));
            vendors.add(v);
        }
        out.add("vendors", vendors);
        JsonObject first = vendors.get(0).getAsJsonObject();
        out.addProperty("price", str(first, "price"));
        out.add("provider", pair(str(first, "vendCode"), str(first, "vendName")));
        return out;
    }

    /** A cart line: the product with the chosen vendor's (or the joined promotion's) price. */
    private static JsonObject cell(StandInServer s, JsonObject item) {
        JsonObject p = s.find("b2bProducts", "code", str(item, "code"));
        JsonObject validity = new JsonObject();
        JsonArray reason = new JsonArray();
        JsonObject vendor = p == null ? null : findIn(product(s, p).getAsJsonArray("vendors"), "vendCode", str(item, "vendCode"));
        JsonObject out = p == null ? new JsonObject() : product(s, p);
        if (vendor == null) {
            reason.add("商品已停止供应");
        } else {
            out.addProperty("price", str(vendor, "price"));
            out.add("provider", pair(str(vendor, "vendCode"), str(vendor, "vendName")));
        }
        JsonObject promotion = p == null ? null : findIn(p.getAsJsonArray("promotions"), "code", str(item, "promotionCode"));
        if (promotion != null) out.addProperty("price", str(promotion, "price"));
        out.add("joinedPromotion", promotion == null ? JsonNull.INSTANCE : promotion);
        out.addProperty("cartId", str(item, "cartId"));
        out.addProperty("qty", str(item, "qty"));
        out.addProperty("selectionFlag", str(item, "selectionFlag"));
        out.add("type", "HD".equals(str(item, "type")) ? pair("HD", "促销") : pair("PT", "普通"));
        validity.addProperty("code", reason.size() == 0 ? "Y" : "N");
        validity.add("reason", reason);
        out.add("validity", validity);
        return out;
    }

    /** What is wrong with a quantity: added is what this request adds, qty the line's total. */
    private static List<String> qtyReasons(JsonObject p, JsonObject vendor, int added, int qty) {
        List<String> reasons = new ArrayList<>();
        int pack = Integer.parseInt(str(p.getAsJsonObject("packM"), "size"));
        if (added <= 0) {
            reasons.add("数量必须大于零");
        } else if ("N".equals(str(p, "oddFlag")) && qty % pack != 0) {
            reasons.add("此商品只能整箱订购, 每箱 " + pack);
        } else if (qty < Integer.parseInt(str(vendor, "minPoQty"))) {
            reasons.add("低于起订量 " + str(vendor, "minPoQty"));
        } else if (qty > Integer.parseInt(str(vendor, "stockQty"))) {
            reasons.add("库存不足");
        }
        return reasons;
    }

    /** The first mistake in an address form, or null. */
    private static String addressMistake(StandInServer s, StandInServer.Request r) {
        if (value(r.param("contact")).trim().isEmpty()) return "请填写联系人";
        if (!value(r.param("contactMobilePhone")).matches("1\\d{10}")) return "手机号不规范";
        String parent = "";
        for (int i = 1; i <= 3; i++) {
            JsonObject area = s.find("b2bAreas", "code", value(r.param("addressPart" + i)));
            if (area == null || !str(area, "parentCode").equals(parent)) return "请选择省市区";
            parent = str(area, "code");
        }
        if (value(r.param("addressPart4")).trim().isEmpty()) return "请填写详细地址";
        return null;
    }

    private static void fill(StandInServer s, JsonObject address, StandInServer.Request r) {
        address.addProperty("contact", r.param("contact"));
        address.addProperty("contactMobilePhone", r.param("contactMobilePhone"));
        address.addProperty("contactPhone", value(r.param("contactPhone")));
        for (int i = 1; i <= 3; i++) {
            JsonObject area = s.find("b2bAreas", "code", r.param("addressPart" + i));
            address.add("addressPart" + i, pair(str(area, "code"), str(area, "name")));
        }
        address.addProperty("addressPart4", r.param("addressPart4"));
    }

    private static void onlyDefault(StandInServer s, JsonObject store, JsonObject address) {
        for (JsonElement e : s.data.getAsJsonArray("b2bAddresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a != address && str(a, "store").equals(str(store, "username"))) a.addProperty("isDefault", "N");
        }
    }

    /** Whether a category lies at or under another one. */
    private static boolean under(StandInServer s, String category, String ancestor) {
        for (String c = category; !c.isEmpty(); c = str(s.find("b2bCategories", "code", c), "parentCode")) {
            if (c.equals(ancestor)) return true;
        }
        return false;
    }

    private static List<JsonObject> page(List<JsonObject> all, StandInServer.Request r) {
        int size = number(r.param("pageSize"));
        int from = Math.min(all.size(), Math.max(0, number(r.param("pageIndex")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The next free number after the largest one used in a collection's field. */
    private static int next(StandInServer s, String collection, String field, String prefix) {
        int max = 0;
        for (JsonElement e : s.data.getAsJsonArray(collection)) {
            String v = str(e.getAsJsonObject(), field);
            String n = prefix == null ? v.substring(v.length() - 4) : v.substring(prefix.length());
            max = Math.max(max, Integer.parseInt(n));
        }
        return max + 1;
    }

    private static Map<String, Object> refusal(String... reasons) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("reasons", reasons);
        return StandInServer.envelope("FAIL", result);
    }

    private static Map<String, Object> answer(boolean ok, String description, List<String> reasons) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", ok ? "SUCCESS" : "FAIL");
        result.put("description", description);
        result.put("reasons", reasons.isEmpty() && !ok ? Collections.singletonList(description) : reasons);
        return StandInServer.envelope(ok ? "SUCCESS" : "FAIL", result);
    }

    /** Whether a comma list of codes (none means any) holds the code. */
    private static boolean oneOf(String codes, String code) {
        if (codes == null || codes.isEmpty()) return true;
        for (String c : codes.split(",")) {
            if (c.equals(code)) return true;
        }
        return false;
    }

    private static String code(JsonObject o, String field) {
        return o.get(field) == null || o.get(field).isJsonNull() ? "" : str(o.getAsJsonObject(field), "code");
    }

    private static JsonObject findIn(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pair(String code, String name) {
        JsonObject pair = new JsonObject();
        pair.addProperty("code", code);
        pair.addProperty("name", name);
        return pair;
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String value(String param) {
        return param == null ? "" : param;
    }

    private static String at(List<String> values, int i) {
        return i < values.size() ? values.get(i) : "";
    }

    private static int number(String param) {
        try {
            return Integer.parseInt(value(param).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
