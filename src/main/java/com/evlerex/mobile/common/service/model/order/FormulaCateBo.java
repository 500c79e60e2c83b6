/*
 * Describes one category in a set meal's formula, storing every value as set with no checks
 * between fields.
 */
package com.evlerex.mobile.common.service.model.order;

import java.util.List;

public class FormulaCateBo {
    private String formulaCateId;

    private String formulaCateName;

    /** 选择标识,1必选，2最少选，3最多选**/
    private String checkFlag;

    /**
     * qty is text. Given checkFlag, it reads as an exact, minimum or maximum count, but nothing
     * here compares it with how many scope entries are chosen.
     */
    private String qty;

    /** 明细范围 1固定 2动态**/
    private String scopeFlag;

    private String price;

    /**
     * scope may be null until set. Whether it is fixed or dynamic is only recorded in scopeFlag
     * and is not acted on here.
     */
    private List<ScopeBo> scope;

    /**
     * 页面点击的时候的选中标识
     */
    private boolean selected;

    /**
     * selected starts false. SetMealBo.selectFirst sets it true on the first category of a meal
     * and false on every other one.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFormulaCateId() {
        return formulaCateId;
    }

    public void setFormulaCateId(String formulaCateId) {
        this.formulaCateId = formulaCateId;
    }

    public String getFormulaCateName() {
        return formulaCateName;
    }

    public void setFormulaCateName(String formulaCateName) {
        this.formulaCateName = formulaCateName;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getScopeFlag() {
        return scopeFlag;
    }

    public void setScopeFlag(String scopeFlag) {
        this.scopeFlag = scopeFlag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<ScopeBo> getScope() {
        return scope;
    }

    public void setScope(List<ScopeBo> scope) {
        this.scope = scope;
    }
}
