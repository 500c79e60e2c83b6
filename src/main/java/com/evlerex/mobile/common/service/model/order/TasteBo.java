/*
 * Holds one taste option's name. ExecRemarkBo uses the first option's name as its default
 * selection.
 */
package com.evlerex.mobile.common.service.model.order;

public class TasteBo {
    private String tasteName;

    public String getTasteName() {
        return tasteName;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }
}
