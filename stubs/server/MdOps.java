// Stand-in server, store operations part 2 (md): the shelf display check (mobile/stock), losses and
// overflows (mobile/loss), return applications to vendors (mobile/rtn) and replenishment requests
// (mobile/replenish), each an operation batch in mdOperBatches that the md home lists too; the
// choices of a new batch (index/getfields, seed mdOpsFields) and the return vendors
// (index/getrtnvends). Paths start with the store's app name, as in Md.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class MdOps {
    private static final String APP = "/[^/]+/mobile/";
    /** The kinds: path part, business type, bill type (a loss batch's is its lossType), business name. */
    private static final String[][] KINDS = {
            {"stock", "4", "", "排面检查"},
            {"loss", "5", "Out", "报损"},
            {"loss", "5", "In", "报溢"},
            {"rtn", "7", "71", "退货申请"},
            {"replenish", "7", "72", "补货申请"},
    };

    static {
        Md.OTHER_KINDS.addAll(Arrays.asList(KINDS));
    }

    static void register(StandInServer s) {
        s.route("POST", APP + "index/getfields", r -> {
            r.user();
            JsonObject fields = new JsonObject();
            for (String type : Md.split(Md.str(r.json(), "fieldType"))) {
                JsonElement list = s.data.getAsJsonObject("mdOpsFields").get(type);
                if (list == null) return Md.fail("字段[" + type + "]不存在");
                fields.add(type, list);
            }
            return StandInServer.success(fields);
        });
        s.route("POST", APP + "index/getrtnvends", r -> {
            r.user();
            JsonObject body = r.json();
            String key = Md.str(body, "keyCode");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("mdVends")) {
                JsonObject vend = e.getAsJsonObject();
                if (key == null || vend.get("vendName").getAsString().contains(key) || vend.get("vendCode").getAsString().contains(key)) {
                    found.add(vend);
                }
            }
            int size = Md.number(body, "pageSize", 20);
            int from = Math.min(found.size(), (Md.number(body, "page", 1) - 1) * size);
            return StandInServer.success(found.subList(from, Math.min(found.size(), from + size)));
        });
        for (String path : Arrays.asList("stock", "loss", "rtn", "replenish")) {
            String base = APP + path + "/";
            s.route("POST", base + "getheaders", r -> {
                String personId = r.user().get("personId").getAsString();
                JsonObject body = r.json();
                JsonArray working = new JsonArray();
                JsonArray recent = new JsonArray();
                List<JsonObject> batches = Md.batches(s, Md.str(body, "storeId"));
                Collections.reverse(batches);
                for (JsonObject batch : batches) {
                    if (!path.equals(Md.kindOf(batch)[0])) continue;
                    if (batch.get("status").getAsString().equals("10") && batch.get("personId").getAsString().equals(personId)) {
                        working.add(Md.operationBill(s, batch));
                    }
                    if (recent.size() < Md.number(body, "pageSize", 50)) recent.add(Md.operationBill(s, batch));
                }
                JsonObject header = new JsonObject();
                header.add("operationBills", working);
                header.add("otherBills", recent);
                return StandInServer.success(header);
            });
            s.route("POST", base + "getdetails", r -> {
                JsonObject body = r.json();
                JsonObject batch = Md.find(s, Md.str(body, "operBatchId"));
                if (batch == null && Md.str(body, "operBatchId") != null) return Md.fail("单据不存在");
                if (batch == null) {
                    String[] kind = kind(path, Md.str(body, "lossType"));
                    batch = Md.newBatch(s, body, kind != null ? kind : KINDS[1], r.user());
                }
                return StandInServer.success(path.equals("rtn") ? rtnDetail(s, batch) : answer(s, path, batch));
            });
            s.route("POST", base + "getitem", r -> {
                r.user();
                JsonObject body = r.json();
                JsonObject item = s.find("mdItems", "barCode", String.valueOf(Md.str(body, "barCode")));
                if (item == null) item = s.find("mdItems", "itemCode", String.valueOf(Md.str(body, "barCode")));
                if (item == null) return Md.fail("商品[" + Md.str(body, "barCode") + "]不存在");
                return StandInServer.success(Md.resItem(s, item, Md.find(s, Md.str(body, "operBatchId")), null, new ArrayList<>()));
            });
            s.route("POST", base + "save", r -> {
                JsonObject user = r.user();
                JsonObject body = r.json();
                JsonObject batch = Md.find(s, Md.str(body, "operBatchId"));
                if (batch == null && Md.str(body, "operBatchId") != null) return Md.fail("单据不存在");
                if (batch != null && !batch.get("status").getAsString().equals("10")) return Md.fail("单据已完成");
                String itemId = Md.str(body, "itemId");
                if (itemId == null || s.find("mdItems", "itemId", itemId) == null) return Md.fail("商品不存在");
                BigDecimal qty = Md.decimal(Md.str(body, "qty"));
                if (qty == null || qty.signum() <= 0) return Md.fail("数量必须大于0");
                if (batch == null) {
                    String[] kind = kind(path, Md.str(body, "lossType"));
                    if (kind == null) return Md.fail("请选择损溢类型");
                    if (path.equals("rtn") && Md.str(body, "vendId") == null) return Md.fail("请选择供应商");
                    batch = Md.newBatch(s, body, kind, user);
                    batch.addProperty("operBatchId", UUID.randomUUID().toString());
                    batch.addProperty("operBatchNo", batchNo(s, path));
                    batch.addProperty("reason", Md.str(body, "reason"));
                    if (path.equals("rtn")) batch.addProperty("type02", Md.str(body, "crossType"));
                    s.data.getAsJsonArray("mdOperBatches").add(batch);
                }
                JsonObject line = new JsonObject();
                for (String key : Arrays.asList("itemId", "qty", "pcs", "odd", "price", "storageGroup", "storageGroupName", "stockType")) {
                    line.addProperty(key, Md.str(body, key));
                }
                line.addProperty("reason", Md.str(body, "reason") != null ? Md.str(body, "reason") : Md.str(batch, "reason"));
                line.addProperty("createdDate", Md.now());
                JsonArray lines = batch.getAsJsonArray("lines");
                if ("mod".equals(Md.str(body, "operType"))) {
                    JsonObject old = Md.lineOf(batch, Md.str(body, "operBatchSeq"));
                    if (old == null) return Md.fail("记录不存在");
                    line.addProperty("operBatchSeq", old.get("operBatchSeq").getAsString());
                    lines.set(Md.indexOf(lines, old), line);
                } else {
                    int seq = 0;
                    for (JsonElement e : lines) seq = Math.max(seq, e.getAsJsonObject().get("operBatchSeq").getAsInt());
                    line.addProperty("operBatchSeq", String.valueOf(seq + 1));
                    lines.add(line);
                }
                return StandInServer.success(answer(s, path, batch));
            });
            s.route("POST", base + "resetitem", r -> {
                r.user();
                JsonObject body = r.json();
                JsonObject batch = Md.find(s, Md.str(body, "operBatchId"));
                if (batch == null) return Md.fail("单据不存在");
                if (!batch.get("status").getAsString().equals("10")) return Md.fail("单据已完成");
                String seq = Md.str(body, "operBatchSeq");
                String itemId = Md.str(body, "itemId");
                JsonArray lines = batch.getAsJsonArray("lines");
                for (int i = lines.size() - 1; i >= 0; i--) {
                    JsonObject line = lines.get(i).getAsJsonObject();
                    if (seq != null ? line.get("operBatchSeq").getAsString().equals(seq)
                            : itemId == null || line.get("itemId").getAsString().equals(itemId)) {
                        lines.remove(i);
                    }
                }
                return StandInServer.success(path.equals("rtn") ? rtnDetail(s, batch) : answer(s, path, batch));
            });
            s.route("POST", base + "genbil", r -> {
                r.user();
                JsonObject batch = Md.find(s, Md.str(r.json(), "operBatchId"));
                if (batch == null) return Md.fail("单据不存在");
                if (!batch.get("status").getAsString().equals("10")) return Md.fail("单据已完成");
                if (batch.getAsJsonArray("lines").size() == 0) return Md.fail("没有作业记录");
                batch.addProperty("finishedDate", Md.now());
                batch.addProperty("status", "20");
                return StandInServer.success(path.equals("rtn") ? rtnDetail(s, batch) : answer(s, path, batch));
            });
        }
    }

    /** The kind of a path; a loss batch's by its lossType (null when that is none of them). */
    static String[] kind(String path, String lossType) {
        for (String[] kind : KINDS) {
            if (kind[0].equals(path) && (!path.equals("loss") || kind[2].equals(lossType))) return kind;
        }
        return null;
    }

    static String batchNo(StandInServer s, String path) {
        String prefix = path.equals("stock") ? "PM" : path.equals("loss") ? "SY" : path.equals("rtn") ? "TS" : "BH";
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", s.data.getAsJsonArray("mdOperBatches").size() + 1);
    }

    /** A shelf check as ResStockDetailBo, or another batch as its one bill (ResDetailBillBo). */
    static JsonObject answer(StandInServer s, String path, JsonObject batch) {
        if (path.equals("stock")) return Md.printDetail(s, batch);
        JsonObject bill = new JsonObject();
        bill.add("billId", batch.get("operBatchId"));
        bill.addProperty("billNo", batch.get("operBatchNo").isJsonNull() ? "" : Md.str(batch, "operBatchNo"));
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            String itemId = Md.str(e.getAsJsonObject(), "itemId");
            if (seen.contains(itemId)) continue;
            seen.add(itemId);
            BigDecimal qty = Md.qty(batch, itemId, null);
            items.add(Md.detailItem(s, itemId, BigDecimal.ZERO, qty, qty, false));
        }
        bill.add("items", items);
        return bill;
    }

    /** A return application as ResDetailBo: its vendor, return type and its one bill. */
    static JsonObject rtnDetail(StandInServer s, JsonObject batch) {
        JsonObject detail = new JsonObject();
        for (String key : Arrays.asList("operBatchId", "vendId", "vendName", "crossType")) detail.add(key, batch.get(key));
        JsonArray bills = new JsonArray();
        bills.add(answer(s, "rtn", batch));
        detail.add("bills", bills);
        return detail;
    }
}
