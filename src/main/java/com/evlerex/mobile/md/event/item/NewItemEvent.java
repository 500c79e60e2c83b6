/*
 * Holds one bar type string, set by the constructor and replaceable through the setter, so it is a
 * plain mutable value carrier.
 */
package com.evlerex.mobile.md.event.item;

public class NewItemEvent {

    /**
     *@Description 新增商品成功后触发
     */
    private String barType;

    public NewItemEvent(String barType) {
        this.barType = barType;
    }

    public String getBarType() {
        return barType;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }
}
