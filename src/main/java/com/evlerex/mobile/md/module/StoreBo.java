/*
 * Holds one store as four identifying strings and a selection mark that starts false, with plain
 * accessors for each.
 */
package com.evlerex.mobile.md.module;

public class StoreBo {
    private String beId;
    private String storCode;
    private String storName;
    private String storId;
    private boolean isSelect;

    public StoreBo() {
        // Sets the default a boolean field already has, so a new StoreBo stays unselected until
        // setSelect(true) is called.
        this.isSelect = false;
    }

    /**
     * Following JavaBeans naming, isSelect and setSelect make the property select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getStorName() {
        return storName;
    }

    public void setStorName(String storName) {
        this.storName = storName;
    }

    public String getStorCode() {
        return storCode;
    }

    public void setStorCode(String storCode) {
        this.storCode = storCode;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }
}
