// Stand-in server, POS pay part: the payment services besides the TFB barcode pay, as plain
// stand-ins that keep their payments and balances in the seed's collections. Reached through the
// TFB gateway (/gateway, whose method dispatch in Pos hands them here): the BL coupon centre
// (tzit.pos.bl.coupon.rule, .use, .cancel, .return; coupons in posBlCoupons), the Zrx coupon
// platform (tzit.pos.zex: validateCoupon, cancelCoupon, retCoupon; coupons in posZrxCoupons), the
// face pay's start (tzit.pos.smile.pay.init; merchants in posSmileMerchants, the auth infos given
// in posSmileAuths) and the barcode refund (tzit.pos.refund, on Pos's wallet payments). At the
// addresses of the seed's configuration rows: the 帮困卡 card service (bangKunKaUrl; cards in
// posBkkCards, payments in posBkkPayments), the 公用事业 bill service (kkGysyUrlCx, kkGysyUrlNew;
// bills in posGysyBills) and KaGou's key request (kgUrl), which it refuses: the code does not
// show how that request is signed, so no signature can be checked and no key is given.
package server;

import static server.Pos.money;
import static server.Pos.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PosPay {

    static void register(StandInServer s) {
        // 帮困卡: a card read on the terminal (termInfo) pays the amount in cents.
        s.route("POST", "/bkk/consume", r -> {
            JsonObject req = r.json();
            JsonObject card = s.find("posBkkCards", "termInfo", str(req, "termInfo"));
            BigDecimal amount = new BigDecimal(str(req, "transAmt")).movePointLeft(2);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (card == null || money(card, "balance").compareTo(amount) < 0) {
                answer.put("retCode", card == null ? "14" : "51");
                answer.put("retMsg", card == null ? "无效卡" : "余额不足");
                return answer;
            }
            card.addProperty("balance", money(card, "balance").subtract(amount).toString());
            req.addProperty("cardNo", str(card, "cardNo"));
            s.data.getAsJsonArray("posBkkPayments").add(req);
            answer.put("retCode", "00");
            answer.put("cardNo", str(card, "cardNo"));
            answer.put("transAmt", str(req, "transAmt"));
            answer.put("balanceAmt", money(card, "balance").movePointRight(2).toBigInteger().toString());
            return answer;
        });
        // 公用事业: a bill looked up by its barcode, then paid once.
        s.route("POST", ".*/kkgysy_(cx|new)\\.php", r -> {
            JsonObject bill = s.find("posGysyBills", "barcode", r.param("barcode"));
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean pay = "new".equals(r.match.group(1));
            if (bill == null || bill.has("outorderid")) {
                answer.put("result_code", bill == null ? "404" : "409");
                answer.put("result_msg", bill == null ? "账单不存在" : "账单已缴费");
            } else {
                if (pay) bill.addProperty("outorderid", r.param("outorderid"));
                answer.put("result_code", "200");
                answer.put("result_msg", pay ? "缴费成功" : "成功");
                answer.put("data", bill);
            }
            return answer;
        });
        // KaGou's key request: refused, unsigned or not (see above).
        s.route("POST", ".*/api/program-pyt-pp/v1.1/getsecurityinfo", r -> {
            String signed = str(r.json(), "signedData");
            throw new StandInServer.Status(401, "{\"responseMessage\":\"signedData " + (signed.isEmpty() ? "missing" : "unverifiable") + "\"}");
        });
    }

    /** The gateway's methods other than the barcode pay; answers are JSON strings, as the gateway's. */
    static Object gateway(StandInServer s, JsonObject req) throws Exception {
        JsonObject biz = JsonParser.parseString(str(req, "bizContent")).getAsJsonObject();
        switch (str(req, "method")) {
            case "tzit.pos.bl.coupon.rule":
                if (s.find("posMembers", "memberID", str(biz, "memberId")) == null) return bl(blAnswer("01100005", "会员不存在", null));
                List<JsonObject> usable = new ArrayList<>();
                for (JsonObject coupon : Pos.all(s, "posBlCoupons", "memberId", str(biz, "memberId"))) {
                    if (!coupon.has("calcSeqid")) usable.add(coupon);
                }
                return bl(blAnswer(Pos.OK, "成功", usable));
            case "tzit.pos.bl.coupon.use":
                return blUse(s, biz);
            case "tzit.pos.bl.coupon.cancel":
                return blBack(s, str(biz, "calcSeqid"), biz.getAsJsonArray("couponList"));
            case "tzit.pos.bl.coupon.return":
                return blBack(s, str(biz, "calcSeqId"), biz.getAsJsonArray("usedCouponList"));
            case "tzit.pos.zex":
                return zex(s, str(req, "subMethod"), biz);
            case "tzit.pos.smile.pay.init":
                JsonObject merchant = s.find("posSmileMerchants", "merchantNo", str(req, "merchantNo"));
                if (merchant == null || str(biz, "rawData").isEmpty()) return fail(merchant == null ? "商户未开通刷脸支付" : "rawData为空");
                biz.addProperty("autoInfo", UUID.randomUUID().toString());
                s.data.getAsJsonArray("posSmileAuths").add(biz);
                JsonObject auth = merchant.deepCopy();
                auth.add("autoInfo", biz.get("autoInfo"));
                return StandInServer.success(StandInServer.GSON.toJson(auth));
            case "tzit.pos.refund":
                return refund(s, biz);
            default:
                return StandInServer.envelope("FAIL", "不支持的方法");
        }
    }

    /**
     * Uses a member's unused coupon on the sale's calculation, up to the sale's amount: the uses of
     * the coupons already used under that calcSeqid stand, and the new coupon is spread over what
     * they left of each line. The answer describes every coupon of the calculation.
     */
    static Object blUse(StandInServer s, JsonObject biz) {
        JsonObject coupon = s.find("posBlCoupons", "couponCode", str(biz, "couponCode"));
        String member = str(biz.getAsJsonObject("orderHeader"), "memberId");
        if (coupon == null || coupon.has("calcSeqid") || !str(coupon, "memberId").equals(member)) {
            return bl(blAnswer("1", coupon == null ? "券不存在" : "券不可用", null));
        }
        BigDecimal left = money(coupon, "amount").min(money(biz, "saleMoneySum"));
        String calcSeqid = str(biz, "calcSeqid").isEmpty() ? "BLC" + UUID.randomUUID() : str(biz, "calcSeqid");
        Map<String, BigDecimal> lineLeft = new LinkedHashMap<>();
        Map<String, List<JsonObject>> uses = new LinkedHashMap<>();
        for (JsonElement e : biz.getAsJsonArray("orderDetails")) {
            lineLeft.put(str(e.getAsJsonObject(), "orderLineNbr"), money(e.getAsJsonObject(), "listPrice"));
        }
        for (JsonObject earlier : Pos.all(s, "posBlCoupons", "calcSeqid", calcSeqid)) {
            for (Map.Entry<String, JsonElement> e : earlier.getAsJsonObject("uses").entrySet()) {
                BigDecimal amount = e.getValue().getAsBigDecimal();
                lineLeft.computeIfPresent(e.getKey(), (line, rest) -> rest.subtract(amount));
                uses.computeIfAbsent(e.getKey(), line -> new ArrayList<>()).add(blUseOf(earlier, amount));
            }
        }
        coupon.addProperty("calcSeqid", calcSeqid);
        coupon.addProperty("useamount", left.toString());
        JsonObject spread = new JsonObject();
        for (Map.Entry<String, BigDecimal> line : lineLeft.entrySet()) {
            BigDecimal share = left.min(line.getValue().max(BigDecimal.ZERO));
            if (share.signum() == 0) continue;
            left = left.subtract(share);
            spread.addProperty(line.getKey(), share);
            uses.computeIfAbsent(line.getKey(), l -> new ArrayList<>()).add(blUseOf(coupon, share));
        }
        coupon.add("uses", spread);
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> line : uses.entrySet()) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("orderLineNbr", line.getKey());
            detail.put("couponUses", line.getValue());
            details.add(detail);
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("useamount", str(coupon, "useamount"));
        obj.put("calcSeqid", calcSeqid);
        obj.put("coupon_uses_details", details);
        Map<String, Object> answer = blAnswer("0", "成功", obj);
        for (String share : new String[]{"discountApportion", "omniChannelApportion", "promotionApportion"}) answer.put(share, str(coupon, share));
        return bl(answer);
    }

    /** One coupon's use on a line: the coupon with the amount it takes there. */
    static JsonObject blUseOf(JsonObject coupon, BigDecimal amount) {
        JsonObject use = coupon.deepCopy();
        use.remove("uses");
        use.addProperty("amount", amount.toString());
        return use;
    }

    /** Gives back the coupons used in that calculation (cancelled or returned with the sale). */
    static Object blBack(StandInServer s, String calcSeqid, JsonArray coupons) {
        List<String> back = new ArrayList<>();
        for (JsonElement e : coupons) {
            JsonObject coupon = s.find("posBlCoupons", "couponCode", str(e.getAsJsonObject(), "couponCode"));
            if (coupon != null && str(coupon, "calcSeqid").equals(calcSeqid)) {
                coupon.remove("calcSeqid");
                coupon.remove("useamount");
                coupon.remove("uses");
                back.add(str(coupon, "couponCode"));
            }
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("succCouponList", back);
        return bl(blAnswer("0", "成功", obj));
    }

    static Map<String, Object> bl(Map<String, Object> answer) {
        return StandInServer.success(StandInServer.GSON.toJson(answer));
    }

    static Map<String, Object> blAnswer(String code, String msg, Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resCode", code);
        answer.put("msg", msg);
        answer.put("obj", obj);
        return answer;
    }

    /** Zrx coupons: used on a ticket (tranid), cancelled from it, or given back when it is returned (retranid). */
    static Object zex(StandInServer s, String subMethod, JsonObject biz) {
        String ticket = "validateCoupon".equals(subMethod) ? "" : "cancelCoupon".equals(subMethod) ? str(biz, "tranid")
                : "retCoupon".equals(subMethod) ? str(biz, "retranid") : null;
        if (ticket == null) return StandInServer.envelope("FAIL", "不支持的方法");
        JsonObject coupon = s.find("posZrxCoupons", "couponNo", str(biz, "authCode"));
        if (coupon == null || !str(coupon, "tranid").equals(ticket)) {
            return fail(coupon == null ? "券不存在" : ticket.isEmpty() ? "券已使用" : "券未在该单使用");
        }
        if (ticket.isEmpty()) coupon.addProperty("tranid", str(biz, "tranid"));
        else coupon.remove("tranid");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("couponAmount", str(coupon, "couponAmount"));
        answer.put("couponNo", str(coupon, "couponNo"));
        answer.put("ticketType", str(coupon, "ticketType"));
        return StandInServer.success(StandInServer.GSON.toJson(answer));
    }

    /** Refunds a settled wallet payment of the gateway, by its gateway or its POS id, up to what is left. */
    static Object refund(StandInServer s, JsonObject biz) {
        JsonObject payment = s.find("posPayments", "tranId", str(biz, "orgTfbTransId"));
        if (payment == null) payment = s.find("posPayments", "posTransId", str(biz, "orgPosTransId"));
        if (payment == null || !payment.has("authCode") || !"1".equals(str(payment, "status"))) return fail("原交易不存在");
        BigDecimal amount = money(biz, "refundAmount");
        BigDecimal refunded = money(payment, "refunded").add(amount);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (refunded.compareTo(money(payment, "amount")) > 0) {
            answer.put("status", "0");
            answer.put("msg", "退款金额超过可退金额");
            return StandInServer.success(StandInServer.GSON.toJson(answer));
        }
        payment.addProperty("refunded", refunded.toString());
        JsonObject wallet = s.find("posWallets", "authCode", str(payment, "authCode"));
        wallet.addProperty("balance", money(wallet, "balance").add(amount).toString());
        JsonObject done = Pos.payment(s, "R" + str(payment, "posTransId"), str(payment, "saleNo"), amount.toString());
        done.addProperty("status", "R");
        answer.put("status", "1");
        answer.put("amount", amount.toString());
        answer.put("merchantDiscountAmount", "0");
        answer.put("aliDiscountAmount", "0");
        answer.put("tranID", str(done, "tranId"));
        answer.put("thirdTranID", "A" + str(done, "tranId"));
        answer.put("buyerLoginID", str(wallet, "buyer"));
        return StandInServer.success(StandInServer.GSON.toJson(answer));
    }

    /** A refusal of the gateway: its message as a JSON string, which the code reads "msg" from. */
    static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("msg", msg);
        return StandInServer.envelope("FAIL", StandInServer.GSON.toJson(answer));
    }
}
