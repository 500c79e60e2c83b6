// Stand-in server, store operations part: stocktakes (mobile/tack). The stores' open stocktakes
// (mdTacks: number, title and the range of items, by the POS item master's ids) and the counting
// batches of the store's people (mdTackBatches: their lines, status 10 counting, 60 done, 41
// refused, 99 cancelled). Stocktake v1 saves each line here (save); v2 counts on the device from the
// range file (a zip of one CSV built here from the tack's range) and uploads all lines at once
// (multiSave). Finishing a batch checks it: lines of items outside the range or of a closed
// stocktake refuse it (41) with the reason.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.Md.decimal;
import static server.Md.fail;
import static server.Md.now;
import static server.Md.plain;
import static server.Md.str;

class MdCheck {
    private static final String TACK = "/[^/]+/mobile/tack/";

    static void register(StandInServer s) {
        s.route("POST", TACK + "getheaders", r -> {
            String personId = r.user().get("personId").getAsString();
            JsonObject body = r.json();
            String storeId = str(body, "storeId");
            return StandInServer.success(headers(s, storeId, personId, Md.number(body, "page", 1), Md.number(body, "pageSize", 50)));
        });
        s.route("GET", "/files/tack/RNG_([^/]+)\\.zip", r -> {
            JsonObject tack = s.find("mdTacks", "tackId", r.match.group(1));
            if (tack == null) throw new StandInServer.Status(404, "no such file");
            StringBuilder csv = new StringBuilder();
            for (String itemId : range(tack)) {
                JsonObject item = posItem(s, tack, itemId);
                csv.append(itemId).append((char) 27).append(str(item, "itemCode")).append('\n');
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(str(tack, "tackId") + ".csv"));
                out.write(csv.toString().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            return zip.toByteArray();
        });
        s.route("POST", TACK + "genOperatingOrder", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject tack = s.find("mdTacks", "tackId", String.valueOf(str(body, "tackId")));
            if (tack == null || !"10".equals(str(tack, "status"))) return fail("盘点单已关闭");
            return StandInServer.success(str(openBatch(s, tack, user, body), "operBatchId"));
        });
        s.route("POST", TACK + "checkLoc", r -> {
            r.user();
            JsonObject body = r.json();
            String locCode = str(body, "locCode");
            if (locCode == null || locCode.trim().isEmpty()) return fail("货架号不能为空");
            for (JsonObject batch : batches(s, str(body, "tackId"))) {
                if (str(batch, "status").equals("99")) continue;
                for (JsonElement e : batch.getAsJsonArray("lines")) {
                    if (locCode.equals(str(e.getAsJsonObject(), "locCode"))) return StandInServer.success("1");
                }
            }
            return StandInServer.success("0");
        });
        s.route("POST", TACK + "multiSave", r -> {
            r.user();
            JsonObject body = r.json();
            JsonObject batch = batch(s, str(body, "operBatchId"));
            if (batch == null) return fail("作业单不存在");
            if (!str(batch, "status").equals("10")) return fail("作业单已提交");
            JsonArray items = body.getAsJsonArray("itemList");
            if (items == null || items.size() == 0) return fail("没有盘点记录");
            JsonArray lines = new JsonArray();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject line = line(item);
                line.addProperty("operBatchSeq", str(item, "operBatchSeq"));
                lines.add(line);
            }
            batch.add("lines", lines);
            finish(s, batch);
            return StandInServer.success(str(batch, "operBatchId"));
        });
        s.route("POST", TACK + "status", r -> {
            r.user();
            JsonObject batch = batch(s, str(r.json(), "operBatchId"));
            if (batch == null) return fail("作业单不存在");
            JsonObject status = new JsonObject();
            status.addProperty("status", str(batch, "status"));
            status.addProperty("message", str(batch, "message"));
            return StandInServer.success(status);
        });
        s.route("POST", TACK + "cancel", r -> {
            r.user();
            JsonObject batch = batch(s, str(r.json(), "operBatchId"));
            if (batch == null) return fail("作业单不存在");
            if (str(batch, "status").equals("60")) return fail("作业单已完成");
            batch.addProperty("status", "99");
            return StandInServer.success("作废成功");
        });
        s.route("POST", TACK + "genbil", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject batch = batch(s, str(body, "operBatchId"));
            if (batch == null) return fail("作业单不存在");
            JsonObject tack = s.find("mdTacks", "tackId", str(batch, "tackId"));
            if (!"10".equals(str(tack, "status"))) return fail("dailog:盘点单已关闭");
            if (str(batch, "status").equals("60") || str(batch, "status").equals("99")) return fail("作业单已完成");
            if (batch.getAsJsonArray("lines").size() == 0) return fail("没有盘点记录");
            finish(s, batch);
            return StandInServer.success(headers(s, str(batch, "storeId"), user.get("personId").getAsString(), 1, 50));
        });
        s.route("POST", TACK + "resetitem", r -> {
            r.user();
            JsonObject body = r.json();
            JsonObject tack = s.find("mdTacks", "tackId", String.valueOf(str(body, "tackId")));
            if (tack == null) return fail("盘点单不存在");
            JsonObject batch = batch(s, str(body, "operBatchId"));
            if (batch != null) {
                if (!str(batch, "status").equals("10") && !str(batch, "status").equals("41")) return fail("作业单已提交");
                String seq = str(body, "operBatchSeq");
                String itemId = str(body, "itemId");
                JsonArray lines = batch.getAsJsonArray("lines");
                for (int i = lines.size() - 1; i >= 0; i--) {
                    JsonObject line = lines.get(i).getAsJsonObject();
                    if (seq != null ? seq.equals(str(line, "operBatchSeq")) : itemId == null || itemId.equals(str(line, "itemId"))) {
                        lines.remove(i);
                    }
                }
            }
            return StandInServer.success(detail(s, tack, batch));
        });
        s.route("POST", TACK + "getdetails", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject tack = s.find("mdTacks", "tackId", String.valueOf(str(body, "tackId")));
            if (tack == null) return fail("盘点单不存在");
            JsonObject batch = batch(s, str(body, "operBatchId"));
            if (batch == null) batch = open(s, tack, user);
            return StandInServer.success(detail(s, tack, batch));
        });
        s.route("POST", TACK + "getitem", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject tack = s.find("mdTacks", "tackId", String.valueOf(str(body, "tackId")));
            if (tack == null) return fail("盘点单不存在");
            String code = String.valueOf(str(body, "barCode"));
            JsonObject item = null;
            for (String itemId : range(tack)) {
                JsonObject candidate = posItem(s, tack, itemId);
                if (code.equals(str(candidate, "barCode")) || code.equals(str(candidate, "itemCode"))) item = candidate;
            }
            if (item == null) return fail("商品[" + code + "]不在盘点范围内");
            JsonObject batch = batch(s, str(body, "operBatchId"));
            if (batch == null) batch = open(s, tack, user);
            return StandInServer.success(resItem(s, tack, batch, item));
        });
        s.route("POST", TACK + "save", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject tack = s.find("mdTacks", "tackId", String.valueOf(str(body, "tackId")));
            if (tack == null || !"10".equals(str(tack, "status"))) return fail("盘点单已关闭");
            String itemId = str(body, "itemId");
            if (itemId == null || !range(tack).contains(itemId)) return fail("商品不在盘点范围内");
            BigDecimal qty = decimal(str(body, "qty"));
            if (qty == null || qty.signum() < 0) return fail("数量不正确");
            String locCode = str(body, "locCode");
            if (locCode == null || locCode.trim().isEmpty() || locCode.length() > 7) return fail("货架号/仓位不正确");
            JsonObject batch = batch(s, str(body, "operBatchId"));
            if (batch == null) batch = openBatch(s, tack, user, body);
            if (!str(batch, "status").equals("10")) return fail("作业单已提交");
            JsonObject line = line(body);
            JsonArray lines = batch.getAsJsonArray("lines");
            if ("mod".equals(str(body, "operType"))) {
                JsonObject old = Md.lineOf(batch, str(body, "operBatchSeq"));
                if (old == null) return fail("记录不存在");
                line.addProperty("operBatchSeq", str(old, "operBatchSeq"));
                lines.set(Md.indexOf(lines, old), line);
            } else {
                int seq = 0;
                for (JsonElement e : lines) seq = Math.max(seq, e.getAsJsonObject().get("operBatchSeq").getAsInt());
                line.addProperty("operBatchSeq", String.valueOf(seq + 1));
                lines.add(line);
            }
            return StandInServer.success(detail(s, tack, batch));
        });
    }

    /** The open stocktakes of a store and the person's batches not yet done (ResCheckHeaderBo). */
    static JsonObject headers(StandInServer s, String storeId, String personId, int page, int pageSize) {
        JsonArray working = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("mdTackBatches")) {
            JsonObject batch = e.getAsJsonObject();
            if (str(batch, "storeId").equals(storeId) && str(batch, "personId").equals(personId)
                    && Arrays.asList("10", "40", "41").contains(str(batch, "status"))) {
                working.add(operationBill(s, batch));
            }
        }
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("mdTacks")) {
            JsonObject tack = e.getAsJsonObject();
            if (str(tack, "storeId").equals(storeId) && str(tack, "status").equals("10")) open.add(tack);
        }
        JsonArray bills = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(open.size(), page * pageSize); i++) bills.add(checkBill(s, open.get(i)));
        JsonObject header = new JsonObject();
        header.add("operationBills", working);
        header.add("bills", bills);
        return header;
    }

    /** A stocktake as its list shows it (CheckBillBo), with the address of its range file. */
    static JsonObject checkBill(StandInServer s, JsonObject tack) {
        List<String> range = range(tack);
        List<String> counted = new ArrayList<>();
        for (JsonObject batch : batches(s, str(tack, "tackId"))) {
            if (!str(batch, "status").equals("60")) continue;
            for (JsonElement e : batch.getAsJsonArray("lines")) {
                if (!counted.contains(str(e.getAsJsonObject(), "itemId"))) counted.add(str(e.getAsJsonObject(), "itemId"));
            }
        }
        JsonObject bill = new JsonObject();
        for (String key : Arrays.asList("tackId", "tackNo", "tackTitle", "tackDate", "status", "statusName")) bill.addProperty(key, str(tack, key));
        bill.addProperty("itemName", range.isEmpty() ? "" : str(posItem(s, tack, range.get(0)), "itemName"));
        bill.addProperty("qty", String.valueOf(range.size()));
        bill.addProperty("progress", range.isEmpty() ? "0%" : counted.size() * 100 / range.size() + "%");
        bill.addProperty("fieldAddress", s.url() + "/files/tack/RNG_" + str(tack, "tackId") + ".zip");
        return bill;
    }

    /** A counting batch as the cards show it (OperationBillBo, business type 3). */
    static JsonObject operationBill(StandInServer s, JsonObject batch) {
        JsonObject tack = s.find("mdTacks", "tackId", str(batch, "tackId"));
        JsonObject bill = new JsonObject();
        bill.addProperty("operBatchId", str(batch, "operBatchId"));
        bill.addProperty("operBatchNo", str(batch, "operBatchNo"));
        bill.addProperty("orderId", str(tack, "tackId"));
        bill.addProperty("tackTitle", str(tack, "tackTitle"));
        bill.addProperty("tackTime", str(batch, "createdDate"));
        bill.addProperty("businessType", "3");
        bill.addProperty("businessName", "盘点");
        bill.addProperty("status", str(batch, "status"));
        bill.addProperty("statusName", str(batch, "status").equals("10") ? "作业中" : str(batch, "status").equals("41") ? "处理失败" : "处理中");
        bill.addProperty("qty", String.valueOf(batch.getAsJsonArray("lines").size()));
        List<String> range = range(tack), counted = new ArrayList<>();
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            String itemId = str(e.getAsJsonObject(), "itemId");
            if (range.contains(itemId) && !counted.contains(itemId)) counted.add(itemId);
        }
        bill.addProperty("progress", range.isEmpty() ? "0%" : counted.size() * 100 / range.size() + "%");
        return bill;
    }

    /** The batch as the v1 detail shows it (ResCheckDetailBo): the items counted, with their totals. */
    static JsonObject detail(StandInServer s, JsonObject tack, JsonObject batch) {
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        if (batch != null) {
            for (JsonElement e : batch.getAsJsonArray("lines")) {
                String itemId = str(e.getAsJsonObject(), "itemId");
                if (seen.contains(itemId)) continue;
                seen.add(itemId);
                JsonObject item = posItem(s, tack, itemId);
                JsonObject row = new JsonObject();
                for (String key : Arrays.asList("itemId", "itemName", "barCode", "capacity", "stockUnit")) row.addProperty(key, str(item, key));
                row.addProperty("qty", plain(qty(batch, itemId)));
                row.addProperty("totalQty", plain(totalQty(s, tack, batch, itemId)));
                row.addProperty("checkStatus", "1");
                items.add(row);
            }
        }
        JsonObject detail = new JsonObject();
        for (String key : Arrays.asList("tackTitle", "tackDate", "tackId", "tackNo")) detail.addProperty(key, str(tack, key));
        detail.addProperty("operBatchId", batch == null ? null : str(batch, "operBatchId"));
        detail.addProperty("totalCount", String.valueOf(range(tack).size()));
        detail.addProperty("receivedCount", String.valueOf(seen.size()));
        detail.add("items", items);
        return detail;
    }

    /** An item of the range as the v1 item dialog takes it (ResItemBo), with this batch's lines. */
    static JsonObject resItem(StandInServer s, JsonObject tack, JsonObject batch, JsonObject item) {
        String itemId = str(item, "itemId");
        JsonObject res = new JsonObject();
        for (String key : Arrays.asList("itemId", "itemName", "barCode", "capacity", "stockUnit")) res.addProperty(key, str(item, key));
        res.addProperty("barType", "BARCODE");
        res.addProperty("existFlag", "1");
        res.addProperty("qty", "0");
        res.addProperty("pcs", "0");
        res.addProperty("odd", "0");
        res.addProperty("packsize", item.has("packSize") ? str(item, "packSize") : "1");
        res.addProperty("price", str(item, "priceNormal"));
        res.addProperty("vat", "");
        res.addProperty("excessFlag", "0");
        res.addProperty("orderBillSeq", "");
        res.addProperty("vendorName", "");
        res.addProperty("vendorCode", "");
        JsonArray properties = new JsonArray();
        properties.add(Md.property("商品编码", str(item, "itemCode")));
        res.add("properties", properties);
        JsonArray history = new JsonArray();
        for (JsonElement e : batch == null ? new JsonArray() : batch.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            if (!itemId.equals(str(line, "itemId"))) continue;
            JsonObject h = new JsonObject();
            for (String key : Arrays.asList("operBatchSeq", "qty", "pcs", "odd", "locCode", "batchNo", "storageGroup",
                    "storageGroupName", "createdDate")) {
                h.add(key, line.get(key));
            }
            h.add("yielddate", line.get("yieldDate"));
            h.add("indate", line.get("inDate"));
            h.addProperty("stockUnit", str(item, "stockUnit"));
            history.add(h);
        }
        res.add("history", history);
        res.addProperty("tackQty", batch == null ? "0" : plain(qty(batch, itemId)));
        res.addProperty("totalQty", plain(totalQty(s, tack, batch, itemId)));
        return res;
    }

    static JsonObject line(JsonObject from) {
        JsonObject line = new JsonObject();
        for (String key : Arrays.asList("itemId", "qty", "pcs", "odd", "locCode", "batchNo", "yieldDate", "inDate",
                "storageGroup", "storageGroupName")) {
            line.addProperty(key, str(from, key));
        }
        line.addProperty("createdDate", now());
        return line;
    }

    /** Checks a batch given in: done (60), or refused (41) with the reason. */
    static void finish(StandInServer s, JsonObject batch) {
        JsonObject tack = s.find("mdTacks", "tackId", str(batch, "tackId"));
        String refused = "10".equals(str(tack, "status")) ? null : "盘点单已关闭";
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            String itemId = str(e.getAsJsonObject(), "itemId");
            if (refused == null && !range(tack).contains(itemId)) refused = "商品[" + itemId + "]不在盘点范围内";
        }
        batch.addProperty("status", refused == null ? "60" : "41");
        batch.addProperty("message", refused == null ? "处理成功" : refused);
        batch.addProperty("finishedDate", now());
    }

    /** The person's batch of that stocktake still counting, or a new one. */
    static JsonObject openBatch(StandInServer s, JsonObject tack, JsonObject user, JsonObject body) {
        JsonObject batch = open(s, tack, user);
        if (batch != null) return batch;
        batch = new JsonObject();
        batch.addProperty("operBatchId", UUID.randomUUID().toString());
        batch.addProperty("operBatchNo", "PD" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", s.data.getAsJsonArray("mdTackBatches").size() + 1));
        batch.addProperty("tackId", str(tack, "tackId"));
        batch.addProperty("storeId", str(body, "storeId"));
        batch.addProperty("personId", user.get("personId").getAsString());
        batch.addProperty("terminalId", str(body, "terminalId"));
        batch.addProperty("status", "10");
        batch.addProperty("createdDate", now());
        batch.add("lines", new JsonArray());
        s.data.getAsJsonArray("mdTackBatches").add(batch);
        return batch;
    }

    static JsonObject open(StandInServer s, JsonObject tack, JsonObject user) {
        for (JsonObject batch : batches(s, str(tack, "tackId"))) {
            if (str(batch, "status").equals("10") && str(batch, "personId").equals(user.get("personId").getAsString())) return batch;
        }
        return null;
    }

    static JsonObject batch(StandInServer s, String operBatchId) {
        return operBatchId == null ? null : s.find("mdTackBatches", "operBatchId", operBatchId);
    }

    static List<JsonObject> batches(StandInServer s, String tackId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("mdTackBatches")) {
            if (str(e.getAsJsonObject(), "tackId").equals(tackId)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<String> range(JsonObject tack) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : tack.getAsJsonArray("itemIds")) list.add(e.getAsString());
        return list;
    }

    /** An item of the store's POS item master (the range and the device's cache name these). */
    static JsonObject posItem(StandInServer s, JsonObject tack, String itemId) {
        for (JsonElement e : s.data.getAsJsonArray("posItems")) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "itemId").equals(itemId) && str(item, "storeId").equals(str(tack, "storeId"))) return item;
        }
        return null;
    }

    static BigDecimal qty(JsonObject batch, String itemId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            if (itemId.equals(str(e.getAsJsonObject(), "itemId"))) sum = sum.add(decimal(str(e.getAsJsonObject(), "qty")));
        }
        return sum;
    }

    /** What this batch and the stocktake's finished batches hold of an item. */
    static BigDecimal totalQty(StandInServer s, JsonObject tack, JsonObject batch, String itemId) {
        BigDecimal sum = batch == null ? BigDecimal.ZERO : qty(batch, itemId);
        for (JsonObject other : batches(s, str(tack, "tackId"))) {
            if (other != batch && str(other, "status").equals("60")) sum = sum.add(qty(other, itemId));
        }
        return sum;
    }
}
