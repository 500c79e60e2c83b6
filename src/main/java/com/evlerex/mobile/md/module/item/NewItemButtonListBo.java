/*
 * Groups the buttons of one form field with a lower and an upper limit on how many may be
 * selected. The list starts empty and both limits start at -1. The single-list constructor keeps
 * both limits at -1.
 */
package com.evlerex.mobile.md.module.item;

import java.util.ArrayList;

/**
 * 属性按钮集合
 */
public class NewItemButtonListBo {
    private ArrayList<NewItemButtonBo> buttons = new ArrayList<>();
    /**
     * -1 is kept when no limit is passed. Nothing in this class checks the selected buttons
     * against either limit.
     */
    private Integer maxSelect = -1;//可选上限
    private Integer minSelect = -1;//可选下限

    public NewItemButtonListBo() {
    }

    public NewItemButtonListBo(ArrayList<NewItemButtonBo> buttons) {
        this.buttons = buttons;
    }

    public NewItemButtonListBo(ArrayList<NewItemButtonBo> buttons, Integer maxSelect, Integer minSelect) {
        this.buttons = buttons;
        this.maxSelect = maxSelect;
        this.minSelect = minSelect;
    }

    public ArrayList<NewItemButtonBo> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<NewItemButtonBo> buttons) {
        this.buttons = buttons;
    }

    public Integer getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(Integer maxSelect) {
        this.maxSelect = maxSelect;
    }

    public Integer getMinSelect() {
        return minSelect;
    }

    public void setMinSelect(Integer minSelect) {
        this.minSelect = minSelect;
    }
}
