/*
 * Holds a single ResStockDetailBo reference; the constructor and setter store the given object
 * without copying it, and the getter returns it unchanged, null included.
 */
package com.evlerex.mobile.md.event.stock;

import com.evlerex.mobile.md.module.stock.ResStockDetailBo;

/**
 * 进入Stock操作界面  server端调用Stock Load Bill接口返回扩展型response
 * @param
  resStockDetail           扩展型response
 */
public class StockLoadBillEvent {
    private ResStockDetailBo resStockDetail;

    public StockLoadBillEvent(ResStockDetailBo resStockDetail) {
        this.resStockDetail = resStockDetail;
    }

    public ResStockDetailBo getResStockDetail() {
        return resStockDetail;
    }

    public void setResStockDetail(ResStockDetailBo resStockDetail) {
        this.resStockDetail = resStockDetail;
    }
}
