/*
 * Groups order items under a category id and renders them as one summary string.
 */
package com.evlerex.mobile.common.service.model.order;

import java.util.List;

public class SubCateBo {
    private String cateId;
    private List<SubCateItemBo> items;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public List<SubCateItemBo> getItems() {
        return items;
    }

    public void setItems(List<SubCateItemBo> items) {
        this.items = items;
    }

    /**
     * Each item adds "/", its name, "x" and its qty, so items Tea 2 and Rice 1 give
     * "/Teax2/Ricex1". Empty items give "", and null items throw NullPointerException.
     */
    public String getItemsInfo() {
        StringBuffer buffer = new StringBuffer();
        for(SubCateItemBo item : items) {
            buffer.append("/");
            buffer.append(item.getItemName());
            buffer.append("x");
            buffer.append(item.getQty());
        }

        return buffer.toString();
    }
}
