/*
 * Holds one category node of a tree, with a selection flag for display.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.ArrayList;

/**
 * 商品分类; children holds the next level once it is loaded.
 */
public class Category {
    private String code;
    private String name;
    private boolean selected;
    /**
     * Starts empty, so the node has a list to read or add to before setChildren is called.
     */
    private ArrayList<Category> children = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxes the primitive flag, which defaults to false.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }
}
