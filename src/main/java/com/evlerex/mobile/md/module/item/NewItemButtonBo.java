/*
 * A selectable button that adds a selection flag to the code and name held by FieldBo. The flag
 * starts false unless the three-argument constructor supplies a value.
 */
package com.evlerex.mobile.md.module.item;

import com.evlerex.mobile.md.module.FieldBo;

public class NewItemButtonBo extends FieldBo {
    private Boolean isSelected = false;

    public NewItemButtonBo() {
    }

    public NewItemButtonBo(String code, String name) {
        super(code, name);
    }

    public NewItemButtonBo(String code, String name, Boolean isSelected) {
        super(code, name);
        this.isSelected = isSelected;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
