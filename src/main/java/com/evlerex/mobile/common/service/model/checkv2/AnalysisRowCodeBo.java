package com.evlerex.mobile.common.service.model.checkv2;

import java.math.BigDecimal;

/**
 * What a scanned code turned out to be: the code and the quantity it carries.
 */
public class AnalysisRowCodeBo {

    private String code;
    /**
     * Compare quantities with compareTo, not equals. BigDecimal.equals counts scale, so 1 and 1.00
     * are unequal.
     */
    private BigDecimal qty;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
