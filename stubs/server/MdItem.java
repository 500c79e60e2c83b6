// Stand-in server, store operations: the new item master (新建主档, mobile/item). The tree names no
// endpoint for this job; these follow the md endpoints' conventions (POST {appUrl}/{app}/mobile/
// <area>/<action>, V3Response): getconfig answers the form's options (mdItemConfig: categories,
// divisions, taxes, weight flags), getbarcode whether a barcode is new to the item master and what
// the barcode centre knows of it (mdBarCodeInfos, BarCodeInfoBo), save adds the item to mdItems.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static server.Md.decimal;
import static server.Md.fail;
import static server.Md.str;

class MdItem {
    private static final String BASE = "/[^/]+/mobile/item/";
    private static final String[] FIELDS = {"barType", "barCode", "itemName", "capacity", "stockUnit", "cateId", "vendId",
            "deptId", "vat", "purPrice", "salePrice", "flagWeight", "operator"};

    static void register(StandInServer s) {
        s.route("POST", BASE + "getconfig", r -> {
            r.user();
            return StandInServer.success(s.data.get("mdItemConfig"));
        });
        s.route("POST", BASE + "getbarcode", r -> {
            r.user();
            String code = str(r.json(), "barCode");
            if (code == null || code.trim().isEmpty()) return fail("请输入条码");
            if (s.find("mdItems", "barCode", code) != null) return fail("商品[" + code + "]已存在");
            JsonObject answer = new JsonObject();
            // in-store codes begin with 2
            answer.addProperty("barType", code.startsWith("2") ? "SELFCODE" : "BARCODE");
            JsonObject info = s.find("mdBarCodeInfos", "barCode", code);
            answer.add("barCodeInfo", info == null ? JsonNull.INSTANCE : info);
            return StandInServer.success(answer);
        });
        s.route("POST", BASE + "save", r -> {
            r.user();
            JsonObject body = r.json();
            String code = str(body, "barCode");
            if (code == null || code.trim().isEmpty()) return fail("请输入条码");
            if (s.find("mdItems", "barCode", code) != null) return fail("商品[" + code + "]已存在");
            JsonObject cate = null;
            for (JsonElement e : s.data.getAsJsonObject("mdItemConfig").getAsJsonArray("cate")) {
                if (e.getAsJsonObject().get("cateId").getAsString().equals(str(body, "cateId"))) cate = e.getAsJsonObject();
            }
            if (cate == null || cate.get("level").getAsInt() != 5) return fail("请选择末级品类");
            if (s.find("mdVends", "vendId", String.valueOf(str(body, "vendId"))) == null) return fail("供应商不存在");
            BigDecimal purPrice = decimal(str(body, "purPrice"));
            BigDecimal salePrice = decimal(str(body, "salePrice"));
            if (purPrice == null || purPrice.signum() <= 0 || salePrice == null || salePrice.signum() <= 0) return fail("价格必须大于0");
            int itemCode = 0;
            for (JsonElement e : s.data.getAsJsonArray("mdItems")) {
                itemCode = Math.max(itemCode, Integer.parseInt(str(e.getAsJsonObject(), "itemCode")));
            }
            JsonObject item = new JsonObject();
            item.addProperty("itemId", String.format("I%03d", s.data.getAsJsonArray("mdItems").size() + 1));
            item.addProperty("itemCode", String.valueOf(itemCode + 1));
            for (String key : FIELDS) item.addProperty(key, str(body, key));
            item.addProperty("model", "");
            item.addProperty("packSize", "1");
            item.addProperty("price", purPrice.toPlainString());
            item.addProperty("shelfLifeDay", "0");
            item.addProperty("groupStruCode", str(body, "deptId"));
            item.addProperty("isInputYield", "N");
            s.data.getAsJsonArray("mdItems").add(item);
            return StandInServer.success(item);
        });
    }
}
