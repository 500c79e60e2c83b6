/*
 * Holds one summary line for a sale type: its code, its name, and the total amount and count as
 * BigDecimal values.
 */
package com.evlerex.mobile.common.service.model.summary;

import java.math.BigDecimal;

/**
 * 热键汇总
 */
public class SummaryBill {

    /** 销售类型代码 */
    private String saleTypeCode;

    /**销售类型名称 */
    private String saleTypeName;

    /** 销售类型金额 */
    private BigDecimal saleAmt;

    /** 销售类型数量 */
    private BigDecimal saleNum;

    /**
     * Leaves both figures null rather than zero, so any code that adds to them must set them
     * first.
     */
    public SummaryBill() {

    }

    /**
     * Fills all four fields at once in the order code, name, amount, count. The BigDecimal
     * arguments are stored as given.
     */
    public SummaryBill(String saleTypeCode, String saleTypeName, BigDecimal saleAmt, BigDecimal saleNum) {
        this.saleTypeCode = saleTypeCode;
        this.saleTypeName = saleTypeName;
        this.saleAmt = saleAmt;
        this.saleNum = saleNum;
    }

    public String getSaleTypeCode() {
        return saleTypeCode;
    }

    public void setSaleTypeCode(String saleTypeCode) {
        this.saleTypeCode = saleTypeCode;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }

    public BigDecimal getSaleAmt() {
        return saleAmt;
    }

    public void setSaleAmt(BigDecimal saleAmt) {
        this.saleAmt = saleAmt;
    }

    public BigDecimal getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(BigDecimal saleNum) {
        this.saleNum = saleNum;
    }
}
