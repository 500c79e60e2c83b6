/*
 * Describes one set meal: identifiers, name, content text, prices, stock, image and its formula
 * categories. All scalar values are strings kept as set. The only behaviour is selectFirst, which
 * leaves the first FormulaCateBo in the list marked selected and clears the flag on every other
 * one.
 */
package com.evlerex.mobile.common.service.model.order;

import java.util.List;

public class SetMealBo {
    private String setMealId;

    private String setMealCode;

    private String barCode;

    private String setMealName;

    private String content;

    /**
     * price and promPrice are both kept. Nothing here picks one over the other or checks that the
     * promotional price is lower.
     */
    private String price;

    private String promPrice;
    //库存
    private String stockQty;
    //图片
    private String imgUrl;
    private List<FormulaCateBo> formulaCates;

    /**
     * Requires formulaCates to be set: a null list throws NullPointerException, and an empty list
     * changes nothing. With three categories the flags become true, false, false, overwriting any
     * earlier choice.
     */
    public void selectFirst() {
        for(int i = 0; i < formulaCates.size(); i++) {
            formulaCates.get(i).setSelected(i == 0);
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<FormulaCateBo> getFormulaCates() {
        return formulaCates;
    }

    public void setFormulaCates(List<FormulaCateBo> formulaCates) {
        this.formulaCates = formulaCates;
    }

    public String getSetMealId() {
        return setMealId;
    }

    public void setSetMealId(String setMealId) {
        this.setMealId = setMealId;
    }

    public String getSetMealCode() {
        return setMealCode;
    }

    public void setSetMealCode(String setMealCode) {
        this.setMealCode = setMealCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getSetMealName() {
        return setMealName;
    }

    public void setSetMealName(String setMealName) {
        this.setMealName = setMealName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(String promPrice) {
        this.promPrice = promPrice;
    }

    public String getStockQty() {
        return stockQty;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }
}
