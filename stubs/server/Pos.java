// Stand-in server, POS part: the platform's store lookup for registering a store, the store back
// office (offline/*, formula/*, tao/*: terminals, cashiers, permissions, configuration, pay
// types, data versions, the item master, promotions, the promotion blacklist and category codes
// as downloadable files, members, received bills, bill status and daily balances; stock, pay-type
// discounts, shelf-life warning rules, member points, and the log and database uploads it keeps),
// the print templates of each device model, and the TFB
// payment gateway (test, pay, orderReq, reverse, cancelAlipay, refundAliPay, gateway, thirdCard)
// as a plain stand-in that keeps its payments. Back-office answers use the envelope
// {resCode, msg, obj} with success "00100000"; the gateway's use {result, returnTag,
// returnObject}. See StandInServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class Pos {
    static final String OK = "00100000";
    /** The field separator of the back office's download files. */
    static final String ESC = "\u001B";
    /** The columns of an item master file, in order. */
    static final String[] ITEM_COLUMNS = {"itemId", "content", "onlineStruCode", "stockQty", "priceA", "priceB",
            "barCode", "itemName", "pointInc", "itemCode", "cateCode", "vendName", "vendCode", "isAllowUpdPrice",
            "isAllowUpdDisc", "pointDec", "execRemark", "brandCode", "isAllowUpdQty", "isAllowDel", "itemImgUrl",
            "formulaId", "categoryId", "bonusFlag", "promRule", "formulaType", "memdiscRule", "rfProperty", "priceC",
            "storageGroup", "promType", "priceNormal", "openPrice", "unitCode", "status", "saleTax", "flagWeight",
            "soldBy", "flagExpense", "flagExpiration", "flagCyclePack", "specType", "operStatus", "vatno", "vat",
            "computemode", "packSize", "regionName", "itemType", "deptId", "deptCode", "deptName", "groupStruId",
            "groupStruCode", "groupStruName", "capacity", "model", "stockUnit", "shelfLifeDay", "shelfLifeHour"};
    static final String[] BLACK_LIST_COLUMNS = {"storId", "promNo", "promType", "cateCode", "itemCode"};
    static final String[] CATE_CODE_COLUMNS = {"storId", "cateCode", "cateName", "itemId", "itemCode"};
    static final String[] PROM_COLUMNS = {"promId", "beId", "storeId", "promTitle", "promNo", "cateCodeA", "qtyA", "rebateA",
            "cateCodeB", "qtyB", "rebateB", "cateCodeC", "qtyC", "rebateC", "cateCodeD", "qtyD", "rebateD", "dbVersion",
            "lastTime", "lastUser", "promType", "discType", "discGran", "promLevel", "upperAmt", "upperType", "addQty",
            "addRebate", "applyScope"};

    static void register(StandInServer s) {
        // Back-office tokens of signed-in cashiers, to their ssoId.
        Map<String, String> cashiers = new LinkedHashMap<>();

        // The platform: a token for a platform user, the store's record, its back office's address.
        s.route("GET", "/v3dm/cas/jwtloginformal/", r -> {
            JsonObject user = s.find("users", "username", String.valueOf(r.param("user")));
            if (user == null || !str(user, "password").equals(r.param("password"))) {
                return StandInServer.envelope("FAIL", "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString();
            s.sessions.put(token, str(user, "username"));
            return StandInServer.success("Bearer " + token);
        });
        s.route("GET", "/bs-orgs", r -> {
            r.user();
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject store : all(s, "posStores", "orgId", r.param("orgId"))) {
                JsonObject answer = store.deepCopy();
                answer.addProperty("iscsUrl", str(store, "iscsUrl").replace("{server}", s.url()));
                stores.add(answer);
            }
            return StandInServer.success(stores);
        });
        s.route("GET", "/bs-app-uri", r -> {
            r.user();
            for (JsonObject store : all(s, "posStores", "orgId", r.param("orgId"))) {
                if (str(store, "bgId").equals(r.param("bgId"))) return StandInServer.success(str(store, "iscsUrl").replace("{server}", s.url()));
            }
            return StandInServer.fail();
        });

        // The store back office: reachability, the device, cashiers and what a device downloads.
        s.route("GET", ".*/offline/getToken/test", r -> "ok");
        s.route("POST", ".*/offline/terminalInit", r -> {
            String store = str(r.json(), "storId");
            List<JsonObject> terminals = all(s, "posTerminals", "storId", store);
            if (terminals.isEmpty()) return refuse("01100001", "门店未开通POS");
            JsonObject terminal = terminals.get(0);
            long last = 0;
            for (JsonObject bill : bills(s, store)) {
                String ticketNo = str(bill, "ticketNo");
                if (str(bill, "posNo").equals(str(terminal, "posNum"))) last = Math.max(last, Long.parseLong(ticketNo.substring(3)));
            }
            Map<String, Object> init = new LinkedHashMap<>();
            init.put("terminalId", str(terminal, "terminalId"));
            init.put("posNum", str(terminal, "posNum"));
            init.put("existTicketNo", String.valueOf(last));
            return ok(init);
        });
        s.route("POST", ".*/offline/login", r -> {
            JsonObject req = r.json();
            JsonObject cashier = s.find("posCashiers", "userName", str(req, "userName"));
            if (cashier == null || !str(cashier, "password").equals(str(req, "password"))) {
                return refuse("01100002", "用户名或密码错误");
            }
            if (!str(cashier, "storId").equals(str(req, "storId"))) return refuse("01100003", "非本门店收银员");
            String token = UUID.randomUUID().toString();
            cashiers.put(token, str(cashier, "ssoId"));
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("ssoId", str(cashier, "ssoId"));
            login.put("userName", str(cashier, "name"));
            login.put("userCode", str(cashier, "userCode"));
            login.put("beId", str(cashier, "beId"));
            login.put("token", token);
            return ok(login);
        });
        s.route("POST", ".*/offline/getPermission", r -> {
            List<JsonObject> permissions = new ArrayList<>();
            for (JsonObject cashier : all(s, "posCashiers", "storId", str(r.json(), "storId"))) {
                for (JsonElement code : cashier.getAsJsonArray("permissions")) {
                    JsonObject permission = s.find("posPermissionCodes", "code", code.getAsString()).deepCopy();
                    permission.addProperty("id", str(cashier, "ssoId") + "-" + code.getAsString());
                    permission.addProperty("ssoId", str(cashier, "ssoId"));
                    permissions.add(permission);
                }
            }
            return ok(permissions);
        });
        s.route("POST", ".*/offline/getConfig", r -> {
            List<JsonObject> configs = new ArrayList<>();
            for (JsonObject config : all(s, "posConfigs", "storId", str(r.json(), "storId"))) {
                JsonObject answer = config.deepCopy();
                answer.remove("storId");
                answer.addProperty("regValue", str(config, "regValue").replace("{server}", s.url()));
                configs.add(answer);
            }
            return ok(configs);
        });
        s.route("POST", ".*/offline/getPayTypeInfo", r -> ok(all(s, "posPayTypes", "storId", str(r.json(), "storId"))));
        s.route("GET", ".*/formula/getDataList", r -> {
            JsonObject formula = s.find("posFormulas", "storId", r.param("storeId"));
            return ok(formula == null ? new JsonArray() : formula.get("cates"));
        });
        s.route("POST", ".*/offline/getVersion", r -> {
            JsonObject version = version(s, str(r.json(), "storId"));
            Map<String, Object> versions = new LinkedHashMap<>();
            versions.put("TPosItemVersion", str(version, "item"));
            versions.put("posPromVersion", str(version, "prom"));
            return ok(versions);
        });
        s.route("POST", ".*/offline/getItemInfo", r -> {
            String store = str(r.json(), "storId");
            return ok(files(str(version(s, store), "item"), "item-" + store));
        });
        s.route("POST", ".*/offline/getProm", r -> {
            JsonObject req = r.json();
            String store = str(req, "storId");
            String version = str(version(s, store), "prom");
            if ("file".equals(str(req, "type"))) return ok(files(version, "prom-" + store));
            Map<String, Object> proms = new LinkedHashMap<>();
            proms.put("posProm", all(s, "posProms", "storeId", store));
            proms.put("version", version);
            return ok(proms);
        });
        s.route("POST", ".*/offline/getPromBlackNameList", r -> {
            String store = str(r.json(), "storId");
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("version", str(version(s, store), "prom"));
            file.put("data", "blacklist-" + store + ".csv");
            return ok(file);
        });
        s.route("POST", ".*/offline/getPromCate", r -> {
            String store = str(r.json(), "storId");
            return ok(files(str(version(s, store), "prom"), "catecode-" + store));
        });
        // The download files named above, made from the store's current data.
        s.route("GET", "/files/(item|prom|blacklist|catecode)-([^.]+)\\.csv", r -> {
            String store = r.match.group(2);
            switch (r.match.group(1)) {
                case "item":
                    return csv(all(s, "posItems", "storeId", store), ITEM_COLUMNS);
                case "blacklist":
                    return csv(all(s, "posPromBlackList", "storId", store), BLACK_LIST_COLUMNS);
                case "catecode":
                    return csv(all(s, "posItemCateCodes", "storId", store), CATE_CODE_COLUMNS);
                default:
                    return csv(all(s, "posProms", "storeId", store), PROM_COLUMNS);
            }
        });
        // Bills: received from the devices, their status, looked up by ticket.
        s.route("POST", ".*/offline/receiveCartInfo", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            for (JsonElement e : req.getAsJsonArray("carts")) {
                JsonObject cartH = e.getAsJsonObject().getAsJsonObject("cartH");
                BigDecimal items = BigDecimal.ZERO;
                for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                    if ("add".equals(str(item.getAsJsonObject(), "status"))) items = items.add(money(item.getAsJsonObject(), "realAmt"));
                }
                if (!str(cartH, "storId").equals(str(req, "storId")) || items.compareTo(money(cartH, "realAmt")) != 0) {
                    return refuse("01100012", str(cartH, "cartId"));
                }
            }
            JsonArray bills = s.data.getAsJsonArray("posBills");
            for (JsonElement e : req.getAsJsonArray("carts")) {
                String cartId = str(e.getAsJsonObject().getAsJsonObject("cartH"), "cartId");
                for (int i = bills.size() - 1; i >= 0; i--) {
                    if (str(bills.get(i).getAsJsonObject().getAsJsonObject("cartH"), "cartId").equals(cartId)) bills.remove(i);
                }
                bills.add(e);
            }
            return ok(null);
        });
        s.route("POST", ".*/offline/getBillStatus", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            List<Map<String, Object>> statuses = new ArrayList<>();
            for (JsonElement ticketNo : com.google.gson.JsonParser.parseString(str(req, "ticketNos")).getAsJsonArray()) {
                for (JsonObject bill : bills(s, str(req, "storId"))) {
                    if (str(bill, "ticketNo").equals(ticketNo.getAsString())) {
                        Map<String, Object> status = new LinkedHashMap<>();
                        status.put("ticketNo", ticketNo.getAsString());
                        status.put("status", "41");
                        statuses.add(status);
                    }
                }
            }
            return ok(statuses);
        });
        s.route("POST", ".*/offline/getBillInfoByTicketNoOrInvoiceNo", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            for (JsonElement e : s.data.getAsJsonArray("posBills")) {
                JsonObject cartH = e.getAsJsonObject().getAsJsonObject("cartH");
                if (str(cartH, "storId").equals(str(req, "storId"))
                        && (str(cartH, "ticketNo").equals(str(req, "ticketNo")) || str(cartH, "invoiceNo").equals(str(req, "ticketNo")))) {
                    return ok(e);
                }
            }
            return refuse("01100004", "小票不存在");
        });
        // Members, and the back office's scan promotions (items with a special bonus flag).
        s.route("POST", ".*/offline/getVIPInfo", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            for (JsonElement e : s.data.getAsJsonArray("posMembers")) {
                JsonObject member = e.getAsJsonObject();
                if (str(member, "memberType").equals(str(req, "memTypeCode"))
                        && (str(member, "cardNo").equals(str(req, "memRawCode")) || str(member, "mobile").equals(str(req, "memRawCode")))) {
                    return ok(member);
                }
            }
            return refuse("01100005", "会员不存在");
        });
        s.route("POST", ".*/tao/calculatePromotion", r -> {
            cashier(cashiers, r);
            List<Map<String, Object>> answers = new ArrayList<>();
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("detailId", str(line, "detailId"));
                answer.put("itemId", str(line, "itemId"));
                BigDecimal rebate = BigDecimal.ZERO;
                List<Map<String, Object>> discounts = new ArrayList<>();
                for (JsonObject prom : all(s, "posScanPromotions", "itemCode", str(line, "itemCode"))) {
                    if (!str(prom, "storId").equals(str(line, "storId"))) continue;
                    BigDecimal times = new BigDecimal(str(line, "qty")).divide(new BigDecimal(str(prom, "every")), 0, RoundingMode.FLOOR);
                    BigDecimal off = times.multiply(money(prom, "off"));
                    if (off.signum() == 0) continue;
                    rebate = rebate.add(off);
                    Map<String, Object> discount = new LinkedHashMap<>();
                    discount.put("preferType", "5");
                    discount.put("discType", "15");
                    discount.put("promTitle", str(prom, "promTitle"));
                    discount.put("qty", str(line, "qty"));
                    discount.put("rebate", off.toString());
                    discount.put("beforeRebateAmt", str(line, "realAmt"));
                    discount.put("afterRebateAmt", money(line, "realAmt").subtract(off).toString());
                    discounts.add(discount);
                }
                answer.put("rebate", rebate.toString());
                answer.put("discounts", discounts);
                answers.add(answer);
            }
            return ok(answers);
        });
        // A member's discount on the items of a sale, by the member's rate.
        s.route("POST", ".*/offline/calculateBLVIP", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            JsonObject member = s.find("posMembers", "memberID", str(req, "memberId"));
            if (member == null) return refuse("01100005", "会员不存在");
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : req.getAsJsonArray("itemList")) {
                JsonObject line = e.getAsJsonObject();
                BigDecimal amount = money(line, "price").multiply(new BigDecimal(str(line, "qty")));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("itemId", str(line, "seq"));
                item.put("goodsId", str(line, "itemCode"));
                item.put("discountAmount", amount.multiply(new BigDecimal(str(member, "discountRate"))).setScale(2, RoundingMode.HALF_UP).toString());
                items.add(item);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("resCode", OK);
            answer.put("ticketNo", str(req, "ticketNo"));
            answer.put("integralList", items);
            return ok(answer);
        });
        s.route("POST", ".*/offline/cancelScanPromotion", r -> {
            cashier(cashiers, r);
            return ok(str(r.json(), "saleNo"));
        });
        // Daily balances of the tills: kept when their pays add up to the amount.
        s.route("POST", ".*/offline/receiveBalance", r -> {
            cashier(cashiers, r);
            JsonObject balance = r.json();
            BigDecimal pays = BigDecimal.ZERO;
            for (JsonElement pay : balance.getAsJsonArray("pays")) pays = pays.add(money(pay.getAsJsonObject(), "payAmt"));
            if (pays.compareTo(money(balance, "saleAmt")) != 0) return refuse("01100013", "日结金额不平");
            JsonArray balances = s.data.getAsJsonArray("posBalances");
            for (int i = balances.size() - 1; i >= 0; i--) {
                JsonObject old = balances.get(i).getAsJsonObject();
                if (str(old, "storeId").equals(str(balance, "storeId")) && str(old, "posNo").equals(str(balance, "posNo"))
                        && str(old, "banlanceDate").equals(str(balance, "banlanceDate"))) balances.remove(i);
            }
            balances.add(balance);
            return ok(null);
        });
        services(s, cashiers);
        gateway(s);
    }

    /** The signed-in cashier's ssoId, by the token the device sends; 401 without a valid one. */
    static String cashier(Map<String, String> cashiers, StandInServer.Request r) throws StandInServer.Status {
        String ssoId = r.token == null ? null : cashiers.get(r.token);
        if (ssoId == null) throw new StandInServer.Status(401, "{\"resCode\":\"01100401\",\"msg\":\"未登录\"}");
        return ssoId;
    }

    /** The headers of the bills received for a store. */
    static List<JsonObject> bills(StandInServer s, String store) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("posBills")) {
            JsonObject cartH = e.getAsJsonObject().getAsJsonObject("cartH");
            if (str(cartH, "storId").equals(store)) found.add(cartH);
        }
        return found;
    }

    /**
     * The back office's other services: stock, pay-type discounts and the items they cover,
     * shelf-life warning rules, member points (kept in posVipPoints, one sending a bill), the print
     * templates of a device model (the ticket and the refund ticket), the gateway's red cards, and
     * the log and database uploads, kept in posUploads with the names of the files each zip holds.
     */
    static void services(StandInServer s, Map<String, String> cashiers) {
        s.route("POST", ".*/offline/getItemStockQty", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            for (JsonElement e : req.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject stock = null;
                for (JsonObject st : all(s, "posStocks", "storId", str(req, "storId"))) {
                    if (str(st, "itemId").equals(str(item, "itemId")) || str(st, "itemCode").equals(str(item, "itemCode"))) stock = st;
                }
                if (stock == null) return refuse("01100007", "商品不存在：" + str(item, "itemCode"));
                item.addProperty("qty", str(stock, "qty"));
            }
            return ok(req);
        });
        s.route("POST", ".*/offline/getPayTypeDiscount", r -> {
            JsonObject req = r.json();
            boolean till = false;
            for (JsonObject t : all(s, "posTerminals", "storId", str(req, "storId"))) till |= str(t, "posNum").equals(str(req, "posNo"));
            if (!till) return refuse("01100006", "终端不存在");
            List<JsonObject> discounts = new ArrayList<>();
            for (JsonObject d : all(s, "posPayTypeDiscounts", "storId", str(req, "storId"))) {
                if ((str(req, "weekDay").isEmpty() || str(d, "weekDay").equals(str(req, "weekDay")))
                        && (str(req, "payTypeCode").isEmpty() || str(d, "payTypeCode").equals(str(req, "payTypeCode")))) discounts.add(d);
            }
            return ok(discounts);
        });
        s.route("POST", ".*/offline/getPayTypeDiscountItem", r -> ok(all(s, "posPayTypeDiscountItems", "storId", str(r.json(), "storId"))));
        s.route("POST", ".*/offline/getMdExpDef", r -> ok(all(s, "posMdExpDefs", "beId", str(r.json(), "beId"))));
        // A member's points for a bill: the item master's pointInc times each line's amount, whole points.
        s.route("POST", ".*/offline/sendVipPoint", r -> {
            cashier(cashiers, r);
            JsonObject req = r.json();
            JsonObject bill = req.getAsJsonArray("carts").get(0).getAsJsonObject();
            JsonObject cartH = bill.getAsJsonObject("cartH");
            JsonObject member = s.find("posMembers", "memberID", str(cartH, "memberId"));
            if (member == null) return refuse("01100005", "会员不存在");
            if (s.find("posVipPoints", "cartId", str(cartH, "cartId")) != null) return refuse("01100009", "积分已发送");
            BigDecimal points = BigDecimal.ZERO;
            for (JsonElement e : bill.getAsJsonArray("items")) {
                JsonObject line = e.getAsJsonObject();
                for (JsonObject item : all(s, "posItems", "itemCode", str(line, "itemCode"))) {
                    if (str(item, "storeId").equals(str(req, "storId")) && !str(item, "pointInc").isEmpty()) {
                        points = points.add(new BigDecimal(str(item, "pointInc")).multiply(money(line, "realAmt")));
                    }
                }
            }
            String earned = points.setScale(0, RoundingMode.DOWN).toString();
            member.addProperty("point", new BigDecimal(str(member, "point")).add(new BigDecimal(earned)).toString());
            JsonObject sent = new JsonObject();
            sent.addProperty("cartId", str(cartH, "cartId"));
            sent.addProperty("ticketNo", str(cartH, "ticketNo"));
            sent.addProperty("memberID", str(member, "memberID"));
            sent.addProperty("point", earned);
            s.data.getAsJsonArray("posVipPoints").add(sent);
            return ok(earned);
        });
        s.route("GET", "/printConfig/printConfig_(.+?)(_refund)?\\.json", r -> {
            JsonObject config = s.find("posPrintConfigs", "model", r.match.group(1));
            if (config == null) throw new StandInServer.Status(404, "no print configuration for " + r.match.group(1));
            return StandInServer.GSON.toJson(config.get(r.match.group(2) == null ? "sale" : "refund"));
        });
        // Red cards (thirdCardType 01): reqType 01 checks the cards, 02 activates them.
        s.route("POST", "/thirdCard", r -> {
            JsonObject req = r.json();
            JsonObject merchant = s.find("posMerchants", "merchantNo", str(req, "merchantNo"));
            StringBuilder signed = new StringBuilder(str(req, "apiVersion") + "|" + str(req, "merchantNo") + "|" + str(req, "storeCode")
                    + "|" + str(req, "thirdCardType") + "|" + str(req, "reqType") + "|");
            List<JsonObject> cards = new ArrayList<>();
            for (JsonElement e : req.getAsJsonArray("cards")) {
                JsonObject c = e.getAsJsonObject();
                signed.append(str(c, "cardNo")).append("|").append(str(c, "activationCode")).append("|")
                        .append(c.has("amt") ? str(c, "amt") : "null").append("|");
                cards.add(s.find("posRedCards", "activationCode", str(c, "activationCode")));
            }
            // Refused (the device shows its own message): an unknown merchant, a wrong signature or an unknown card.
            if (merchant == null || !str(merchant, "storeCode").equals(str(req, "storeCode"))
                    || !md5(signed.toString()).equals(str(req, "signMsg")) || cards.contains(null)) return StandInServer.fail();
            List<Map<String, Object>> answers = new ArrayList<>();
            for (JsonObject card : cards) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("cardNo", str(card, "cardNo"));
                answer.put("amt", str(card, "amt"));
                boolean active = "1".equals(str(card, "status"));
                if (!active && "02".equals(str(req, "reqType"))) card.addProperty("status", "1");
                answer.put("returnMsg", active ? "已激活" : "02".equals(str(req, "reqType")) ? "激活成功" : "未激活");
                answers.add(answer);
            }
            return StandInServer.success(answers);
        });
        // The uploads: one multipart file, a zip.
        s.route("POST", ".*/offline/uploadLogFile", r -> {
            cashier(cashiers, r);
            String raw = new String(r.bytes, StandardCharsets.ISO_8859_1);
            String delimiter = "\r\n" + raw.substring(0, raw.indexOf("\r\n"));
            int start = raw.indexOf("\r\n\r\n") + 4;
            byte[] zip = raw.substring(start, raw.indexOf(delimiter, start)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(raw);
            name.find();
            JsonObject upload = new JsonObject();
            upload.addProperty("name", URLDecoder.decode(name.group(1), "UTF-8"));
            JsonArray files = new JsonArray();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) files.add(entry.getName());
            }
            upload.add("files", files);
            s.data.getAsJsonArray("posUploads").add(upload);
            return ok(str(upload, "name"));
        });
    }

    /** The TFB gateway: barcode payments from customers' wallets, card and coupon payments, kept in posPayments. */
    static void gateway(StandInServer s) {
        s.route("GET", "/test", r -> "ok");
        s.route("POST", "/gateway", r -> {
            JsonObject req = r.json();
            if (s.find("posMerchants", "merchantNo", str(req, "merchantNo")) == null) return StandInServer.envelope("FAIL", "商户不存在");
            String signed = str(req, "merchantAndStoreType") + "|" + str(req, "merchantNo") + "|" + str(req, "storeCode") + "|"
                    + str(req, "method") + "|" + str(req, "version") + "|" + str(req, "bizContent") + "|";
            if (!md5(signed).equals(str(req, "sign"))) return StandInServer.envelope("FAIL", "签名错误");
            if (!"tzit.pos.barcodepay".equals(str(req, "method"))) return PosPay.gateway(s, req);
            JsonObject biz = com.google.gson.JsonParser.parseString(str(req, "bizContent")).getAsJsonObject();
            JsonObject wallet = s.find("posWallets", "authCode", str(biz, "authCode"));
            Map<String, Object> answer = new LinkedHashMap<>();
            if (wallet == null || money(wallet, "balance").compareTo(new BigDecimal(str(biz, "amount"))) < 0) {
                answer.put("status", "0");
                answer.put("msg", wallet == null ? "付款码无效" : "余额不足");
                return StandInServer.success(StandInServer.GSON.toJson(answer));
            }
            JsonObject payment = payment(s, str(biz, "posTransId"), str(biz, "saleNo"), str(biz, "amount"));
            payment.addProperty("authCode", str(wallet, "authCode"));
            if ("1".equals(str(wallet, "confirm"))) {
                payment.addProperty("status", "4");
            } else {
                settle(wallet, payment);
            }
            return StandInServer.success(StandInServer.GSON.toJson(barcodeAnswer(s, payment)));
        });
        s.route("POST", "/orderReq", r -> {
            String tranId = r.param("tfbOrderId");
            JsonObject payment = tranId == null ? s.find("posPayments", "posTransId", r.param("posOrderId"))
                    : s.find("posPayments", "tranId", tranId);
            if (payment == null) return StandInServer.envelope("FAIL", "交易不存在");
            if ("06".equals(r.param("reqType"))) return StandInServer.success(cardAnswer(s, payment, str(payment, "amount")));
            JsonObject wallet = s.find("posWallets", "authCode", str(payment, "authCode"));
            if ("4".equals(str(payment, "status")) && "1".equals(str(wallet, "confirmed"))) settle(wallet, payment);
            return StandInServer.success(barcodeAnswer(s, payment));
        });
        s.route("POST", "/cancelAlipay", r -> {
            JsonObject payment = s.find("posPayments", "posTransId", r.param("transaId"));
            if (payment == null || "C".equals(str(payment, "status"))) return StandInServer.envelope("FAIL", "交易不存在");
            if ("1".equals(str(payment, "status"))) {
                JsonObject wallet = s.find("posWallets", "authCode", str(payment, "authCode"));
                wallet.addProperty("balance", money(wallet, "balance").add(money(payment, "amount")).toString());
            }
            payment.addProperty("status", "C");
            return StandInServer.success(str(payment, "tranId"));
        });
        s.route("POST", "/refundAliPay", r -> {
            JsonObject payment = s.find("posPayments", "tranId", r.param("transaId"));
            if (payment == null || !"1".equals(str(payment, "status"))) return StandInServer.envelope("FAIL", "原交易不存在");
            BigDecimal amount = new BigDecimal(r.param("amount"));
            BigDecimal refunded = money(payment, "refunded").add(amount);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (refunded.compareTo(money(payment, "amount")) > 0) {
                answer.put("status", "0");
                answer.put("msg", "退款金额超过可退金额");
                return StandInServer.success(answer);
            }
            payment.addProperty("refunded", refunded.toString());
            JsonObject wallet = s.find("posWallets", "authCode", str(payment, "authCode"));
            wallet.addProperty("balance", money(wallet, "balance").add(amount).toString());
            JsonObject refund = payment(s, "R" + str(payment, "posTransId"), r.param("billNO"), amount.toString());
            refund.addProperty("status", "R");
            answer.put("status", "1");
            answer.put("amount", amount);
            answer.put("tranID", str(refund, "tranId"));
            answer.put("tfbTranId", str(refund, "tranId"));
            answer.put("buyerLoginID", str(wallet, "buyer"));
            return StandInServer.success(answer);
        });
        s.route("POST", "/pay", r -> {
            JsonObject card = s.find("posCards", "cardNo", r.param("cardNO"));
            if (card == null || !str(card, "password").equals(r.param("password"))) return StandInServer.envelope("FAIL", "0004001");
            BigDecimal amount = new BigDecimal(r.param("amount"));
            if (money(card, "balance").compareTo(amount) < 0) return StandInServer.envelope("FAIL", "余额不足");
            JsonObject payment = payment(s, r.param("tranID"), r.param("orderID"), amount.toString());
            payment.addProperty("cardNo", str(card, "cardNo"));
            payment.addProperty("status", "1");
            card.addProperty("balance", money(card, "balance").subtract(amount).toString());
            return StandInServer.success(cardAnswer(s, payment, amount.toString()));
        });
        // requestType "4" reverses a card payment down to the amount still consumed, "3" refunds the amount.
        s.route("POST", "/reverse", r -> {
            JsonObject payment = s.find("posPayments", "posTransId", r.param("tranID"));
            if (payment == null) payment = s.find("posPayments", "tranId", r.param("tranID"));
            if (payment == null || !payment.has("cardNo")) return StandInServer.envelope("FAIL", "原交易不存在");
            BigDecimal amount = new BigDecimal(r.param("amount"));
            BigDecimal back = "4".equals(r.param("requestType")) ? money(payment, "amount").subtract(amount) : amount;
            if (back.signum() < 0 || back.compareTo(money(payment, "amount").subtract(money(payment, "refunded"))) > 0) {
                return StandInServer.envelope("FAIL", "金额超过原交易");
            }
            payment.addProperty("refunded", money(payment, "refunded").add(back).toString());
            JsonObject card = s.find("posCards", "cardNo", str(payment, "cardNo"));
            card.addProperty("balance", money(card, "balance").add(back).toString());
            JsonObject done = payment(s, "R" + str(payment, "posTransId"), str(payment, "saleNo"), back.toString());
            done.addProperty("cardNo", str(card, "cardNo"));
            done.addProperty("status", "R");
            return StandInServer.success(cardAnswer(s, done, amount.toString()));
        });
    }

    /** A new payment of the gateway, paying until settled. */
    static JsonObject payment(StandInServer s, String posTransId, String saleNo, String amount) {
        JsonArray payments = s.data.getAsJsonArray("posPayments");
        JsonObject payment = new JsonObject();
        payment.addProperty("tranId", String.format("TFB%08d", payments.size() + 1));
        payment.addProperty("posTransId", posTransId);
        payment.addProperty("saleNo", saleNo);
        payment.addProperty("amount", amount);
        payment.addProperty("refunded", "0");
        payment.addProperty("status", "4");
        payments.add(payment);
        return payment;
    }

    static void settle(JsonObject wallet, JsonObject payment) {
        wallet.addProperty("balance", money(wallet, "balance").subtract(money(payment, "amount")).toString());
        payment.addProperty("status", "1");
    }

    static Map<String, Object> barcodeAnswer(StandInServer s, JsonObject payment) {
        JsonObject wallet = s.find("posWallets", "authCode", str(payment, "authCode"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", str(payment, "status"));
        answer.put("msg", "4".equals(str(payment, "status")) ? "等待用户确认" : "C".equals(str(payment, "status")) ? "交易已撤销" : "成功");
        answer.put("amount", str(payment, "amount"));
        answer.put("buyerPayAmount", str(payment, "amount"));
        answer.put("merchantDiscountAmount", "0");
        answer.put("aliDiscountAmount", "0");
        answer.put("tranID", str(payment, "tranId"));
        answer.put("tfbTranID", str(payment, "tranId"));
        answer.put("thirdTranID", "A" + str(payment, "tranId"));
        answer.put("buyerUserID", str(wallet, "buyer"));
        return answer;
    }

    static Map<String, Object> cardAnswer(StandInServer s, JsonObject payment, String withdraw) {
        JsonObject card = s.find("posCards", "cardNo", str(payment, "cardNo"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("cardNO", str(card, "cardNo"));
        answer.put("cardID", str(card, "cardId"));
        answer.put("withdraw", withdraw);
        answer.put("amount", str(card, "balance"));
        answer.put("responseBillNO", str(payment, "tranId"));
        return answer;
    }

    static BigDecimal money(JsonObject o, String field) {
        String v = str(o, field);
        return new BigDecimal(v.isEmpty() ? "0" : v).setScale(2, RoundingMode.HALF_UP);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    static Map<String, Object> ok(Object obj) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("resCode", OK);
        envelope.put("msg", "成功");
        envelope.put("obj", obj);
        return envelope;
    }

    static Map<String, Object> refuse(String code, String msg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("resCode", code);
        envelope.put("msg", msg);
        envelope.put("obj", null);
        return envelope;
    }

    /** A download answer: the version and the one file that holds the data. */
    static Map<String, Object> files(String version, String name) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("version", version);
        List<String> data = new ArrayList<>();
        data.add(name + ".csv");
        file.put("data", data);
        return file;
    }

    static JsonObject version(StandInServer s, String store) throws StandInServer.Status {
        JsonObject version = s.find("posDataVersions", "storId", store);
        if (version == null) throw new StandInServer.Status(404, "unknown store " + store);
        return version;
    }

    /** Rows of a download file: the records' fields in the given order, ESC-separated. */
    static String csv(List<JsonObject> records, String[] columns) {
        StringBuilder out = new StringBuilder();
        for (JsonObject record : records) {
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) out.append(ESC);
                out.append(str(record, columns[i]));
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** The records of a collection whose field has that value. */
    static List<JsonObject> all(StandInServer s, String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray(collection)) {
            if (str(e.getAsJsonObject(), field).equals(value)) found.add(e.getAsJsonObject());
        }
        return found;
    }

    static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
