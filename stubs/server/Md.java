// Stand-in server, store operations part (md): the stores and their configuration, the md home's
// bills, vendors, items, and the operation batches of receiving (mobile/im), returning out to
// vendors (mobile/im/out) and shelf labels (mobile/lab), with the quick-card queue. The md screens name their back office by the store's appInfo (app, appUrl), so
// the paths start with that app's name, whatever it is.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Md {
    private static final String APP = "/[^/]+/mobile/";
    /** The operation kinds: path part, business type, bill type, business name. */
    private static final String[][] KINDS = {
            {"im", "1", "11", "收货"},
            {"im/out", "1", "12", "退货出库"},
            {"lab", "2", "", "打标"},
    };
    /** Kinds of batches other parts keep in mdOperBatches with endpoints of their own. */
    static final List<String[]> OTHER_KINDS = new ArrayList<>();

    static void register(StandInServer s) {
        s.route("POST", APP + "index/getstores", r -> {
            r.user();
            String beId = str(r.json(), "beId");
            JsonArray stores = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("mdStores")) {
                if (e.getAsJsonObject().get("beId").getAsString().equals(beId)) stores.add(e);
            }
            return StandInServer.success(stores);
        });
        s.route("POST", APP + "index/getstoreconfig", r -> {
            r.user();
            if (s.find("mdStores", "storId", str(r.json(), "storeId")) == null) return fail("门店不存在");
            return StandInServer.success(s.data.get("mdStoreConfig"));
        });
        s.route("POST", APP + "index/getheaders", r -> {
            String personId = r.user().get("personId").getAsString();
            JsonObject body = r.json();
            JsonArray working = new JsonArray();
            JsonArray recent = new JsonArray();
            List<JsonObject> batches = batches(s, str(body, "storeId"));
            for (int i = batches.size() - 1; i >= 0; i--) {
                JsonObject batch = batches.get(i);
                if (batch.get("status").getAsString().equals("10") && batch.get("personId").getAsString().equals(personId)) {
                    working.add(operationBill(s, batch));
                }
                if (recent.size() < number(body, "pageSize", 50)) recent.add(operationBill(s, batch));
            }
            JsonObject header = new JsonObject();
            header.add("operationBills", working);
            header.add("otherBills", recent);
            header.add("orderId", JsonNull.INSTANCE);
            return StandInServer.success(header);
        });
        s.route("POST", APP + "index/getvends", r -> {
            r.user();
            JsonObject body = r.json();
            String key = str(body, "keyCode");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("mdVends")) {
                JsonObject vend = e.getAsJsonObject();
                if (key == null || vend.get("vendName").getAsString().contains(key) || vend.get("vendCode").getAsString().contains(key)) {
                    found.add(vend);
                }
            }
            int size = number(body, "pageSize", 20);
            int from = Math.min(found.size(), (number(body, "page", 1) - 1) * size);
            return StandInServer.success(found.subList(from, Math.min(found.size(), from + size)));
        });
        s.route("POST", APP + "lab/quickbill", r -> {
            JsonObject user = r.user();
            JsonObject body = r.json();
            JsonObject item = s.find("mdItems", "barCode", String.valueOf(str(body, "barCode")));
            if (item == null) return fail("商品[" + str(body, "barCode") + "]不存在");
            JsonObject card = new JsonObject();
            card.addProperty("storeId", str(body, "storeId"));
            card.addProperty("barCode", item.get("barCode").getAsString());
            card.addProperty("itemId", item.get("itemId").getAsString());
            card.addProperty("itemName", item.get("itemName").getAsString());
            card.addProperty("personId", user.get("personId").getAsString());
            card.addProperty("operator", str(body, "operator"));
            card.addProperty("createdDate", now());
            s.data.getAsJsonArray("mdQuickBills").add(card);
            return StandInServer.success("添加成功");
        });
        for (String[] kind : KINDS) {
            String base = APP + kind[0] + "/";
            boolean lab = kind[0].equals("lab");
            s.route("POST", base + "getheaders", r -> {
                r.user();
                JsonObject body = r.json();
                String storeId = str(body, "storeId");
                JsonArray working = new JsonArray();
                for (JsonObject batch : batches(s, storeId)) {
                    if (isKind(batch, kind) && batch.get("status").getAsString().equals("10")) {
                        working.add(operationBill(s, batch));
                    }
                }
                JsonObject header = new JsonObject();
                header.add("operationBills", working);
                if (lab) {
                    JsonArray apply = new JsonArray();
                    for (JsonElement e : s.data.getAsJsonArray("mdLabBills")) {
                        if (e.getAsJsonObject().get("storeId").getAsString().equals(storeId)) apply.add(e);
                    }
                    header.add("applyBills", apply);
                } else {
                    header.add("orderBills", orderBills(s, body, kind[2]));
                }
                return StandInServer.success(header);
            });
            s.route("POST", base + "getdetails", r -> {
                r.user();
                JsonObject body = r.json();
                if (!ordersExist(s, str(body, "billId"))) return fail("单据不存在");
                JsonObject batch = find(s, str(body, "operBatchId"));
                if (batch == null && str(body, "operBatchId") != null) return fail("单据不存在");
                if (batch == null) batch = newBatch(s, body, kind, r.user());
                return StandInServer.success(lab ? printDetail(s, batch) : detail(s, batch));
            });
            s.route("POST", base + "getitem", r -> {
                r.user();
                JsonObject body = r.json();
                JsonObject item = s.find("mdItems", "barCode", String.valueOf(str(body, "barCode")));
                if (item == null) item = s.find("mdItems", "itemCode", String.valueOf(str(body, "barCode")));
                if (item == null) return fail("商品[" + str(body, "barCode") + "]不存在");
                JsonObject batch = find(s, str(body, "operBatchId"));
                List<String> billIds = batch != null ? bills(batch) : split(str(body, "billId"));
                JsonObject line = null;
                for (String billId : billIds) {
                    line = orderLine(s, billId, item.get("itemId").getAsString());
                    if (line != null) break;
                }
                if (!lab && !billIds.isEmpty() && line == null) return fail("商品[" + item.get("itemName").getAsString() + "]不在单据中");
                return StandInServer.success(resItem(s, item, batch, line, billIds));
            });
            s.route("POST", base + "save", r -> {
                JsonObject user = r.user();
                JsonObject body = r.json();
                JsonObject batch = find(s, str(body, "operBatchId"));
                if (batch == null && str(body, "operBatchId") != null) return fail("单据不存在");
                if (batch != null && !batch.get("status").getAsString().equals("10")) return fail("单据已完成");
                if (!ordersExist(s, str(body, "billId"))) return fail("单据不存在");
                String itemId = str(body, "itemId");
                if (itemId == null || s.find("mdItems", "itemId", itemId) == null) return fail("商品不存在");
                BigDecimal qty = decimal(str(body, "qty"));
                if (qty == null || qty.signum() <= 0) return fail("数量必须大于0");
                if (batch == null) {
                    batch = newBatch(s, body, kind, user);
                    batch.addProperty("operBatchId", UUID.randomUUID().toString());
                    batch.addProperty("operBatchNo", batchNo(s, kind));
                    s.data.getAsJsonArray("mdOperBatches").add(batch);
                }
                if (str(body, "deliverNo") != null) batch.addProperty("deliverNo", str(body, "deliverNo"));
                JsonObject line = new JsonObject();
                for (String key : Arrays.asList("itemId", "qty", "pcs", "odd", "price", "batchNo", "yieldDate", "inDate",
                        "storageGroup", "storageGroupName", "stockType", "freeQty", "labCapacity", "reason")) {
                    line.addProperty(key, str(body, key));
                }
                line.addProperty("billId", billOf(s, batch, itemId));
                line.addProperty("createdDate", now());
                JsonArray lines = batch.getAsJsonArray("lines");
                if ("mod".equals(str(body, "operType"))) {
                    JsonObject old = lineOf(batch, str(body, "operBatchSeq"));
                    if (old == null) return fail("记录不存在");
                    line.addProperty("operBatchSeq", old.get("operBatchSeq").getAsString());
                    lines.set(indexOf(lines, old), line);
                } else {
                    int seq = 0;
                    for (JsonElement e : lines) seq = Math.max(seq, e.getAsJsonObject().get("operBatchSeq").getAsInt());
                    line.addProperty("operBatchSeq", String.valueOf(seq + 1));
                    lines.add(line);
                }
                return StandInServer.success(lab ? printDetail(s, batch) : detail(s, batch));
            });
            s.route("POST", base + "resetitem", r -> {
                r.user();
                JsonObject body = r.json();
                JsonObject batch = find(s, str(body, "operBatchId"));
                if (batch == null) return fail("单据不存在");
                if (!batch.get("status").getAsString().equals("10")) return fail("单据已完成");
                String seq = str(body, "operBatchSeq");
                String itemId = str(body, "itemId");
                JsonArray lines = batch.getAsJsonArray("lines");
                for (int i = lines.size() - 1; i >= 0; i--) {
                    JsonObject line = lines.get(i).getAsJsonObject();
                    if (seq != null ? line.get("operBatchSeq").getAsString().equals(seq)
                            : itemId == null || line.get("itemId").getAsString().equals(itemId)) {
                        lines.remove(i);
                    }
                }
                return StandInServer.success(lab ? printDetail(s, batch) : detail(s, batch));
            });
            s.route("POST", base + "genbil", r -> {
                r.user();
                JsonObject body = r.json();
                JsonObject batch = find(s, str(body, "operBatchId"));
                if (batch == null) return fail("单据不存在");
                if (!batch.get("status").getAsString().equals("10")) return fail("单据已完成");
                if (batch.getAsJsonArray("lines").size() == 0) return fail("没有作业记录");
                if (str(body, "deliverNo") != null) batch.addProperty("deliverNo", str(body, "deliverNo"));
                for (String billId : bills(batch)) {
                    JsonObject order = s.find("mdOrders", "billId", billId);
                    order.addProperty("status", "20");
                    order.addProperty("statusName", "已完成");
                }
                batch.addProperty("finishedDate", now());
                batch.addProperty("status", "20");
                if (lab) return StandInServer.success(labBill(s, batch));
                JsonObject result = new JsonObject();
                JsonArray working = new JsonArray();
                for (JsonObject other : batches(s, str(batch, "storeId"))) {
                    if (isKind(other, kind) && other.get("status").getAsString().equals("10")) working.add(operationBill(s, other));
                }
                result.add("operationBills", working);
                result.add("orderBills", orderBills(s, new JsonObject(), kind[2]));
                return StandInServer.success(result);
            });
        }
    }

    static Map<String, Object> fail(String tag) {
        Map<String, Object> answer = StandInServer.fail();
        answer.put("returnTag", tag);
        return answer;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int number(JsonObject o, String key, int otherwise) {
        BigDecimal d = decimal(str(o, key));
        return d == null ? otherwise : d.intValue();
    }

    static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    static boolean ordersExist(StandInServer s, String billIds) {
        for (String billId : split(billIds)) if (s.find("mdOrders", "billId", billId) == null) return false;
        return true;
    }

    static List<String> bills(JsonObject batch) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : batch.getAsJsonArray("billIds")) list.add(e.getAsString());
        return list;
    }

    static List<JsonObject> batches(StandInServer s, String storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("mdOperBatches")) {
            if (e.getAsJsonObject().get("storeId").getAsString().equals(storeId)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject find(StandInServer s, String operBatchId) {
        return operBatchId == null ? null : s.find("mdOperBatches", "operBatchId", operBatchId);
    }

    static boolean isKind(JsonObject batch, String[] kind) {
        return batch.get("businessType").getAsString().equals(kind[1]) && batch.get("billType").getAsString().equals(kind[2]);
    }

    static String[] kindOf(JsonObject batch) {
        for (String[] kind : KINDS) if (isKind(batch, kind)) return kind;
        for (String[] kind : OTHER_KINDS) if (isKind(batch, kind)) return kind;
        throw new IllegalStateException("unknown batch kind");
    }

    static String batchNo(StandInServer s, String[] kind) {
        String prefix = kind[0].equals("im") ? "SH" : kind[0].equals("lab") ? "PK" : "TH";
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", s.data.getAsJsonArray("mdOperBatches").size() + 1);
    }

    /** A batch as the request describes it; it is kept only once something is saved into it. */
    static JsonObject newBatch(StandInServer s, JsonObject body, String[] kind, JsonObject user) {
        JsonObject batch = new JsonObject();
        batch.add("operBatchId", JsonNull.INSTANCE);
        batch.add("operBatchNo", JsonNull.INSTANCE);
        batch.addProperty("businessType", kind[1]);
        batch.addProperty("billType", kind[2]);
        batch.addProperty("storeId", str(body, "storeId"));
        batch.addProperty("personId", user.get("personId").getAsString());
        batch.addProperty("vendId", str(body, "vendId"));
        batch.addProperty("vendName", str(body, "vendName"));
        batch.addProperty("deliverNo", str(body, "deliverNo"));
        batch.addProperty("title", str(body, "title") != null ? str(body, "title") : kind[3] + new SimpleDateFormat("MMdd").format(new Date()));
        batch.addProperty("status", "10");
        batch.addProperty("createdDate", now());
        JsonArray billIds = new JsonArray();
        for (String billId : split(str(body, "billId"))) billIds.add(billId);
        batch.add("billIds", billIds);
        String crossType = str(body, "crossType");
        if (!billIds.isEmpty()) crossType = str(s.find("mdOrders", "billId", billIds.get(0).getAsString()), "crossType");
        if (crossType == null) crossType = kind[0].equals("im") ? "IB-0" : "OB-B1";
        batch.addProperty("crossType", crossType);
        batch.add("lines", new JsonArray());
        return batch;
    }

    static JsonObject orderLine(StandInServer s, String billId, String itemId) {
        JsonObject order = s.find("mdOrders", "billId", billId);
        if (order == null) return null;
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) return e.getAsJsonObject();
        }
        return null;
    }

    static String billOf(StandInServer s, JsonObject batch, String itemId) {
        for (String billId : bills(batch)) if (orderLine(s, billId, itemId) != null) return billId;
        return null;
    }

    static JsonObject lineOf(JsonObject batch, String seq) {
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            if (e.getAsJsonObject().get("operBatchSeq").getAsString().equals(seq)) return e.getAsJsonObject();
        }
        return null;
    }

    static int indexOf(JsonArray array, JsonObject o) {
        for (int i = 0; i < array.size(); i++) if (array.get(i) == o) return i;
        return -1;
    }

    /** What the batch's lines hold of an item (of one bill, or of all with bill null). */
    static BigDecimal qty(JsonObject batch, String itemId, String billId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("itemId").getAsString().equals(itemId) && (billId == null || billId.equals(str(line, "billId")))) {
                sum = sum.add(decimal(str(line, "qty")));
            }
        }
        return sum;
    }

    /** The open orders of a store and bill type, by vendor, filtered by the list's filter. */
    static JsonArray orderBills(StandInServer s, JsonObject filter, String billType) {
        Map<String, JsonObject> vends = new LinkedHashMap<>();
        for (JsonElement e : s.data.getAsJsonArray("mdOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (!order.get("billType").getAsString().equals(billType) || !order.get("status").getAsString().equals("10")) continue;
            if (str(filter, "storeId") != null && !order.get("storeId").getAsString().equals(str(filter, "storeId"))) continue;
            if (str(filter, "billNo") != null && !order.get("billNo").getAsString().contains(str(filter, "billNo"))) continue;
            if (str(filter, "vendName") != null && !order.get("vendName").getAsString().contains(str(filter, "vendName"))) continue;
            JsonArray items = order.getAsJsonArray("items");
            BigDecimal amt = BigDecimal.ZERO;
            for (JsonElement i : items) {
                amt = amt.add(decimal(str(i.getAsJsonObject(), "qty")).multiply(decimal(str(i.getAsJsonObject(), "price"))));
            }
            JsonObject bill = new JsonObject();
            bill.addProperty("billId", str(order, "billId"));
            bill.addProperty("billNo", str(order, "billNo"));
            bill.addProperty("deptId", str(order, "deptId"));
            bill.addProperty("deptName", str(order, "deptName"));
            bill.addProperty("vendorName", str(order, "vendName"));
            bill.addProperty("vendorCode", str(s.find("mdVends", "vendId", str(order, "vendId")), "vendCode"));
            bill.addProperty("businessName", billType.equals("11") ? "采购订单" : "退货单");
            bill.addProperty("statusName", str(order, "statusName"));
            bill.addProperty("createdDate", str(order, "createdDate"));
            bill.addProperty("itemName", str(s.find("mdItems", "itemId", str(items.get(0).getAsJsonObject(), "itemId")), "itemName"));
            bill.addProperty("qty", String.valueOf(items.size()));
            bill.addProperty("amt", amt.setScale(2, RoundingMode.HALF_UP).toPlainString());
            bill.addProperty("select", false);
            JsonObject vend = vends.get(str(order, "vendId"));
            if (vend == null) {
                vend = new JsonObject();
                vend.addProperty("vendId", str(order, "vendId"));
                vend.addProperty("vendName", str(order, "vendName"));
                vend.add("bills", new JsonArray());
                vends.put(str(order, "vendId"), vend);
            }
            vend.getAsJsonArray("bills").add(bill);
        }
        JsonArray list = new JsonArray();
        vends.values().forEach(list::add);
        return list;
    }

    static JsonObject detailItem(StandInServer s, String itemId, BigDecimal ordered, BigDecimal qty, BigDecimal total, boolean excess) {
        JsonObject item = s.find("mdItems", "itemId", itemId);
        JsonObject row = new JsonObject();
        for (String key : Arrays.asList("itemId", "itemName", "barCode", "capacity", "stockUnit")) row.addProperty(key, str(item, key));
        row.addProperty("receiveQty", plain(ordered));
        row.addProperty("qty", plain(qty));
        row.addProperty("totalQty", plain(total));
        row.addProperty("excessFlag", excess ? "1" : "0");
        return row;
    }

    /** A receive or return batch as ResDetailBo: its bills with their items, or its lines alone. */
    static JsonObject detail(StandInServer s, JsonObject batch) {
        JsonObject detail = new JsonObject();
        for (String key : Arrays.asList("operBatchId", "vendId", "vendName", "crossType", "deliverNo")) detail.add(key, batch.get(key));
        JsonArray bills = new JsonArray();
        for (String billId : bills(batch)) {
            JsonObject order = s.find("mdOrders", "billId", billId);
            JsonObject bill = new JsonObject();
            bill.addProperty("billId", billId);
            bill.addProperty("billNo", str(order, "billNo"));
            bill.addProperty("deptId", str(order, "deptId"));
            JsonArray items = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("items")) {
                String itemId = str(e.getAsJsonObject(), "itemId");
                BigDecimal qty = qty(batch, itemId, billId);
                items.add(detailItem(s, itemId, decimal(str(e.getAsJsonObject(), "qty")), qty, qty, false));
            }
            bill.add("items", items);
            bills.add(bill);
        }
        if (bills.size() == 0) {
            JsonObject bill = new JsonObject();
            bill.add("billId", JsonNull.INSTANCE);
            bill.addProperty("billNo", batch.get("operBatchNo").isJsonNull() ? "无单" : str(batch, "operBatchNo"));
            JsonArray items = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : batch.getAsJsonArray("lines")) {
                String itemId = str(e.getAsJsonObject(), "itemId");
                if (seen.contains(itemId)) continue;
                seen.add(itemId);
                BigDecimal qty = qty(batch, itemId, null);
                items.add(detailItem(s, itemId, BigDecimal.ZERO, qty, qty, false));
            }
            bill.add("items", items);
            bills.add(bill);
        }
        detail.add("bills", bills);
        return detail;
    }

    /** A label batch as ResPrintDetailBo. */
    static JsonObject printDetail(StandInServer s, JsonObject batch) {
        JsonObject detail = new JsonObject();
        detail.add("title", batch.get("title"));
        // a batch not saved yet has no number
        detail.addProperty("operBatchNo", batch.get("operBatchNo").isJsonNull() ? "" : str(batch, "operBatchNo"));
        detail.add("operBatchId", batch.get("operBatchId"));
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : batch.getAsJsonArray("lines")) {
            String itemId = str(e.getAsJsonObject(), "itemId");
            if (seen.contains(itemId)) continue;
            seen.add(itemId);
            JsonObject item = s.find("mdItems", "itemId", itemId);
            JsonObject row = new JsonObject();
            for (String key : Arrays.asList("itemId", "itemName", "barCode", "capacity")) row.addProperty(key, str(item, key));
            String qty = plain(qty(batch, itemId, null));
            row.addProperty("qty", qty);
            row.addProperty("totalQty", qty);
            row.addProperty("isSelected", false);
            items.add(row);
        }
        detail.add("items", items);
        return detail;
    }

    /** An item as ResItemBo, with what the batch already holds of it as history. */
    static JsonObject resItem(StandInServer s, JsonObject item, JsonObject batch, JsonObject orderLine, List<String> billIds) {
        JsonObject res = new JsonObject();
        for (String key : Arrays.asList("itemId", "itemName", "barCode", "capacity", "model", "stockUnit", "shelfLifeDay",
                "groupStruCode", "vat", "isInputYield")) {
            res.addProperty(key, str(item, key));
        }
        res.addProperty("packsize", str(item, "packSize"));
        res.addProperty("barType", "BARCODE");
        res.addProperty("existFlag", "1");
        res.addProperty("excessFlag", "0");
        res.addProperty("pcs", "0");
        res.addProperty("odd", "0");
        res.addProperty("price", orderLine != null ? str(orderLine, "price") : str(item, "price"));
        BigDecimal ordered = BigDecimal.ZERO;
        for (String billId : billIds) {
            JsonObject line = orderLine(s, billId, str(item, "itemId"));
            if (line != null) ordered = ordered.add(decimal(str(line, "qty")));
        }
        res.addProperty("qty", orderLine != null ? plain(ordered) : null);
        res.addProperty("orderFreeQty", orderLine != null ? str(orderLine, "freeQty") : null);
        res.addProperty("orderBillSeq", orderLine != null ? str(orderLine, "seq") : "");
        JsonObject vend = batch == null ? null : s.find("mdVends", "vendId", String.valueOf(str(batch, "vendId")));
        res.addProperty("vendorName", vend == null ? "" : str(vend, "vendName"));
        res.addProperty("vendorCode", vend == null ? "" : str(vend, "vendCode"));
        JsonArray properties = new JsonArray();
        properties.add(property("商品编码", str(item, "itemCode")));
        properties.add(property("规格", str(item, "capacity")));
        res.add("properties", properties);
        JsonArray history = new JsonArray();
        if (batch != null) {
            for (JsonElement e : batch.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (!line.get("itemId").getAsString().equals(str(item, "itemId"))) continue;
                JsonObject h = new JsonObject();
                for (String key : Arrays.asList("operBatchSeq", "qty", "pcs", "odd", "price", "batchNo", "storageGroup",
                        "storageGroupName", "freeQty", "createdDate")) {
                    h.add(key, line.get(key));
                }
                h.add("yielddate", line.get("yieldDate"));
                h.add("indate", line.get("inDate"));
                h.add("bizType", line.get("labCapacity"));
                h.add("remark", line.get("reason"));
                h.addProperty("stockUnit", str(item, "stockUnit"));
                history.add(h);
            }
        }
        res.add("history", history);
        res.addProperty("totalQty", batch == null ? "0" : plain(qty(batch, str(item, "itemId"), null)));
        return res;
    }

    static JsonObject property(String key, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("key", key);
        p.addProperty("value", value);
        return p;
    }

    /** A batch as the md home and the lists show it (OperationBillBo). */
    static JsonObject operationBill(StandInServer s, JsonObject batch) {
        String[] kind = kindOf(batch);
        JsonArray lines = batch.getAsJsonArray("lines");
        BigDecimal amt = BigDecimal.ZERO;
        BigDecimal qty = BigDecimal.ZERO;
        List<String> items = new ArrayList<>();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            BigDecimal q = decimal(str(line, "qty"));
            qty = qty.add(q);
            BigDecimal price = decimal(str(line, "price"));
            if (price != null) amt = amt.add(q.multiply(price));
            if (!items.contains(str(line, "itemId"))) items.add(str(line, "itemId"));
        }
        boolean open = batch.get("status").getAsString().equals("10");
        JsonObject bill = new JsonObject();
        for (String key : Arrays.asList("operBatchId", "operBatchNo", "businessType", "billType", "vendId", "vendName",
                "createdDate", "status", "title", "crossType", "reason", "type02")) {
            bill.add(key, batch.get(key));
        }
        bill.addProperty("businessName", kind[3]);
        bill.addProperty("statusName", open ? "作业中" : "已完成");
        bill.addProperty("itemName", items.isEmpty() ? "" : str(s.find("mdItems", "itemId", items.get(0)), "itemName"));
        bill.addProperty("amt", amt.setScale(2, RoundingMode.HALF_UP).toPlainString());
        bill.addProperty("count", String.valueOf(items.size()));
        bill.addProperty("qty", kind[0].equals("lab") ? plain(qty) : String.valueOf(items.size()));
        bill.add("operTime", batch.get("createdDate"));
        return bill;
    }

    /** The print application a finished label batch makes (PrintBillBo), kept in mdLabBills. */
    static JsonObject labBill(StandInServer s, JsonObject batch) {
        JsonArray lines = batch.getAsJsonArray("lines");
        BigDecimal printNum = BigDecimal.ZERO;
        List<String> items = new ArrayList<>();
        List<String> capacities = new ArrayList<>();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            printNum = printNum.add(decimal(str(line, "qty")));
            if (!items.contains(str(line, "itemId"))) items.add(str(line, "itemId"));
            for (String cap : split(str(line, "labCapacity"))) if (!capacities.contains(cap)) capacities.add(cap);
        }
        String[] created = now().split(" ");
        JsonObject bill = new JsonObject();
        bill.addProperty("labId", UUID.randomUUID().toString());
        bill.addProperty("labNo", "LB" + str(batch, "operBatchNo").substring(2));
        bill.addProperty("labTitle", str(batch, "title"));
        bill.addProperty("businessName", "牌卡打印");
        bill.addProperty("status", "10");
        bill.addProperty("statusName", "待打印");
        bill.addProperty("itemName", str(s.find("mdItems", "itemId", items.get(0)), "itemName"));
        bill.addProperty("labCapacity", String.join(",", capacities));
        bill.addProperty("qty", String.valueOf(items.size()));
        bill.addProperty("printNum", plain(printNum));
        bill.addProperty("createdDate", created[0]);
        bill.addProperty("createdTime", created[1]);
        bill.addProperty("storeId", str(batch, "storeId"));
        bill.addProperty("operBatchId", str(batch, "operBatchId"));
        s.data.getAsJsonArray("mdLabBills").add(bill);
        return bill;
    }
}
