/*
 * Carries an item id and a batch sequence, both settable after construction.
 */
package com.evlerex.mobile.md.event;

public class ResetItemEvent {
    /**
     * 货品ID
     */
    private String itemId;
    /**
     * 操作批次
     */
    private String operBatchSeq;

    /**
     * Takes itemId first, then operBatchSeq, which is the reverse of CheckResetItemEvent. Both
     * parameters are Strings, so swapped arguments still compile.
     */
    public ResetItemEvent(String itemId, String operBatchSeq) {
        this.itemId = itemId;
        this.operBatchSeq = operBatchSeq;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOperBatchSeq() {
        return operBatchSeq;
    }

    public void setOperBatchSeq(String operBatchSeq) {
        this.operBatchSeq = operBatchSeq;
    }
}
