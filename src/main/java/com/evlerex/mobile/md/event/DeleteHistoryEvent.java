/*
 * Carries a batch sequence, an item id and a delete flag. The constructor sets all three, and
 * setters can change them afterwards.
 */
package com.evlerex.mobile.md.event;

public class DeleteHistoryEvent {
    private String operBatchSeq;
    private String itemId;
    /**
     * This is a boxed Boolean and may be null; unboxing a null getDelete() into a boolean throws
     * NullPointerException.
     */
    private Boolean isDelete;

    public DeleteHistoryEvent(String operBatchSeq, String itemId, Boolean isDelete) {
        this.operBatchSeq = operBatchSeq;
        this.itemId = itemId;
        this.isDelete = isDelete;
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

    /**
     * The getter is named getDelete, not isDelete, even though it reads the isDelete field.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }
}
