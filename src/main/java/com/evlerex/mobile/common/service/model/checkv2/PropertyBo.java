package com.evlerex.mobile.common.service.model.checkv2;

/**
 * A labelled value shown with an item in the detail dialogs, e.g. ("商品条码", barCode).
 */
public class PropertyBo {

    private String key;
    private String value;

    /**
     * Leaves key and value null. The two-argument form sets both at once.
     */
    public PropertyBo() {
    }

    /**
     * Stores the pair as given, with no check for null or blank.
     */
    public PropertyBo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
