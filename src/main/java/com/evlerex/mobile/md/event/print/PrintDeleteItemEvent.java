/*
 * Holds the same trio of fields as the print history event: two strings and a nullable Boolean
 * flag, each with a getter and setter.
 */
package com.evlerex.mobile.md.event.print;

/*
 * 在打印Item列表中长按时触发
 * @param
    operBatchSeq      订货流水号
    itemId            商品id
    isDelete          是否删除
 */
public class PrintDeleteItemEvent {
    private String  operBatchSeq;
    private String  itemId;
    private Boolean isDelete;

    public PrintDeleteItemEvent(String operBatchSeq, String itemId, Boolean isDelete) {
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

    public Boolean getDelete() {
        return isDelete;
    }

    /**
     * Only the flag changes here; getters for the other two fields keep returning the
     * constructor's values unless their own setters run.
     */
    public void setDelete(Boolean delete) {
        isDelete = delete;
    }
}
