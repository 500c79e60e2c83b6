/*
 * Groups PosCartD items under one cateCode and derives sums from them on each call: quantity net
 * of rebateQty, level amount, amount net of rebateAmt, and original amount. Nothing is cached, so
 * every getter walks the current items list again. qty, rebate and rebateQty are set by callers
 * and are never computed here.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosCartD;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PromCateCode {

    private String cateCode;
    private BigDecimal qty;
    private BigDecimal rebate;
    private BigDecimal rebateQty;
    /**
     * Starts at zero, while qty, rebate and rebateQty start null. No method here updates it, so it
     * changes only through setHasRebateQty.
     */
    private BigDecimal hasRebateQty = BigDecimal.ZERO;

    public BigDecimal getHasRebateQty() {
        return hasRebateQty;
    }

    public void setHasRebateQty(BigDecimal hasRebateQty) {
        this.hasRebateQty = hasRebateQty;
    }

    public BigDecimal getRebateQty() {
        return rebateQty;
    }

    public void setRebateQty(BigDecimal rebateQty) {
        this.rebateQty = rebateQty;
    }

    /**
     * Starts as an empty list. setItems may replace it with null, which every sum method treats as
     * empty and answers zero.
     */
    private ArrayList<PosCartD> items = new ArrayList<>();

    /**
     * 得到该类总数量
     */
    public BigDecimal getSumQty() {
        BigDecimal sumQty = BigDecimal.ZERO;
        if (items != null && items.size() > 0) {
            for (PosCartD it : items) {
                // Takes weight when getBWeight is "1" and qty otherwise, then subtracts rebateQty.
                // For example, an item weighing "1.5" plus one with qty "3" and rebateQty 1 gives
                // 1.5 + 3 - 1 = 3.5. A null getBWeight, or null text for the chosen amount, throws
                // NullPointerException.
                if (it.getBWeight().equals("1")) {
                    sumQty = sumQty.add(new BigDecimal(it.getWeight()));
                } else {
                    sumQty = sumQty.add(new BigDecimal(it.getQty()));
                }
                if (it.getRebateQty() != null) {
                    //扣除已参与优惠的数量
                    sumQty = sumQty.subtract(it.getRebateQty());
                }
            }
        }
        return sumQty;
    }

    /**
     * 得到该类总阶段金额
     */
    public BigDecimal getSumLevelAmt() {
        BigDecimal sumAmt = BigDecimal.ZERO;
        if (items != null && items.size() > 0) {
            for (PosCartD it : items) {
                // Items with levelQty use levelRealPrice times levelQty, and others use their
                // realAmt. For example, 2.50 × 4 = 10.00 plus a realAmt of "6" gives 16.00. An
                // item with levelQty but no levelRealPrice adds nothing.
                if (it.getLevelQty() == null) {
                    //没有阶段数量时按实际金额累加
                    sumAmt = sumAmt.add(new BigDecimal(it.getRealAmt()));
                } else {
                    if (it.getLevelRealPrice() != null) {
                        sumAmt = sumAmt.add(it.getLevelRealPrice().multiply(it.getLevelQty()));
                    }
                }
            }
        }
        return sumAmt;
    }

    /**
     * 得到该类扣除优惠后的总金额
     */
    public BigDecimal getSumAmt() {
        BigDecimal sumAmt = BigDecimal.ZERO;
        if (items != null && items.size() > 0) {
            for (PosCartD it : items) {
                // Uses realAmt less rebateAmt when rebateAmt is set, so "10" less 2 gives 8;
                // otherwise realAmt alone.
                if (it.getRebateAmt() == null) {
                    sumAmt = sumAmt.add(new BigDecimal(it.getRealAmt()));
                } else {
                    sumAmt = sumAmt.add(new BigDecimal(it.getRealAmt())).subtract(it.getRebateAmt());
                }
            }
        }
        return sumAmt;
    }

    /**
     * 得到该类原价总金额
     */
    public BigDecimal getSumOrigAmt() {
        BigDecimal sumAmt = BigDecimal.ZERO;
        if (items != null && items.size() > 0) {
            for (PosCartD it : items) {
                // Parsed for each item, so a null or non-numeric origAmt throws instead of being
                // skipped.
                sumAmt = sumAmt.add(new BigDecimal(it.getOrigAmt()));
            }
        }
        return sumAmt;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getRebate() {
        return rebate;
    }

    public void setRebate(BigDecimal rebate) {
        this.rebate = rebate;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public ArrayList<PosCartD> getItems() {
        return items;
    }

    public void setItems(ArrayList<PosCartD> items) {
        this.items = items;
    }
}
