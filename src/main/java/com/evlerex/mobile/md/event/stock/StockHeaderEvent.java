/*
 * Wraps one ResHeaderBo, the same header type used by the loss, replenish and return header
 * events; the getter and setter work on that single stored reference.
 */
package com.evlerex.mobile.md.event.stock;

import com.evlerex.mobile.md.module.ResHeaderBo;

/**
 * beginStock  获取订货流水号后触发  server端调用Stock Begin接口返回普通型response
 * @param
     resStockHeader             普通型response
 */
public class StockHeaderEvent {
    private ResHeaderBo resStockHeader;

    public StockHeaderEvent(ResHeaderBo resStockHeader) {
        this.resStockHeader = resStockHeader;
    }

    public ResHeaderBo getResStockHeader() {
        return resStockHeader;
    }

    public void setResStockHeader(ResHeaderBo resStockHeader) {
        this.resStockHeader = resStockHeader;
    }
}
