/*
 * Pairs a taste group name with one chosen taste name. The no-argument constructor leaves both
 * null; the two-argument one sets both, group first, then taste.
 */
package com.evlerex.mobile.common.service.model.order;

public class SelectedTasteBo {
    private String tasteGroupName;

    private String tasteName;

    public SelectedTasteBo() {}

    public SelectedTasteBo(String tasteGroupName, String tasteName) {
        this.tasteGroupName = tasteGroupName;
        this.tasteName = tasteName;
    }

    public String getTasteGroupName() {
        return tasteGroupName;
    }

    public void setTasteGroupName(String tasteGroupName) {
        this.tasteGroupName = tasteGroupName;
    }

    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }
}
