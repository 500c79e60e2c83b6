/*
 * Groups one menu category's code and name with two lists: its items and its set meals. The
 * getters return the same list objects the setters stored, so a change made through a getter's
 * result shows in the category. Either list may be null until it is set.
 */
package com.evlerex.mobile.common.service.model.order;

import com.evlerex.mobile.common.service.model.db.PosItem;
import java.util.List;

/**
 * A menu category: its items and set meals.
 */
public class CateBo {

    private String cateCode;
    private String cateName;
    private List<PosItem> items;
    private List<SetMealBo> setMeals;

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public List<PosItem> getItems() {
        return items;
    }

    public void setItems(List<PosItem> items) {
        this.items = items;
    }

    public List<SetMealBo> getSetMeals() {
        return setMeals;
    }

    public void setSetMeals(List<SetMealBo> setMeals) {
        this.setMeals = setMeals;
    }
}
