// Stand-in server, store inspection part (xd, see StandInServer): stores and clock-ins, templates,
// inspections (start, node details with photos, record list, finish), sharing, the outside
// short-link service, and market surveys. A user sees the stores of his enterprises.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class Xd {
    private static final String SIP = "/saas/api/sip/";

    static void register(StandInServer s) {
        s.route("POST", SIP + "getStores", r -> {
            JsonObject user = r.user();
            JsonArray shops = new JsonArray();
            for (JsonObject store : stores(s, user)) {
                JsonObject shop = store(store);
                JsonObject sign = lastSign(s, user, store, today());
                shop.addProperty("enterTime", sign == null ? "" : str(sign, "enterTime"));
                shop.addProperty("shortEnterTime", sign == null ? "" : shortTime(str(sign, "enterTime")));
                shop.addProperty("shortExitTime", sign == null ? "" : shortTime(str(sign, "exitTime")));
                shops.add(shop);
            }
            return StandInServer.success(shops);
        });
        s.route("POST", SIP + "sign", r -> {
            JsonObject user = r.user();
            JsonObject store = store(s, user, r.param("storId"));
            if (store == null) return StandInServer.envelope("FAIL", "没有该门店");
            JsonObject last = lastSign(s, user, store, today());
            if (last != null && str(last, "exitTime").isEmpty()) {
                return StandInServer.envelope("FAIL", "已在" + str(store, "name") + "打卡，尚未离店");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("id", String.valueOf(s.data.getAsJsonArray("xdSigns").size() + 1));
            sign.addProperty("storId", str(store, "id"));
            sign.addProperty("username", str(user, "username"));
            sign.addProperty("enterTime", now());
            sign.addProperty("exitTime", "");
            s.data.getAsJsonArray("xdSigns").add(sign);
            JsonObject shop = store(store);
            shop.addProperty("enterTime", str(sign, "enterTime"));
            return StandInServer.success(shop);
        });
        s.route("POST", SIP + "getSignedStores", r -> {
            JsonObject user = r.user();
            String storId = r.param("storId") == null ? "" : r.param("storId");
            JsonArray signed = new JsonArray();
            for (JsonObject store : stores(s, user)) {
                JsonObject sign = openSign(s, user, str(store, "id"));
                if (sign == null || !(storId.isEmpty() || storId.equals(str(store, "id")))) continue;
                JsonObject info = store(store);
                info.addProperty("enterTime", str(sign, "enterTime"));
                signed.add(info);
            }
            return StandInServer.success(signed);
        });
        s.route("POST", SIP + "template", r -> {
            JsonObject user = r.user();
            JsonArray templates = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("xdTemplates")) {
                JsonObject t = e.getAsJsonObject();
                if (!mine(user, str(t, "beId"))) continue;
                JsonObject template = new JsonObject();
                template.addProperty("id", str(t, "id"));
                template.addProperty("code", str(t, "code"));
                template.addProperty("name", str(t, "name"));
                templates.add(template);
            }
            return StandInServer.success(templates);
        });
        s.route("POST", SIP + "start", r -> {
            JsonObject user = r.user();
            JsonObject store = store(s, user, r.param("objectId"));
            JsonObject template = s.find("xdTemplates", "id", String.valueOf(r.param("templateId")));
            if (store == null || template == null || !mine(user, str(template, "beId"))) {
                return StandInServer.envelope("FAIL", "没有该门店或模板");
            }
            if (openSign(s, user, str(store, "id")) == null) return StandInServer.envelope("FAIL", "请先在该门店打卡");
            JsonArray headers = s.data.getAsJsonArray("xdHeaders");
            String headerId = "H" + (headers.size() + 1);
            JsonObject header = new JsonObject();
            header.addProperty("headerId", headerId);
            header.addProperty("username", str(user, "username"));
            header.addProperty("inspectUser", str(user, "nickname"));
            header.addProperty("templateId", str(template, "id"));
            header.addProperty("templateName", str(template, "name"));
            header.addProperty("objectType", r.param("objectType"));
            header.addProperty("objectId", str(store, "id"));
            header.addProperty("objectCode", str(store, "code"));
            header.addProperty("objectName", str(store, "name"));
            header.addProperty("startTime", now());
            header.addProperty("endTime", "");
            header.addProperty("status", "0");
            JsonArray detail = new JsonArray();
            for (JsonElement e : template.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("lineId", headerId + "-" + str(line, "templateLineId"));
                line.addProperty("templateId", str(template, "id"));
                line.add("picture", new JsonArray());
                detail.add(line);
            }
            header.add("detail", detail);
            headers.add(header);
            return StandInServer.success(headerId);
        });
        s.route("POST", SIP + "getlist", r -> {
            JsonObject header = header(s, r.user(), r.param("headerId"));
            JsonArray list = new JsonArray();
            if (header != null) {
                JsonObject answer = header.deepCopy();
                int score = 0;
                int full = 0;
                for (JsonElement e : header.getAsJsonArray("detail")) {
                    for (JsonElement v : e.getAsJsonObject().getAsJsonArray("contextValue")) {
                        JsonObject value = v.getAsJsonObject();
                        if (!"001".equals(str(value, "vtype")) || !numbers(str(value, "vlist"))) continue;
                        int max = 0;
                        for (String option : str(value, "vlist").split(",")) max = Math.max(max, Integer.parseInt(option));
                        full += max;
                        if (!str(value, "vvalue").isEmpty()) score += Integer.parseInt(str(value, "vvalue"));
                    }
                }
                answer.addProperty("score", full == 0 ? "" : String.valueOf(score));
                answer.addProperty("fullScore", full == 0 ? "" : String.valueOf(full));
                list.add(answer);
            }
            return StandInServer.success(list);
        });
        s.route("POST", SIP + "savedetail", r -> {
            JsonObject body = r.json();
            JsonObject header = header(s, r.user(), str(body, "headerId"));
            if (header == null) return StandInServer.envelope("FAIL", "没有该巡店");
            if ("1".equals(str(header, "status"))) return StandInServer.envelope("FAIL", "该巡店已结束");
            JsonArray pictures = s.data.getAsJsonArray("xdPictures");
            for (JsonElement e : body.getAsJsonArray("detail")) {
                JsonObject upload = e.getAsJsonObject();
                JsonObject line = null;
                for (JsonElement d : header.getAsJsonArray("detail")) {
                    if (str(d.getAsJsonObject(), "lineId").equals(str(upload, "lineId"))) line = d.getAsJsonObject();
                }
                if (line == null) return StandInServer.envelope("FAIL", "没有该巡店项");
                JsonArray values = line.getAsJsonArray("contextValue");
                for (int i = 0; i < values.size() && i < 4; i++) {
                    JsonObject value = values.get(i).getAsJsonObject();
                    String v = "v" + (i + 1);
                    if (has(upload, v)) value.addProperty("vvalue", str(upload, v));
                    if (has(upload, v + "RemarkLabel")) value.addProperty("vlabels", str(upload, v + "RemarkLabel"));
                    if (has(upload, v + "RemarkText")) value.addProperty("vremark", str(upload, v + "RemarkText"));
                }
                // the upload's slots replace the node's photos: a slot with data is kept, one
                // without is deleted
                JsonArray kept = new JsonArray();
                if (upload.has("picture") && upload.get("picture").isJsonArray()) {
                    for (JsonElement p : upload.getAsJsonArray("picture")) {
                        JsonObject slot = p.getAsJsonObject();
                        if (!has(slot, "data")) continue;
                        String pictureId = String.valueOf(pictures.size() + 1);
                        JsonObject stored = new JsonObject();
                        stored.addProperty("id", pictureId);
                        stored.addProperty("data", str(slot, "data"));
                        pictures.add(stored);
                        JsonObject picture = new JsonObject();
                        picture.addProperty("seqno", String.valueOf(kept.size() + 1));
                        picture.addProperty("lineId", str(line, "lineId"));
                        picture.addProperty("pictureId", pictureId);
                        picture.addProperty("pictureUrl", "http://backend.example" + SIP + "picture/" + pictureId);
                        picture.addProperty("photoDesc", str(slot, "photoDesc"));
                        picture.addProperty("photoTime", str(slot, "photoTime"));
                        kept.add(picture);
                    }
                }
                line.add("picture", kept);
                line.addProperty("lastTime", now());
            }
            return StandInServer.success("保存成功");
        });
        s.route("GET", SIP + "picture/(\\w+)", r -> {
            JsonObject picture = s.find("xdPictures", "id", r.match.group(1));
            if (picture == null) throw new StandInServer.Status(404, "no such picture");
            String data = str(picture, "data");
            return Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
        });
        s.route("POST", SIP + "record", r -> {
            JsonObject user = r.user();
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("xdHeaders")) {
                JsonObject h = e.getAsJsonObject();
                if (!str(h, "username").equals(str(user, "username"))) continue;
                if (!matches(r.param("templateId"), str(h, "templateId"))
                        || !matches(r.param("objectId"), str(h, "objectId"))
                        || !matches(r.param("status"), str(h, "status"))) continue;
                String day = str(h, "startTime").substring(0, 10);
                if (!empty(r.param("beginDate")) && day.compareTo(r.param("beginDate")) < 0) continue;
                if (!empty(r.param("endDate")) && day.compareTo(r.param("endDate")) > 0) continue;
                JsonObject record = new JsonObject();
                for (String field : new String[]{"headerId", "objectCode", "objectName", "templateName", "startTime", "endTime", "status"}) {
                    record.addProperty(field, str(h, field));
                }
                records.add(0, record);
            }
            if ("1".equals(r.param("flag")) && records.size() > 1) records = records.subList(0, 1);
            return StandInServer.success(records);
        });
        s.route("POST", SIP + "finish", r -> {
            JsonObject user = r.user();
            JsonObject header = header(s, user, r.param("headerId"));
            if (header == null) return StandInServer.envelope("FAIL", "没有该巡店");
            if ("1".equals(str(header, "status"))) return StandInServer.envelope("FAIL", "该巡店已结束");
            for (JsonElement e : header.getAsJsonArray("detail")) {
                JsonObject line = e.getAsJsonObject();
                if (!"1".equals(str(line, "isLeaf")) || !"1".equals(str(line, "isNull"))) continue;
                boolean filled = line.getAsJsonArray("picture").size() >= (empty(str(line, "reqPictureQty")) ? 0 : Integer.parseInt(str(line, "reqPictureQty")));
                for (JsonElement v : line.getAsJsonArray("contextValue")) {
                    String type = str(v.getAsJsonObject(), "vtype");
                    if ((type.equals("001") || type.equals("005")) && str(v.getAsJsonObject(), "vvalue").isEmpty()) filled = false;
                }
                if (!filled) return StandInServer.envelope("FAIL", str(line, "nodeName") + "未填写");
            }
            header.addProperty("status", "1");
            header.addProperty("endTime", now());
            JsonObject sign = openSign(s, user, str(header, "objectId"));
            if (sign != null) sign.addProperty("exitTime", str(header, "endTime"));
            return StandInServer.success("巡店结束");
        });
        s.route("POST", SIP + "share", r -> {
            JsonObject header = header(s, r.user(), r.param("headerId"));
            if (header == null) return StandInServer.envelope("FAIL", "没有该巡店");
            if (empty(r.param("nodes"))) return StandInServer.envelope("FAIL", "没有选择分享的内容");
            JsonArray shares = s.data.getAsJsonArray("xdShares");
            JsonObject share = new JsonObject();
            share.addProperty("id", String.valueOf(shares.size() + 1));
            share.addProperty("headerId", str(header, "headerId"));
            share.addProperty("nodes", r.param("nodes"));
            share.addProperty("url", "http://backend.example/saas/share/" + share.get("id").getAsString());
            shares.add(share);
            return StandInServer.success(str(share, "url"));
        });
        // the outside short-link service
        s.route("GET", "/short_url/shorten.json", r -> {
            JsonArray urls = s.data.getAsJsonArray("xdShortUrls");
            JsonArray answer = new JsonArray();
            for (String longUrl : r.params("url_long")) {
                JsonObject url = s.find("xdShortUrls", "url_long", longUrl);
                if (url == null) {
                    url = new JsonObject();
                    url.addProperty("type", 0);
                    url.addProperty("url_short", "http://t.cn/" + Integer.toString(1000 + urls.size(), 36));
                    url.addProperty("url_long", longUrl);
                    urls.add(url);
                }
                answer.add(url);
            }
            JsonObject response = new JsonObject();
            response.add("url_shorts", answer);
            return response;
        });
        s.route("POST", SIP + "itemmarket/iteminfo", r -> {
            JsonObject user = r.user();
            JsonObject item = s.find("xdItems", "barcode", String.valueOf(r.param("barcode")));
            if (item == null || !mine(user, str(item, "beId"))) return StandInServer.envelope("FAIL", "没有该商品");
            JsonObject answer = item.deepCopy();
            answer.remove("beId");
            return StandInServer.success(answer);
        });
        s.route("POST", SIP + "itemmarket/saveorupdateitem", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            if (empty(str(body, "storName"))) return StandInServer.envelope("FAIL", "请输入门店名称");
            JsonArray surveys = s.data.getAsJsonArray("xdSurveys");
            JsonObject survey = null;
            for (JsonElement e : surveys) {
                JsonObject one = e.getAsJsonObject();
                if (str(one, "username").equals(str(user, "username")) && str(one, "storName").equals(str(body, "storName"))
                        && str(one, "createDate").equals(today())) survey = one;
            }
            if (survey == null) {
                survey = new JsonObject();
                survey.addProperty("username", str(user, "username"));
                survey.addProperty("storName", str(body, "storName"));
                survey.addProperty("createDate", today());
                survey.add("items", new JsonArray());
                surveys.add(survey);
            }
            survey.addProperty("storAddress", str(body, "storAddress"));
            JsonArray pictures = s.data.getAsJsonArray("xdPictures");
            for (JsonElement e : body.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (s.find("xdItems", "barcode", str(item, "barcode")) == null) return StandInServer.envelope("FAIL", "没有该商品");
                JsonArray kept = new JsonArray();
                if (item.has("photos") && item.get("photos").isJsonArray()) {
                    for (JsonElement p : item.getAsJsonArray("photos")) {
                        JsonObject photo = p.getAsJsonObject();
                        if (!has(photo, "data")) continue;
                        String pictureId = String.valueOf(pictures.size() + 1);
                        JsonObject stored = new JsonObject();
                        stored.addProperty("id", pictureId);
                        stored.addProperty("data", str(photo, "data"));
                        pictures.add(stored);
                        JsonObject picture = new JsonObject();
                        picture.addProperty("seqno", String.valueOf(kept.size() + 1));
                        picture.addProperty("pictureId", pictureId);
                        picture.addProperty("pictureUrl", "http://backend.example" + SIP + "picture/" + pictureId);
                        picture.addProperty("photoTime", str(photo, "photoTime"));
                        kept.add(picture);
                    }
                }
                item.remove("photos");
                item.add("pictures", kept);
                JsonArray items = survey.getAsJsonArray("items");
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (str(items.get(i).getAsJsonObject(), "barcode").equals(str(item, "barcode"))) items.remove(i);
                }
                items.add(item);
            }
            return StandInServer.success("保存成功");
        });
        s.route("POST", SIP + "itemmarket/record", r -> {
            JsonObject user = r.user();
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("xdSurveys")) {
                JsonObject one = e.getAsJsonObject();
                if (!str(one, "username").equals(str(user, "username"))) continue;
                JsonObject record = one.deepCopy();
                record.remove("username");
                records.add(0, record);
            }
            return StandInServer.success(records);
        });
    }

    /** The stores of the user's enterprises. */
    private static List<JsonObject> stores(StandInServer s, JsonObject user) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("xdStores")) {
            if (mine(user, str(e.getAsJsonObject(), "beId"))) stores.add(e.getAsJsonObject());
        }
        return stores;
    }

    private static JsonObject store(StandInServer s, JsonObject user, String id) {
        for (JsonObject store : stores(s, user)) {
            if (str(store, "id").equals(id)) return store;
        }
        return null;
    }

    /** What the app is told of a store. */
    private static JsonObject store(JsonObject store) {
        JsonObject info = new JsonObject();
        info.addProperty("id", str(store, "id"));
        info.addProperty("code", str(store, "code"));
        info.addProperty("name", str(store, "name"));
        return info;
    }

    private static boolean mine(JsonObject user, String beId) {
        for (JsonElement bg : user.getAsJsonArray("enterprises")) {
            if (bg.getAsString().equals(beId)) return true;
        }
        return false;
    }

    /** The user's latest clock-in at the store on that day, or null. */
    private static JsonObject lastSign(StandInServer s, JsonObject user, JsonObject store, String day) {
        JsonObject last = null;
        for (JsonElement e : s.data.getAsJsonArray("xdSigns")) {
            JsonObject sign = e.getAsJsonObject();
            if (str(sign, "username").equals(str(user, "username")) && str(sign, "storId").equals(str(store, "id"))
                    && str(sign, "enterTime").startsWith(day)) last = sign;
        }
        return last;
    }

    /** The user's clock-in at the store that has no leaving time yet, or null. */
    private static JsonObject openSign(StandInServer s, JsonObject user, String storId) {
        for (JsonElement e : s.data.getAsJsonArray("xdSigns")) {
            JsonObject sign = e.getAsJsonObject();
            if (str(sign, "username").equals(str(user, "username")) && str(sign, "storId").equals(storId)
                    && str(sign, "exitTime").isEmpty()) return sign;
        }
        return null;
    }

    /** The user's inspection of that id, or null. */
    private static JsonObject header(StandInServer s, JsonObject user, String headerId) {
        JsonObject header = s.find("xdHeaders", "headerId", String.valueOf(headerId));
        return header != null && str(header, "username").equals(str(user, "username")) ? header : null;
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v instanceof JsonNull ? "" : v.getAsString();
    }

    private static boolean has(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An empty filter matches everything. */
    private static boolean matches(String filter, String value) {
        return empty(filter) || filter.equals(value);
    }

    private static boolean numbers(String list) {
        return list.matches("\\d+(,\\d+)*");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "2020-03-05 09:07:00" as "09:07"; empty stays empty. */
    private static String shortTime(String time) {
        return time.length() < 16 ? time : time.substring(11, 16);
    }
}
