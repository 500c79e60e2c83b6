/*
 * Holds one taste group for an order item: its name, its options and the taste picked on the
 * mobile side.
 */
package com.evlerex.mobile.common.service.model.order;

import java.util.List;

public class ExecRemarkBo {
    private String tasteGroupName;


    /**
     * 口味选项
     */
    private List<TasteBo> tastes;
    /** 移动端选中口味 **/
    private String selectedTaste;

    public String getTasteGroupName() {
        return tasteGroupName;
    }

    public void setTasteGroupName(String tasteGroupName) {
        this.tasteGroupName = tasteGroupName;
    }

    public List<TasteBo> getTastes() {
        return tastes;
    }

    public void setTastes(List<TasteBo> tastes) {
        this.tastes = tastes;
    }

    public String getSelectedTaste() {
        // Lazily defaults to the first option's name and stores it, so later calls return that
        // name even if tastes changes afterwards. With null or empty tastes, the result stays
        // null.
        if(null == selectedTaste && this.tastes != null) {
            if(this.tastes.size() > 0) {
                selectedTaste = this.tastes.get(0).getTasteName();
            }
        }
        return selectedTaste;
    }

    public void setSelectedTaste(String selectedTaste) {
        this.selectedTaste = selectedTaste;
    }

}
