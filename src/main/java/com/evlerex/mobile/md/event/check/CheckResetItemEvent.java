/*
 * Carries a batch sequence and an item id in the same shape as ResetItemEvent, but as a separate
 * type.
 */
package com.evlerex.mobile.md.event.check;

/**
 * 重置货品事件
 */
public class CheckResetItemEvent {

    /**
     * 操作批次
     */
    private String operBatchSeq;

    /**
     * 货品ID
     */
    private String itemId;

    /**
     * Takes operBatchSeq first, then itemId, the reverse of ResetItemEvent's constructor. Both are
     * Strings, so a swapped call still compiles.
     */
    public CheckResetItemEvent(String operBatchSeq, String itemId) {
        this.operBatchSeq = operBatchSeq;
        this.itemId = itemId;
    }

    public String getOperBatchSeq() {
        return operBatchSeq;
    }

    public void setOperBatchSeq(String operBatchSeq) {
        this.operBatchSeq = operBatchSeq;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
