/*
 * Pairs a batch sequence with an item id in one mutable object; the constructor sets both strings,
 * and each can be read or replaced on its own.
 */
package com.evlerex.mobile.md.event.receive;

public class ReceiveResetItemEvent {

    /**
     * 当点击单条itemBo的Reset时触发
     * @param
         operBatchSeq  订货流水号
         itemId        商品id
     */
    private String operBatchSeq;
    private String itemId;

    /**
     * Unlike the delete events, this event carries no flag, only the two identifying strings.
     */
    public ReceiveResetItemEvent(String operBatchSeq, String itemId) {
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
