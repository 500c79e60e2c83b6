// Stand-in server, POS part: the platform's store lookup for registering a store, the store back
// office (offline/*, formula/*, tao/*: terminals, cashiers, permissions, configuration, pay
// types, data versions, the item master, promotions, the promotion blacklist and category codes
// as downloadable files, members, received bills, bill status and daily balances) and the TFB
// payment gateway (test, pay, orderReq, reverse, cancelAlipay, refundAliPay, gateway, thirdCard)
// as a plain stand-in that keeps its payments. Back-office answers use the envelope
// {resCode, msg, obj} with success "00100000"; the gateway's use {result, returnTag,
// returnObject}. See StandInServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
            return StandInServer.success(all(s, "posStores", "orgId", r.param("orgId")));
        });
        s.route("GET", "/bs-app-uri", r -> {
            r.user();
            for (JsonObject store : all(s, "posStores", "orgId", r.param("orgId"))) {
                if (str(store, "bgId").equals(r.param("bgId"))) return StandInServer.success(str(store, "iscsUrl"));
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
            for (JsonObject bill : all(s, "posBills", "storId", store)) {
                String ticketNo = str(bill, "ticketNo");
                if (ticketNo.startsWith(str(terminal, "posNum"))) last = Math.max(last, Long.parseLong(ticketNo.substring(3)));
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
                    throw new StandInServer.Status(404, "no prom file: promotions come inline");
            }
        });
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
