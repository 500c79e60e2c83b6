/*
 * Bundles a list of PosCartH with a separate total. The list starts empty. total is set on its own
 * and is never computed from the list size, so a caller must keep the two in step.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosCartH;

import java.util.ArrayList;

public class CommitReadyCart {

    private ArrayList<PosCartH> readyCarts = new ArrayList<>();
    /**
     * 待传总笔数
     */
    private Integer total;

    public ArrayList<PosCartH> getReadyCarts() {
        return readyCarts;
    }

    public void setReadyCarts(ArrayList<PosCartH> readyCarts) {
        this.readyCarts = readyCarts;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
