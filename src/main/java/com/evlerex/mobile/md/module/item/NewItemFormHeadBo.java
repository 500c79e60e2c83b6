/*
 * Describes one collapsible section of an item form: a title, an expanded flag that starts true,
 * and the ItemFormBo fields inside the section. The field list starts empty and the getter returns
 * it by reference, so callers can add fields to it directly.
 */
package com.evlerex.mobile.md.module.item;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class NewItemFormHeadBo {
    @NotNull
    private String headTitle = "headTitle";//标题
    @NotNull
    private Boolean isExpend = true;//是否展开
    @NotNull
    private ArrayList<ItemFormBo> itemFormBos = new ArrayList<>();

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    @NotNull
    public Boolean getExpend() {
        return isExpend;
    }

    public void setExpend(@NotNull Boolean expend) {
        isExpend = expend;
    }

    public ArrayList<ItemFormBo> getItemFormBos() {
        return itemFormBos;
    }

    public void setItemFormBos(ArrayList<ItemFormBo> itemFormBos) {
        this.itemFormBos = itemFormBos;
    }

}
