package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosCartH;
import com.evlerex.mobile.common.service.model.db.PosItem;
import java.util.ArrayList;

/**
 * Outcome of adding to a cart: type 1 is done (cartInfo holds the cart), the other types say what
 * is missing or wrong (msg), with the item or the items to choose from.
 */
public class ResAddItemBo {

    /**
     * This is a boxed Integer. Comparing it with == 1 unboxes it and throws NullPointerException
     * when type was never set.
     */
    private Integer type;
    private String code;
    private String msg;
    /**
     * posItem and itemList are independent fields. Either may be null, so check the one being
     * read.
     */
    private PosItem posItem;
    private ArrayList<PosItem> itemList;
    private PosCartH cartInfo;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PosItem getPosItem() {
        return posItem;
    }

    public void setPosItem(PosItem posItem) {
        this.posItem = posItem;
    }

    public ArrayList<PosItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<PosItem> itemList) {
        this.itemList = itemList;
    }

    public PosCartH getCartInfo() {
        return cartInfo;
    }

    public void setCartInfo(PosCartH cartInfo) {
        this.cartInfo = cartInfo;
    }
}
