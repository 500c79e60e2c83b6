/*
 * Bundles three separately kept lists of PosCartH cart headers, for read carts, read-done carts
 * and finished ones, on top of JsonBo. Each list is null until its setter runs, and the getters
 * return the stored list itself, so edits made through them change this object.
 */
package com.evlerex.mobile.common.service.model.db;

import java.util.ArrayList;

public class UnFinishCarts extends JsonBo {
    private ArrayList<PosCartH> readCarts;
    private ArrayList<PosCartH> readDoneCarts;
    private ArrayList<PosCartH> finishCarts;//未完成但订单已成功

    public ArrayList<PosCartH> getReadCarts() {
        return readCarts;
    }

    public void setReadCarts(ArrayList<PosCartH> readCarts) {
        this.readCarts = readCarts;
    }

    public ArrayList<PosCartH> getReadDoneCarts() {
        return readDoneCarts;
    }

    public void setReadDoneCarts(ArrayList<PosCartH> readDoneCarts) {
        this.readDoneCarts = readDoneCarts;
    }

    public ArrayList<PosCartH> getFinishCarts() {
        return finishCarts;
    }

    public void setFinishCarts(ArrayList<PosCartH> finishCarts) {
        this.finishCarts = finishCarts;
    }
}
