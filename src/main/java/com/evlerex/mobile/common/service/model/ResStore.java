/*
 * Holds one store's id, name and code plus a selection flag, read and written through plain
 * getters and setters.
 */
package com.evlerex.mobile.common.service.model;

public class ResStore {

    private String comStoreId;

    private String comStoreName;

    private String comStoreCode;

    /**
     * Starts as Boolean false rather than null, so a new store reads as unselected; setSelected
     * can still store null.
     */
    private Boolean isSelected = Boolean.valueOf(false);

    public String getComStoreId() {
        return comStoreId;
    }

    public void setComStoreId(String comStoreId) {
        this.comStoreId = comStoreId;
    }

    public String getComStoreName() {
        return comStoreName;
    }

    public void setComStoreName(String comStoreName) {
        this.comStoreName = comStoreName;
    }

    public String getComStoreCode() {
        return comStoreCode;
    }

    public void setComStoreCode(String comStoreCode) {
        this.comStoreCode = comStoreCode;
    }

    /**
     * The accessors drop the is prefix, so bean tools see this property as selected.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

}
