// Stand-in server, store operations: return packing (退货装箱, mobile/rtnpack). The return bills of
// a store wait in mdPackBills until they are all packed; each box is a batch of mdPackBatches with
// the lines packed into it, open (10) until its bill is generated (20). Paths start with the store
// app's name, as in Md.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Md.decimal;
import static server.Md.fail;
import static server.Md.now;
import static server.Md.plain;
import static server.Md.str;

class MdPack {
    private static final String BASE = "/[^/]+/mobile/rtnpack/";

    static void register(StandInServer s) {
        s.route("POST", BASE + "getheaders", r -> {
            r.user();
            return StandInServer.success(header(s, r.json()));
        });
        s.route("POST", BASE + "packcheck", r -> {
            r.user();
            JsonObject bill = openBill(s, str(r.json(), "billId"));
            if (bill == null) return fail("退货单不存在或已装箱");
            int noPack = 0;
            for (JsonElement e : bill.getAsJsonArray("items")) {
                JsonObject line = e.getAsJsonObject();
                if (packed(s, str(bill, "billId"), str(line, "itemId"), null).compareTo(decimal(str(line, "qty"))) < 0) noPack++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("noPackItem", String.valueOf(noPack));
            return StandInServer.success(answer.toString());
        });
        s.route("POST", BASE + "allpacked", r -> {
            r.user();
            JsonObject body = r.json();
            JsonObject bill = openBill(s, str(body, "billId"));
            if (bill == null) return fail("退货单不存在或已装箱");
            for (JsonObject box : boxes(s, str(bill, "billId"))) {
                if (str(box, "status").equals("10") && box.getAsJsonArray("lines").size() > 0) {
                    return fail("装箱单[" + str(box, "operBatchNo") + "]未封箱");
                }
            }
            bill.addProperty("status", "20");
            bill.addProperty("statusName", "已装箱");
            JsonObject filter = new JsonObject();
            filter.addProperty("storeId", str(body, "storeId"));
            return StandInServer.success(header(s, filter));
        });
        s.route("POST", BASE + "getdetails", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject box = box(s, str(body, "operBatchId"));
            if (box == null && str(body, "operBatchId") != null) return fail("装箱单不存在");
            if (box == null) {
                JsonObject bill = openBill(s, str(body, "billId"));
                if (bill == null) return fail("退货单不存在或已装箱");
                box = newBox(bill, body, user);
            }
            return StandInServer.success(detail(s, box));
        });
        s.route("POST", BASE + "getitem", r -> {
            r.user();
            JsonObject body = r.json();
            String code = String.valueOf(str(body, "barCode"));
            JsonObject item = s.find("mdItems", "barCode", code);
            if (item == null) item = s.find("mdItems", "itemCode", code);
            if (item == null) return fail("商品[" + code + "]不存在");
            JsonObject bill = openBill(s, str(body, "billId"));
            if (bill == null) return fail("退货单不存在或已装箱");
            JsonObject line = billLine(bill, str(item, "itemId"));
            if (line == null) return fail("商品[" + str(item, "itemName") + "]不在退货单中");
            return StandInServer.success(resItem(s, item, bill, line, box(s, str(body, "operBatchId"))));
        });
        s.route("POST", BASE + "save", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject box = box(s, str(body, "operBatchId"));
            if (box == null && str(body, "operBatchId") != null) return fail("装箱单不存在");
            if (box != null && !str(box, "status").equals("10")) return fail("装箱单已封箱");
            JsonObject bill = openBill(s, str(body, "billId"));
            if (bill == null) return fail("退货单不存在或已装箱");
            String itemId = str(body, "itemId");
            JsonObject line = billLine(bill, itemId);
            if (line == null) return fail("商品不在退货单中");
            BigDecimal qty = decimal(str(body, "qty"));
            if (qty == null || qty.signum() <= 0) return fail("装箱数量必须大于0");
            boolean mod = "mod".equals(str(body, "operType"));
            JsonObject old = mod && box != null ? lineOf(box, str(body, "operBatchSeq")) : null;
            if (mod && old == null) return fail("装箱记录不存在");
            BigDecimal others = packed(s, str(bill, "billId"), itemId, null);
            if (old != null) others = others.subtract(decimal(str(old, "qty")));
            if (others.add(qty).compareTo(decimal(str(line, "qty"))) > 0) {
                return fail("装箱数量超过退货数量" + plain(decimal(str(line, "qty"))));
            }
            if (box == null) {
                box = newBox(bill, body, user);
                box.addProperty("operBatchId", UUID.randomUUID().toString());
                box.addProperty("operBatchNo", "ZX" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                        + String.format("%04d", s.data.getAsJsonArray("mdPackBatches").size() + 1));
                s.data.getAsJsonArray("mdPackBatches").add(box);
            }
            if (str(body, "deliverNo") != null) box.addProperty("deliverNo", str(body, "deliverNo"));
            if (old != null) {
                old.addProperty("qty", plain(qty));
            } else {
                int seq = 0;
                for (JsonElement e : box.getAsJsonArray("lines")) seq = Math.max(seq, e.getAsJsonObject().get("operBatchSeq").getAsInt());
                JsonObject packed = new JsonObject();
                packed.addProperty("operBatchSeq", String.valueOf(seq + 1));
                packed.addProperty("itemId", itemId);
                packed.addProperty("orderBillSeq", str(body, "orderBillSeq"));
                packed.addProperty("qty", plain(qty));
                packed.addProperty("operator", str(body, "operator"));
                packed.addProperty("createdDate", now());
                box.getAsJsonArray("lines").add(packed);
            }
            return StandInServer.success(detail(s, box));
        });
        s.route("POST", BASE + "resetitem", r -> {
            r.user();
            JsonObject body = r.json();
            JsonObject box = box(s, str(body, "operBatchId"));
            if (box == null) return fail("没有装箱记录");
            if (!str(box, "status").equals("10")) return fail("装箱单已封箱");
            String seq = str(body, "operBatchSeq");
            String itemId = str(body, "itemId");
            JsonArray lines = box.getAsJsonArray("lines");
            for (int i = lines.size() - 1; i >= 0; i--) {
                JsonObject line = lines.get(i).getAsJsonObject();
                if (seq != null ? str(line, "operBatchSeq").equals(seq) : itemId == null || str(line, "itemId").equals(itemId)) {
                    lines.remove(i);
                }
            }
            // a box emptied whole is given up
            if (seq == null && itemId == null) s.data.getAsJsonArray("mdPackBatches").remove(box);
            return StandInServer.success(detail(s, box));
        });
        s.route("POST", BASE + "genbil", r -> {
            r.user();
            JsonObject body = r.json();
            JsonObject box = box(s, str(body, "operBatchId"));
            if (box == null) return fail("没有装箱记录");
            if (!str(box, "status").equals("10")) return fail("装箱单已封箱");
            if (box.getAsJsonArray("lines").size() == 0) return fail("没有装箱记录");
            box.addProperty("status", "20");
            box.addProperty("finishedDate", now());
            box.addProperty("boxBillId", UUID.randomUUID().toString());
            JsonObject filter = new JsonObject();
            filter.addProperty("storeId", str(box, "storeId"));
            JsonObject result = header(s, filter);
            result.addProperty("newOperBatchId", str(box, "boxBillId"));
            return StandInServer.success(result);
        });
    }

    static JsonObject openBill(StandInServer s, String billId) {
        JsonObject bill = billId == null ? null : s.find("mdPackBills", "billId", billId);
        return bill != null && str(bill, "status").equals("10") ? bill : null;
    }

    static JsonObject box(StandInServer s, String operBatchId) {
        return operBatchId == null ? null : s.find("mdPackBatches", "operBatchId", operBatchId);
    }

    static List<JsonObject> boxes(StandInServer s, String billId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("mdPackBatches")) {
            if (str(e.getAsJsonObject(), "billId").equals(billId)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject billLine(JsonObject bill, String itemId) {
        for (JsonElement e : bill.getAsJsonArray("items")) {
            if (str(e.getAsJsonObject(), "itemId").equals(itemId)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject lineOf(JsonObject box, String seq) {
        for (JsonElement e : box.getAsJsonArray("lines")) {
            if (str(e.getAsJsonObject(), "operBatchSeq").equals(seq)) return e.getAsJsonObject();
        }
        return null;
    }

    /** What is packed of an item of a bill: in one box, or in all its boxes with box null. */
    static BigDecimal packed(StandInServer s, String billId, String itemId, JsonObject box) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : box != null ? java.util.Collections.singletonList(box) : boxes(s, billId)) {
            for (JsonElement e : b.getAsJsonArray("lines")) {
                if (str(e.getAsJsonObject(), "itemId").equals(itemId)) sum = sum.add(decimal(str(e.getAsJsonObject(), "qty")));
            }
        }
        return sum;
    }

    /** A box as the request describes it; it is kept only once something is packed into it. */
    static JsonObject newBox(JsonObject bill, JsonObject body, JsonObject user) {
        JsonObject box = new JsonObject();
        box.add("operBatchId", JsonNull.INSTANCE);
        box.add("operBatchNo", JsonNull.INSTANCE);
        box.addProperty("storeId", str(bill, "storeId"));
        box.addProperty("billId", str(bill, "billId"));
        box.addProperty("vendId", str(bill, "vendId"));
        box.addProperty("deptId", str(bill, "deptId"));
        box.addProperty("crossType", str(bill, "crossType"));
        box.addProperty("personId", user.get("personId").getAsString());
        box.addProperty("deliverNo", str(body, "deliverNo"));
        box.addProperty("status", "10");
        box.addProperty("createdDate", now());
        box.add("lines", new JsonArray());
        return box;
    }

    /** The list (ResRtnHeaderBo): the open boxes of the store, and its bills to pack by vendor, filtered. */
    static JsonObject header(StandInServer s, JsonObject filter) {
        String storeId = str(filter, "storeId");
        JsonArray working = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("mdPackBatches")) {
            JsonObject box = e.getAsJsonObject();
            if (!str(box, "storeId").equals(storeId) || !str(box, "status").equals("10")) continue;
            JsonObject bill = s.find("mdPackBills", "billId", str(box, "billId"));
            JsonObject vend = s.find("mdVends", "vendId", str(bill, "vendId"));
            JsonObject card = new JsonObject();
            for (String key : new String[]{"operBatchId", "operBatchNo", "billId", "vendId", "createdDate", "status", "crossType"}) {
                card.add(key, box.get(key));
            }
            card.addProperty("businessName", "退货装箱");
            card.addProperty("statusName", "装箱中");
            card.addProperty("deptCode", str(bill, "deptId"));
            card.addProperty("deptName", str(bill, "deptName"));
            card.addProperty("vendName", str(vend, "vendName"));
            card.addProperty("vendorName", str(vend, "vendName"));
            card.addProperty("vendorCode", str(vend, "vendCode"));
            List<String> items = new ArrayList<>();
            for (JsonElement l : box.getAsJsonArray("lines")) {
                if (!items.contains(str(l.getAsJsonObject(), "itemId"))) items.add(str(l.getAsJsonObject(), "itemId"));
            }
            card.addProperty("itemName", items.isEmpty() ? "" : str(s.find("mdItems", "itemId", items.get(0)), "itemName"));
            card.addProperty("count", String.valueOf(items.size()));
            working.add(card);
        }
        Map<String, JsonObject> vends = new LinkedHashMap<>();
        for (JsonElement e : s.data.getAsJsonArray("mdPackBills")) {
            JsonObject bill = e.getAsJsonObject();
            if (!str(bill, "storeId").equals(storeId) || !str(bill, "status").equals("10")) continue;
            JsonObject vend = s.find("mdVends", "vendId", str(bill, "vendId"));
            if (!has(filter, "billNo", str(bill, "billNo")) || !has(filter, "vendName", str(vend, "vendName"))
                    || !has(filter, "vendCode", str(vend, "vendCode")) || !hasItem(s, bill, filter)) continue;
            String date = str(bill, "createdDate");
            if (str(filter, "startDate") != null && !str(filter, "startDate").isEmpty() && date.compareTo(str(filter, "startDate")) < 0) continue;
            if (str(filter, "endDate") != null && !str(filter, "endDate").isEmpty() && date.compareTo(str(filter, "endDate")) > 0) continue;
            JsonArray items = bill.getAsJsonArray("items");
            JsonObject row = new JsonObject();
            for (String key : new String[]{"billId", "billNo", "deptId", "deptName", "statusName", "createdDate"}) row.add(key, bill.get(key));
            row.addProperty("businessName", "退货单");
            row.addProperty("vendorName", str(vend, "vendName"));
            row.addProperty("vendorCode", str(vend, "vendCode"));
            row.addProperty("itemName", str(s.find("mdItems", "itemId", str(items.get(0).getAsJsonObject(), "itemId")), "itemName"));
            row.addProperty("qty", String.valueOf(items.size()));
            row.addProperty("select", false);
            JsonObject group = vends.get(str(bill, "vendId"));
            if (group == null) {
                group = new JsonObject();
                group.addProperty("vendId", str(bill, "vendId"));
                group.addProperty("vendName", str(vend, "vendName"));
                group.add("bills", new JsonArray());
                vends.put(str(bill, "vendId"), group);
            }
            group.getAsJsonArray("bills").add(row);
        }
        JsonArray orderBills = new JsonArray();
        vends.values().forEach(orderBills::add);
        JsonObject header = new JsonObject();
        header.add("operationBills", working);
        header.add("orderBills", orderBills);
        return header;
    }

    static boolean has(JsonObject filter, String key, String value) {
        String wanted = str(filter, key);
        return wanted == null || wanted.isEmpty() || value != null && value.contains(wanted);
    }

    static boolean hasItem(StandInServer s, JsonObject bill, JsonObject filter) {
        if (str(filter, "itemName") == null && str(filter, "itemCode") == null) return true;
        for (JsonElement e : bill.getAsJsonArray("items")) {
            JsonObject item = s.find("mdItems", "itemId", str(e.getAsJsonObject(), "itemId"));
            if (has(filter, "itemName", str(item, "itemName")) && has(filter, "itemCode", str(item, "itemCode"))) return true;
        }
        return false;
    }

    /** A box as ResDetailBo: its bill's items, what is to pack, what this box holds and what all boxes hold. */
    static JsonObject detail(StandInServer s, JsonObject box) {
        JsonObject bill = s.find("mdPackBills", "billId", str(box, "billId"));
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"operBatchId", "vendId", "crossType", "deliverNo"}) detail.add(key, box.get(key));
        detail.addProperty("vendName", str(s.find("mdVends", "vendId", str(bill, "vendId")), "vendName"));
        JsonObject row = new JsonObject();
        for (String key : new String[]{"billId", "billNo", "deptId"}) row.add(key, bill.get(key));
        JsonArray items = new JsonArray();
        for (JsonElement e : bill.getAsJsonArray("items")) {
            String itemId = str(e.getAsJsonObject(), "itemId");
            JsonObject item = s.find("mdItems", "itemId", itemId);
            JsonObject line = new JsonObject();
            for (String key : new String[]{"itemId", "itemName", "barCode", "capacity", "stockUnit"}) line.add(key, item.get(key));
            line.addProperty("receiveQty", str(e.getAsJsonObject(), "qty"));
            line.addProperty("qty", plain(packed(s, null, itemId, box)));
            line.addProperty("totalQty", plain(packed(s, str(bill, "billId"), itemId, null)));
            line.addProperty("excessFlag", "0");
            items.add(line);
        }
        row.add("items", items);
        JsonArray bills = new JsonArray();
        bills.add(row);
        detail.add("bills", bills);
        return detail;
    }

    /** An item of the bill as ResItemBo, with what the box holds of it as history. */
    static JsonObject resItem(StandInServer s, JsonObject item, JsonObject bill, JsonObject line, JsonObject box) {
        JsonObject res = new JsonObject();
        for (String key : new String[]{"itemId", "itemName", "barCode", "capacity", "model", "stockUnit", "shelfLifeDay",
                "groupStruCode", "vat", "price", "isInputYield"}) {
            res.add(key, item.get(key));
        }
        res.addProperty("packsize", str(item, "packSize"));
        res.addProperty("barType", "BARCODE");
        res.addProperty("existFlag", "1");
        res.addProperty("excessFlag", "0");
        res.addProperty("pcs", "0");
        res.addProperty("odd", "0");
        res.addProperty("qty", str(line, "qty"));
        res.addProperty("orderBillSeq", str(line, "seq"));
        JsonObject vend = s.find("mdVends", "vendId", str(bill, "vendId"));
        res.addProperty("vendorName", str(vend, "vendName"));
        res.addProperty("vendorCode", str(vend, "vendCode"));
        JsonArray properties = new JsonArray();
        properties.add(Md.property("退货数量", str(line, "qty")));
        properties.add(Md.property("已装数量", plain(packed(s, str(bill, "billId"), str(item, "itemId"), null))));
        res.add("properties", properties);
        JsonArray history = new JsonArray();
        if (box != null) {
            for (JsonElement e : box.getAsJsonArray("lines")) {
                JsonObject packed = e.getAsJsonObject();
                if (!str(packed, "itemId").equals(str(item, "itemId"))) continue;
                JsonObject h = new JsonObject();
                for (String key : new String[]{"operBatchSeq", "qty", "createdDate"}) h.add(key, packed.get(key));
                h.addProperty("stockUnit", str(item, "stockUnit"));
                history.add(h);
            }
        }
        res.add("history", history);
        res.addProperty("totalQty", plain(packed(s, str(bill, "billId"), str(item, "itemId"), null)));
        return res;
    }
}
