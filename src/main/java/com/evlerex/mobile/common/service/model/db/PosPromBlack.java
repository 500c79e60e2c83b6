/*
 * Holds one exclusion row as four strings with plain accessors. No field is checked, and each
 * stays null until set.
 */
package com.evlerex.mobile.common.service.model.db;

/**
 * A row of pos_prom_black_list: an item or category left out of a promotion.
 */
public class PosPromBlack {

    private String promNo;
    private String promType;
    /**
     * A row may fill cateCode, itemCode or both, and nothing here requires either one. Readers
     * must therefore handle null in both fields before matching an item against the list.
     */
    private String cateCode;
    private String itemCode;

    public String getPromNo() {
        return promNo;
    }

    public void setPromNo(String promNo) {
        this.promNo = promNo;
    }

    public String getPromType() {
        return promType;
    }

    public void setPromType(String promType) {
        this.promType = promType;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
